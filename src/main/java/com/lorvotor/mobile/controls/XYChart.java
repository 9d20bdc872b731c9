/*
 * Holds the styling, layout and formatting options for a chart's X and Y axes as change-notifying
 * properties, and copies them onto the two Axis objects that subclasses supply through getXAxis
 * and getYAxis. Each setter stores its value and calls onPropertyUpdated, whose switch pushes the
 * new value onto the axis, its AxisLabelSettings or its TitleSettings; the propertyUpdatedOverride
 * and propertyUpdatedOverridePlatform hooks do the same for other names. initializeXAxis and
 * initializeYAxis copy the options in one pass, while applyLabelSetting and applyTitleSetting
 * create the settings objects on demand, seeded from the axis defaults. The class also maps values
 * between data and pixel space, attaches and detaches its axes on the hosting chart, and rebuilds
 * output series from data series.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * Abstract base for two-axis charts: concrete subclasses decide which Axis instances getXAxis and
 * getYAxis return, and this class keeps the chart-level options in step with those instances.
 * Because getXAxis and getYAxis are called again at each use rather than cached, a subclass that
 * swaps an axis will have later property changes go to the new one, though options already applied
 * stay only on the old one until initializeAxes runs again.
 */
abstract class XYChart
extends DomainChart
{

    /**
     * The property-name constants serve as case labels in the switch statements of
     * onPropertyUpdated and propertyUpdatedOverride, so they must stay compile-time constants;
     * Java accepts only constant expressions as string case labels. The setters pass their own
     * string literals to onPropertyUpdated, so a constant and the literal in its setter must spell
     * the same name or the change reaches no case.
     */
    private static final String ActualXAxisLabelTextColorPropertyName = "ActualXAxisLabelTextColor";
    private static final String ActualYAxisLabelTextColorPropertyName = "ActualYAxisLabelTextColor";
    private static final String XAxisExtentPropertyName = "XAxisExtent";
    private static final String XAxisFormatLabelPropertyName = "XAxisFormatLabel";
    private static final String XAxisInvertedPropertyName = "XAxisInverted";
    private static final String XAxisLabelAnglePropertyName = "XAxisLabelAngle";
    private static final String XAxisLabelBottomMarginPropertyName = "XAxisLabelBottomMargin";
    private static final String XAxisLabelFormatPropertyName = "XAxisLabelFormat";
    private static final String XAxisLabelFormatSpecifiersPropertyName = "XAxisLabelFormatSpecifiers";
    private static final String XAxisLabelHorizontalAlignmentPropertyName = "XAxisLabelHorizontalAlignment";
    private static final String XAxisLabelLeftMarginPropertyName = "XAxisLabelLeftMargin";
    private static final String XAxisLabelLocationPropertyName = "XAxisLabelLocation";
    private static final String XAxisLabelPropertyName = "XAxisLabel";
    private static final String XAxisLabelRightMarginPropertyName = "XAxisLabelRightMargin";
    private static final String XAxisLabelTextColorPropertyName = "XAxisLabelTextColor";
    private static final String XAxisLabelTextStylePropertyName = "XAxisLabelTextStyle";
    private static final String XAxisLabelTopMarginPropertyName = "XAxisLabelTopMargin";
    private static final String XAxisLabelVerticalAlignmentPropertyName = "XAxisLabelVerticalAlignment";
    /**
     * The two label visibility names are protected rather than private, so subclasses can match
     * them when they handle property changes themselves.
     */
    protected static final String XAxisLabelVisibilityPropertyName = "XAxisLabelVisibility";
    /**
     * The X major stroke names are public, unlike their Y counterparts, so code outside the class
     * can match notifications for them by name.
     */
    public static final String XAxisMajorStrokePropertyName = "XAxisMajorStroke";
    public static final String XAxisMajorStrokeThicknessPropertyName = "XAxisMajorStrokeThickness";
    private static final String XAxisMaximumExtentPercentagePropertyName = "XAxisMaximumExtentPercentage";
    private static final String XAxisMaximumExtentPropertyName = "XAxisMaximumExtent";
    private static final String XAxisMinorStrokePropertyName = "XAxisMinorStroke";
    private static final String XAxisMinorStrokeThicknessPropertyName = "XAxisMinorStrokeThickness";
    private static final String XAxisStripPropertyName = "XAxisStrip";
    private static final String XAxisStrokePropertyName = "XAxisStroke";
    private static final String XAxisStrokeThicknessPropertyName = "XAxisStrokeThickness";
    private static final String XAxisTickLengthPropertyName = "XAxisTickLength";
    private static final String XAxisTickStrokePropertyName = "XAxisTickStroke";
    private static final String XAxisTickStrokeThicknessPropertyName = "XAxisTickStrokeThickness";
    private static final String XAxisTitleAlignmentPropertyName = "XAxisTitleAlignment";
    private static final String XAxisTitleAnglePropertyName = "XAxisTitleAngle";
    private static final String XAxisTitleBottomMarginPropertyName = "XAxisTitleBottomMargin";
    private static final String XAxisTitleLeftMarginPropertyName = "XAxisTitleLeftMargin";
    private static final String XAxisTitleMarginPropertyName = "XAxisTitleMargin";
    private static final String XAxisTitlePropertyName = "XAxisTitle";
    private static final String XAxisTitleRightMarginPropertyName = "XAxisTitleRightMargin";
    private static final String XAxisTitleTextColorPropertyName = "XAxisTitleTextColor";
    private static final String XAxisTitleTextStylePropertyName = "XAxisTitleTextStyle";
    private static final String XAxisTitleTopMarginPropertyName = "XAxisTitleTopMargin";
    /**
     * The Y constants repeat the X set one for one, which keeps the X and Y branches of each
     * switch in matching pairs.
     */
    private static final String YAxisExtentPropertyName = "YAxisExtent";
    private static final String YAxisFormatLabelPropertyName = "YAxisFormatLabel";
    private static final String YAxisInvertedPropertyName = "YAxisInverted";
    private static final String YAxisLabelAnglePropertyName = "YAxisLabelAngle";
    private static final String YAxisLabelBottomMarginPropertyName = "YAxisLabelBottomMargin";
    private static final String YAxisLabelFormatPropertyName = "YAxisLabelFormat";
    private static final String YAxisLabelFormatSpecifiersPropertyName = "YAxisLabelFormatSpecifiers";
    private static final String YAxisLabelHorizontalAlignmentPropertyName = "YAxisLabelHorizontalAlignment";
    private static final String YAxisLabelLeftMarginPropertyName = "YAxisLabelLeftMargin";
    private static final String YAxisLabelLocationPropertyName = "YAxisLabelLocation";
    private static final String YAxisLabelPropertyName = "YAxisLabel";
    private static final String YAxisLabelRightMarginPropertyName = "YAxisLabelRightMargin";
    private static final String YAxisLabelTextColorPropertyName = "YAxisLabelTextColor";
    private static final String YAxisLabelTextStylePropertyName = "YAxisLabelTextStyle";
    private static final String YAxisLabelTopMarginPropertyName = "YAxisLabelTopMargin";
    private static final String YAxisLabelVerticalAlignmentPropertyName = "YAxisLabelVerticalAlignment";
    protected static final String YAxisLabelVisibilityPropertyName = "YAxisLabelVisibility";
    private static final String YAxisMajorStrokePropertyName = "YAxisMajorStroke";
    private static final String YAxisMajorStrokeThicknessPropertyName = "YAxisMajorStrokeThickness";
    private static final String YAxisMaximumExtentPercentagePropertyName = "YAxisMaximumExtentPercentage";
    private static final String YAxisMaximumExtentPropertyName = "YAxisMaximumExtent";
    private static final String YAxisMinorStrokePropertyName = "YAxisMinorStroke";
    private static final String YAxisMinorStrokeThicknessPropertyName = "YAxisMinorStrokeThickness";
    private static final String YAxisStripPropertyName = "YAxisStrip";
    private static final String YAxisStrokePropertyName = "YAxisStroke";
    private static final String YAxisStrokeThicknessPropertyName = "YAxisStrokeThickness";
    private static final String YAxisTickLengthPropertyName = "YAxisTickLength";
    private static final String YAxisTickStrokePropertyName = "YAxisTickStroke";
    private static final String YAxisTickStrokeThicknessPropertyName = "YAxisTickStrokeThickness";
    private static final String YAxisTitleAlignmentPropertyName = "YAxisTitleAlignment";
    private static final String YAxisTitleAnglePropertyName = "YAxisTitleAngle";
    private static final String YAxisTitleBottomMarginPropertyName = "YAxisTitleBottomMargin";
    private static final String YAxisTitleLeftMarginPropertyName = "YAxisTitleLeftMargin";
    private static final String YAxisTitleMarginPropertyName = "YAxisTitleMargin";
    private static final String YAxisTitlePropertyName = "YAxisTitle";
    private static final String YAxisTitleRightMarginPropertyName = "YAxisTitleRightMargin";
    private static final String YAxisTitleTextColorPropertyName = "YAxisTitleTextColor";
    private static final String YAxisTitleTextStylePropertyName = "YAxisTitleTextStyle";
    private static final String YAxisTitleTopMarginPropertyName = "YAxisTitleTopMargin";

    /**
     * This chart supplies no external object of its own: the override always returns null.
     */
    @Override
    Object _createExternal(Context context)
    {
        return null;
    }

    /**
     * Called on every property change and during initialization; applyLabelSetting,
     * applyTitleSetting and initializeYAxis tolerate a null result, but the scaling methods and
     * initializeXAxis dereference it directly, so it must return an axis before those run.
     */
    protected abstract Axis getXAxis();
    /**
     * Same contract as getXAxis, for the vertical axis; initializeChart and releaseChart also pass
     * its result to the chart's axis collection.
     */
    protected abstract Axis getYAxis();

    /**
     * Each one-line property follows one pattern: read the old value through the getter, compare
     * it with the new one, and only when they differ store it and call onPropertyUpdated with the
     * name, the old value and the value read back through the getter. The setter returns its
     * argument whether or not anything changed. Handler values are compared by reference, so
     * passing the same handler twice raises no notification.
     */
    private AxisFormatLabelEventHandler _xAxisFormatLabel; public AxisFormatLabelEventHandler setXAxisFormatLabel(AxisFormatLabelEventHandler value) { AxisFormatLabelEventHandler oldValue = getXAxisFormatLabel(); if(value != oldValue) { _xAxisFormatLabel = value; onPropertyUpdated("XAxisFormatLabel", oldValue, getXAxisFormatLabel()); } return value; } public AxisFormatLabelEventHandler getXAxisFormatLabel() { return _xAxisFormatLabel; }
    /**
     * The Y label-format handler is kept apart from the X one, so each axis gets only its own
     * handler when propertyUpdatedOverride combines or removes it.
     */
    private AxisFormatLabelEventHandler _yAxisFormatLabel; public AxisFormatLabelEventHandler setYAxisFormatLabel(AxisFormatLabelEventHandler value) { AxisFormatLabelEventHandler oldValue = getYAxisFormatLabel(); if(value != oldValue) { _yAxisFormatLabel = value; onPropertyUpdated("YAxisFormatLabel", oldValue, getYAxisFormatLabel()); } return value; } public AxisFormatLabelEventHandler getYAxisFormatLabel() { return _yAxisFormatLabel; }
    /**
     * X label margins start at 0 left and right and 5 above and below, which spaces X labels
     * vertically away from the plot; the Y margins below use the opposite pattern.
     */
    private double _xAxisLabelLeftMargin = 0.0; public double setXAxisLabelLeftMargin(double value) { double oldValue = getXAxisLabelLeftMargin(); if(value != oldValue) { _xAxisLabelLeftMargin = value; onPropertyUpdated("XAxisLabelLeftMargin", oldValue, getXAxisLabelLeftMargin()); } return value; } public double getXAxisLabelLeftMargin() { return _xAxisLabelLeftMargin; }
    private double _xAxisLabelTopMargin = 5.0; public double setXAxisLabelTopMargin(double value) { double oldValue = getXAxisLabelTopMargin(); if(value != oldValue) { _xAxisLabelTopMargin = value; onPropertyUpdated("XAxisLabelTopMargin", oldValue, getXAxisLabelTopMargin()); } return value; } public double getXAxisLabelTopMargin() { return _xAxisLabelTopMargin; }
    private double _xAxisLabelRightMargin = 0.0; public double setXAxisLabelRightMargin(double value) { double oldValue = getXAxisLabelRightMargin(); if(value != oldValue) { _xAxisLabelRightMargin = value; onPropertyUpdated("XAxisLabelRightMargin", oldValue, getXAxisLabelRightMargin()); } return value; } public double getXAxisLabelRightMargin() { return _xAxisLabelRightMargin; }
    private double _xAxisLabelBottomMargin = 5.0; public double setXAxisLabelBottomMargin(double value) { double oldValue = getXAxisLabelBottomMargin(); if(value != oldValue) { _xAxisLabelBottomMargin = value; onPropertyUpdated("XAxisLabelBottomMargin", oldValue, getXAxisLabelBottomMargin()); } return value; } public double getXAxisLabelBottomMargin() { return _xAxisLabelBottomMargin; }
    /**
     * Y label margins start at 5 left and right and 0 above and below, so Y labels get horizontal
     * spacing from the plot edge.
     */
    private double _yAxisLabelLeftMargin = 5.0; public double setYAxisLabelLeftMargin(double value) { double oldValue = getYAxisLabelLeftMargin(); if(value != oldValue) { _yAxisLabelLeftMargin = value; onPropertyUpdated("YAxisLabelLeftMargin", oldValue, getYAxisLabelLeftMargin()); } return value; } public double getYAxisLabelLeftMargin() { return _yAxisLabelLeftMargin; }
    private double _yAxisLabelTopMargin = 0.0; public double setYAxisLabelTopMargin(double value) { double oldValue = getYAxisLabelTopMargin(); if(value != oldValue) { _yAxisLabelTopMargin = value; onPropertyUpdated("YAxisLabelTopMargin", oldValue, getYAxisLabelTopMargin()); } return value; } public double getYAxisLabelTopMargin() { return _yAxisLabelTopMargin; }
    private double _yAxisLabelRightMargin = 5.0; public double setYAxisLabelRightMargin(double value) { double oldValue = getYAxisLabelRightMargin(); if(value != oldValue) { _yAxisLabelRightMargin = value; onPropertyUpdated("YAxisLabelRightMargin", oldValue, getYAxisLabelRightMargin()); } return value; } public double getYAxisLabelRightMargin() { return _yAxisLabelRightMargin; }
    private double _yAxisLabelBottomMargin = 0.0; public double setYAxisLabelBottomMargin(double value) { double oldValue = getYAxisLabelBottomMargin(); if(value != oldValue) { _yAxisLabelBottomMargin = value; onPropertyUpdated("YAxisLabelBottomMargin", oldValue, getYAxisLabelBottomMargin()); } return value; } public double getYAxisLabelBottomMargin() { return _yAxisLabelBottomMargin; }
    /**
     * These raw label colors are not pushed to the axes directly: propertyUpdatedOverride runs
     * them through resolvePossiblyTransparentBrush and stores the result in the Actual properties,
     * which are what the label settings receive.
     */
    private Brush _xAxisLabelTextColor; public Brush setXAxisLabelTextColor(Brush value) { Brush oldValue = getXAxisLabelTextColor(); if(value != oldValue) { _xAxisLabelTextColor = value; onPropertyUpdated("XAxisLabelTextColor", oldValue, getXAxisLabelTextColor()); } return value; } public Brush getXAxisLabelTextColor() { return _xAxisLabelTextColor; }
    private Brush _yAxisLabelTextColor; public Brush setYAxisLabelTextColor(Brush value) { Brush oldValue = getYAxisLabelTextColor(); if(value != oldValue) { _yAxisLabelTextColor = value; onPropertyUpdated("YAxisLabelTextColor", oldValue, getYAxisLabelTextColor()); } return value; } public Brush getYAxisLabelTextColor() { return _yAxisLabelTextColor; }
    /**
     * The Actual colors compare against the field itself rather than the getter, with the same
     * effect. Their change notification is what copies the color onto AxisLabelSettings, so any
     * code that changes label color must go through these setters for the axis to see it.
     */
    private Brush _actualXAxisLabelTextColor; public Brush setActualXAxisLabelTextColor(Brush value) { Brush oldValue = _actualXAxisLabelTextColor; if(value != _actualXAxisLabelTextColor) { _actualXAxisLabelTextColor = value; onPropertyUpdated("ActualXAxisLabelTextColor", oldValue, getActualXAxisLabelTextColor()); } return value; } public Brush getActualXAxisLabelTextColor() { return _actualXAxisLabelTextColor; }
    private Brush _actualYAxisLabelTextColor; public Brush setActualYAxisLabelTextColor(Brush value) { Brush oldValue = _actualYAxisLabelTextColor; if(value != _actualYAxisLabelTextColor) { _actualYAxisLabelTextColor = value; onPropertyUpdated("ActualYAxisLabelTextColor", oldValue, getActualYAxisLabelTextColor()); } return value; } public Brush getActualYAxisLabelTextColor() { return _actualYAxisLabelTextColor; }
    /**
     * Title margin has no initializer and so starts at 0.0. A change reaches the title settings
     * through TitleSettings.setMargin in propertyUpdatedOverride.
     */
    private double _xAxisTitleMargin; public double setXAxisTitleMargin(double value) { double oldValue = getXAxisTitleMargin(); if(value != this._xAxisTitleMargin) { this._xAxisTitleMargin = value; onPropertyUpdated("XAxisTitleMargin", oldValue, getXAxisTitleMargin()); } return value; } public double getXAxisTitleMargin() { return this._xAxisTitleMargin; }
    private double _yAxisTitleMargin; public double setYAxisTitleMargin(double value) { double oldValue = getYAxisTitleMargin(); if(value != this._yAxisTitleMargin) { this._yAxisTitleMargin = value; onPropertyUpdated("YAxisTitleMargin", oldValue, getYAxisTitleMargin()); } return value; } public double getYAxisTitleMargin() { return this._yAxisTitleMargin; }
    /**
     * The per-side title margins start as NaN rather than zero, and
     * initializeXAxisOverridePlatform and initializeYAxisOverridePlatform forward NaN unchanged to
     * TitleSettings. Because NaN never equals itself, the guard in these setters lets a repeated
     * NaN through and raises a notification each time.
     */
    private double _xAxisTitleLeftMargin = Double.NaN; public double setXAxisTitleLeftMargin(double value) { double oldValue = getXAxisTitleLeftMargin(); if(value != oldValue) { _xAxisTitleLeftMargin = value; onPropertyUpdated("XAxisTitleLeftMargin", oldValue, getXAxisTitleLeftMargin()); } return value; } public double getXAxisTitleLeftMargin() { return _xAxisTitleLeftMargin; }
    private double _yAxisTitleLeftMargin = Double.NaN; public double setYAxisTitleLeftMargin(double value) { double oldValue = getYAxisTitleLeftMargin(); if(value != oldValue) { _yAxisTitleLeftMargin = value; onPropertyUpdated("YAxisTitleLeftMargin", oldValue, getYAxisTitleLeftMargin()); } return value; } public double getYAxisTitleLeftMargin() { return _yAxisTitleLeftMargin; }
    private double _xAxisTitleTopMargin = Double.NaN; public double setXAxisTitleTopMargin(double value) { double oldValue = getXAxisTitleTopMargin(); if(value != oldValue) { _xAxisTitleTopMargin = value; onPropertyUpdated("XAxisTitleTopMargin", oldValue, getXAxisTitleTopMargin()); } return value; } public double getXAxisTitleTopMargin() { return _xAxisTitleTopMargin; }
    private double _yAxisTitleTopMargin = Double.NaN; public double setYAxisTitleTopMargin(double value) { double oldValue = getYAxisTitleTopMargin(); if(value != oldValue) { _yAxisTitleTopMargin = value; onPropertyUpdated("YAxisTitleTopMargin", oldValue, getYAxisTitleTopMargin()); } return value; } public double getYAxisTitleTopMargin() { return _yAxisTitleTopMargin; }
    private double _xAxisTitleRightMargin = Double.NaN; public double setXAxisTitleRightMargin(double value) { double oldValue = getXAxisTitleRightMargin(); if(value != oldValue) { _xAxisTitleRightMargin = value; onPropertyUpdated("XAxisTitleRightMargin", oldValue, getXAxisTitleRightMargin()); } return value; } public double getXAxisTitleRightMargin() { return _xAxisTitleRightMargin; }
    private double _yAxisTitleRightMargin = Double.NaN; public double setYAxisTitleRightMargin(double value) { double oldValue = getYAxisTitleRightMargin(); if(value != oldValue) { _yAxisTitleRightMargin = value; onPropertyUpdated("YAxisTitleRightMargin", oldValue, getYAxisTitleRightMargin()); } return value; } public double getYAxisTitleRightMargin() { return _yAxisTitleRightMargin; }
    private double _xAxisTitleBottomMargin = Double.NaN; public double setXAxisTitleBottomMargin(double value) { double oldValue = getXAxisTitleBottomMargin(); if(value != oldValue) { _xAxisTitleBottomMargin = value; onPropertyUpdated("XAxisTitleBottomMargin", oldValue, getXAxisTitleBottomMargin()); } return value; } public double getXAxisTitleBottomMargin() { return _xAxisTitleBottomMargin; }
    private double _yAxisTitleBottomMargin = Double.NaN; public double setYAxisTitleBottomMargin(double value) { double oldValue = getYAxisTitleBottomMargin(); if(value != oldValue) { _yAxisTitleBottomMargin = value; onPropertyUpdated("YAxisTitleBottomMargin", oldValue, getYAxisTitleBottomMargin()); } return value; } public double getYAxisTitleBottomMargin() { return _yAxisTitleBottomMargin; }
    /**
     * Title colors are forwarded as-is, without the transparency resolution that label colors get.
     */
    private Brush _xAxisTitleTextColor; public Brush setXAxisTitleTextColor(Brush value) { Brush oldValue = getXAxisTitleTextColor(); if(value != oldValue) { _xAxisTitleTextColor = value; onPropertyUpdated("XAxisTitleTextColor", oldValue, getXAxisTitleTextColor()); } return value; } public Brush getXAxisTitleTextColor() { return _xAxisTitleTextColor; }
    private Brush _yAxisTitleTextColor; public Brush setYAxisTitleTextColor(Brush value) { Brush oldValue = getYAxisTitleTextColor(); if(value != oldValue) { _yAxisTitleTextColor = value; onPropertyUpdated("YAxisTitleTextColor", oldValue, getYAxisTitleTextColor()); } return value; } public Brush getYAxisTitleTextColor() { return _yAxisTitleTextColor; }
    /**
     * Major gridline brushes default to null and are copied to Axis.setMajorStroke both at
     * initialization and on change.
     */
    private Brush _xAxisMajorStroke; public Brush setXAxisMajorStroke(Brush value) { Brush oldValue = getXAxisMajorStroke(); if(value != oldValue) { _xAxisMajorStroke = value; onPropertyUpdated("XAxisMajorStroke", oldValue, getXAxisMajorStroke()); } return value; } public Brush getXAxisMajorStroke() { return _xAxisMajorStroke; }
    private Brush _yAxisMajorStroke; public Brush setYAxisMajorStroke(Brush value) { Brush oldValue = getYAxisMajorStroke(); if(value != oldValue) { _yAxisMajorStroke = value; onPropertyUpdated("YAxisMajorStroke", oldValue, getYAxisMajorStroke()); } return value; } public Brush getYAxisMajorStroke() { return _yAxisMajorStroke; }
    /**
     * Stroke thicknesses default to 1.0 converted through DeviceUtils.toPixelUnits, so the default
     * scales with the device rather than being a fixed pixel count.
     */
    private double _xAxisMajorStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setXAxisMajorStrokeThickness(double value) { double oldValue = getXAxisMajorStrokeThickness(); if(value != oldValue) { _xAxisMajorStrokeThickness = value; onPropertyUpdated("XAxisMajorStrokeThickness", oldValue, getXAxisMajorStrokeThickness()); } return value; } public double getXAxisMajorStrokeThickness() { return _xAxisMajorStrokeThickness; }
    private double _yAxisMajorStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setYAxisMajorStrokeThickness(double value) { double oldValue = getYAxisMajorStrokeThickness(); if(value != oldValue) { _yAxisMajorStrokeThickness = value; onPropertyUpdated("YAxisMajorStrokeThickness", oldValue, getYAxisMajorStrokeThickness()); } return value; } public double getYAxisMajorStrokeThickness() { return _yAxisMajorStrokeThickness; }
    private Brush _xAxisMinorStroke; public Brush setXAxisMinorStroke(Brush value) { Brush oldValue = getXAxisMinorStroke(); if(value != oldValue) { _xAxisMinorStroke = value; onPropertyUpdated("XAxisMinorStroke", oldValue, getXAxisMinorStroke()); } return value; } public Brush getXAxisMinorStroke() { return _xAxisMinorStroke; }
    private Brush _yAxisMinorStroke; public Brush setYAxisMinorStroke(Brush value) { Brush oldValue = getYAxisMinorStroke(); if(value != oldValue) { _yAxisMinorStroke = value; onPropertyUpdated("YAxisMinorStroke", oldValue, getYAxisMinorStroke()); } return value; } public Brush getYAxisMinorStroke() { return _yAxisMinorStroke; }
    private double _xAxisMinorStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setXAxisMinorStrokeThickness(double value) { double oldValue = getXAxisMinorStrokeThickness(); if(value != oldValue) { _xAxisMinorStrokeThickness = value; onPropertyUpdated("XAxisMinorStrokeThickness", oldValue, getXAxisMinorStrokeThickness()); } return value; } public double getXAxisMinorStrokeThickness() { return _xAxisMinorStrokeThickness; }
    private double _yAxisMinorStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setYAxisMinorStrokeThickness(double value) { double oldValue = getYAxisMinorStrokeThickness(); if(value != oldValue) { _yAxisMinorStrokeThickness = value; onPropertyUpdated("YAxisMinorStrokeThickness", oldValue, getYAxisMinorStrokeThickness()); } return value; } public double getYAxisMinorStrokeThickness() { return _yAxisMinorStrokeThickness; }
    private Brush _xAxisStrip; public Brush setXAxisStrip(Brush value) { Brush oldValue = getXAxisStrip(); if(value != oldValue) { _xAxisStrip = value; onPropertyUpdated("XAxisStrip", oldValue, getXAxisStrip()); } return value; } public Brush getXAxisStrip() { return _xAxisStrip; }
    private Brush _yAxisStrip; public Brush setYAxisStrip(Brush value) { Brush oldValue = getYAxisStrip(); if(value != oldValue) { _yAxisStrip = value; onPropertyUpdated("YAxisStrip", oldValue, getYAxisStrip()); } return value; } public Brush getYAxisStrip() { return _yAxisStrip; }
    private Brush _xAxisStroke; public Brush setXAxisStroke(Brush value) { Brush oldValue = getXAxisStroke(); if(value != oldValue) { _xAxisStroke = value; onPropertyUpdated("XAxisStroke", oldValue, getXAxisStroke()); } return value; } public Brush getXAxisStroke() { return _xAxisStroke; }
    private Brush _yAxisStroke; public Brush setYAxisStroke(Brush value) { Brush oldValue = getYAxisStroke(); if(value != oldValue) { _yAxisStroke = value; onPropertyUpdated("YAxisStroke", oldValue, getYAxisStroke()); } return value; } public Brush getYAxisStroke() { return _yAxisStroke; }
    private double _xAxisStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setXAxisStrokeThickness(double value) { double oldValue = getXAxisStrokeThickness(); if(value != oldValue) { _xAxisStrokeThickness = value; onPropertyUpdated("XAxisStrokeThickness", oldValue, getXAxisStrokeThickness()); } return value; } public double getXAxisStrokeThickness() { return _xAxisStrokeThickness; }
    private double _yAxisStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setYAxisStrokeThickness(double value) { double oldValue = getYAxisStrokeThickness(); if(value != oldValue) { _yAxisStrokeThickness = value; onPropertyUpdated("YAxisStrokeThickness", oldValue, getYAxisStrokeThickness()); } return value; } public double getYAxisStrokeThickness() { return _yAxisStrokeThickness; }
    /**
     * X ticks default to a length of 8.0 converted to device pixels, while Y ticks default to 0.0,
     * so only the X axis draws ticks until the Y length is set.
     */
    private double _xAxisTickLength = DeviceUtils.toPixelUnits(8.0); public double setXAxisTickLength(double value) { double oldValue = getXAxisTickLength(); if(value != oldValue) { _xAxisTickLength = value; onPropertyUpdated("XAxisTickLength", oldValue, getXAxisTickLength()); } return value; } public double getXAxisTickLength() { return _xAxisTickLength; }
    private double _yAxisTickLength = 0.0; public double setYAxisTickLength(double value) { double oldValue = getYAxisTickLength(); if(value != oldValue) { _yAxisTickLength = value; onPropertyUpdated("YAxisTickLength", oldValue, getYAxisTickLength()); } return value; } public double getYAxisTickLength() { return _yAxisTickLength; }
    /**
     * Tick brushes default to null and are forwarded unchanged to Axis.setTickStroke.
     */
    private Brush _xAxisTickStroke; public Brush setXAxisTickStroke(Brush value) { Brush oldValue = getXAxisTickStroke(); if(value != oldValue) { _xAxisTickStroke = value; onPropertyUpdated("XAxisTickStroke", oldValue, getXAxisTickStroke()); } return value; } public Brush getXAxisTickStroke() { return _xAxisTickStroke; }
    private Brush _yAxisTickStroke; public Brush setYAxisTickStroke(Brush value) { Brush oldValue = getYAxisTickStroke(); if(value != oldValue) { _yAxisTickStroke = value; onPropertyUpdated("YAxisTickStroke", oldValue, getYAxisTickStroke()); } return value; } public Brush getYAxisTickStroke() { return _yAxisTickStroke; }
    private double _xAxisTickStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setXAxisTickStrokeThickness(double value) { double oldValue = getXAxisTickStrokeThickness(); if(value != oldValue) { _xAxisTickStrokeThickness = value; onPropertyUpdated("XAxisTickStrokeThickness", oldValue, getXAxisTickStrokeThickness()); } return value; } public double getXAxisTickStrokeThickness() { return _xAxisTickStrokeThickness; }
    private double _yAxisTickStrokeThickness = DeviceUtils.toPixelUnits(1.0); public double setYAxisTickStrokeThickness(double value) { double oldValue = getYAxisTickStrokeThickness(); if(value != oldValue) { _yAxisTickStrokeThickness = value; onPropertyUpdated("YAxisTickStrokeThickness", oldValue, getYAxisTickStrokeThickness()); } return value; } public double getYAxisTickStrokeThickness() { return _yAxisTickStrokeThickness; }
    /**
     * Titles are compared through StringHelper.areNotEqual instead of by reference, so assigning
     * an equal string held in a different object raises no notification.
     */
    private String _xAxisTitle; public String setXAxisTitle(String value) { String oldValue = getXAxisTitle(); if(StringHelper.areNotEqual(value, oldValue)) { _xAxisTitle = value; onPropertyUpdated("XAxisTitle", oldValue, getXAxisTitle()); } return value; } public String getXAxisTitle() { return _xAxisTitle; }
    private String _yAxisTitle; public String setYAxisTitle(String value) { String oldValue = getYAxisTitle(); if(StringHelper.areNotEqual(value, oldValue)) { _yAxisTitle = value; onPropertyUpdated("YAxisTitle", oldValue, getYAxisTitle()); } return value; } public String getYAxisTitle() { return _yAxisTitle; }
    /**
     * Extents start as NaN. Each change is always forwarded to AxisLabelSettings.setExtent; at
     * initialization the value is copied only when the settings' current extent differs, and since
     * NaN compares unequal to everything, a NaN extent is copied there as well.
     */
    private double _xAxisExtent = Double.NaN; public double setXAxisExtent(double value) { double oldValue = getXAxisExtent(); if(value != oldValue) { _xAxisExtent = value; onPropertyUpdated("XAxisExtent", oldValue, getXAxisExtent()); } return value; } public double getXAxisExtent() { return _xAxisExtent; }
    private double _yAxisExtent = Double.NaN; public double setYAxisExtent(double value) { double oldValue = getYAxisExtent(); if(value != oldValue) { _yAxisExtent = value; onPropertyUpdated("YAxisExtent", oldValue, getYAxisExtent()); } return value; } public double getYAxisExtent() { return _yAxisExtent; }
    private double _xAxisMaximumExtent = Double.NaN; public double setXAxisMaximumExtent(double value) { double oldValue = getXAxisMaximumExtent(); if(value != oldValue) { _xAxisMaximumExtent = value; onPropertyUpdated("XAxisMaximumExtent", oldValue, getXAxisMaximumExtent()); } return value; } public double getXAxisMaximumExtent() { return _xAxisMaximumExtent; }
    private double _yAxisMaximumExtent = Double.NaN; public double setYAxisMaximumExtent(double value) { double oldValue = getYAxisMaximumExtent(); if(value != oldValue) { _yAxisMaximumExtent = value; onPropertyUpdated("YAxisMaximumExtent", oldValue, getYAxisMaximumExtent()); } return value; } public double getYAxisMaximumExtent() { return _yAxisMaximumExtent; }
    /**
     * Maximum-extent percentages follow the same NaN default and forwarding rules as the extents
     * above.
     */
    private double _xAxisMaximumExtentPercentage = Double.NaN; public double setXAxisMaximumExtentPercentage(double value) { double oldValue = getXAxisMaximumExtentPercentage(); if(value != oldValue) { _xAxisMaximumExtentPercentage = value; onPropertyUpdated("XAxisMaximumExtentPercentage", oldValue, getXAxisMaximumExtentPercentage()); } return value; } public double getXAxisMaximumExtentPercentage() { return _xAxisMaximumExtentPercentage; }
    private double _yAxisMaximumExtentPercentage = Double.NaN; public double setYAxisMaximumExtentPercentage(double value) { double oldValue = getYAxisMaximumExtentPercentage(); if(value != oldValue) { _yAxisMaximumExtentPercentage = value; onPropertyUpdated("YAxisMaximumExtentPercentage", oldValue, getYAxisMaximumExtentPercentage()); } return value; } public double getYAxisMaximumExtentPercentage() { return _yAxisMaximumExtentPercentage; }
    /**
     * The X title defaults to horizontal (0 degrees) and the Y title to -90 degrees, so the Y
     * title reads along the vertical axis.
     */
    private double _xAxisTitleAngle = 0.0; public double setXAxisTitleAngle(double value) { double oldValue = getXAxisTitleAngle(); if(value != oldValue) { _xAxisTitleAngle = value; onPropertyUpdated("XAxisTitleAngle", oldValue, getXAxisTitleAngle()); } return value; } public double getXAxisTitleAngle() { return _xAxisTitleAngle; }
    private double _yAxisTitleAngle = -90.0; public double setYAxisTitleAngle(double value) { double oldValue = getYAxisTitleAngle(); if(value != oldValue) { _yAxisTitleAngle = value; onPropertyUpdated("YAxisTitleAngle", oldValue, getYAxisTitleAngle()); } return value; } public double getYAxisTitleAngle() { return _yAxisTitleAngle; }
    /**
     * Inversion flags default to false; they reach the axis only through Axis.setIsInverted on
     * change, and the scaling methods read the axis's own flag rather than these fields.
     */
    private boolean _xAxisInverted; public boolean setXAxisInverted(boolean value) { boolean oldValue = getXAxisInverted(); if(value != oldValue) { _xAxisInverted = value; onPropertyUpdated("XAxisInverted", oldValue, getXAxisInverted()); } return value; } public boolean getXAxisInverted() { return _xAxisInverted; }
    private boolean _yAxisInverted; public boolean setYAxisInverted(boolean value) { boolean oldValue = getYAxisInverted(); if(value != oldValue) { _yAxisInverted = value; onPropertyUpdated("YAxisInverted", oldValue, getYAxisInverted()); } return value; } public boolean getYAxisInverted() { return _yAxisInverted; }
    /**
     * The X title alignment is horizontal and the Y title alignment vertical, each centered by
     * default, because each title runs along its own axis.
     */
    private HorizontalAlignment _xAxisTitleAlignment = HorizontalAlignment.CENTER; public HorizontalAlignment setXAxisTitleAlignment(HorizontalAlignment value) { HorizontalAlignment oldValue = getXAxisTitleAlignment(); if(value != oldValue) { _xAxisTitleAlignment = value; onPropertyUpdated("XAxisTitleAlignment", oldValue, getXAxisTitleAlignment()); } return value; } public HorizontalAlignment getXAxisTitleAlignment() { return _xAxisTitleAlignment; }
    private VerticalAlignment _yAxisTitleAlignment = VerticalAlignment.CENTER; public VerticalAlignment setYAxisTitleAlignment(VerticalAlignment value) { VerticalAlignment oldValue = getYAxisTitleAlignment(); if(value != oldValue) { _yAxisTitleAlignment = value; onPropertyUpdated("YAxisTitleAlignment", oldValue, getYAxisTitleAlignment()); } return value; } public VerticalAlignment getYAxisTitleAlignment() { return _yAxisTitleAlignment; }
    /**
     * Label alignment defaults: X labels centered horizontally and top-aligned, Y labels
     * right-aligned and vertically centered. The label-location handlers overwrite the X vertical
     * and Y horizontal choices whenever the location changes.
     */
    private HorizontalAlignment _xAxisLabelHorizontalAlignment = HorizontalAlignment.CENTER; public HorizontalAlignment setXAxisLabelHorizontalAlignment(HorizontalAlignment value) { HorizontalAlignment oldValue = getXAxisLabelHorizontalAlignment(); if(value != oldValue) { _xAxisLabelHorizontalAlignment = value; onPropertyUpdated("XAxisLabelHorizontalAlignment", oldValue, getXAxisLabelHorizontalAlignment()); } return value; } public HorizontalAlignment getXAxisLabelHorizontalAlignment() { return _xAxisLabelHorizontalAlignment; }
    private HorizontalAlignment _yAxisLabelHorizontalAlignment = HorizontalAlignment.RIGHT; public HorizontalAlignment setYAxisLabelHorizontalAlignment(HorizontalAlignment value) { HorizontalAlignment oldValue = getYAxisLabelHorizontalAlignment(); if(value != oldValue) { _yAxisLabelHorizontalAlignment = value; onPropertyUpdated("YAxisLabelHorizontalAlignment", oldValue, getYAxisLabelHorizontalAlignment()); } return value; } public HorizontalAlignment getYAxisLabelHorizontalAlignment() { return _yAxisLabelHorizontalAlignment; }
    private VerticalAlignment _xAxisLabelVerticalAlignment = VerticalAlignment.TOP; public VerticalAlignment setXAxisLabelVerticalAlignment(VerticalAlignment value) { VerticalAlignment oldValue = getXAxisLabelVerticalAlignment(); if(value != oldValue) { _xAxisLabelVerticalAlignment = value; onPropertyUpdated("XAxisLabelVerticalAlignment", oldValue, getXAxisLabelVerticalAlignment()); } return value; } public VerticalAlignment getXAxisLabelVerticalAlignment() { return _xAxisLabelVerticalAlignment; }
    private VerticalAlignment _yAxisLabelVerticalAlignment = VerticalAlignment.CENTER; public VerticalAlignment setYAxisLabelVerticalAlignment(VerticalAlignment value) { VerticalAlignment oldValue = getYAxisLabelVerticalAlignment(); if(value != oldValue) { _yAxisLabelVerticalAlignment = value; onPropertyUpdated("YAxisLabelVerticalAlignment", oldValue, getYAxisLabelVerticalAlignment()); } return value; } public VerticalAlignment getYAxisLabelVerticalAlignment() { return _yAxisLabelVerticalAlignment; }
    /**
     * Visibility defaults to null, and initialization passes that null straight to
     * AxisLabelSettings.setVisibility.
     */
    private Visibility _xAxisLabelVisibility; public Visibility setXAxisLabelVisibility(Visibility value) { Visibility oldValue = getXAxisLabelVisibility(); if(value != oldValue) { _xAxisLabelVisibility = value; onPropertyUpdated("XAxisLabelVisibility", oldValue, getXAxisLabelVisibility()); } return value; } public Visibility getXAxisLabelVisibility() { return _xAxisLabelVisibility; }
    private Visibility _yAxisLabelVisibility; public Visibility setYAxisLabelVisibility(Visibility value) { Visibility oldValue = getYAxisLabelVisibility(); if(value != oldValue) { _yAxisLabelVisibility = value; onPropertyUpdated("YAxisLabelVisibility", oldValue, getYAxisLabelVisibility()); } return value; } public Visibility getYAxisLabelVisibility() { return _yAxisLabelVisibility; }
    /**
     * AUTO defers the placement decision to resolve, which for the Y axis depends on the domain
     * type.
     */
    private YAxisLabelLocation _yAxisLabelLocation = YAxisLabelLocation.AUTO; public YAxisLabelLocation setYAxisLabelLocation(YAxisLabelLocation value) { YAxisLabelLocation oldValue = getYAxisLabelLocation(); if(value != oldValue) { _yAxisLabelLocation = value; onPropertyUpdated("YAxisLabelLocation", oldValue, getYAxisLabelLocation()); } return value; } public YAxisLabelLocation getYAxisLabelLocation() { return _yAxisLabelLocation; }
    private XAxisLabelLocation _xAxisLabelLocation = XAxisLabelLocation.AUTO; public XAxisLabelLocation setXAxisLabelLocation(XAxisLabelLocation value) { XAxisLabelLocation oldValue = getXAxisLabelLocation(); if(value != oldValue) { _xAxisLabelLocation = value; onPropertyUpdated("XAxisLabelLocation", oldValue, getXAxisLabelLocation()); } return value; } public XAxisLabelLocation getXAxisLabelLocation() { return _xAxisLabelLocation; }
    /**
     * Unlike most setters here, this one passes the argument itself as the new value in the
     * notification rather than reading it back through the getter; the result is the same since
     * the field was just assigned.
     */
    private String _xAxisLabelFormat = null; public String setXAxisLabelFormat(String value) { String oldValue = _xAxisLabelFormat; if(StringHelper.areNotEqual(value, oldValue)) { _xAxisLabelFormat = value; onPropertyUpdated("XAxisLabelFormat", oldValue, value); } return value; } public String getXAxisLabelFormat() { return _xAxisLabelFormat; }
    /**
     * Specifier arrays are compared by reference: a new array with the same contents still counts
     * as a change and is pushed to the axis.
     */
    private Object[] _xAxisLabelFormatSpecifiers = null; public Object[] setXAxisLabelFormatSpecifiers(Object[] value) { Object[] oldValue = _xAxisLabelFormatSpecifiers; if(value != oldValue) { _xAxisLabelFormatSpecifiers = value; onPropertyUpdated("XAxisLabelFormatSpecifiers", oldValue, value); } return value; } public Object[] getXAxisLabelFormatSpecifiers() { return _xAxisLabelFormatSpecifiers; }
    private String _yAxisLabelFormat = null; public String setYAxisLabelFormat(String value) { String oldValue = _yAxisLabelFormat; if(StringHelper.areNotEqual(value, oldValue)) { _yAxisLabelFormat = value; onPropertyUpdated("YAxisLabelFormat", oldValue, value); } return value; } public String getYAxisLabelFormat() { return _yAxisLabelFormat; }
    private Object[] _yAxisLabelFormatSpecifiers = null; public Object[] setYAxisLabelFormatSpecifiers(Object[] value) { Object[] oldValue = _yAxisLabelFormatSpecifiers; if(value != oldValue) { _yAxisLabelFormatSpecifiers = value; onPropertyUpdated("YAxisLabelFormatSpecifiers", oldValue, value); } return value; } public Object[] getYAxisLabelFormatSpecifiers() { return _yAxisLabelFormatSpecifiers; }
    /**
     * The label object is compared by reference and copied onto the axis through Axis.setLabel.
     */
    private Object _xAxisLabel; public Object setXAxisLabel(Object value) { Object oldValue = getXAxisLabel(); if(value != oldValue) { _xAxisLabel = value; onPropertyUpdated("XAxisLabel", oldValue, getXAxisLabel()); } return value; } public Object getXAxisLabel() { return _xAxisLabel; }
    private Object _yAxisLabel; public Object setYAxisLabel(Object value) { Object oldValue = getYAxisLabel(); if(value != oldValue) { _yAxisLabel = value; onPropertyUpdated("YAxisLabel", oldValue, getYAxisLabel()); } return value; } public Object getYAxisLabel() { return _yAxisLabel; }
    /**
     * Label angles start at 0.0 and, like the title margins, compare the new value with the field
     * directly.
     */
    private double _xAxisLabelAngle; public double setXAxisLabelAngle(double value) { double oldValue = getXAxisLabelAngle(); if(value != this._xAxisLabelAngle) { this._xAxisLabelAngle = value; onPropertyUpdated("XAxisLabelAngle", oldValue, getXAxisLabelAngle()); } return value; } public double getXAxisLabelAngle() { return this._xAxisLabelAngle; }
    private double _yAxisLabelAngle; public double setYAxisLabelAngle(double value) { double oldValue = getYAxisLabelAngle(); if(value != this._yAxisLabelAngle) { this._yAxisLabelAngle = value; onPropertyUpdated("YAxisLabelAngle", oldValue, getYAxisLabelAngle()); } return value; } public double getYAxisLabelAngle() { return this._yAxisLabelAngle; }

    /**
     * Reacts to a change of YAxisLabelLocation by first choosing the label alignment and then
     * pushing the resolved location onto the Y label settings. The alignment setter raises its own
     * notification, which reaches the YAxisLabelHorizontalAlignment case of onPropertyUpdated, so
     * the alignment is updated on the axis before the location is.
     */
    public void onYAxisLabelLocationChanged()
    {
        // Resolved once and captured in a final local so the anonymous action below can read it.
        final AxisLabelsLocation location = resolve(getYAxisLabelLocation());

        // Labels sit against the plot edge: OUTSIDE_LEFT or INSIDE_RIGHT is right-aligned, every
        // other location left-aligned. For example, AUTO on a FINANCIAL chart resolves to
        // OUTSIDE_RIGHT and so gets LEFT alignment, while AUTO on any other domain resolves to
        // OUTSIDE_LEFT and gets RIGHT.
        if (location == AxisLabelsLocation.OUTSIDE_LEFT || location == AxisLabelsLocation.INSIDE_RIGHT)
        {
            setYAxisLabelHorizontalAlignment(HorizontalAlignment.RIGHT);
        }
        else
        {
            setYAxisLabelHorizontalAlignment(HorizontalAlignment.LEFT);
        }

        // If no Y axis exists yet, onYAxisLabel does nothing and only the alignment property has
        // changed.
        onYAxisLabel(new Action__1<AxisLabelSettings>()
        {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                target.setLocation(location);
            }
        });
    }

    /**
     * X counterpart of onYAxisLabelLocationChanged: picks the vertical alignment from the resolved
     * location, which notifies through XAxisLabelVerticalAlignment, then sets the location on the
     * X label settings.
     */
    public void onXAxisLabelLocationChanged()
    {
        final AxisLabelsLocation location = resolve(getXAxisLabelLocation());

        // Labels at OUTSIDE_BOTTOM or INSIDE_BOTTOM hang from the top of their slot, and those at
        // the two top locations sit on the bottom. AUTO always resolves to OUTSIDE_BOTTOM and so
        // yields TOP.
        if (location == AxisLabelsLocation.OUTSIDE_BOTTOM || location == AxisLabelsLocation.INSIDE_BOTTOM)
        {
            setXAxisLabelVerticalAlignment(VerticalAlignment.TOP);
        }
        else
        {
            setXAxisLabelVerticalAlignment(VerticalAlignment.BOTTOM);
        }

        // Sets the resolved location on the X label settings, creating them first if the axis has
        // none.
        onXAxisLabel(new Action__1<AxisLabelSettings>()
        {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                target.setLocation(location);
            }
        });
    }

    /**
     * Maps the Y-specific location enum onto the shared AxisLabelsLocation. The four explicit
     * choices map one to one; anything else, AUTO or null included, falls through to the last
     * branch.
     */
    public AxisLabelsLocation resolve(com.lorvotor.mobile.controls.YAxisLabelLocation location)
    {
        if (location == com.lorvotor.mobile.controls.YAxisLabelLocation.OUTSIDE_LEFT)
        {
            return AxisLabelsLocation.OUTSIDE_LEFT;
        }
        else if (location == com.lorvotor.mobile.controls.YAxisLabelLocation.OUTSIDE_RIGHT)
        {
            return AxisLabelsLocation.OUTSIDE_RIGHT;
        }
        else if (location == com.lorvotor.mobile.controls.YAxisLabelLocation.INSIDE_RIGHT)
        {
            return AxisLabelsLocation.INSIDE_RIGHT;
        }
        else if (location == com.lorvotor.mobile.controls.YAxisLabelLocation.INSIDE_LEFT)
        {
            return AxisLabelsLocation.INSIDE_LEFT;
        }
        else    // com.lorvotor.mobile.controls.YAxisLabelLocation.Auto or invalid value
        {
            // AUTO resolves by domain type: a FINANCIAL chart puts Y labels outside on the right,
            // every other domain outside on the left. This is the only dependency on getDomainType
            // in the class.
            return getDomainType() == DomainType.FINANCIAL ? AxisLabelsLocation.OUTSIDE_RIGHT : AxisLabelsLocation.OUTSIDE_LEFT;
        }
    }

    /**
     * Runs func against the axis's label settings, first creating them if missing. A null axis is
     * ignored, which lets callers pass getXAxis or getYAxis before the subclass has built its
     * axes.
     */
    protected void applyLabelSetting(Axis localAxis, Action__1<AxisLabelSettings> func)
    {
        if (localAxis == null)
        {
            return;
        }
        
        // Label settings are created only once per axis; later calls reuse the existing object, so
        // the defaults are never reapplied over values set earlier.
        if (localAxis.getLabelSettings() == null)
        {
            // The new settings are seeded from the axis's own defaults for angle, margins,
            // alignments and location before func runs, so func overrides one field and the others
            // keep the axis-specific defaults instead of the plain constructor values.
            localAxis.setLabelSettings(new AxisLabelSettings());

            // Call to populate and override default values
            localAxis.getLabelSettings().setAngle(localAxis.getDefaultLabelSettingsAngle());
            localAxis.getLabelSettings().setBottomMargin(localAxis.getDefaultLabelSettingsBottomMargin());
            localAxis.getLabelSettings().setLeftMargin(localAxis.getDefaultLabelSettingsLeftMargin());
            localAxis.getLabelSettings().setRightMargin(localAxis.getDefaultLabelSettingsRightMargin());
            localAxis.getLabelSettings().setTopMargin(localAxis.getDefaultLabelSettingsTopMargin());
            localAxis.getLabelSettings().setHorizontalAlignment(localAxis.getDefaultLabelSettingsHorizontalAlignment());
            localAxis.getLabelSettings().setLocation(localAxis.getDefaultLabelSettingsLocation());
            localAxis.getLabelSettings().setVerticalAlignment(localAxis.getDefaultLabelSettingsVerticalAlignment());
        }

        // Reads the settings back from the axis rather than using a local, so func works on the
        // object the axis actually holds.
        func.invoke(localAxis.getLabelSettings());
    }

    /**
     * Maps the X-specific location enum onto AxisLabelsLocation, with the four explicit values
     * passing straight through.
     */
    public AxisLabelsLocation resolve(com.lorvotor.mobile.controls.XAxisLabelLocation location)
    {
        if (location == com.lorvotor.mobile.controls.XAxisLabelLocation.OUTSIDE_BOTTOM)
        {
            return AxisLabelsLocation.OUTSIDE_BOTTOM;
        }
        else if (location == com.lorvotor.mobile.controls.XAxisLabelLocation.OUTSIDE_TOP)
        {
            return AxisLabelsLocation.OUTSIDE_TOP;
        }
        else if (location == com.lorvotor.mobile.controls.XAxisLabelLocation.INSIDE_BOTTOM)
        {
            return AxisLabelsLocation.INSIDE_BOTTOM;
        }
        else if (location == com.lorvotor.mobile.controls.XAxisLabelLocation.INSIDE_TOP)
        {
            return AxisLabelsLocation.INSIDE_TOP;
        }
        else    // com.lorvotor.mobile.controls.XAxisLabelLocation.Auto or invalid value
        {
            // AUTO, null or any unmatched value places X labels outside at the bottom regardless
            // of domain type, unlike the Y resolution.
            return AxisLabelsLocation.OUTSIDE_BOTTOM;
        }
    }

    /**
     * Title counterpart of applyLabelSetting: ignores a null axis, creates TitleSettings on first
     * use seeded from the axis's title defaults (margins, location, angle and both alignments),
     * then runs func on them.
     */
    protected void applyTitleSetting(Axis localAxis, Action__1<TitleSettings> func)
    {
        if (localAxis == null)
        {
            return;
        }

        if (localAxis.getTitleSettings() == null)
        {
            // As with label settings, this block runs only when the axis has no title settings, so
            // defaults are written once and do not overwrite later changes.
            localAxis.setTitleSettings(new TitleSettings());

            // Call to populate and override default values
            localAxis.getTitleSettings().setBottomMargin(localAxis.getDefaultTitleSettingsBottomMargin());
            localAxis.getTitleSettings().setLeftMargin(localAxis.getDefaultTitleSettingsLeftMargin());
            localAxis.getTitleSettings().setRightMargin(localAxis.getDefaultTitleSettingsRightMargin());
            localAxis.getTitleSettings().setTopMargin(localAxis.getDefaultTitleSettingsTopMargin());
            localAxis.getTitleSettings().setLocation(localAxis.getDefaultTitleSettingsLocation());
            localAxis.getTitleSettings().setAngle(localAxis.getDefaultTitleSettingsAngle());
            localAxis.getTitleSettings().setHorizontalAlignment(localAxis.getDefaultTitleSettingsHorizontalAlignment());
            localAxis.getTitleSettings().setVerticalAlignment(localAxis.getDefaultTitleSettingsVerticalAlignment());
        }

        // Func receives the settings object stored on the axis, so its changes apply to the axis
        // directly.
        func.invoke(localAxis.getTitleSettings());
    }

    protected void onXAxisTitle(Action__1<TitleSettings> func)
    {
        // Convenience wrappers that route title and label changes to the current X or Y axis
        // through the lazy-creating helpers.
        applyTitleSetting(getXAxis(), func);
    }

    protected void onYAxisTitle(Action__1<TitleSettings> func)
    {
        applyTitleSetting(getYAxis(), func);
    }

    protected void onYAxisLabel(Action__1<AxisLabelSettings> func)
    {
        applyLabelSetting(getYAxis(), func);
    }

    protected void onXAxisLabel(Action__1<AxisLabelSettings> func)
    {
        applyLabelSetting(getXAxis(), func);
    }

    /**
     * Passes the current X axis straight to func; unlike the settings helpers there is no null
     * check, so the action receives whatever getXAxis returns at that moment.
     */
    protected void onXAxis(Action__1<Axis> func) { onXAxis(func, null); }
    protected void onXAxis(Action__1<Axis> func, String propertyName)
    {
        // The axis is fetched at call time, so a change lands on whichever axis the subclass
        // currently returns.
        func.invoke(getXAxis());
    }

    /**
     * The single-argument form supplies true for shouldNotify; YAxisTitle is the one case in this
     * class that passes false.
     */
    protected void onYAxis(Action__1<Axis> func) { onYAxis(func, true); }
    protected void onYAxis(Action__1<Axis> func, boolean shouldNotify)
    {
        // As with onXAxis, func receives the current Y axis without a null check.
        func.invoke(getYAxis());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void forAllAxes(Action__1<Axis> func, boolean shouldNotify)
    {
        // Applies func to the X axis and then the Y axis; the notification flag reaches only the Y
        // call, since onXAxis takes none.
        onXAxis(func);
        onYAxis(func, shouldNotify);
    }

    /**
     * Converts a data value to a position on the X axis. A fresh ScalerParams is built from the
     * current window rectangle, viewport and the axis's own inversion flag, so the result reflects
     * zoom and panning at the moment of the call.
     */
    public double getScaledValueX(double unscaledValue)
    {
        Axis xAxis = getXAxis();
        // The inversion flag comes from the axis, not from getXAxisInverted; the two agree only
        // after an XAxisInverted change has been pushed through onPropertyUpdated.
        return xAxis.getScaledValue(unscaledValue, new ScalerParams(getWindowRect(), getViewport(), xAxis.getIsInverted()));
    }

    /**
     * Inverse of getScaledValueX: maps a position back to a data value using the same window,
     * viewport and inversion, so scaling a value and unscaling the result returns it within
     * rounding.
     */
    public double getUnscaledValueX(double scaledValue)
    {
        Axis xAxis = getXAxis();
        return xAxis.getUnscaledValue(scaledValue, new ScalerParams(getWindowRect(), getViewport(), xAxis.getIsInverted()));
    }

    /**
     * Y-axis version of the data-to-position mapping, built the same way from the current window,
     * viewport and Y inversion.
     */
    public double getScaledValueY(double unscaledValue)
    {
        Axis yAxis = getYAxis();
        return yAxis.getScaledValue(unscaledValue, new ScalerParams(getWindowRect(), getViewport(), yAxis.getIsInverted()));
    }

    /**
     * Y-axis version of the position-to-data mapping.
     */
    public double getUnscaledValueY(double scaledValue)
    {
        Axis yAxis = getYAxis();
        return yAxis.getUnscaledValue(scaledValue, new ScalerParams(getWindowRect(), getViewport(), yAxis.getIsInverted()));
    }

    /**
     * Gets the label for the Axis
     *
     * @param categories The category axis (not used)
     * @param series The DataSeries to be used
     * @return The path of the first axis label value hint, or null if none
     */
    public static String getXAxisLabel(CategoryAxisBase categories, IEnumerable__1<DataSeries> series)
    {
        // Stays null when no series carries a matching hint, including when the sequence is empty.
        String label = null;
        IEnumerator__1<DataSeries> enumerator = series.getEnumerator();
        // Walks the series in order and stops at the first match, so with several labelled series
        // only the first one's path is used.
        while (enumerator.moveNext())
        {
            // Only hints whose intent is AXIS_LABEL_VALUE count; findMatchingHint returning null
            // means this series has none and the loop moves on.
            DataSeriesMemberPathHint truncatedPathHint = enumerator.getCurrent().findMatchingHint(DataSeriesIntent.AXIS_LABEL_VALUE);
            if (truncatedPathHint != null)
            {
                label = truncatedPathHint.getPath();
                break;
            }
        }
        return label;
    }

    /**
     * Copies every X option held here onto the given axis: strokes, ticks, strip, annotation
     * flags, title, label and format, then the label and title settings, and finally the margin,
     * color and text-style overrides. The axis is dereferenced at once, so unlike initializeYAxis
     * this method needs a non-null argument.
     */
    protected void initializeXAxis(Axis localAxis) {
        localAxis.setMajorStroke(getXAxisMajorStroke());
        localAxis.setMajorStrokeThickness(getXAxisMajorStrokeThickness());
        localAxis.setMinorStroke(getXAxisMinorStroke());
        localAxis.setMinorStrokeThickness(getXAxisMinorStrokeThickness());
        localAxis.setStroke(getXAxisStroke());
        localAxis.setStrokeThickness(getXAxisStrokeThickness());
        localAxis.setStrip(getXAxisStrip());
        localAxis.setTickLength(getXAxisTickLength());
        localAxis.setTickStroke(getXAxisTickStroke());
        localAxis.setTickStrokeThickness(getXAxisTickStrokeThickness());
        // Enhanced interval management is switched on for the X axis only; initializeYAxis does
        // not set it.
        localAxis.setUseEnhancedIntervalManagement(true);
        // Both annotation flags take their value from getShouldAvoidAxisAnnotationCollisions, so
        // avoiding collisions and keeping annotations in view are on or off together.
        localAxis.setShouldAvoidAnnotationCollisions(getShouldAvoidAxisAnnotationCollisions());
        localAxis.setShouldKeepAnnotationsInView(getShouldAvoidAxisAnnotationCollisions());

        // The title is set only when the axis passed in is the chart's own X axis, so another axis
        // initialized through this method gets the styling without the title text.
        if (localAxis == getXAxis())
        {
            localAxis.setTitle(getXAxisTitle());
        }

        // Label and format are plain Axis properties; the settings calls below go through
        // applyLabelSetting, which creates the label settings on the first call and reuses them
        // for the rest.
        localAxis.setLabel(getXAxisLabel());
        localAxis.setLabelFormat(getXAxisLabelFormat());
        localAxis.setLabelFormatSpecifiers(getXAxisLabelFormatSpecifiers());

        // Each setting is applied in its own action, so only the first call pays for creating and
        // seeding the settings; the order matters only in that the seeded defaults are written
        // before any of these overrides.
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                target.setAngle(getXAxisLabelAngle());
            }
        });

        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                // The extent is written only when it differs from the value already on the
                // settings. With the NaN default both sides are NaN, which compares unequal, so
                // the value is still written.
                if (target.getExtent() != getXAxisExtent())
                {
                    target.setExtent(getXAxisExtent());
                }
            }
        });

        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                // The same compare-then-write step for the maximum extent, with the same NaN
                // behavior.
                if (target.getMaximumExtent() != getXAxisMaximumExtent())
                {
                    target.setMaximumExtent(getXAxisMaximumExtent());
                }
            }
        });

        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                // The same compare-then-write step for the maximum extent percentage.
                if (target.getMaximumExtentPercentage() != getXAxisMaximumExtentPercentage())
                {
                    target.setMaximumExtentPercentage(getXAxisMaximumExtentPercentage());
                }
            }
        });

        // Alignments are written unconditionally, overriding the axis defaults seeded by
        // applyLabelSetting.
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>()
        {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                target.setHorizontalAlignment(getXAxisLabelHorizontalAlignment());
            }
        });

        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>()
        {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                target.setVerticalAlignment(getXAxisLabelVerticalAlignment());
            }
        });

        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>()
        {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                target.setVisibility(getXAxisLabelVisibility());
            }
        });

        // The location goes through resolve at initialization too, so AUTO is turned into
        // OUTSIDE_BOTTOM here as well as on later changes. The vertical alignment is not
        // recomputed here, only in onXAxisLabelLocationChanged.
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>()
        {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                target.setLocation(resolve(getXAxisLabelLocation()));
            }
        });

        // Title alignment and angle go to TitleSettings, which applyTitleSetting creates on first
        // use from the axis's title defaults.
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override
            public void invoke(TitleSettings target)
            {
                target.setHorizontalAlignment(getXAxisTitleAlignment());
            }
        });

        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override
            public void invoke(TitleSettings target)
            {
                target.setAngle(getXAxisTitleAngle());
            }
        });

        // Run last so the margins, colors and text styles it writes take precedence over the
        // defaults seeded when the settings were first created.
        initializeXAxisOverridePlatform(localAxis);
    }

    /**
     * Copies the X label and title margins, colors and text styles onto the axis's settings. The
     * helpers ignore a null axis, so this part alone needs no guard.
     */
    private void initializeXAxisOverridePlatform(final Axis localAxis)
    {
        // LeftMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override
            public void invoke(AxisLabelSettings target)
            {
                // The label margins overwrite the axis-default margins seeded when the label
                // settings were created; with this class's defaults that is 0 left and right and 5
                // above and below.
                target.setLeftMargin(getXAxisLabelLeftMargin());
            }
        });

        // TopMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                target.setTopMargin(getXAxisLabelTopMargin());
            }
        });

        // RightMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                target.setRightMargin(getXAxisLabelRightMargin());
            }
        });

        // BottomMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                target.setBottomMargin(getXAxisLabelBottomMargin());
            }
        });

        // TextColor
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                // The label color sent to the axis is the resolved Actual color, not the raw
                // XAxisLabelTextColor; it is null until propertyUpdatedOverride has computed it.
                target.setTextColor(getActualXAxisLabelTextColor());
            }
        });

        // TextColor
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                // The title color is taken unresolved from XAxisTitleTextColor.
                target.setTextColor(getXAxisTitleTextColor());
            }
        });

        // LeftMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                // The title side margins are forwarded even while they hold their NaN default, so
                // they replace whatever defaults the axis seeded.
                target.setLeftMargin(getXAxisTitleLeftMargin());
            }
        });

        // TopMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setTopMargin(getXAxisTitleTopMargin());
            }
        });

        // RightMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setRightMargin(getXAxisTitleRightMargin());
            }
        });

        // BottomMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setBottomMargin(getXAxisTitleBottomMargin());
            }
        });

        // TextStyle
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                // Text styles are FontInfo values held here and may be null until assigned.
                target.setTextStyle(getXAxisLabelTextStyle());
            }
        });

        // TextStyle
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setTextStyle(getXAxisTitleTextStyle());
            }
        });
    }

    /**
     * Y counterpart of initializeXAxisOverridePlatform, copying the Y label and title margins,
     * resolved label color, title color and text styles.
     */
    private void initializeYAxisOverridePlatform(final Axis localAxis)
    {
        // LeftMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                // With this class's defaults the Y labels receive 5 on the left and right and 0
                // above and below.
                target.setLeftMargin(getYAxisLabelLeftMargin());
            }
        });

        // TopMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                target.setTopMargin(getYAxisLabelTopMargin());
            }
        });

        // RightMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                target.setRightMargin(getYAxisLabelRightMargin());
            }
        });

        // BottomMargin
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                target.setBottomMargin(getYAxisLabelBottomMargin());
            }
        });

        // TextColor
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                // As on the X side, the label color used is the Actual one computed in
                // propertyUpdatedOverride.
                target.setTextColor(getActualYAxisLabelTextColor());
            }
        });

        // TextColor
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                // The Y title color is copied as-is, with no transparency resolution.
                target.setTextColor(getYAxisTitleTextColor());
            }
        });

        // LeftMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                // The NaN defaults of the Y title margins are forwarded unchanged.
                target.setLeftMargin(getYAxisTitleLeftMargin());
            }
        });

        // TopMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setTopMargin(getYAxisTitleTopMargin());
            }
        });

        // RightMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setRightMargin(getYAxisTitleRightMargin());
            }
        });

        // BottomMargin
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setBottomMargin(getYAxisTitleBottomMargin());
            }
        });

        // TextStyle
        applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
            @Override public void invoke(AxisLabelSettings target)
            {
                // Label and title text styles are applied last on the Y side as well.
                target.setTextStyle(getYAxisLabelTextStyle());
            }
        });

        // TextStyle
        applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
            @Override public void invoke(TitleSettings target)
            {
                target.setTextStyle(getYAxisTitleTextStyle());
            }
        });
    }

    /**
     * Copies the Y options onto the given axis; the whole body is skipped for a null axis. The
     * order differs from initializeXAxis: label and title settings come first, then strokes, title
     * and format, then the overrides.
     */
    protected void initializeYAxis(Axis localAxis) {
        if (localAxis != null)
        {

            // As on the X side, one property drives both annotation flags.
            localAxis.setShouldAvoidAnnotationCollisions(getShouldAvoidAxisAnnotationCollisions());
            localAxis.setShouldKeepAnnotationsInView(getShouldAvoidAxisAnnotationCollisions());

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override
                public void invoke(AxisLabelSettings target)
                {
                    // Label angle defaults to 0.0 here too, overriding the seeded axis default.
                    target.setAngle(getYAxisLabelAngle());
                }
            });

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override
                public void invoke(AxisLabelSettings target)
                {
                    // Extent, maximum extent and percentage use the same compare-then-write steps
                    // as the X axis, with NaN always written.
                    if (target.getExtent() != getYAxisExtent())
                    {
                        target.setExtent(getYAxisExtent());
                    }
                }
            });

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override public void invoke(AxisLabelSettings target)
                {
                    if (target.getMaximumExtent() != getYAxisMaximumExtent())
                    {
                        target.setMaximumExtent(getYAxisMaximumExtent());
                    }
                }
            });

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override public void invoke(AxisLabelSettings target)
                {
                    if (target.getMaximumExtentPercentage() != getYAxisMaximumExtentPercentage())
                    {
                        target.setMaximumExtentPercentage(getYAxisMaximumExtentPercentage());
                    }
                }
            });

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override public void invoke(AxisLabelSettings target)
                {
                    // The horizontal alignment set here is the stored property; it is recomputed
                    // from the location only in onYAxisLabelLocationChanged, not during
                    // initialization.
                    target.setHorizontalAlignment(getYAxisLabelHorizontalAlignment());
                }
            });

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override public void invoke(AxisLabelSettings target)
                {
                    target.setVerticalAlignment(getYAxisLabelVerticalAlignment());
                }
            });

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override public void invoke(AxisLabelSettings target)
                {
                    target.setVisibility(getYAxisLabelVisibility());
                }
            });

            applyLabelSetting(localAxis, new Action__1<AxisLabelSettings>() {
                @Override public void invoke(AxisLabelSettings target)
                {
                    // AUTO resolves by domain type at this point, so a FINANCIAL chart starts with
                    // Y labels on the outer right.
                    target.setLocation(resolve(getYAxisLabelLocation()));
                }
            });

            applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
                @Override public void invoke(TitleSettings target)
                {
                    // The Y title alignment is vertical, so it goes to
                    // TitleSettings.setVerticalAlignment rather than the horizontal setter used
                    // for X.
                    target.setVerticalAlignment(getYAxisTitleAlignment());
                }
            });

            applyTitleSetting(localAxis, new Action__1<TitleSettings>() {
                @Override public void invoke(TitleSettings target)
                {
                    // The Y title angle defaults to -90.0, which overrides any seeded axis
                    // default.
                    target.setAngle(getYAxisTitleAngle());
                }
            });

            // Axis-level strokes, strip and ticks are written after the settings objects; the two
            // groups touch different objects, so their order does not affect the result.
            localAxis.setMajorStroke(getYAxisMajorStroke());
            localAxis.setMajorStrokeThickness(getYAxisMajorStrokeThickness());
            localAxis.setMinorStroke(getYAxisMinorStroke());
            localAxis.setMinorStrokeThickness(getYAxisMinorStrokeThickness());
            localAxis.setStroke(getYAxisStroke());
            localAxis.setStrokeThickness(getYAxisStrokeThickness());
            localAxis.setStrip(getYAxisStrip());
            localAxis.setTickLength(getYAxisTickLength());
            localAxis.setTickStroke(getYAxisTickStroke());
            localAxis.setTickStrokeThickness(getYAxisTickStrokeThickness());

            // As on the X side, only the chart's own Y axis receives the title text.
            if (localAxis == getYAxis())
            {
                localAxis.setTitle(getYAxisTitle());
            }

            // Only format and specifiers are copied here; Axis.setLabel for the Y axis is set
            // through the YAxisLabel change case in onPropertyUpdated.
            localAxis.setLabelFormat(getYAxisLabelFormat());
            localAxis.setLabelFormatSpecifiers(getYAxisLabelFormatSpecifiers());

            // Margins, colors and text styles are applied last so they take precedence over the
            // seeded defaults.
            initializeYAxisOverridePlatform(localAxis);

        }
    }

    /**
     * Lets the base class set up first, then copies the X options and then the Y options onto the
     * current axes. Calling it again reapplies every option to the axes then returned.
     */
    @Override
    protected void initializeAxes() {
        super.initializeAxes();
        initializeXAxis(getXAxis());
        initializeYAxis(getYAxis());
    }

    @Override
    protected void initializeChart(XamDataChart chart, Object chartOwner)
    {
        // The base class performs its own setup before the axes are added.
        super.initializeChart(chart, chartOwner);

        // only add the axes if the chart specified is this one's DataChart
        if (chart == getDataChart())
        {
            // Axes are added only when chart is this chart's own data chart, so initializing
            // against any other chart leaves its axis collection unchanged. X is added before Y.
            getDataChart().getAxes().add(this.getXAxis());
            getDataChart().getAxes().add(this.getYAxis());
        }
    }

    /**
     * After the base release, removes this chart's X and Y axes from the released chart's axis
     * collection, skipping a null chart or collection.
     */
    @Override
    protected void releaseChart(XamDataChart chart)
    {
        super.releaseChart(chart);

        // detach this chart's axes from the released chart
        if (chart != null && chart.getAxes() != null)
        {
            // The axes are read once so that both the contains check and the remove use the same
            // objects.
            Axis xAxis = getXAxis();
            Axis yAxis = getYAxis();
            // Each axis is removed only if present, so releasing a chart that never received them,
            // or releasing twice, changes nothing.
            if (chart.getAxes().contains(xAxis))
            {
                chart.getAxes().remove(xAxis);
            }

            if (chart.getAxes().contains(yAxis))
            {
                chart.getAxes().remove(yAxis);
            }
        }
    }

    @Override
    protected void onPropertyUpdated(String propertyName, Object oldValue, Object newValue) {
        // The base class handles the change first; the switch then forwards a known name to the
        // matching axis or settings object and ignores any other.
        super.onPropertyUpdated(propertyName, oldValue, newValue);

        // Null is mapped to an empty string because a Java switch on a null String throws; the
        // empty string matches no case and falls to default.
        switch (propertyName == null ? "" : propertyName)
        {
            // Each case re-reads the property through its getter rather than using newValue, so
            // the axis gets the stored value even if newValue is stale.
            case XYChart.XAxisLabelAnglePropertyName:
                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setAngle(getXAxisLabelAngle());
                    }
                });
                break;

            case XYChart.YAxisLabelAnglePropertyName:
                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setAngle(getYAxisLabelAngle());
                    }
                });
                break;

            // Alignment cases reach the settings through onXAxisLabel and onYAxisLabel, which also
            // fire when onXAxisLabelLocationChanged and onYAxisLabelLocationChanged set the
            // alignment.
            case XYChart.XAxisLabelHorizontalAlignmentPropertyName:
                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setHorizontalAlignment(getXAxisLabelHorizontalAlignment());
                    }
                });
                break;

            case XYChart.YAxisLabelHorizontalAlignmentPropertyName:
                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setHorizontalAlignment(getYAxisLabelHorizontalAlignment());
                    }
                });
                break;

            case XYChart.XAxisLabelVerticalAlignmentPropertyName:
                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setVerticalAlignment(getXAxisLabelVerticalAlignment());
                    }
                });
                break;

            case XYChart.YAxisLabelVerticalAlignmentPropertyName:
                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setVerticalAlignment(getYAxisLabelVerticalAlignment());
                    }
                });
                break;

            // Visibility changes go to the label settings, which are created first if the axis has
            // none.
            case XYChart.XAxisLabelVisibilityPropertyName:
                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setVisibility(getXAxisLabelVisibility());
                    }
                });
                break;

            case XYChart.YAxisLabelVisibilityPropertyName:
                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setVisibility(getYAxisLabelVisibility());
                    }
                });
                break;

            // Label, format and specifier changes go to the Axis object itself through onXAxis and
            // onYAxis rather than to its label settings.
            case XYChart.XAxisLabelPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setLabel(getXAxisLabel());
                    }
                });
                break;

            case XYChart.YAxisLabelPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setLabel(getYAxisLabel());
                    }
                });
                break;

            case XYChart.XAxisLabelFormatPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setLabelFormat(getXAxisLabelFormat());
                    }
                });
                break;

            case XYChart.XAxisLabelFormatSpecifiersPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setLabelFormatSpecifiers(getXAxisLabelFormatSpecifiers());
                    }
                });
                break;

            case XYChart.YAxisLabelFormatPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setLabelFormat(getYAxisLabelFormat());
                    }
                });
                break;

            case XYChart.YAxisLabelFormatSpecifiersPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setLabelFormatSpecifiers(getYAxisLabelFormatSpecifiers());
                    }
                });
                break;

            // Title angle and alignment changes go through the title helpers; the Y alignment,
            // being vertical, uses setVerticalAlignment.
            case XYChart.XAxisTitleAnglePropertyName:
                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setAngle(getXAxisTitleAngle());
                    }
                });
                break;

            case XYChart.YAxisTitleAnglePropertyName:
                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setAngle(getYAxisTitleAngle());
                    }
                });
                break;

            case XYChart.XAxisTitleAlignmentPropertyName:
                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setHorizontalAlignment(getXAxisTitleAlignment());
                    }
                });
                break;

            case XYChart.YAxisTitleAlignmentPropertyName:
                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setVerticalAlignment(getYAxisTitleAlignment());
                    }
                });
                break;

            // Title text is set on the current axis; unlike initialization, this path does not
            // check that the axis is the chart's own.
            case XYChart.XAxisTitlePropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTitle(getXAxisTitle());
                    }
                });
                break;

            // This is the only call in the class that passes false for shouldNotify.
            case XYChart.YAxisTitlePropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTitle(getYAxisTitle());
                    }
                }, false);
                break;

            // The X major stroke and major thickness cases pass the property name on to onXAxis;
            // the other X cases use the single-argument form.
            case XYChart.XAxisMajorStrokePropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMajorStroke(getXAxisMajorStroke());
                    }
                }, propertyName);
                break;

            case XYChart.YAxisMajorStrokePropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMajorStroke(getYAxisMajorStroke());
                    }
                });
                break;

            case XYChart.XAxisMajorStrokeThicknessPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMajorStrokeThickness(getXAxisMajorStrokeThickness());
                    }
                }, propertyName);
                break;

            case XYChart.YAxisMajorStrokeThicknessPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMajorStrokeThickness(getYAxisMajorStrokeThickness());
                    }
                });
                break;

            case XYChart.XAxisMinorStrokePropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMinorStroke(getXAxisMinorStroke());
                    }
                });
                break;

            case XYChart.YAxisMinorStrokePropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMinorStroke(getYAxisMinorStroke());
                    }
                });
                break;

            case XYChart.XAxisMinorStrokeThicknessPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMinorStrokeThickness(getXAxisMinorStrokeThickness());
                    }
                });
                break;

            case XYChart.YAxisMinorStrokeThicknessPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setMinorStrokeThickness(getYAxisMinorStrokeThickness());
                    }
                });
                break;

            // Stroke, tick and strip changes are copied to the Axis without comparing against its
            // current value.
            case XYChart.XAxisTickLengthPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTickLength(getXAxisTickLength());
                    }
                });
                break;

            case XYChart.YAxisTickLengthPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTickLength(getYAxisTickLength());
                    }
                });
                break;

            case XYChart.XAxisTickStrokePropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTickStroke(getXAxisTickStroke());
                    }
                });
                break;

            case XYChart.YAxisTickStrokePropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTickStroke(getYAxisTickStroke());
                    }
                });
                break;

            case XYChart.XAxisTickStrokeThicknessPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTickStrokeThickness(getXAxisTickStrokeThickness());
                    }
                });
                break;

            case XYChart.YAxisTickStrokeThicknessPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setTickStrokeThickness(getYAxisTickStrokeThickness());
                    }
                });
                break;

            case XYChart.XAxisStrokePropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setStroke(getXAxisStroke());
                    }
                });
                break;

            case XYChart.YAxisStrokePropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setStroke(getYAxisStroke());
                    }
                });
                break;

            case XYChart.XAxisStrokeThicknessPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setStrokeThickness(getXAxisStrokeThickness());
                    }
                });
                break;

            case XYChart.YAxisStrokeThicknessPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setStrokeThickness(getYAxisStrokeThickness());
                    }
                });
                break;

            // On change the extent is written unconditionally, unlike the compare-then-write steps
            // in initialization.
            case XYChart.XAxisExtentPropertyName:
                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setExtent(getXAxisExtent());
                    }
                });
                break;

            case XYChart.YAxisExtentPropertyName:
                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setExtent(getYAxisExtent());
                    }
                });
                break;

            case XYChart.XAxisMaximumExtentPropertyName:
                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setMaximumExtent(getXAxisMaximumExtent());
                    }
                });
                break;

            case XYChart.YAxisMaximumExtentPropertyName:
                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setMaximumExtent(getYAxisMaximumExtent());
                    }
                });
                break;

            case XYChart.XAxisMaximumExtentPercentagePropertyName:
                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setMaximumExtentPercentage(getXAxisMaximumExtentPercentage());
                    }
                });
                break;

            case XYChart.YAxisMaximumExtentPercentagePropertyName:
                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setMaximumExtentPercentage(getYAxisMaximumExtentPercentage());
                    }
                });
                break;

            case XYChart.XAxisStripPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setStrip(getXAxisStrip());
                    }
                });
                break;

            case XYChart.YAxisStripPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setStrip(getYAxisStrip());
                    }
                });
                break;

            // Inversion is pushed to Axis.setIsInverted, the flag that getScaledValueX and
            // getUnscaledValueX read when building ScalerParams.
            case XYChart.XAxisInvertedPropertyName:
                onXAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setIsInverted(getXAxisInverted());
                    }
                });
                break;

            case XYChart.YAxisInvertedPropertyName:
                onYAxis(new Action__1<Axis>() {
                    @Override
                    public void invoke(Axis target) {
                        target.setIsInverted(getYAxisInverted());
                    }
                });
                break;

            // Location changes run the fuller handlers, which also recompute the alignment on the
            // other direction.
            case XYChart.YAxisLabelLocationPropertyName:
                onYAxisLabelLocationChanged();
                break;

            case XYChart.XAxisLabelLocationPropertyName:
                onXAxisLabelLocationChanged();
                break;

            default:

                // Nothing to do.
                break;
        }
    }

    @Override
    protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue) {
        // A second dispatch hook for names not handled in onPropertyUpdated, such as label and
        // title colors, margins and format handlers; the base class's handling runs first.
        super.propertyUpdatedOverride(propertyName, oldValue, newValue);

        // The same null-to-empty mapping keeps a null name out of the switch's case matching.
        switch (propertyName == null ? "" : propertyName)
        {
            // When the items source or the mock-data flags change, both Actual label colors are
            // recomputed, since resolvePossiblyTransparentBrush is given the same raw brush but
            // the result may depend on those states.
            case "ActualItemsSource":
            case "ShouldDisplayMockData":
            case "ShouldUseSkeletonStyleForMockData":

                // Setting an Actual color raises its own notification, which the
                // ActualXAxisLabelTextColor and ActualYAxisLabelTextColor cases below turn into a
                // settings update; the color thus flows raw brush, then Actual property, then
                // label settings.
                setActualXAxisLabelTextColor(resolvePossiblyTransparentBrush(getXAxisLabelTextColor()));
                setActualYAxisLabelTextColor(resolvePossiblyTransparentBrush(getYAxisLabelTextColor()));
                break;

            case XYChart.XAxisLabelTextColorPropertyName:
                // A raw color change recomputes only its own axis's Actual color.
                setActualXAxisLabelTextColor(resolvePossiblyTransparentBrush(getXAxisLabelTextColor()));
                break;

            case XYChart.YAxisLabelTextColorPropertyName:
                setActualYAxisLabelTextColor(resolvePossiblyTransparentBrush(getYAxisLabelTextColor()));
                break;

            // Second step of the color chain: the resolved color reaches the label settings, which
            // are created first if needed.
            case XYChart.ActualXAxisLabelTextColorPropertyName:

                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setTextColor(getActualXAxisLabelTextColor());
                    }
                });
                break;

            case XYChart.ActualYAxisLabelTextColorPropertyName:

                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setTextColor(getActualYAxisLabelTextColor());
                    }
                });
                break;

            // XAxisTitleMargin and YAxisTitleMargin are copied to TitleSettings.setMargin only
            // here; the initialization methods do not copy them.
            case XYChart.XAxisTitleMarginPropertyName:

                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setMargin(getXAxisTitleMargin());
                    }
                });
                break;

            case XYChart.YAxisTitleMarginPropertyName:

                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setMargin(getYAxisTitleMargin());
                    }
                });
                break;

            // Per-side title margins mirror what initializeXAxisOverridePlatform and
            // initializeYAxisOverridePlatform write, so a change after initialization lands on the
            // same settings.
            case XYChart.XAxisTitleLeftMarginPropertyName:

                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setLeftMargin(getXAxisTitleLeftMargin());
                    }
                });
                break;

            case XYChart.YAxisTitleLeftMarginPropertyName:

                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setLeftMargin(getYAxisTitleLeftMargin());
                    }
                });

                break;

            case XYChart.XAxisTitleTopMarginPropertyName:

                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setTopMargin(getXAxisTitleTopMargin());
                    }
                });
                break;

            case XYChart.YAxisTitleTopMarginPropertyName:

                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setTopMargin(getYAxisTitleTopMargin());
                    }
                });

                break;

            case XYChart.XAxisTitleRightMarginPropertyName:

                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setRightMargin(getXAxisTitleRightMargin());
                    }
                });
                break;

            case XYChart.YAxisTitleRightMarginPropertyName:

                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setRightMargin(getYAxisTitleRightMargin());
                    }
                });

                break;

            case XYChart.XAxisTitleBottomMarginPropertyName:

                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setBottomMargin(getXAxisTitleBottomMargin());
                    }
                });
                break;

            case XYChart.YAxisTitleBottomMarginPropertyName:

                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setBottomMargin(getYAxisTitleBottomMargin());
                    }
                });

                break;

            // Title colors go straight to TitleSettings without passing through an Actual
            // property.
            case XYChart.XAxisTitleTextColorPropertyName:

                onXAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setTextColor(getXAxisTitleTextColor());
                    }
                });
                break;

            case XYChart.YAxisTitleTextColorPropertyName:

                onYAxisTitle(new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setTextColor(getYAxisTitleTextColor());
                    }
                });

                break;

            // Label margin changes each update one side of the X label settings, matching the
            // values written during initialization.
            case XYChart.XAxisLabelLeftMarginPropertyName:

                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setLeftMargin(getXAxisLabelLeftMargin());
                    }
                });
                break;

            case XYChart.XAxisLabelTopMarginPropertyName:

                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setTopMargin(getXAxisLabelTopMargin());
                    }
                });
                break;

            case XYChart.XAxisLabelRightMarginPropertyName:

                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setRightMargin(getXAxisLabelRightMargin());
                    }
                });
                break;

            case XYChart.XAxisLabelBottomMarginPropertyName:

                onXAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setBottomMargin(getXAxisLabelBottomMargin());
                    }
                });
                break;


            // The Y label margins are handled the same way, side by side.
            case XYChart.YAxisLabelLeftMarginPropertyName:

                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setLeftMargin(getYAxisLabelLeftMargin());
                    }
                });
                break;

            case XYChart.YAxisLabelTopMarginPropertyName:

                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setTopMargin(getYAxisLabelTopMargin());
                    }
                });
                break;

            case XYChart.YAxisLabelRightMarginPropertyName:

                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setRightMargin(getYAxisLabelRightMargin());
                    }
                });
                break;

            case XYChart.YAxisLabelBottomMarginPropertyName:

                onYAxisLabel(new Action__1<AxisLabelSettings>() {
                    @Override
                    public void invoke(AxisLabelSettings target) {
                        target.setBottomMargin(getYAxisLabelBottomMargin());
                    }
                });
                break;

            // A non-null handler is combined into the X axis's current FormatLabel value; a null
            // one means the previous handler, arriving as oldValue, is taken out of that value.
            case XYChart.XAxisFormatLabelPropertyName:

                // The new value is read through the getter to decide between the combine and
                // remove branches.
                if (getXAxisFormatLabel() != null)
                {
                    onXAxis(new Action__1<Axis>() {
                        @Override
                        public void invoke(Axis target) {
                            // FunctionDelegate.combine receives the axis's current handler and
                            // this chart's handler, and its result replaces the axis's
                            // FormatLabel.
                            target.setFormatLabel(FunctionDelegate.combine(target.getFormatLabel(),
                                    getXAxisFormatLabel()));
                        }
                    });
                }
                else
                {
                    // Detach the previously assigned handler.
                    final Object __oldValue = oldValue;
                    // oldValue is captured in a final local so the anonymous action can read it;
                    // it is cast back to AxisFormatLabelEventHandler for FunctionDelegate.remove.
                    onXAxis(new Action__1<Axis>() {
                        @Override
                        public void invoke(Axis target) {
                            target.setFormatLabel(FunctionDelegate.remove(target.getFormatLabel(),
                                    (AxisFormatLabelEventHandler)__oldValue));
                        }
                    });
                }
                break;

            // The Y format handler follows the same combine or remove rule on the Y axis.
            case XYChart.YAxisFormatLabelPropertyName:

                if (getYAxisFormatLabel() != null)
                {
                    onYAxis(new Action__1<Axis>() {
                        @Override
                        public void invoke(Axis target) {
                            target.setFormatLabel(FunctionDelegate.combine(target.getFormatLabel(),
                                    getYAxisFormatLabel()));
                        }
                    });
                }
                else
                {
                    // Detach the previously assigned handler.
                    final Object __oldValue = oldValue;
                    // As on the X side, the previous Y handler from oldValue is passed to
                    // FunctionDelegate.remove.
                    onYAxis(new Action__1<Axis>() {
                        @Override
                        public void invoke(Axis target) {
                            target.setFormatLabel(FunctionDelegate.remove(target.getFormatLabel(),
                                    (AxisFormatLabelEventHandler)__oldValue));
                        }
                    });
                }
                break;

            default:

                // Nothing to do.
                break;
        }
    }

    @Override
    protected void propertyUpdatedOverridePlatform(final String propertyName, Object oldValue, Object newValue) {
        // Platform-specific hook for the four text-style properties; the base handling runs first,
        // and a name matching none of the cases leaves the switch with nothing done.
        super.propertyUpdatedOverridePlatform(propertyName, oldValue, newValue);
        switch (propertyName == null ? "" : propertyName) {
            case "XAxisLabelTextStyle":
                // Reaches the label settings directly rather than through applyLabelSetting, so it
                // relies on the X axis already existing with label settings, as it does after
                // initializeXAxis.
                getXAxis().getLabelSettings().setTextStyle(getXAxisLabelTextStyle());
                break;

            case "YAxisLabelTextStyle":
                // The Y label text style takes the same direct path and has the same requirement
                // of existing label settings.
                getYAxis().getLabelSettings().setTextStyle(getYAxisLabelTextStyle());
                break;

            case "XAxisTitleTextStyle":
                // Title text styles go through applyTitleSetting, which ignores a null axis and
                // creates the title settings on demand.
                applyTitleSetting(getXAxis(), new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setTextStyle(getXAxisTitleTextStyle());
                    }
                });
                break;

            case "YAxisTitleTextStyle":
                applyTitleSetting(getYAxis(), new Action__1<TitleSettings>() {
                    @Override
                    public void invoke(TitleSettings target) {
                        target.setTextStyle(getYAxisTitleTextStyle());
                    }
                });
                break;
        }
    }

    /**
     * Text-style values are FontInfo objects compared by reference, so assigning a new but equal
     * FontInfo still notifies and is reapplied to the axis.
     */
    private FontInfo _xAxisLabelTextStyle; public FontInfo setXAxisLabelTextStyle(FontInfo value) { com.lorvotor.mobile.controls.FontInfo oldValue = getXAxisLabelTextStyle(); if(value != oldValue) { _xAxisLabelTextStyle = value; onPropertyUpdated("XAxisLabelTextStyle", oldValue, getXAxisLabelTextStyle()); } return value; } public FontInfo getXAxisLabelTextStyle() { return _xAxisLabelTextStyle; }
    private FontInfo _yAxisLabelTextStyle; public FontInfo setYAxisLabelTextStyle(FontInfo value) { com.lorvotor.mobile.controls.FontInfo oldValue = getYAxisLabelTextStyle(); if(value != oldValue) { _yAxisLabelTextStyle = value; onPropertyUpdated("YAxisLabelTextStyle", oldValue, getYAxisLabelTextStyle()); } return value; } public FontInfo getYAxisLabelTextStyle() { return _yAxisLabelTextStyle; }
    private FontInfo _xAxisTitleTextStyle; public FontInfo setXAxisTitleTextStyle(FontInfo value) { com.lorvotor.mobile.controls.FontInfo oldValue = getXAxisTitleTextStyle(); if(value != oldValue) { _xAxisTitleTextStyle = value; onPropertyUpdated("XAxisTitleTextStyle", oldValue, getXAxisTitleTextStyle()); } return value; } public FontInfo getXAxisTitleTextStyle() { return _xAxisTitleTextStyle; }
    private FontInfo _yAxisTitleTextStyle; public FontInfo setYAxisTitleTextStyle(FontInfo value) { com.lorvotor.mobile.controls.FontInfo oldValue = getYAxisTitleTextStyle(); if(value != oldValue) { _yAxisTitleTextStyle = value; onPropertyUpdated("YAxisTitleTextStyle", oldValue, getYAxisTitleTextStyle()); } return value; }
    public FontInfo getYAxisTitleTextStyle() { return _yAxisTitleTextStyle; }

	/**
	 * Builds one output series for the given data series and adds it to the data chart: the type
	 * is chosen, the series created, then given its data, optional highlighted data, name and
	 * title before it is added.
	 */
	@Override
	protected void repopulateSeriesBasedOn(DataSeries inputSeries) {
        // The series type is determined first because createSeries and getSeriesTitle both depend
        // on it.
        DataSeriesType seriesType = getSeriesType(inputSeries);

        Series outputSeries = this.createSeries(inputSeries, seriesType);
        // A type createSeries cannot build yields null, and the input series is then skipped with
        // nothing added to the chart.
        if (outputSeries == null)
        {
            return;
        }

        // The items source comes from getDataSource for this input series rather than from the
        // chart's own items source.
        outputSeries.setItemsSource(getDataSource(inputSeries));
        // A highlighted source is set only when the input carries highlighted data; otherwise the
        // output series keeps whatever highlighted source it was created with.
        if (inputSeries.getHighlightedData() != null)
        {
        	outputSeries.setHighlightedItemsSource(getHighlightedDataSource(inputSeries));
        }

        // copy over the name and title.
        outputSeries.setName(getSeriesName(inputSeries));
        // The output series takes its name from getSeriesName and its title from getSeriesTitle,
        // which also receives the series type.
        outputSeries.setTitle(getSeriesTitle(inputSeries, seriesType));

        // The series is added only after it is fully configured, so the data chart never holds a
        // partly set up series from this method.
        this.getDataChart().getSeries().add(outputSeries);
	}
}
