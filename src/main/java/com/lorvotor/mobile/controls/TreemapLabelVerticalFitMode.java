package com.lorvotor.mobile.controls;

/**
 * What a treemap label does when it is taller than its node.
 */
public enum TreemapLabelVerticalFitMode {
	AUTO(0),
	HIDE(1),
	SHOW(2);

	private int _value;

	TreemapLabelVerticalFitMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapLabelVerticalFitMode valueOf(int value) {
		switch (value) {
			case 0:
				return AUTO;
			case 1:
				return HIDE;
			case 2:
				return SHOW;
			default:
				return null;
		}
	}

}
