/*
 * Supplies watermark settings for trial use: fixed font, size and support flag, plus a text chosen
 * by asking the locale callback on each call.
 */
package com.lorvotor.mobile.controls;

class TrialComponentSettings implements IComponentSettings
{
    Func__1<String> _locale;
    
    public TrialComponentSettings(Func__1<String> locale)
    {
        _locale = locale;
    }
    
    private final static String Watermark_JP = "トライアル版 (製品購入は jp.Lorvotor.com)";
    private final static String Watermark_EN = "UNLICENSED TRIAL Buy at Lorvotor.com";
    public String getWatermarkText() 
    {
    	// With no callback, or a callback that returns null, the English text is used; only the
    	// exact code "ja" selects the Japanese text.
    	if ( _locale != null)
    	{
    		String locale = _locale.invoke();
    		if (locale == null)
    		{
    			return Watermark_EN;
    		}
	    	switch (locale)
			{
			case "ja":
				return Watermark_JP;
			default:
				return Watermark_EN;
			}
    	}
    	return Watermark_EN;
    }

    public String getWatermarkFontFamily()
    {
        return "Verdana";
    }

    public double getWatermarkFontSize()
    {
        return 12;
    }

    public boolean isWatermarkSupported()
    {
        return true;
    }
}
