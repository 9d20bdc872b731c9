package com.lorvotor.mobile.controls;

class LinearGraphRangeVisualDataList extends List__1<LinearGraphRangeVisualData>
{
    public LinearGraphRangeVisualDataList()
    {
        super(new TypeInfo(LinearGraphRangeVisualData.class));
    }

    /**
     * Every element needs a non-null range path here, while LinearGraphVisualData.scaleByViewport
     * skips ranges without one.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        for (int i = 0; i < this.getCount(); i++)
        {
            this.inner[i].getRangePath().getAppearance().scaleFromDevicePixels(options);
        }
    }
}
