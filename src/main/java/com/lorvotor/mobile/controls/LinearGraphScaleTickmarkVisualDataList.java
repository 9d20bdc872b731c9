/*
 * Typed list of tickmarks. scaleFromDevicePixels walks the first getCount entries of the backing
 * array and converts each tick path's appearance, so every entry needs both a path and an
 * appearance.
 */
package com.lorvotor.mobile.controls;

class LinearGraphScaleTickmarkVisualDataList extends List__1<LinearGraphScaleTickmarkVisualData>
{
    public LinearGraphScaleTickmarkVisualDataList()
    {
        super(new TypeInfo(LinearGraphScaleTickmarkVisualData.class));
    }

    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options)
    {
        for (int i = 0; i < this.getCount(); i++)
        {
            this.inner[i].getTickPath().getAppearance().scaleFromDevicePixels(options);
        }
    }
}
