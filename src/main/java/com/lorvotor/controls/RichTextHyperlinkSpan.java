/*
 * Styles an action span's text in the theme's accent colour, underlined, as a link.
 */
package com.lorvotor.controls;

import android.text.TextPaint;

public class RichTextHyperlinkSpan extends RichTextActionSpan {

	public RichTextHyperlinkSpan(ObjectBlock action) {
		super(action);
	}

	public void updateDrawState(TextPaint ds) {
		ds.setColor(ThemeManager.theme().getAccentColor().getColor());
		ds.setUnderlineText(true);
	}

}
