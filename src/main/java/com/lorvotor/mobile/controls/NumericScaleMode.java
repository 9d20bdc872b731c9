/*
 * Linear or logarithmic numeric scaling, each mapped to an integer code.
 */
package com.lorvotor.mobile.controls;

public enum NumericScaleMode {



	LINEAR(0),






	LOGARITHMIC(1);

	private NumericScaleMode(int value) { _value = value; }

	private int _value;

	public int getValue() { return _value; }






	/**
	 * Codes other than 0 or 1 give null.
	 */
	public static NumericScaleMode valueOf(int value){
			switch (value)
			{
			case 0: return LINEAR;
			case 1: return LOGARITHMIC;
			default: return null;
			}
	}
}
