/*
 * Android span that turns on fake bold in both measuring and drawing, so text measures at the same
 * width it is drawn.
 */
package com.lorvotor.controls;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class RichTextBoldSpan extends MetricAffectingSpan 
{
	@Override
	public void updateMeasureState(TextPaint textPaint)
	{
		this.updateFont(textPaint);
	}
	  
	@Override
	public void updateDrawState(TextPaint textPaint) 
	{
		this.updateFont(textPaint);
	}

	private void updateFont(TextPaint paint) 
	{	
		paint.setFakeBoldText(true);
	}
}
