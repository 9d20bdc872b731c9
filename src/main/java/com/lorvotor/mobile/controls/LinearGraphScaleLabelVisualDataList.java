/*
 * Typed list of scale labels whose scaleFromDevicePixels converts only each label's appearance;
 * positions and sizes are left as they are.
 */
package com.lorvotor.mobile.controls;

class LinearGraphScaleLabelVisualDataList extends List__1<LinearGraphScaleLabelVisualData>
{
    public LinearGraphScaleLabelVisualDataList()
    {
        super(new TypeInfo(LinearGraphScaleLabelVisualData.class));
    }

    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        for (int i = 0; i < this.getCount(); i++)
        {
            this.inner[i].getAppearance().scaleFromDevicePixels(options);
        }
    }
}
