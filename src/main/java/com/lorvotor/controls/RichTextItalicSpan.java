/*
 * Approximates italics by skewing the glyphs; applying the skew to the measure state as well keeps
 * the measured widths in step with the drawn text.
 */
package com.lorvotor.controls;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class RichTextItalicSpan extends MetricAffectingSpan {

    @Override
    public void updateMeasureState(TextPaint ds) {
    	updateFont(ds);
    }
    
	public void updateDrawState(TextPaint ds) {
        updateFont(ds);
    }
    
    private void updateFont(TextPaint ds) {
    	// A negative skew leans the tops of the glyphs to the right.
    	ds.setTextSkewX(-0.25f);
    }
}
