/*
 * Draws a horizontal rule as a replacement span that takes no width in the text flow and paints a
 * line of densify(1) height from the span's x to the canvas's right edge.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class RichTextHorizontalRuleSpan extends ReplacementSpan {

    private int _height;
    
    public RichTextHorizontalRuleSpan() {
        _height = NativeUIUtility.utility().densify(1);
    }

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		return 0;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		
		// Centres the bar vertically: for top 0, bottom 20 and height 2, cy = 0 + 10 - 1 = 9, so
		// the rect covers 9 to 11.
		float cy = (float) (top + (float)(bottom - top) / 2.0 - (float)_height / 2.0);
		
		canvas.drawRect(x, cy, canvas.getWidth(), cy + _height, paint);
	}

}
