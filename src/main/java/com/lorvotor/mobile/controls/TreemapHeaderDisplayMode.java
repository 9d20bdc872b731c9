package com.lorvotor.mobile.controls;

/**
 * Whether parent labels get a header band (HEADER) or are drawn over the children (OVERLAY).
 */
public enum TreemapHeaderDisplayMode {
	AUTO(0),
	HEADER(1),
	OVERLAY(2);

	private int _value;

	TreemapHeaderDisplayMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapHeaderDisplayMode valueOf(int value) {
		switch (value) {
			case 0:
				return AUTO;
			case 1:
				return HEADER;
			case 2:
				return OVERLAY;
			default:
				return null;
		}
	}

}
