/*
 * Typed list of RangeVisualData whose scaleFromDevicePixels passes the same options to each item's
 * range path in list order, so every item needs a path.
 */
package com.lorvotor.mobile.controls;

class RangeVisualDataList extends List__1 <RangeVisualData>
{
    public RangeVisualDataList()
    {
        super(new TypeInfo(RangeVisualData.class));
    }
    
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        for (int ii = 0; ii < getCount(); ii++)
        {
            RangeVisualData datum = inner[ii];
            datum.getRangePath().scaleFromDevicePixels(options);
        }
    }
    
}
