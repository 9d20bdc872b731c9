/*
 * List marker styles, each with a fixed integer code used to convert a style to and from an int.
 */
package com.lorvotor.controls;

public enum RichTextListStyle {
	DISC(0),
	CIRCLE(1),
	SQUARE(2),
	DECIMAL(3),
	LOWER_ALPHA(4),
	UPPER_ALPHA(5),
	LOWER_ROMAN(6),
	UPPER_ROMAN(7);

	public static final RichTextListStyle __DEFAULT = DISC;
	
	private int _value;
    
	RichTextListStyle(int value) {
		_value = value;
	}
	
	public int getValue() {
		return _value;
	}
	
	/**
	 * Maps a code back to its style; any code outside 0 to 7 returns null, not the DISC default.
	 */
	public static RichTextListStyle valueOf(int value) {
		switch (value) {
		case 0: return DISC;
		case 1: return CIRCLE;
		case 2: return SQUARE;
		case 3: return DECIMAL;
		case 4: return LOWER_ALPHA;
		case 5: return UPPER_ALPHA;
		case 6: return LOWER_ROMAN;
		case 7: return UPPER_ROMAN;
		}
		return null;
	}
}
