package com.lorvotor.mobile.controls;

/**
 * What a treemap fill scale is read from: the node value or its sum, among siblings or over the whole tree.
 */
public enum TreemapFillScaleMode {
	VALUE(0),
	SUM(1),
	GLOBAL_VALUE(2),
	GLOBAL_SUM(3);

	private int _value;

	TreemapFillScaleMode(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static TreemapFillScaleMode valueOf(int value) {
		switch (value) {
			case 0:
				return VALUE;
			case 1:
				return SUM;
			case 2:
				return GLOBAL_VALUE;
			case 3:
				return GLOBAL_SUM;
			default:
				return null;
		}
	}

}
