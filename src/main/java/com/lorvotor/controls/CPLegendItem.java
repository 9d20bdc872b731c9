/*
 * An immutable pair of legend text and color; the private setters are called only from the
 * constructor.
 */
package com.lorvotor.controls;

class CPLegendItem {
	private String _text;
	private int _color;

	public CPLegendItem(String text, int color) {
		setText(text);
		setColor(color);
	}

	private int setColor(int color) {
		_color = color;
		return color;
	}

	public int getColor() {
		return _color;
	}

	private String setText(String text) {
		_text = text;
		return text;
	}

	public String getText() {
		return _text;
	}

}
