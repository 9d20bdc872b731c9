package com.lorvotor.mobile.controls;

/**
 * Specifies the intent embodied in a leaf-level data property
 */
public enum DataSeriesIntent
{
	/**
	 * A Primary Series Value intent.
	 */
	PRIMARY_SERIES_VALUE(0),
	
	/**
	 * A Series X intent.
	 */
	SERIES_X(1),
	
	/**
	 * A Series Y intent.
	 */
	SERIES_Y(2),
	
	/**
	 * A Series Fill intent.
	 */
	SERIES_FILL(3),
	
	/**
	 * A Series Label intent.
	 */
	SERIES_LABEL(4),
	
	/**
	 * A Series Radius intent.
	 */
	SERIES_RADIUS(5),
	
	/**
	 * A Series Angle intent.
	 */
	SERIES_ANGLE(6),
	
	/**
	 * A Series Shape intent.
	 */
	SERIES_SHAPE(7),
	
	/**
	 * A Series Value intent.
	 */
	SERIES_VALUE(8),
	
	/**
	 * A Series Group intent.
	 */
	SERIES_GROUP(9),
	
	/**
	 * A Series Title intent.
	 */
	SERIES_TITLE(10),
	
	/**
	 * A Open Series Value intent. A Financial Series Open Value.
	 */
	OPEN_SERIES_VALUE(11),
	
	/**
	 * A High Series Value intent. A Financial Series High Value.
	 */
	HIGH_SERIES_VALUE(12),
	
	/**
	 * A Low Series Value intent. A Financial Series Low Value.
	 */
	LOW_SERIES_VALUE(13),
	
	/**
	 * A Close Series Value intent. A Financial Series Close Value.
	 */
	CLOSE_SERIES_VALUE(14),
	
	/**
	 * A Volume Series Value intent. A Financial Series Volume Value.
	 */
	VOLUME_SERIES_VALUE(15),
	
	/**
	 * A Axis Label Value intent.
	 */
	AXIS_LABEL_VALUE(16),
	
	/**
	 * A Axis Date Value intent.
	 */
	AXIS_DATE_VALUE(17),
	
	/**
	 * A Don't Plot intent.
	 */
	DONT_PLOT(18),
	
	/**
	 * A Sales Unit intent.
	 */
	SALES_UNIT(19),
	
	/**
	 * A Sales Fixed Cost intent.
	 */
	SALES_FIXED_COST(20),
	
	/**
	 * A Sales Variable Cost intent.
	 */
	SALES_VARIABLE_COST(21),
	
	/**
	 * A Sales Total Cost intent.
	 */
	SALES_TOTAL_COST(22),
	
	/**
	 * A Sales Revenue intent.
	 */
	SALES_REVENUE(23),
	
	/**
	 * A Sales Marginal Profit intent.
	 */
	SALES_MARGINAL_PROFIT(24),
	
	/**
	 * A Generation Input intent.
	 */
	GENERATION_INPUT(25);
	
	/**
	 * Codes run contiguously from 0 and currently equal each constant's declaration position.
	 * valueOf matches the explicit code, not ordinal(), so inserting a constant mid-list needs its
	 * own code and case. Existing codes should stay fixed so stored numbers keep meaning the same
	 * intent.
	 */
	private int _value;
	DataSeriesIntent(int value)
	{
		_value = value;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Reverse lookup from a numeric code. Values outside 0 to 25 return null rather than throwing,
	 * so callers must handle null before using the result.
	 */
	public static DataSeriesIntent valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return PRIMARY_SERIES_VALUE;
			case 1:
				return SERIES_X;
			case 2:
				return SERIES_Y;
			case 3:
				return SERIES_FILL;
			case 4:
				return SERIES_LABEL;
			case 5:
				return SERIES_RADIUS;
			case 6:
				return SERIES_ANGLE;
			case 7:
				return SERIES_SHAPE;
			case 8:
				return SERIES_VALUE;
			case 9:
				return SERIES_GROUP;
			case 10:
				return SERIES_TITLE;
			case 11:
				return OPEN_SERIES_VALUE;
			case 12:
				return HIGH_SERIES_VALUE;
			case 13:
				return LOW_SERIES_VALUE;
			case 14:
				return CLOSE_SERIES_VALUE;
			case 15:
				return VOLUME_SERIES_VALUE;
			case 16:
				return AXIS_LABEL_VALUE;
			case 17:
				return AXIS_DATE_VALUE;
			case 18:
				return DONT_PLOT;
			case 19:
				return SALES_UNIT;
			case 20:
				return SALES_FIXED_COST;
			case 21:
				return SALES_VARIABLE_COST;
			case 22:
				return SALES_TOTAL_COST;
			case 23:
				return SALES_REVENUE;
			case 24:
				return SALES_MARGINAL_PROFIT;
			case 25:
				return GENERATION_INPUT;
		}
		return null;
	}
}
