package com.lorvotor.mobile.controls;

/** Values representing Data Series Type.
Used when the DataSeriesType property is implemented by the type.
*/
public enum DataSeriesType {
/**
The Data Series Type is a line.
*/
LINE (0),
/**
The Data Series Type is a column.
*/
COLUMN (1),
/**
The Data Series Type is an area.
*/
AREA (2),
/**
The Data Series Type is a bar.
*/
BAR (3),
/**
The Data Series Type is a step-line.
*/
STEP_LINE (4),
/**
The Data Series Type is a step-area.
*/
STEP_AREA (5),
/**
The Data Series Type is a spline.
*/
SPLINE (6),
/**
The Data Series Type is a spline-area.
*/
SPLINE_AREA (7),
/**
The Data Series Type is a waterfall.
*/
WATERFALL (8),
/**
The Data Series Type is stacked.
*/
STACKED (9),
/**
The Data Series Type is a point.
*/
POINT (10),
/**
The Data Series Type is a scatter point.
*/
SCATTER_POINT (11),
/**
The Data Series Type is a scatter line.
*/
SCATTER_LINE (12),
/**
The Data Series Type is a scatter spline.
*/
SCATTER_SPLINE (13),
/**
The Data Series Type is a scatter area.
*/
SCATTER_AREA (14),
/**
The Data Series Type is a scatter contour.
*/
SCATTER_CONTOUR (15),
/**
The Data Series Type is a scatter high density.
*/
SCATTER_HIGH_DENSITY (16),
/**
The Data Series Type is a scatter bubble.
*/
SCATTER_BUBBLE (17),
/**
The Data Series Type is a scatter polygon.
*/
SCATTER_POLYGON (18),
/**
The Data Series Type is a scatter polyline.
*/
SCATTER_POLYLINE (19),
/**
The Data Series Type is a financial price.
*/
FINANCIAL_PRICE (20),
/**
The Data Series Type is a financial indicator.
*/
FINANCIAL_INDICATOR (21),
/**
The Data Series Type is a financial overlay.
*/
FINANCIAL_OVERLAY (22),
/**
The Data Series Type is a value overlay.
*/
VALUE_OVERLAY (23),
/**
The Data Series Type is un-Recognized.
*/
UNKNOWN (24),
/**
The Data Series Type is a Item Tool TIP Layer.
*/
ITEM_TOOL_TIP_LAYER (25),
/**
The Data Series Type is a Category Tool TIP Layer.
*/
CATEGORY_TOOL_TIP_LAYER (26),
/**
The Data Series Type is a Cross Hair Layer.
*/
CROSSHAIR_LAYER (27),
/**
The Data Series Type is a Call Out Layer.
*/
CALLOUT_LAYER (28),
/**
The Data Series Type is a Final Value Layer.
*/
FINAL_VALUE_LAYER (29),
/**
The Data Series Type is a Category Highlight layer.
*/
CATEGORY_HIGHLIGHT_LAYER (30),
/**
The Data Series Type is a Category Item Highlight Layer.
*/
CATEGORY_ITEM_HIGHLIGHT_LAYER (31),
/**
The Data Series Type is a Data Tool Tip Layer.
*/
DATA_TOOL_TIP_LAYER (32),
/**
The Data Series Type is a Value Layer.
*/
VALUE_LAYER (33),
/**
The Data Series Type is a Trend Line Layer.
*/
TREND_LINE_LAYER (34),
/**
The Data Series Type is a Pie.
*/
PIE (35),
/**
The Data Series Type is a Radial Line.
*/
RADIAL_LINE (36),
/**
The Data Series Type is a Radial Gauge.
*/
RADIAL_GAUGE (37),
/**
The Data Series Type is a Linear Gauge.
*/
LINEAR_GAUGE (38),
/**
The Data Series Type is a Geographic Scatter.
*/
GEOGRAPHIC_SCATTER (39),
/**
The Data Series Type is a Geographic PolyLine.
*/
GEOGRAPHIC_POLYLINE (40),
/**
The Data Series Type is a Geographic Scatter Area.
*/
GEOGRAPHIC_SCATTER_AREA (41),
/**
The Data Series Type is a Geographic Contour.
*/
GEOGRAPHIC_CONTOUR (42),
/**
The Data Series Type is a Geographic High Density.
*/
GEOGRAPHIC_HIGH_DENSITY (43),
/**
The Data Series Type is a Geographic Bubble.
*/
GEOGRAPHIC_BUBBLE (44),
/**
The Data Series Type is a Geographic Polygon.
*/
GEOGRAPHIC_POLYGON (45),
/**
The Data Series Type is a Geographic Heat.
*/
GEOGRAPHIC_HEAT (46),
/**
The Data Series Type is a User Annotation Tool Tip Layer.
*/
USER_ANNOTATION_TOOL_TIP_LAYER (47);
/**
 * Each constant carries an explicit integer code, 0 to 47, with no gaps. The codes happen to equal
 * declaration order, but getValue is the stable mapping, not ordinal(). A new constant also needs
 * a matching case in valueOf(int).
 */
private int _value;
private DataSeriesType(int value)
{
	this._value = value;
}
/**
 * Returns the integer code given in the constant's declaration, for example 35 for PIE.
 */
public int getValue()
{
	return this._value;
}
/**
 * Reverse of getValue. It overloads the built-in valueOf(String), which still looks constants up
 * by name. The switch must be kept in step with the codes declared above, because it does not read
 * the _value field.
 */
public static DataSeriesType valueOf(int value)
{
	switch (value)
	{
		case 0:
			return DataSeriesType.LINE;
		case 1:
			return DataSeriesType.COLUMN;
		case 2:
			return DataSeriesType.AREA;
		case 3:
			return DataSeriesType.BAR;
		case 4:
			return DataSeriesType.STEP_LINE;
		case 5:
			return DataSeriesType.STEP_AREA;
		case 6:
			return DataSeriesType.SPLINE;
		case 7:
			return DataSeriesType.SPLINE_AREA;
		case 8:
			return DataSeriesType.WATERFALL;
		case 9:
			return DataSeriesType.STACKED;
		case 10:
			return DataSeriesType.POINT;
		case 11:
			return DataSeriesType.SCATTER_POINT;
		case 12:
			return DataSeriesType.SCATTER_LINE;
		case 13:
			return DataSeriesType.SCATTER_SPLINE;
		case 14:
			return DataSeriesType.SCATTER_AREA;
		case 15:
			return DataSeriesType.SCATTER_CONTOUR;
		case 16:
			return DataSeriesType.SCATTER_HIGH_DENSITY;
		case 17:
			return DataSeriesType.SCATTER_BUBBLE;
		case 18:
			return DataSeriesType.SCATTER_POLYGON;
		case 19:
			return DataSeriesType.SCATTER_POLYLINE;
		case 20:
			return DataSeriesType.FINANCIAL_PRICE;
		case 21:
			return DataSeriesType.FINANCIAL_INDICATOR;
		case 22:
			return DataSeriesType.FINANCIAL_OVERLAY;
		case 23:
			return DataSeriesType.VALUE_OVERLAY;
		case 24:
			return DataSeriesType.UNKNOWN;
		case 25:
			return DataSeriesType.ITEM_TOOL_TIP_LAYER;
		case 26:
			return DataSeriesType.CATEGORY_TOOL_TIP_LAYER;
		case 27:
			return DataSeriesType.CROSSHAIR_LAYER;
		case 28:
			return DataSeriesType.CALLOUT_LAYER;
		case 29:
			return DataSeriesType.FINAL_VALUE_LAYER;
		case 30:
			return DataSeriesType.CATEGORY_HIGHLIGHT_LAYER;
		case 31:
			return DataSeriesType.CATEGORY_ITEM_HIGHLIGHT_LAYER;
		case 32:
			return DataSeriesType.DATA_TOOL_TIP_LAYER;
		case 33:
			return DataSeriesType.VALUE_LAYER;
		case 34:
			return DataSeriesType.TREND_LINE_LAYER;
		case 35:
			return DataSeriesType.PIE;
		case 36:
			return DataSeriesType.RADIAL_LINE;
		case 37:
			return DataSeriesType.RADIAL_GAUGE;
		case 38:
			return DataSeriesType.LINEAR_GAUGE;
		case 39:
			return DataSeriesType.GEOGRAPHIC_SCATTER;
		case 40:
			return DataSeriesType.GEOGRAPHIC_POLYLINE;
		case 41:
			return DataSeriesType.GEOGRAPHIC_SCATTER_AREA;
		case 42:
			return DataSeriesType.GEOGRAPHIC_CONTOUR;
		case 43:
			return DataSeriesType.GEOGRAPHIC_HIGH_DENSITY;
		case 44:
			return DataSeriesType.GEOGRAPHIC_BUBBLE;
		case 45:
			return DataSeriesType.GEOGRAPHIC_POLYGON;
		case 46:
			return DataSeriesType.GEOGRAPHIC_HEAT;
		case 47:
			return DataSeriesType.USER_ANNOTATION_TOOL_TIP_LAYER;
	}
	// Any code outside 0 to 47, including negative codes, returns null rather than UNKNOWN (24) or
	// an exception, so callers must check the result.
	return null;
}
}
