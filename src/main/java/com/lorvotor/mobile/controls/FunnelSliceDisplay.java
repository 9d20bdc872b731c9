/*
 * Two funnel slice display modes, each carrying a fixed integer code.
 */
package com.lorvotor.mobile.controls;

public enum FunnelSliceDisplay {

	UNIFORM(0), WEIGHTED(1);

	private int _value;

	private FunnelSliceDisplay(int value) {
		this._value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Maps codes back to constants; any value other than 0 or 1 yields null instead of throwing.
	 */
	public static FunnelSliceDisplay valueOf(int value) {
		switch (value) {

		case 0:
			return UNIFORM;
		case 1:
			return WEIGHTED;

		}
		return null;
	}
}
