/*
 * Converts lengths, points and rectangles between a TypedValue unit and pixels using the system
 * display metrics, and maps between FontInfo fields and Android Typeface styles. The double
 * conversions do the math; the int, IgaRect and IgaPoint overloads apply them per component and
 * round up. Font helpers read a FontInfo with fallbacks for null and build a new FontInfo instead
 * of changing the given one, while getTypeface caches the created Typeface on the FontInfo.
 */
package com.lorvotor.mobile.controls;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;

class AndroidAPIConverter
{
	
	public static double toPixelUnits(int applyUnit, double actualSize)
	{
		return TypedValue.applyDimension(applyUnit, (float)actualSize, Resources.getSystem().getDisplayMetrics());
	}
	
	public static int toPixelUnits(int applyUnit, int actualSize)
	{
		// Rounds up, so 11 dp at density 1.5 (16.5 px) gives 17 px.
		return (int)Math.ceil(toPixelUnits(applyUnit, (double)actualSize));
	}

	public static IgaRect toPixelUnits(int applyUnit, IgaRect actualRect)
	{
		return new IgaRect(toPixelUnits(applyUnit, actualRect.getLeft()), toPixelUnits(applyUnit, actualRect.getTop()),
						   toPixelUnits(applyUnit, actualRect.getWidth()), toPixelUnits(applyUnit, actualRect.getHeight()));
	}

	public static IgaPoint toPixelUnits(int applyUnit, IgaPoint actualPoint)
	{
		return new IgaPoint(toPixelUnits(applyUnit, actualPoint.getX()), toPixelUnits(applyUnit, actualPoint.getY()));
	}
	
	public static double fromPixelUnits(int applyUnit, double actualSize)
	{
		// Inverts by the pixel size of 2 units: at density 3, two dip are 6 px, so 30 px times 2/6
		// gives 10 dip.
		float two = TypedValue.applyDimension(applyUnit, (float)2, Resources.getSystem().getDisplayMetrics());
		return actualSize * (2.0 / two);
	}
	
	public static int fromPixelUnits(int applyUnit, int actualSize)
	{
		
		// Also rounds up, so values need not round-trip: 1 dp at density 1.5 gives 2 px, which
		// converts back to 2 dp.
		return (int)(Math.ceil(fromPixelUnits(applyUnit, (double)actualSize)));
	}
	
	public static IgaRect fromPixelUnits(int applyUnit, IgaRect actualRect)
	{
		return new IgaRect(fromPixelUnits(applyUnit, actualRect.getLeft()), fromPixelUnits(applyUnit, actualRect.getTop()),
						   fromPixelUnits(applyUnit, actualRect.getWidth()), fromPixelUnits(applyUnit, actualRect.getHeight()));
	}
	
	public static IgaPoint fromPixelUnits(int applyUnit, IgaPoint actualPoint)
	{
		return new IgaPoint(fromPixelUnits(applyUnit, actualPoint.getX()), fromPixelUnits(applyUnit, actualPoint.getY()));
	}
	
	public static int getFontStyle(FontInfo fontInfo)
	{
		return getFontStyle(fontInfo, -1);
	}
	
	public static int getFontStyle(FontInfo fontInfo, int defaultValue)
	{
		int result = defaultValue;
		
		// -1 means no default and becomes NORMAL; other defaults are returned as given when
		// fontInfo is null.
		if (result == -1)
		{
			result = Typeface.NORMAL;
		}
		
		if (fontInfo != null)
		{
			// With a FontInfo the default is ignored; only the exact italic and bold literals
			// count, and anything else reads as normal.
			result = Typeface.NORMAL;
			
			if (FontUtil.italic_Literal.equals(fontInfo.getFontStyle()))
	        {
				if (FontUtil.bold_Literal.equals(fontInfo.getFontWeight()))
                {
                    result = Typeface.BOLD_ITALIC;
                }
                else
                {
                	result = Typeface.ITALIC;
                }
	        }
	        else
	        {
	        	if (FontUtil.bold_Literal.equals(fontInfo.getFontWeight()))
	            {
	                result = Typeface.BOLD;
	            }
	        }
		}
		
		return result;
	}
	
    public static String getFontFamily(FontInfo fontInfo)
    {
    	return getFontFamily(fontInfo, null);
    }
    
    public static String getFontFamily(FontInfo fontInfo, String defaultValue)
    {
    	return fontInfo != null ? fontInfo.getFontFamily() : defaultValue;
    }

    public static double getFontSize(FontInfo fontInfo)
    {
    	return getFontSize(fontInfo, Double.NaN);
    }
    
    public static double getFontSize(FontInfo fontInfo, double defaultValue)
    {
    	// A FontInfo's size is returned as stored, while a fallback is taken as sp and scaled to
    	// pixels; NaN means no fallback and yields 0.
    	if (fontInfo != null)
    	{
    		return fontInfo.getFontSize();
    	}
    	else
    	{
    		if (!Double.isNaN(defaultValue))
    		{
    			return AndroidAPIConverter.toPixelUnits(TypedValue.COMPLEX_UNIT_SP, defaultValue);
    		}
    		else
    		{
    			return 0;
    		}
    	}
    }
    
    public static Typeface getTypeface(FontInfo fontInfo)
    {
		Typeface typeFace;
		
		// fontInfo must not be null. A cached Typeface is reused; anything else, including null,
		// is replaced by one created from family and style.
		if (fontInfo.getTypeFace() instanceof Typeface)
		{
			typeFace = (Typeface)fontInfo.getTypeFace();
		}
		else
		{
			typeFace = Typeface.create(fontInfo.getFontFamily(), getFontStyle(fontInfo));
			fontInfo.setTypeFace(typeFace);
		}
		
		return typeFace;
    }
    
    public static void setTypeface(FontInfo fontInfo, Typeface typeFace)
    {
    	fontInfo.setTypeFace(typeFace);
    }
    
    public static void refreshTypeface(FontInfo fontInfo)
    {
    	// Clearing first makes getTypeface skip the cache, so family or style changes take effect.
    	fontInfo.setTypeFace(null);
    	fontInfo.setTypeFace(AndroidAPIConverter.getTypeface(fontInfo));
    }
    
    public static FontInfo getFontInfo(String family, double size, int style)
    {
    	FontInfo result = new FontInfo();
    	
    	// Values other than the four Typeface constants set nothing, the same as NORMAL.
    	switch (style)
    	{
    	case Typeface.NORMAL:
    		break;
    	case Typeface.BOLD:
    		result.setFontWeight(FontUtil.bold_Literal);
    		break;
    	case Typeface.ITALIC:
    		result.setFontStyle(FontUtil.italic_Literal);
    		break;
    	case Typeface.BOLD_ITALIC:
    		result.setFontWeight(FontUtil.bold_Literal);
    		result.setFontStyle(FontUtil.italic_Literal);
    		break;
    	}
    	
    	result.setFontSize(size);
    	result.setFontFamily(family);
    	
    	return result;
    }
	
    public static FontInfo setFontFamily(FontInfo fontInfo, String family, double size)
    {
    	return setFontFamily(fontInfo, family, size, -1);
    }
    
    public static FontInfo setFontFamily(FontInfo fontInfo, String family)
    {
    	return setFontFamily(fontInfo, family, Double.NaN, -1);
    }
    
    public static FontInfo setFontFamily(FontInfo fontInfo, String family, double size, int style)
    {
    	// Size and style come from fontInfo when present, else from the arguments, so
    	// setFontFamily(null, "serif") gives size 0 and NORMAL style.
    	return getFontInfo(family, getFontSize(fontInfo, size), getFontStyle(fontInfo, style));
    }
    
    public static FontInfo setFontSize(FontInfo fontInfo, double size, String family, int style)
    {
    	// The family argument is used only when fontInfo is null; size is stored as given, with no
    	// unit conversion.
    	return getFontInfo(getFontFamily(fontInfo, family), size, getFontStyle(fontInfo, style));
    }
    
    public static FontInfo setFontStyle(FontInfo fontInfo, int style, String family)
    {
    	return setFontStyle(fontInfo, style, family, Double.NaN);
    }
    
    public static FontInfo setFontStyle(FontInfo fontInfo, int style)
    {
    	return setFontStyle(fontInfo, style, null, Double.NaN);
    }
    
    public static FontInfo setFontStyle(FontInfo fontInfo, int style, String family, double size)
    {
    	return getFontInfo(getFontFamily(fontInfo, family), getFontSize(fontInfo, size), style);
    }
    
    public static int getDroidColor(Brush brush)
    {
    	return android.graphics.Color.argb(brush.getColor().getA(), brush.getColor().getR(), brush.getColor().getG(), brush.getColor().getB());
    }

}
