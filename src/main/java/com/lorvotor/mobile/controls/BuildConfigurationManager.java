/*
 * Static rendering defaults for font and watermark text; IsTrial always returns false.
 */
package com.lorvotor.mobile.controls;

import android.graphics.Color;
import android.graphics.Typeface;

public class BuildConfigurationManager
{
    public static boolean IsTrial()
    {
		return false;
	}
    
    public static String fontFamily = "Verdana";  
	public static int watermarkColor = Color.WHITE;
	public static String watermarkText = "Lorvotor Android Trial Version";
    /**
     * Converts a size of 12 through APIHelpers.toPixelUnits.
     */
    public static float fontSize = (float)APIHelpers.toPixelUnits(2, 12.0);  
    public static int fontStyle = Typeface.NORMAL;	
}
