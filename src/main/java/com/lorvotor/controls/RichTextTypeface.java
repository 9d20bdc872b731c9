/*
 * Sets a fixed Typeface on the paint for both measuring and drawing, so the text is laid out and
 * rendered in the same face.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class RichTextTypeface extends MetricAffectingSpan
{
	private Typeface _typeface;

	public RichTextTypeface(Typeface typeface)
	{
		_typeface = typeface;
	}

	@Override
	public void updateMeasureState(TextPaint p)
	{
		updateFont(p);
	}

	@Override
	public void updateDrawState(TextPaint tp)
	{
		updateFont(tp);
	}

	private void updateFont(TextPaint tp)
	{
		tp.setTypeface(_typeface);
	}

}
