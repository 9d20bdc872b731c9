package com.lorvotor.mobile.controls;

/**
 * Reads and writes annotation layer settings on a Series passed in, so callers need not know the
 * concrete layer type.
 */
interface IAnnotationLayerProxy {

    /**
     * Reports whether the given series is a layer this proxy handles.
     */
    boolean matchesType(Series item);

    boolean isCalloutLayer(Series item);

    void setCalloutStyleUpdatingEventEnabled(Series item, boolean value);

    /**
     * Adding and removing take a handler instance; the same instance is what identifies it for
     * removal.
     */
    void addCalloutStyleUpdating(Series item, final CalloutStyleUpdatingEventHandler handler);

    void removeCalloutStyleUpdating(Series item, final CalloutStyleUpdatingEventHandler handler);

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

    void setTargetSeries(Series dataContext, Series value);

}
