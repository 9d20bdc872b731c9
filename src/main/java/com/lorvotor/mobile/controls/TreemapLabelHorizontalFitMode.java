package com.lorvotor.mobile.controls;

/**
 * What a treemap label does when it is wider than its node.
 */
public enum TreemapLabelHorizontalFitMode {
	AUTO(0),
	ELLIPSIS(1),
	HIDE(2);

	private int _value;

	TreemapLabelHorizontalFitMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapLabelHorizontalFitMode valueOf(int value) {
		switch (value) {
			case 0:
				return AUTO;
			case 1:
				return ELLIPSIS;
			case 2:
				return HIDE;
			default:
				return null;
		}
	}

}
