/*
 * Typed list of axis records, giving the base list AxisVisualData as its element type.
 */
package com.lorvotor.mobile.controls;

class AxisVisualDataList extends List__1<AxisVisualData>
{
    public AxisVisualDataList()
    {
        super(new TypeInfo(AxisVisualData.class));
    }
}
