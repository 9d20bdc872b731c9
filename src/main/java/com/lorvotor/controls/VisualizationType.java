/*
 * Lists the visualization kinds, each tied to a fixed integer code from 0 to 42 that follows
 * declaration order. getValue gives a constant's code, and the static valueOf(int) turns a code
 * back into its constant. For every constant, valueOf(getValue()) returns that same constant.
 */
package com.lorvotor.controls;

/**
 * Defines the visualization types
 *
 */
public enum VisualizationType {
	AREA_CHART(0),
	BAR_CHART(1),
	BUBBLE_CHART(2),
	CANDLESTICK_CHART(3),
	COLUMN_CHART(4),
	COMPOSITE_CHART(5),
	DOUGHNUT_CHART(6),
	FUNNEL_CHART(7),
	LINE_CHART(8),
	OHLC_CHART(9),
	PIE_CHART(10),
	POLAR_LINE_CHART(11),
	RADIAL_LINE_CHART(12),
	SCATTER_CHART(13),
	SPLINE_CHART(14),
	SPLINE_AREA_CHART(15),
	STACKED_AREA_CHART(16),
	STACKED_BAR_CHART(17),
	STACKED_COLUMN_CHART(18),
	STEP_AREA_CHART(19),
	STEP_LINE_CHART(20),
	RADIAL_GAUGE(21),
	BULLET_GRAPH(22),
	LINEAR_GAUGE(23),
	LABEL_GAUGE(24),
	GRID(25),
	TREE_MAP(26),
	IMAGE(27),
	JSEXTENSION(28),
	MAP(29),
	HEAT_MAP(30),
	SINGLE_ROW(31),
	RAW_DATA(32),
	INDICATOR(33),
	INDICATOR_TARGET(34),
	PIVOT(35),
	SPARKLINE(36),
	TEXT_BOX(37),
	SCRIPT_R(38),
	SCRIPT_PYTHON(39), 
	CHOROPLETH_MAP(40),
	SCATTER_MAP(41),
	TIME_SERIES_CHART(42);
	
	/**
	 * Fallback kind; it is the constant with code 0.
	 */
	public static final VisualizationType __DEFAULT = AREA_CHART;

	/**
	 * Fixed by the constructor argument. It equals ordinal() only because the codes were written
	 * in declaration order.
	 */
	private int _value;
	private VisualizationType(int value)
	{
		_value = value;
	}
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Overloads the generated valueOf(String) with a lookup by integer code. For example, 42 gives
	 * TIME_SERIES_CHART, while 43 or -1 matches no case and gives null. A new constant needs both
	 * its own code and a new case here, or it cannot be looked up.
	 */
	public static VisualizationType valueOf(int value)
	{
		switch (value) {
		case 0:
			return AREA_CHART;
		case 1:
			return BAR_CHART;
		case 2:
			return BUBBLE_CHART;
		case 3:
			return CANDLESTICK_CHART;
		case 4:
			return COLUMN_CHART;
		case 5:
			return COMPOSITE_CHART;
		case 6:
			return DOUGHNUT_CHART;
		case 7:
			return FUNNEL_CHART;
		case 8:
			return LINE_CHART;
		case 9:
			return OHLC_CHART;
		case 10:
			return PIE_CHART;
		case 11:
			return POLAR_LINE_CHART;
		case 12:
			return RADIAL_LINE_CHART;
		case 13:
			return SCATTER_CHART;
		case 14:
			return SPLINE_CHART;
		case 15:
			return SPLINE_AREA_CHART;
		case 16:
			return STACKED_AREA_CHART;
		case 17:
			return STACKED_BAR_CHART;
		case 18:
			return STACKED_COLUMN_CHART;
		case 19:
			return STEP_AREA_CHART;
		case 20:
			return STEP_LINE_CHART;
		case 21:
			return RADIAL_GAUGE;
		case 22:
			return BULLET_GRAPH;
		case 23:
			return LINEAR_GAUGE;
		case 24:
			return LABEL_GAUGE;
		case 25:
			return GRID;
		case 26:
			return TREE_MAP;
		case 27:
			return IMAGE;
		case 28:
			return JSEXTENSION;
		case 29:
			return MAP;
		case 30:
			return HEAT_MAP;
		case 31:
			return SINGLE_ROW;
		case 32:
			return RAW_DATA;
		case 33:
			return INDICATOR;
		case 34:
			return INDICATOR_TARGET;
		case 35:
			return PIVOT;
		case 36:
			return SPARKLINE;
		case 37:
			return TEXT_BOX;
		case 38:
			return SCRIPT_R;
		case 39:
			return SCRIPT_PYTHON;
		case 40:
			return CHOROPLETH_MAP;
		case 41:
			return SCATTER_MAP;
		case 42:
			return TIME_SERIES_CHART;
		}
		return null;
	}
}
