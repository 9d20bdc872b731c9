/*
 * Static helpers that build FontInfo objects from font text and measure strings with Android's
 * Paint and StaticLayout. Font text has the form family;size and is parsed by toFontInfo;
 * getDefaultFont and getFontWithNewFontSize build such text with StringHelper.add and parse it
 * back. Size lookups go through getFontInfo, which returns its font argument as is, so the size
 * read is the one stored in the FontInfo. interpolateFont blends two fonts by a fraction.
 */
package com.lorvotor.mobile.controls;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

class FontUtil
{
	public static String underline_Literal = "Underline", strikeout_Literal = "Strikeout", bold_Literal = "Bold", italic_Literal = "Italic";

	/**
	 * Treats the input as scale-independent pixels and converts it to device pixels with the
	 * system display metrics, so the user's font scale applies; for example, 12 at a scaled
	 * density of 2 gives 24.
	 */
	public static double getPixelFontSize(double ptSize)
	{
		return Double.valueOf(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float)ptSize, Resources.getSystem().getDisplayMetrics()));
	}

	public static double getCurrentFontHeight(FontInfo font)
	{
		return (float)FontUtil.getFontSize(font);
	}

	public static Rect measureString(String text, FontInfo controlFontInfo)
	{
		float fontSize = (float)FontUtil.getFontSize(controlFontInfo);

		Rect result = Rect.getEmpty();

		Paint paint = new Paint();
		// Only the family is applied, with a normal style, so weight and style in the FontInfo do
		// not change the measurement.
		paint.setTypeface(Typeface.create(controlFontInfo.getFontFamily(), Typeface.NORMAL));
		paint.setTextSize(fontSize);

		android.graphics.Rect r = new android.graphics.Rect();
		// getTextBounds returns the tight ink bounds of the glyphs, not the advance width, so the
		// width and height can be smaller than the space the text occupies when drawn.
		paint.getTextBounds(text, 0, text.length(), r);

		result = new Rect(0, 0, r.width(), r.height());
		return result;
	}

	public static double measureStringWidth(String text, FontInfo controlFontInfo)
	{
		Rect rt = measureString(text, controlFontInfo);
		return rt._width;
	}

	public static double measureMultilineStringHeight(String text, FontInfo fontInfo, double dWidth)
	{
		float size = (float)FontUtil.getFontSize(fontInfo);

		Paint p = new Paint();
		p.setTypeface(Typeface.create(fontInfo.getFontFamily(), Typeface.NORMAL));
		p.setTextSize(size);
		TextPaint textPaint = new TextPaint(p);
		
		// The text wraps at the width truncated to an int, uses line spacing 1.0 with no extra
		// space and no font padding, and the result is the total height of the wrapped lines.
		StaticLayout layout = new StaticLayout(text, textPaint, (int)dWidth, Layout.Alignment.ALIGN_CENTER, 1.0f / 1.0f, 0.0f, false);
		return layout.getHeight();
	}

	public static String[] splitString(String label, char[] del)
	{
		// Splits on each single space; consecutive spaces give empty entries, and String.split
		// drops trailing empty ones.
		String[] result = label.split(" ");
		return result;
	}

	public static FontInfo getFont(Object obj)
	{
		// The object must be a ComponentContainer, or the cast throws ClassCastException.
		FontInfo result = ((ComponentContainer)obj).getCurrentFont();
		return result;
	}

	public static FontInfo getDefaultFont()
	{
		// The default is Verdana at 12 sp in device pixels, encoded as "Verdana;<size>" and parsed
		// back into a FontInfo.
		double defaultTextSize = FontUtil.getPixelFontSize(12);
		return FontUtil.toFontInfo(StringHelper.add(StringHelper.add("Verdana", ";"), defaultTextSize));
	}

	
	public static double getFontSize(FontInfo fi)
	{
		return FontUtil.getFontInfo(null, fi).getFontSize();
	}

	public static FontInfo getFontWithNewFontSize(FontInfo fontInfo, double fontSize)
	{
		return FontUtil.toFontInfo(StringHelper.add(StringHelper.add(FontUtil.getFontInfo(null, fontInfo).getFontFamily(), ";"), fontSize));
	}

	public static FontInfo getFontInfo(com.lorvotor.mobile.controls.FrameworkElement element, FontInfo font)
	{
		return font;
	}

	public static FontInfo copyFontInfo(FontInfo value)
	{
		if (value == null)
		{
			return null;
		}

		FontInfo result = new FontInfo();
		result.setFontFamily(value.getFontFamily());
		result.setFontSize(value.getFontSize());
		result.setFontStretch(value.getFontStretch());
		result.setFontStyle(value.getFontStyle());
		result.setFontVariant(value.getFontVariant());
		result.setFontWeight(value.getFontWeight());
		result.setLineHeight(value.getLineHeight());
		result.setTypeFace(value.getTypeFace());

		return result;
	}

	public static FontInfo toFontInfo(String fontText)
	{
		FontInfo result = new FontInfo();

		// Text with no ';' keeps this default size and uses the whole text as the family.
		double textSize = FontUtil.getPixelFontSize(12);

		if (fontText == null)
		{
			fontText = StringHelper.add(StringHelper.add("Verdana", ";"), textSize);
		}

		if (fontText.contains(";"))
		{
			// For "Arial;14.5" the family becomes Arial and the size 14.5; a size part that is not
			// a number throws NumberFormatException, and the double is narrowed through float.
			String[] parts = StringHelper.split(fontText, ';');
			textSize = (float)Double.parseDouble(parts[1]);
			fontText = parts[0];
		}

		result.setFontFamily(fontText);
		result.setFontSize(textSize);
		// Weight and style are always reset to Normal, whatever the text contained.
		result.setFontWeight("Normal");
		result.setFontStyle("Normal");

		return result;
	}

	public static void interpolateFont(FontInfo fontTarget, double fraction, FontInfo fontStart, FontInfo fontEnd)
	{
		if (fontStart == null)
		{
			// A missing end takes the other end's value, so a single given font is copied as is
			// into the target.
			fontStart = fontEnd;
		}
		if (fontEnd == null)
		{
			fontEnd = fontStart;
		}
		if (fontStart == null && fontEnd == null)
		{
			return;
		}
		// non-numeric font properties snap to whichever end the fraction is closer to
		if (fraction > 0.5)
		{
			fontTarget.setFontFamily(fontEnd.getFontFamily());
			fontTarget.setFontStretch(fontEnd.getFontStretch());
			fontTarget.setFontStyle(fontEnd.getFontStyle());
			fontTarget.setFontVariant(fontEnd.getFontVariant());
			fontTarget.setFontWeight(fontEnd.getFontWeight());
			fontTarget.setLineHeight(fontEnd.getLineHeight());
			fontTarget.setFontSize(fontEnd.getFontSize());
		}
		else
		{
			// A fraction of 0.5 or lower, including exactly 0.5, takes every property from the
			// start font.
			fontTarget.setFontFamily(fontStart.getFontFamily());
			fontTarget.setFontStretch(fontStart.getFontStretch());
			fontTarget.setFontStyle(fontStart.getFontStyle());
			fontTarget.setFontVariant(fontStart.getFontVariant());
			fontTarget.setFontWeight(fontStart.getFontWeight());
			fontTarget.setLineHeight(fontStart.getLineHeight());
			fontTarget.setFontSize(fontStart.getFontSize());
		}

		if (!Double.isNaN(fontStart.getFontSize()) && !Double.isNaN(fontEnd.getFontSize()))
		{
			// Overrides the snapped size with a linear blend: start 10, end 20 and fraction 0.25
			// give 12.5; fractions outside 0 to 1 extrapolate.
			fontTarget.setFontSize(fontStart.getFontSize() + (fontEnd.getFontSize() - fontStart.getFontSize()) * fraction);
		}
	}

	public static boolean charsEqual(String str1, int index1, char[] str2, int index2)
	{
		// Both indices must be within range, or charAt or the array access throws.
		return CharHelper.equals(str1.charAt(index1), str2[index2]);
	}
}
