package com.lorvotor.mobile.controls;

/**
 * Shape of the scale beyond its end angles: CIRCULAR keeps the ends on radii, AUTO does so only
 * over a circular backing.
 */
public enum RadialGaugeScaleOversweepShape {
	AUTO(0),
	CIRCULAR(1);

	private int _value;

	RadialGaugeScaleOversweepShape(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static RadialGaugeScaleOversweepShape valueOf(int value) {
		switch (value) {
			case 0:
				return AUTO;
			case 1:
				return CIRCULAR;
			default:
				return null;
		}
	}

}
