package com.lorvotor.mobile.controls;

/**
 * The component settings of a build that is no trial (BuildConfigurationManager.IsTrial is
 * false): no watermark.
 */
class NoTrialComponentSettings implements IComponentSettings
{
    public boolean isWatermarkSupported()
    {
        return false;
    }

    public String getWatermarkText()
    {
        return null;
    }

    public double getWatermarkFontSize()
    {
        return 0;
    }

    public String getWatermarkFontFamily()
    {
        return null;
    }
}
