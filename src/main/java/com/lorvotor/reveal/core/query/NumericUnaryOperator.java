package com.lorvotor.reveal.core.query;

// <summary>
//     Numeric unary operator enumeration class containing list of basic unary operations.
// </summary>
public enum NumericUnaryOperator {
	PLUS(0),

	MINUS(1);

	public final static NumericUnaryOperator __DEFAULT = PLUS;
	private int _value;
	NumericUnaryOperator(int value) {
		_value = value;
	}
	public int getValue() {
		return _value;
	}
	/**
	 * Unknown codes fall back to PLUS; for example, valueOf(5) returns PLUS, so a bad code
	 * silently loses the negation.
	 */
	public static NumericUnaryOperator valueOf(int value) {
		switch (value) {
			case 0:
				return PLUS;
			case 1:
				return MINUS;
			default:
				return __DEFAULT;
		}

	}
}
