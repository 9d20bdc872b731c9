/*
 * String constants naming the trend line properties; propertyUpdated in the trend line manager
 * matches incoming names against the type and period constants to decide when to reset, and treats
 * the thickness constant as handled without a reset.
 */
package com.lorvotor.mobile.controls;

class TrendLineManagerNames
{
    public static final String TrendLineActualBrushPropertyName = "ActualTrendLineBrush";
    public static final String TrendLineBrushPropertyName = "TrendLineBrush";
    public static final String TrendLineDashArrayPropertyName = "TrendLineDashArray";
    public static final String TrendLineDashCapPropertyName = "TrendLineDashCap";
    public static final String TrendLinePeriodPropertyName = "TrendLinePeriod";
    public static final String TrendLineThicknessPropertyName = "TrendLineThickness";
    public static final String TrendLineTypePropertyName = "TrendLineType";
    public static final String TrendLineZIndexPropertyName = "TrendLineZIndex";
}
