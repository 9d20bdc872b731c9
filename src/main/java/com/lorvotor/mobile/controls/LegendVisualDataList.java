/*
 * List of legend item visual data; the element type is handed to the generic base as a TypeInfo.
 */
package com.lorvotor.mobile.controls;

class LegendVisualDataList extends List__1<LegendItemVisualData>
{
  public LegendVisualDataList()
  {
    super(new TypeInfo(LegendItemVisualData.class));
  }
}
