package com.lorvotor.controls;

/**
 * Specifies the type of adorner to be shown when hovering the adorner container.
 */
public enum CPRowLayoutAdornerLocation
{
	/**
	 * Adorner should be shown on the left on the outside of the element.
	 */
	OUTSIDE_LEFT(0),
	/**
	 * Adorner should be shown on the Right on the outside of the element.
	 */
	OUTSIDE_RIGHT(1),
	/**
	 * Adorner should be shown on the left on the Inside of the element.
	 */
	INSIDE_LEFT(2),
	/**
	 * Adorner should be shown on the Right on the Inside of the element.
	 */
	INSIDE_RIGHT(3),
	/**
	 * Adorner should be shown on the Top of the element.
	 */
	TOP(4),
	/**
	 * Adorner should be shown on the Bottom of the element.
	 */
	BOTTOM(5),
	/**
	 * Adorner should be shown on the top(new row) of the element.
	 */
	NEW_ROW(6),
	/**
	 * No adorner to be shown.
	 */
	NONE(7);

	/**
	 * These numeric values round-trip through valueOf(int).
	 */
	private int _value;
	public static final CPRowLayoutAdornerLocation __DEFAULT = CPRowLayoutAdornerLocation.OUTSIDE_LEFT;

	private CPRowLayoutAdornerLocation(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * An unknown number maps to OUTSIDE_LEFT instead of throwing, unlike the built-in
	 * valueOf(String).
	 */
	public static CPRowLayoutAdornerLocation valueOf (int value)
	{
		switch (value) {
			case 0:
				return CPRowLayoutAdornerLocation.OUTSIDE_LEFT;
			case 1:
				return CPRowLayoutAdornerLocation.OUTSIDE_RIGHT;
			case 2:
				return CPRowLayoutAdornerLocation.INSIDE_LEFT;
			case 3:
				return CPRowLayoutAdornerLocation.INSIDE_RIGHT;
			case 4:
				return CPRowLayoutAdornerLocation.TOP;
			case 5:
				return CPRowLayoutAdornerLocation.BOTTOM;
			case 6:
				return CPRowLayoutAdornerLocation.NEW_ROW;
			case 7:
				return CPRowLayoutAdornerLocation.NONE;
			default:
				return CPRowLayoutAdornerLocation.__DEFAULT;
		}
	}
}
