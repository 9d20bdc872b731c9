/*
 * Contract for creating, recognizing and configuring annotation layer series through plain Series
 * references. Factory methods create crosshair, callout, value, final value and trend line layers,
 * and the is-methods test what kind of layer a series is. Setters push crosshair, callout, final
 * value, value mode, trend line and legend settings onto the given layer. Add and remove pairs
 * attach and detach callout event handlers.
 */
package com.lorvotor.mobile.controls;

interface IAnnotationLayerProxy {

    /**
     * Tells whether the given series is a layer type this proxy handles.
     */
    boolean matchesType(Series item);

    boolean isCalloutLayer(Series item);

    /**
     * Switches the callout style updating event for the layer; its handlers are attached and
     * detached with the add and remove pair below.
     */
    void setCalloutStyleUpdatingEventEnabled(Series item, boolean value);

    void addCalloutStyleUpdating(Series item, final CalloutStyleUpdatingEventHandler handler);

    void removeCalloutStyleUpdating(Series item, final CalloutStyleUpdatingEventHandler handler);

    /**
     * The dataContext setters apply one setting each to the layer series passed in.
     */
    void setCollisionChannel(Series dataContext, String value);

    void setLabelMemberPath(Series dataContext, String value);

    void setContentMemberPath(Series dataContext, String value);

    void setXMemberPath(Series dataContext, String value);

    void setYMemberPath(Series dataContext, String value);

    void setCrosshairOnAxesEnabled(Series dataContext, boolean value);

    void setCrosshairUseInterpolation(Series dataContext, boolean value);

    void setCrosshairThickness(Series dataContext, double value);

    void setCrosshairVerticalLineStroke(Series dataContext, Brush value);

    void setCrosshairVerticalLineVisibility(Series dataContext, Visibility value);

    void setCrosshairHorizontalLineStroke(Series dataContext, Brush value);

    void setCrosshairHorizontalLineVisibility(Series dataContext, Visibility value);

    void setCrosshairXAxisForeground(Series dataContext, Brush value);

    void setCrosshairXAxisBackground(Series dataContext, Brush value);

    void setCrosshairXAxisPrecision(Series dataContext, int value);

    void setCrosshairYAxisForeground(Series dataContext, Brush value);

    void setCrosshairYAxisBackground(Series dataContext, Brush value);

    void setCrosshairYAxisPrecision(Series dataContext, int value);

    void setFinalValueForeground(Series dataContext, Brush value);

    void setFinalValueBackground(Series dataContext, Brush value);

    void setFinalValuePrecision(Series dataContext, int value);

    /**
     * Points the layer at the series it annotates.
     */
    void setTargetSeries(Series dataContext, Series value);


    Series createCrosshairLayer();

    Series createCalloutLayer();

    Series createValueLayer();

    Series createFinalValueLayer();

    Series createTrendLineLayer();

    boolean isCrosshairLayer(Series item);

    boolean isValueLayer(Series item);

    boolean isFinalValueLayer(Series item);

    boolean isDataToolTipLayer(Series item);

    /**
     * Updates one data tooltip property picked by name, with an untyped value.
     */
    void updateDataToolTipPropertyByName(Series item, String name, Object value);

    void setBrush(Series item, Brush value);

    void setTitle(Series item, String value);

    void setUseLegend(Series item, boolean value);

    void setLegendItemBadgeShape(Series item, LegendItemBadgeShape value);

    void setCrosshairSkipZeroValueFragments(Series item, boolean value);

    void setCrosshairSkipInvalidData(Series item, boolean value);

    /**
     * Paired with getValueMode, which reads back the mode of the given layer.
     */
    void setValueMode(Series item, ValueLayerValueMode value);

    ValueLayerValueMode getValueMode(Series item);

    void setValueAxisAnnotationEnabled(Series item, boolean value);

    void setTrendLineType(Series item, TrendLineType value);

    void setTrendLineTarget(Series item, Series value);

    /**
     * Paired with getIsAutoCalloutBehaviorEnabled, which reads the flag back.
     */
    void setIsAutoCalloutBehaviorEnabled(Series item, boolean value);

    boolean getIsAutoCalloutBehaviorEnabled(Series item);

    void setUseValueForAutoCalloutLabels(Series item, boolean value);

    void setAutoCalloutLabelPrecision(Series item, int value);

    void setCollisionMode(Series item, CalloutCollisionMode value);

    void setGreedyCollisionMode(Series item, boolean value);

    void setUseDedicatedLanes(Series item, boolean value);

    void setShouldTruncateOnBoundaryCollisions(Series item, boolean value);

    /**
     * Sets the allowed callout positions as a collection.
     */
    void setCalloutsAllowedPositions(Series item, CalloutPlacementPositionsCollection value);

    void setUseItemColorForFill(Series item, boolean value);

    void setUseItemColorForOutline(Series item, boolean value);

    void setUseAutoContrastingLabelColors(Series item, boolean value);

    void setCalloutStrokeThickness(Series item, double value);

    void setCalloutBackground(Series item, Brush value);

    void setCalloutTextStyle(Series item, FontInfo value);

    void setCalloutDarkColor(Series item, Brush value);

    void setCalloutLightColor(Series item, Brush value);

    void setCalloutTextColor(Series item, Brush value);

    void setCalloutOutline(Series item, Brush value);

    void setCalloutLeaderBrush(Series item, Brush value);

    /**
     * Switches the callout render style updating event; handlers go through the add and remove
     * pair further below.
     */
    void setCalloutRenderStyleUpdatingEventEnabled(Series item, boolean value);

    /**
     * Label updating handlers are attached and detached per layer series.
     */
    void addCalloutLabelUpdating(Series item, final CalloutLabelUpdatingEventHandler handler);

    void removeCalloutLabelUpdating(Series item, final CalloutLabelUpdatingEventHandler handler);

    void addCalloutRenderStyleUpdating(Series item, final CalloutRenderStyleUpdatingEventHandler handler);

    void removeCalloutRenderStyleUpdating(Series item, final CalloutRenderStyleUpdatingEventHandler handler);
}
