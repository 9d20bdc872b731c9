/*
 * Leading margin span that indents the lines of a list item by the marker extent plus a trailing
 * space. It draws the marker string right-aligned at the end of the extent, and only on the first
 * line of the paragraph.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

public class RichTextListMarkerSpan implements LeadingMarginSpan {
	
	private String _marker;
	private Typeface _typeface;
	private int _textSize;
	private int _extent;
	private int _trailingSpace;
	
	public RichTextListMarkerSpan(String marker, int extent, int trailingSpace, Typeface typeface, int textSize) {
		_marker = marker;
		_extent = extent;
		_trailingSpace = trailingSpace;
		_typeface = typeface;
		_textSize = textSize;
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// The same margin is used for first and later lines, so wrapped lines line up under the
		// text; for example, extent 30 and trailing space 10 indent every line by 40.
		return _extent + _trailingSpace;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
			int baseline, int bottom, CharSequence text, int start, int end,
			boolean first, Layout layout) {
		
		if (first) {
            // The paint is shared with the layout, so every property changed below is saved here
            // and restored after drawing.
            Paint.Style oldStyle = p.getStyle();
			Typeface oldTypeface = p.getTypeface();
			float oldSize = p.getTextSize();
            Paint.Align oldAlign = p.getTextAlign();
            
            p.setStyle(Paint.Style.FILL);
            p.setTypeface(_typeface);
            p.setTextSize(_textSize);
            p.setTextAlign(Paint.Align.RIGHT);
            
			// Right alignment at x + extent ends the marker at the edge of the extent, leaving the
			// trailing space before the text.
			c.drawText(_marker, x + _extent, baseline, p);
			
            p.setTextAlign(oldAlign);
            p.setTextSize(oldSize);
            p.setTypeface(oldTypeface);
            p.setStyle(oldStyle);
		}
	}

}
