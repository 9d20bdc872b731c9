/*
 * The eight placement candidates around a label's anchor, each carrying a fixed integer code that
 * matches its declaration order.
 */
package com.lorvotor.mobile.controls;

enum LabelCollisionPlacementPositions 
{
	TOP(0), LEFT(1), RIGHT(2), BOTTOM(3), TOP_LEFT(4), TOP_RIGHT(
		5), BOTTOM_LEFT(6), BOTTOM_RIGHT(7);
	
	private int _value;

	LabelCollisionPlacementPositions(int value) {
		_value = value;
	}

	public int getValue() {
		return _value;
	}

	/**
	 * Maps a code back to its constant and returns null, not an exception, for any value outside 0
	 * to 7.
	 */
	public static LabelCollisionPlacementPositions valueOf(int value) {
		switch (value) {
			case 0:
				return TOP;
			case 1:
				return LEFT;
			case 2:
				return RIGHT;
			case 3:
				return BOTTOM;
			case 4:
				return TOP_LEFT;
			case 5:
				return TOP_RIGHT;
			case 6:
				return BOTTOM_LEFT;
			case 7:
				return BOTTOM_RIGHT;
			default:
				return null;
		}
	}
}
