/*
 * Lists the chart and visualization kinds, each paired with a fixed integer code from 0 to 38.
 * getValue returns a constant's code and valueOf(int) maps a code back to its constant, so the two
 * are inverses over that range. The codes happen to follow declaration order, but valueOf uses an
 * explicit switch rather than the ordinal. This means the integer codes, not the order, decide the
 * mapping.
 */
package com.lorvotor.controls;

public enum RVChartType
{
    /**
     * Each code is passed explicitly and matched in valueOf; changing one changes which constant
     * valueOf returns for that integer.
     */
    PIVOT(0),
    GRID(1),
    AREA_CHART(2),
    BAR_CHART(3),
    BUBBLE_CHART(4),
    CANDLESTICK_CHART(5),
    COLUMN_CHART(6),
    COMBO_CHART(7),
    DOUGHNUT_CHART(8),
    FUNNEL_CHART(9),
    LINE_CHART(10),
    OHLC_CHART(11),
    PIE_CHART(12),
    RADIAL_LINE_CHART(13),
    SCATTER_CHART(14),
    SPLINE_CHART(15),
    SPLINE_AREA_CHART(16),
    STACKED_AREA_CHART(17),
    STACKED_BAR_CHART(18),
    STACKED_COLUMN_CHART(19),
    STEP_AREA_CHART(20),
    STEP_LINE_CHART(21),
    RADIAL_GAUGE(22),
    BULLET_GRAPH(23),
    LINEAR_GAUGE(24),
    LABEL_GAUGE(25),
    TREE_MAP(26),
    IMAGE(27),
    DIY(28),
    TEXT_VIEW(29),
    INDICATOR(30),
    INDICATOR_TARGET(31),
    SPARKLINE(32),
    TEXT_BOX(33),
    CHOROPLETH(34),
    SCATTER_MAP(35),
    TIME_SERIES_CHART(36),
    SCRIPT_PYTHON(37),
    /**
     * A new constant also needs a matching case in valueOf, or valueOf returns null for its code.
     */
    SCRIPT_R(38);

    /**
     * Set once by the constructor.
     */
    private int _value;
    private RVChartType(int value)
    {
        this._value = value;
    }

    public int getValue()
    {
        return this._value;
    }

    /**
     * Overloads the enum's built-in valueOf(String) with a lookup by code. Example: valueOf(12)
     * returns PIE_CHART, while valueOf(39) or valueOf(-1) returns null, so callers must check the
     * result.
     */
    public static RVChartType valueOf(int value)
    {
        switch(value)
        {
            case 0:
                return RVChartType.PIVOT;
            case 1:
                return RVChartType.GRID;
            case 2:
                return RVChartType.AREA_CHART;
            case 3:
                return RVChartType.BAR_CHART;
            case 4:
                return RVChartType.BUBBLE_CHART;
            case 5:
                return RVChartType.CANDLESTICK_CHART;
            case 6:
                return RVChartType.COLUMN_CHART;
            case 7:
                return RVChartType.COMBO_CHART;
            case 8:
                return RVChartType.DOUGHNUT_CHART;
            case 9:
                return RVChartType.FUNNEL_CHART;
            case 10:
                return RVChartType.LINE_CHART;
            case 11:
                return RVChartType.OHLC_CHART;
            case 12:
                return RVChartType.PIE_CHART;
            case 13:
                return RVChartType.RADIAL_LINE_CHART;
            case 14:
                return RVChartType.SCATTER_CHART;
            case 15:
                return RVChartType.SPLINE_CHART;
            case 16:
                return RVChartType.SPLINE_AREA_CHART;
            case 17:
                return RVChartType.STACKED_AREA_CHART;
            case 18:
                return RVChartType.STACKED_BAR_CHART;
            case 19:
                return RVChartType.STACKED_COLUMN_CHART;
            case 20:
                return RVChartType.STEP_AREA_CHART;
            case 21:
                return RVChartType.STEP_LINE_CHART;
            case 22:
                return RVChartType.RADIAL_GAUGE;
            case 23:
                return RVChartType.BULLET_GRAPH;
            case 24:
                return RVChartType.LINEAR_GAUGE;
            case 25:
                return RVChartType.LABEL_GAUGE;
            case 26:
                return RVChartType.TREE_MAP;
            case 27:
                return RVChartType.IMAGE;
            case 28:
                return RVChartType.DIY;
            case 29:
                return RVChartType.TEXT_VIEW;
            case 30:
                return RVChartType.INDICATOR;
            case 31:
                return RVChartType.INDICATOR_TARGET;
            case 32:
                return RVChartType.SPARKLINE;
            case 33:
                return RVChartType.TEXT_BOX;
            case 34:
                return RVChartType.CHOROPLETH;
            case 35:
                return RVChartType.SCATTER_MAP;
            case 36:
                return RVChartType.TIME_SERIES_CHART;
            case 37:
                return RVChartType.SCRIPT_PYTHON;
            case 38:
                return RVChartType.SCRIPT_R;
            // Unknown codes yield null rather than an exception.
            default:
                 return null;
        }
    }

}
