/*
 * Typed list of label visual data, whose constructor passes the element class to the base list.
 */
package com.lorvotor.mobile.controls;

class AxisLabelVisualDataList extends List__1<AxisLabelVisualData>
{
    public AxisLabelVisualDataList()
    {
        super(new TypeInfo(AxisLabelVisualData.class));
    }
}
