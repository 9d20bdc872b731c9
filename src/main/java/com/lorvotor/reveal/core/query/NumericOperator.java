/*
 * Lists the arithmetic operators with fixed integer codes 0 to 4 and maps codes back to constants.
 */
package com.lorvotor.reveal.core.query;

// <summary>
//     Numeric operator enumeration class containing list of basic mathematical operations.
// </summary>
public enum NumericOperator {
	ADDITION(0),

	SUBTRACTION(1),

	EXPONENTIATION(2),

	MULTIPLICATION(3),

	DIVISION(4);

	public final static NumericOperator __DEFAULT = ADDITION;
	private int _value;
	NumericOperator(int value) {
		_value = value;
	}
	public int getValue() {
		return _value;
	}
	/**
	 * Unknown codes fall back to ADDITION, so valueOf(7) returns ADDITION rather than failing.
	 */
	public static NumericOperator valueOf(int value) {
		switch (value) {
			case 0:
				return ADDITION;
			case 1:
				return SUBTRACTION;
			case 2:
				return EXPONENTIATION;
			case 3:
				return MULTIPLICATION;
			case 4:
				return DIVISION;
			default:
				return __DEFAULT;
		}

	}
}
