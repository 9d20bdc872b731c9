package com.lorvotor.mobile.controls;

/**
 * Non-AUTO values run clockwise from top left, with each edge split into three slots numbered 1 to
 * 12.
 */
enum PointerTooltipPointerLocation {	

	/// <summary>
	/// Auto.
	/// </summary>
	AUTO(0),

	/// <summary>
	/// Top left.
	/// </summary>
	TOP_LEFT(1),

	/// <summary>
	/// Top (middle).
	/// </summary>
	TOP_MIDDLE(2),

	/// <summary>
	/// Top right.
	/// </summary>
	TOP_RIGHT(3),

	/// <summary>
	/// Right (top).
	/// </summary>
	RIGHT_TOP(4),

	/// <summary>
	/// Right (middle).
	/// </summary>
	RIGHT_MIDDLE(5),

	/// <summary>
	/// Right (bottom).
	/// </summary>
	RIGHT_BOTTOM(6),

	/// <summary>
	/// Bottom (right).
	/// </summary>
	BOTTOM_RIGHT(7),

	/// <summary>
	/// Bottom (middle).
	/// </summary>
	BOTTOM_MIDDLE(8),

	/// <summary>
	/// Bottom left.
	/// </summary>
	BOTTOM_LEFT(9),

	/// <summary>
	/// Left (bottom).
	/// </summary>
	LEFT_BOTTOM(10),

	/// <summary>
	/// Left (middle).
	/// </summary>
	LEFT_MIDDLE(11),

	/// <summary>
	/// Left (top).
	/// </summary>
	LEFT_TOP(12);

	private int _value;
	private PointerTooltipPointerLocation(int value)
	{
		_value = value;
	}

	public int getValue()
	{
		return _value;
	}

	/**
	 * Inverse of getValue. Any number outside 0 to 12 returns null rather than throwing. It takes
	 * an int, so it does not clash with the enum's valueOf(String).
	 */
	public static PointerTooltipPointerLocation valueOf(int value)
	{
		switch (value)
		{
		case 0:
			return AUTO;
		case 1:
			return TOP_LEFT;
		case 2:
			return TOP_MIDDLE;
		case 3:
			return TOP_RIGHT;
		case 4:
			return RIGHT_TOP;
		case 5:
			return RIGHT_MIDDLE;
		case 6:
			return RIGHT_BOTTOM;
		case 7:
			return BOTTOM_RIGHT;
		case 8:
			return BOTTOM_MIDDLE;
		case 9:
			return BOTTOM_LEFT;
		case 10:
			return LEFT_BOTTOM;
		case 11:
			return LEFT_MIDDLE;
		case 12:
			return LEFT_TOP;
		}

		return null;
	}
}
