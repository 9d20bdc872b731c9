package com.lorvotor.mobile.controls;

/**
 * Direction in which data pie slices follow each other. AUTO keeps the axis direction.
 */
public enum PieChartSweepDirection {
	AUTO(0),
	CLOCKWISE(1);

	private int _value;

	PieChartSweepDirection(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	public static PieChartSweepDirection valueOf(int value) {
		switch (value) {
			case 0:
				return AUTO;
			case 1:
				return CLOCKWISE;
			default:
				return null;
		}
	}

}
