/*
 * Draws horizontal and vertical lines across the plot at a summary value of the data: a maximum,
 * minimum or average, either per series or combined across all series. Optional overlay text and
 * axis annotations go with each line. Each prepareFrame pass clears the ValueLayerFrame and
 * resolves the value mode. It then computes positions through handleSeries and the two
 * prepareSeries overloads, appending one index-aligned entry of brushes, x and y per line.
 * renderFrame turns each entry into a pooled Path spanning the viewport, and the axis values found
 * are cached in _cachedValues for getSeriesValue and the data legend. Property changes pass
 * through the registered callbacks into propertyUpdatedOverride, which re-renders or recomputes
 * the actual brush; the view must exist before preparing, since both passes reach their pools
 * through getValueLayerView.
 */
package com.lorvotor.mobile.controls;

/**
 * Represents a series that represents the value for the entire axis. Useful when you want to draw a horizontal or vertical line to represent the average, max, min, or some other value for an axis.
*/
class ValueLayer extends AnnotationLayer {
/**
 * Property name passed to raisePropertyChanged when actualValueLayerBrushProperty changes.
 */
public  static final String ActualValueLayerBrushPropertyName = "ActualValueLayerBrush";

/**
 * Sets up the three frames the base class swaps between (previous, current, transition). Each must
 * be a ValueLayerFrame, because prepareFrame, renderFrame, onBeforeContentRefresh and
 * clearRendering all cast them to that type.
 */
public  ValueLayer()
{
    super();

    ValueLayerFrame f1 = new ValueLayerFrame();
    ValueLayerFrame f2 = new ValueLayerFrame();
    ValueLayerFrame f3 = new ValueLayerFrame();

    getTransitionDuration();
    setPreviousFrame(f1);
    setCurrentFrame(f2);
    setTransitionFrame(f3);

    setDefaultStyleKey(ValueLayer.class);

    // Starting from the default overlay font means prepareSeries has a font to measure with even
    // if OverlayTextStyle is never set; prepareFont restores it again whenever the style reads as
    // unset.
    _overlayTextStyle = OverlayTextUtil.getDefaultOverlayTextFont();
}

/**
 * Override for cloning. Returns a new instance of this type.
 */
protected Series createCloneInstance()
{
    // Returns a fresh layer with default property values; this method copies none of this
    // instance's settings.
    return new ValueLayer();
}

/**
 * Creates the appropriate view instance for this series.
 */
protected SeriesView createView()
{
    // The view is always a ValueLayerView, which is the type onViewCreated casts to and the source
    // of the line, text and rectangle pools used by prepareSeries and renderFrame.
    return new ValueLayerView(this);
}

/**
 * Stores the created view as the value layer view.
 */
@Override public void onViewCreated(SeriesView view)
{
    super.onViewCreated(view);
    // The view must be cached here before any frame is prepared: prepareFrame calls
    // getValueLayerView().clearOverlayText() and prepareSeries and renderFrame read its pools, all
    // of which would fail on a null view.
    setValueLayerView((ValueLayerView) view);
}

/**
 * Set only through onViewCreated; null until the view has been created.
 */
private ValueLayerView _valueLayerView;
protected ValueLayerView setValueLayerView(ValueLayerView value)
{

        _valueLayerView = value;
    return value;
}
protected ValueLayerView getValueLayerView()
{

        return _valueLayerView;
}


/**
 * The numeric value to use for the series.
 */
public static DependencyProperty valueModeProperty = DependencyProperty.register("ValueMode", ValueLayerValueMode.class, ValueLayer.class, new PropertyMetadata(/* Enum default */ ValueLayerValueMode.MAXIMUM, new PropertyChangedCallback() {

    // Every property callback in this class has this shape: cast the changed object to ValueLayer
    // and re-raise the change under the matching name constant, so that propertyUpdatedOverride
    // can decide by name whether to re-render or to recompute the brush. ValueMode is one of the
    // two names, with Brush, that recompute ActualValueLayerBrush.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.ValueModePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Private, unlike the other name constants, but still usable as a case label in
 * propertyUpdatedOverride because it is a compile-time constant.
 */
private static final String ValueModePropertyName = "ValueMode";

/**
 * A brush value for a horizontal line drawn through the actual series value. Default is null and uses the series brush.
 */
public static DependencyProperty horizontalLineStrokeProperty = DependencyProperty.register("HorizontalLineStroke", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    // A non-null stroke set here takes priority over both the layer brush and any appearance-mode
    // shift when prepareSeries picks the horizontal line brush.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.HorizontalLineStrokePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * A brush value for a vertical line drawn through the actual series value. Default is null and uses the series brush.
 */
public static DependencyProperty verticalLineStrokeProperty = DependencyProperty.register("VerticalLineStroke", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    // A non-null stroke set here takes priority over the layer brush and any appearance-mode shift
    // when prepareSeries picks the vertical line brush.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.VerticalLineStrokePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * The series being reflected by this annotation layer. Default is null = all series.
 */
public static DependencyProperty targetSeriesProperty = DependencyProperty.register("TargetSeries", Series.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    // Changing the target re-renders the layer; targets, onDependentSeriesRender and prepareFrame
    // all compare against this value by reference.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.TargetSeriesPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * The axis being reflected by this annotation layer. Default is null = all axes.
 */
public static DependencyProperty targetAxisProperty = DependencyProperty.register("TargetAxis", Axis.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    // Read by isAxisValid: a non-null axis limits lines to that one axis, and only while it is
    // numeric.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.TargetAxisPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Determines whether the layer will use interpolation to get the y level based on the x level if data is categorical. Default is true.
 */
public static DependencyProperty useInterpolationProperty = DependencyProperty.register("UseInterpolation", Boolean.class, ValueLayer.class, new PropertyMetadata(true, new PropertyChangedCallback() {

    // Read once per prepareFrame and handed down through handleSeries and both prepareSeries
    // overloads; a change triggers renderSeries(true).
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.UseInterpolationPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Determines whether axis annotations are enabled for the value layer. Default is false.
 */
public static DependencyProperty isAxisAnnotationEnabledProperty = DependencyProperty.register("IsAxisAnnotationEnabled", Boolean.class, ValueLayer.class, new PropertyMetadata(false, new PropertyChangedCallback() {

    // When true, prepareSeries builds annotation settings and calls
    // AxisAnnotationFrameManager.prepare for each line; when false, newly prepared frames carry no
    // axis annotation data.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.IsAxisAnnotationEnabledPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Optional label callback for x-axis annotations; updateAnnotations and the viewer-removal path
 * pass it to AxisAnnotationFrameManager.updateAnnoations on every refresh.
 */
public AxisFormatLabelEventHandler xAxisAnnotationFormatLabel = null;
public void setXAxisAnnotationFormatLabel(AxisFormatLabelEventHandler value) {
    xAxisAnnotationFormatLabel = value;
}

public AxisFormatLabelEventHandler getXAxisAnnotationFormatLabel() {
    return xAxisAnnotationFormatLabel;
}

public boolean hasXAxisAnnotationFormatLabel() {
    return (getXAxisAnnotationFormatLabel() != null);
}

/**
 * Returns the handler's result, or null when no handler is set.
 */
public String raiseXAxisAnnotationFormatLabel(Object arg0) {
    if (hasXAxisAnnotationFormatLabel())
        return getXAxisAnnotationFormatLabel().invoke(this, arg0);
    return null;
}

/**
 * Optional label callback for y-axis annotations, passed along with the x handler on every
 * annotation refresh.
 */
public AxisFormatLabelEventHandler yAxisAnnotationFormatLabel = null;
public void setYAxisAnnotationFormatLabel(AxisFormatLabelEventHandler value) {
    yAxisAnnotationFormatLabel = value;
}

public AxisFormatLabelEventHandler getYAxisAnnotationFormatLabel() {
    return yAxisAnnotationFormatLabel;
}

public boolean hasYAxisAnnotationFormatLabel() {
    return (getYAxisAnnotationFormatLabel() != null);
}

public String raiseYAxisAnnotationFormatLabel(Object arg0) {
    if (hasYAxisAnnotationFormatLabel())
        return getYAxisAnnotationFormatLabel().invoke(this, arg0);
    return null;
}

/**
 * Gets or sets the on top axis annotation text color. Defaults to null.
 */
public static DependencyProperty xAxisAnnotationTextColorProperty = DependencyProperty.register("XAxisAnnotationTextColor", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationTextColorPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on top axis annotation background. Defaults to $null.
 */
public static DependencyProperty xAxisAnnotationBackgroundProperty = DependencyProperty.register("XAxisAnnotationBackground", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    // When this stays null, prepareSeries uses the series or layer brush for the x annotation
    // background instead, shifted by the vertical appearance mode when it came from the series.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationBackgroundPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the corner radius of the on top axis annotation background. Defaults to $3.
 */
public static DependencyProperty xAxisAnnotationBackgroundCornerRadiusProperty = DependencyProperty.register("XAxisAnnotationBackgroundCornerRadius", Double.class, ValueLayer.class, new PropertyMetadata(DeviceUtils.toPixelUnits(3), new PropertyChangedCallback() {

    // The default radius is converted to pixel units by DeviceUtils.toPixelUnits once, when the
    // class initializes, not per instance.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationBackgroundCornerRadiusPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the precision of the on top axis interpolated value. Defaults to $-1 (all).
 */
public static DependencyProperty xAxisAnnotationInterpolatedValuePrecisionProperty = DependencyProperty.register("XAxisAnnotationInterpolatedValuePrecision", Integer.class, ValueLayer.class, new PropertyMetadata(-1, new PropertyChangedCallback() {

    // Not used inside this class's own drawing; it is forwarded together with the y precision to
    // AxisAnnotationFrameManager.updateAnnoations on each annotation refresh.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationInterpolatedValuePrecisionPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on top axis annotation outline.
 */
public static DependencyProperty xAxisAnnotationOutlineProperty = DependencyProperty.register("XAxisAnnotationOutline", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationOutlinePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty xAxisAnnotationPaddingLeftProperty = DependencyProperty.register("XAxisAnnotationPaddingLeft", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    // The four x padding values are combined by getXAxisAnnotationPadding into one Thickness for
    // the annotation settings; NaN defaults are passed through unchanged.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationPaddingLeftPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty xAxisAnnotationPaddingTopProperty = DependencyProperty.register("XAxisAnnotationPaddingTop", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationPaddingTopPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty xAxisAnnotationPaddingRightProperty = DependencyProperty.register("XAxisAnnotationPaddingRight", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationPaddingRightPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty xAxisAnnotationPaddingBottomProperty = DependencyProperty.register("XAxisAnnotationPaddingBottom", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationPaddingBottomPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty yAxisAnnotationPaddingLeftProperty = DependencyProperty.register("YAxisAnnotationPaddingLeft", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    // The four y padding values are combined the same way by getYAxisAnnotationPadding.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationPaddingLeftPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty yAxisAnnotationPaddingTopProperty = DependencyProperty.register("YAxisAnnotationPaddingTop", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationPaddingTopPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty yAxisAnnotationPaddingRightProperty = DependencyProperty.register("YAxisAnnotationPaddingRight", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationPaddingRightPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public static DependencyProperty yAxisAnnotationPaddingBottomProperty = DependencyProperty.register("YAxisAnnotationPaddingBottom", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)Caster.dynamicCast(s, ValueLayer.class);
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationPaddingBottomPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets a value that determines the thickness of the on top axis annotation stroke.
 */
public static DependencyProperty xAxisAnnotationStrokeThicknessProperty = DependencyProperty.register("XAxisAnnotationStrokeThickness", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    // The NaN default is copied unchanged into the annotation settings by prepareSeries.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.XAxisAnnotationStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on left axis annotation text color. Defaults to null.
 */
public static DependencyProperty yAxisAnnotationTextColorProperty = DependencyProperty.register("YAxisAnnotationTextColor", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationTextColorPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on left axis annotation background. Defaults to $null.
 */
public static DependencyProperty yAxisAnnotationBackgroundProperty = DependencyProperty.register("YAxisAnnotationBackground", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    // When this stays null, prepareSeries uses the series or layer brush for the y annotation
    // background instead, shifted by the horizontal appearance mode when it came from the series.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationBackgroundPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the corner radius of the on left axis annotation background. Defaults to $3.
 */
public static DependencyProperty yAxisAnnotationBackgroundCornerRadiusProperty = DependencyProperty.register("YAxisAnnotationBackgroundCornerRadius", Double.class, ValueLayer.class, new PropertyMetadata(DeviceUtils.toPixelUnits(3), new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationBackgroundCornerRadiusPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the precision of the on left axis interpolated value. Defaults to $-1 (all).
 */
public static DependencyProperty yAxisAnnotationInterpolatedValuePrecisionProperty = DependencyProperty.register("YAxisAnnotationInterpolatedValuePrecision", Integer.class, ValueLayer.class, new PropertyMetadata(-1, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationInterpolatedValuePrecisionPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets or sets the on left axis annotation outline.
 */
public static DependencyProperty yAxisAnnotationOutlineProperty = DependencyProperty.register("YAxisAnnotationOutline", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationOutlinePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Gets a value that determines the thickness of the on left axis annotation stroke.
 */
public static DependencyProperty yAxisAnnotationStrokeThicknessProperty = DependencyProperty.register("YAxisAnnotationStrokeThickness", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.YAxisAnnotationStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Visibility of the the vertical line at the value of the X series position.
 */
public static DependencyProperty verticalLineVisibilityProperty = DependencyProperty.register("VerticalLineVisibility", Visibility.class, ValueLayer.class, new PropertyMetadata(Visibility.VISIBLE, new PropertyChangedCallback() {

    // Also controls the x-axis annotation: prepareSeries shows it only when this is VISIBLE, and
    // renderFrame skips vertical paths otherwise.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.VerticalLineVisibilityPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Visibility of the the horizontal line at the value of the Y series position.
 */
public static DependencyProperty horizontalLineVisibilityProperty = DependencyProperty.register("HorizontalLineVisibility", Visibility.class, ValueLayer.class, new PropertyMetadata(Visibility.VISIBLE, new PropertyChangedCallback() {

    // Also controls the y-axis annotation: prepareSeries shows it only when this is VISIBLE, and
    // renderFrame skips horizontal paths otherwise.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.HorizontalLineVisibilityPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Controls the handling of unknown values in the target series or subseries.
*/
public static DependencyProperty skipUnknownValuesProperty = DependencyProperty.register("SkipUnknownValues", Boolean.class, ValueLayer.class, new PropertyMetadata(true, new PropertyChangedCallback() {

    // Read once per prepareFrame and threaded through handleSeries and both prepareSeries
    // overloads alongside UseInterpolation.
    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.SkipUnknownValuesPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * HIDDEN turns off overlay text in prepareSeries whatever the text and font; any other location is
 * copied into the styling event arguments.
 */
public static DependencyProperty overlayTextLocationProperty = DependencyProperty.register("OverlayTextLocation", OverlayTextLocation.class, ValueLayer.class, new PropertyMetadata(OverlayTextLocation.AUTO, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextLocationPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextHorizontalMarginProperty = DependencyProperty.register("OverlayTextHorizontalMargin", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextHorizontalMarginPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextVerticalMarginProperty = DependencyProperty.register("OverlayTextVerticalMargin", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextVerticalMarginPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextHorizontalPaddingProperty = DependencyProperty.register("OverlayTextHorizontalPadding", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextHorizontalPaddingPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextVerticalPaddingProperty = DependencyProperty.register("OverlayTextVerticalPadding", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextVerticalPaddingPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextAngleProperty = DependencyProperty.register("OverlayTextAngle", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextAnglePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextColorProperty = DependencyProperty.register("OverlayTextColor", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextColorPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBackgroundProperty = DependencyProperty.register("OverlayTextBackground", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBackgroundPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBorderColorProperty = DependencyProperty.register("OverlayTextBorderColor", Brush.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBorderColorPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBorderRadiusProperty = DependencyProperty.register("OverlayTextBorderRadius", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBorderRadiusPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Border thickness defaults to 1.0, while the other numeric overlay settings default to NaN.
 */
public static DependencyProperty overlayTextBorderThicknessProperty = DependencyProperty.register("OverlayTextBorderThickness", Double.class, ValueLayer.class, new PropertyMetadata(1.0, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBorderThicknessPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Checked twice. It goes to OverlayTextUtil.isRenderable together with the font, and it is copied
 * into the styling event arguments, where a handler may still change it.
 */
public static DependencyProperty overlayTextVisibleProperty = DependencyProperty.register("OverlayTextVisible", Boolean.class, ValueLayer.class, new PropertyMetadata(true, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextVisiblePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Null or empty text skips all overlay text work in prepareSeries.
 */
public static DependencyProperty overlayTextProperty = DependencyProperty.register("OverlayText", String.class, ValueLayer.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextColorShiftProperty = DependencyProperty.register("OverlayTextColorShift", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextColorShiftPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextColorModeProperty = DependencyProperty.register("OverlayTextColorMode", AnnotationAppearanceMode.class, ValueLayer.class, new PropertyMetadata(/* Enum default */ AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextColorModePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Defaults to true, so with no OverlayTextColor the text takes the line's unshifted brush; the
 * background and border match flags below default to false instead.
 */
public static DependencyProperty overlayTextColorMatchLayerProperty = DependencyProperty.register("OverlayTextColorMatchLayer", Boolean.class, ValueLayer.class, new PropertyMetadata(true, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextColorMatchLayerPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBackgroundShiftProperty = DependencyProperty.register("OverlayTextBackgroundShift", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBackgroundShiftPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBackgroundModeProperty = DependencyProperty.register("OverlayTextBackgroundMode", AnnotationAppearanceMode.class, ValueLayer.class, new PropertyMetadata(/* Enum default */ AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBackgroundModePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBackgroundMatchLayerProperty = DependencyProperty.register("OverlayTextBackgroundMatchLayer", Boolean.class, ValueLayer.class, new PropertyMetadata(false, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBackgroundMatchLayerPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBorderShiftProperty = DependencyProperty.register("OverlayTextBorderShift", Double.class, ValueLayer.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBorderShiftPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBorderModeProperty = DependencyProperty.register("OverlayTextBorderMode", AnnotationAppearanceMode.class, ValueLayer.class, new PropertyMetadata(/* Enum default */ AnnotationAppearanceMode.AUTO, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBorderModePropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static DependencyProperty overlayTextBorderMatchLayerProperty = DependencyProperty.register("OverlayTextBorderMatchLayer", Boolean.class, ValueLayer.class, new PropertyMetadata(false, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.OverlayTextBorderMatchLayerPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

/**
 * Holds the brush computed in propertyUpdatedOverride from Brush and ValueMode; null tells
 * prepareSeries to use each series' own brush.
 */
public static DependencyProperty actualValueLayerBrushProperty = DependencyProperty.register("ActualValueLayerBrush", Brush.class, Series.class, new PropertyMetadata(null, new PropertyChangedCallback() {

    @Override public void invoke(DependencyObject s, DependencyPropertyChangedEventArgs e)
    {
        ValueLayer ob = (ValueLayer)s;
        ob.raisePropertyChanged(ValueLayer.ActualValueLayerBrushPropertyName, e.getOldValue(), e.getNewValue());
    }
}));

public static final String TargetSeriesPropertyName = "TargetSeries";

public static final String TargetAxisPropertyName = "TargetAxis";

public static final String UseInterpolationPropertyName = "UseInterpolation";

public static final String IsAxisAnnotationEnabledPropertyName = "IsAxisAnnotationEnabled";

public static final String XAxisAnnotationFormatLabelPropertyName = "XAxisAnnotationFormatLabel";

public static final String YAxisAnnotationFormatLabelPropertyName = "YAxisAnnotationFormatLabel";

public static final String XAxisAnnotationTextColorPropertyName = "XAxisAnnotationTextColor";

public static final String XAxisAnnotationBackgroundPropertyName = "XAxisAnnotationBackground";

public static final String XAxisAnnotationBackgroundCornerRadiusPropertyName = "XAxisAnnotationBackgroundCornerRadius";

public static final String XAxisAnnotationInterpolatedValuePrecisionPropertyName = "XAxisAnnotationInterpolatedValuePrecision";

public static final String XAxisAnnotationOutlinePropertyName = "XAxisAnnotationOutline";

public static final String XAxisAnnotationPaddingLeftPropertyName = "XAxisAnnotationPaddingLeft";

public static final String XAxisAnnotationPaddingTopPropertyName = "XAxisAnnotationPaddingTop";

public static final String XAxisAnnotationPaddingRightPropertyName = "XAxisAnnotationPaddingRight";

public static final String XAxisAnnotationPaddingBottomPropertyName = "XAxisAnnotationPaddingBottom";

public static final String YAxisAnnotationPaddingLeftPropertyName = "YAxisAnnotationPaddingLeft";

public static final String YAxisAnnotationPaddingTopPropertyName = "YAxisAnnotationPaddingTop";

public static final String YAxisAnnotationPaddingRightPropertyName = "YAxisAnnotationPaddingRight";

public static final String YAxisAnnotationPaddingBottomPropertyName = "YAxisAnnotationPaddingBottom";

public static final String XAxisAnnotationStrokeThicknessPropertyName = "XAxisAnnotationStrokeThickness";

public static final String YAxisAnnotationTextColorPropertyName = "YAxisAnnotationTextColor";

public static final String YAxisAnnotationBackgroundPropertyName = "YAxisAnnotationBackground";

public static final String YAxisAnnotationBackgroundCornerRadiusPropertyName = "YAxisAnnotationBackgroundCornerRadius";

public static final String YAxisAnnotationInterpolatedValuePrecisionPropertyName = "YAxisAnnotationInterpolatedValuePrecision";

public static final String YAxisAnnotationOutlinePropertyName = "YAxisAnnotationOutline";

public static final String YAxisAnnotationStrokeThicknessPropertyName = "YAxisAnnotationStrokeThickness";

public static final String VerticalLineVisibilityPropertyName = "VerticalLineVisibility";

public static final String HorizontalLineVisibilityPropertyName = "HorizontalLineVisibility";

public static final String SkipUnknownValuesPropertyName = "SkipUnknownValues";

public static final String OverlayTextLocationPropertyName = "OverlayTextLocation";

public static final String OverlayTextHorizontalMarginPropertyName = "OverlayTextHorizontalMargin";

public static final String OverlayTextVerticalMarginPropertyName = "OverlayTextVerticalMargin";

public static final String OverlayTextHorizontalPaddingPropertyName = "OverlayTextHorizontalPadding";

public static final String OverlayTextVerticalPaddingPropertyName = "OverlayTextVerticalPadding";

public static final String OverlayTextAnglePropertyName = "OverlayTextAngle";

public static final String OverlayTextColorPropertyName = "OverlayTextColor";

public static final String OverlayTextBackgroundPropertyName = "OverlayTextBackground";

public static final String OverlayTextBorderColorPropertyName = "OverlayTextBorderColor";

public static final String OverlayTextBorderRadiusPropertyName = "OverlayTextBorderRadius";

public static final String OverlayTextBorderThicknessPropertyName = "OverlayTextBorderThickness";

public static final String OverlayTextVisiblePropertyName = "OverlayTextVisible";

public static final String OverlayTextPropertyName = "OverlayText";

public static final String OverlayTextColorShiftPropertyName = "OverlayTextColorShift";

public static final String OverlayTextColorModePropertyName = "OverlayTextColorMode";

public static final String OverlayTextColorMatchLayerPropertyName = "OverlayTextColorMatchLayer";

public static final String OverlayTextBackgroundShiftPropertyName = "OverlayTextBackgroundShift";

public static final String OverlayTextBackgroundModePropertyName = "OverlayTextBackgroundMode";

public static final String OverlayTextBackgroundMatchLayerPropertyName = "OverlayTextBackgroundMatchLayer";

public static final String OverlayTextBorderShiftPropertyName = "OverlayTextBorderShift";

public static final String OverlayTextBorderModePropertyName = "OverlayTextBorderMode";

public static final String OverlayTextBorderMatchLayerPropertyName = "OverlayTextBorderMatchLayer";

public static final String HorizontalLineStrokePropertyName = "HorizontalLineStroke";

public static final String VerticalLineStrokePropertyName = "VerticalLineStroke";

/**
 * The mode used to determine the value shown by this layer.
 */
public ValueLayerValueMode setValueMode(ValueLayerValueMode value)
{
    setValue(valueModeProperty, value);
    return value;
}
/**
 * The mode used to determine the value shown by this layer.
 */
public ValueLayerValueMode getValueMode()
{
    return (ValueLayerValueMode)getValue(valueModeProperty);
}


/**
 * A brush value for a horizontal line drawn through the actual series value. Default is null and uses the series brush.
 */
public Brush setHorizontalLineStroke(Brush value)
{
    setValue(horizontalLineStrokeProperty, value);
    return value;
}
/**
 * A brush value for a horizontal line drawn through the actual series value. Default is null and uses the series brush.
 */
public Brush getHorizontalLineStroke()
{
    return (Brush)getValue(horizontalLineStrokeProperty);
}


/**
 * A brush value for a vertical line drawn through the actual series value. Default is null and uses the series brush.
 */
public Brush setVerticalLineStroke(Brush value)
{
    setValue(verticalLineStrokeProperty, value);
    return value;
}
/**
 * A brush value for a vertical line drawn through the actual series value. Default is null and uses the series brush.
 */
public Brush getVerticalLineStroke()
{
    return (Brush)getValue(verticalLineStrokeProperty);
}


/* override */
public boolean targets(Series series)
{
    // A null target means the layer applies to every series; otherwise only the very same series
    // instance matches.
    if (getTargetSeries() == null)
    {
        return true;
    }
    return getTargetSeries() == series;
}

/**
 * The series being reflected by this annotation layer. Default is null = all series.
 */
public Series setTargetSeries(Series value)
{
    setValue(targetSeriesProperty, value);
    return value;
}
/**
 * The series being reflected by this annotation layer. Default is null = all series.
 */
public Series getTargetSeries()
{
    return (Series)getValue(targetSeriesProperty);
}


/**
 * The axis being reflected by this annotation layer. Default is null = all axes.
 */
public Axis setTargetAxis(Axis value)
{
    setValue(targetAxisProperty, value);
    return value;
}
/**
 * The axis being reflected by this annotation layer. Default is null = all axes.
 */
public Axis getTargetAxis()
{
    return (Axis)getValue(targetAxisProperty);
}


/**
 * Determines whether the layer will use interpolation to get the y level based on the x level if data is categorical. Default is true.
 */
public boolean setUseInterpolation(boolean value)
{
    setValue(useInterpolationProperty, value);
    return value;
}
/**
 * Determines whether the layer will use interpolation to get the y level based on the x level if data is categorical. Default is true.
 */
public boolean getUseInterpolation()
{
    return (boolean)getValue(useInterpolationProperty);
}


/**
 * Determines whether axis annotations are enabled for the value layer. Default is false.
 */
public boolean setIsAxisAnnotationEnabled(boolean value)
{
    setValue(isAxisAnnotationEnabledProperty, value);
    return value;
}
/**
 * Determines whether axis annotations are enabled for the value layer. Default is false.
 */
public boolean getIsAxisAnnotationEnabled()
{
    return (boolean)getValue(isAxisAnnotationEnabledProperty);
}


/**
 * Gets or sets the on top axis annotation text color. Defaults to null.
 */
public Brush setXAxisAnnotationTextColor(Brush value)
{
    setValue(xAxisAnnotationTextColorProperty, value);
    return value;
}
/**
 * Gets or sets the on top axis annotation text color. Defaults to null.
 */
public Brush getXAxisAnnotationTextColor()
{
    return (Brush)getValue(xAxisAnnotationTextColorProperty);
}


/**
 * Gets or sets the on top axis annotation background. Defaults to $null.
 */
public Brush setXAxisAnnotationBackground(Brush value)
{
    setValue(xAxisAnnotationBackgroundProperty, value);
    return value;
}
/**
 * Gets or sets the on top axis annotation background. Defaults to $null.
 */
public Brush getXAxisAnnotationBackground()
{
    return (Brush)getValue(xAxisAnnotationBackgroundProperty);
}


/**
 * Gets or sets the corner radius of the on top axis annotation background. Defaults to $3.
 */
public double setXAxisAnnotationBackgroundCornerRadius(double value)
{
    setValue(xAxisAnnotationBackgroundCornerRadiusProperty, value);
    return value;
}
/**
 * Gets or sets the corner radius of the on top axis annotation background. Defaults to $3.
 */
public double getXAxisAnnotationBackgroundCornerRadius()
{
    return (double)getValue(xAxisAnnotationBackgroundCornerRadiusProperty);
}


/**
 * Gets or sets the precision of the on top axis interpolated value. Defaults to $-1 (all).
 */
public int setXAxisAnnotationInterpolatedValuePrecision(int value)
{
    setValue(xAxisAnnotationInterpolatedValuePrecisionProperty, value);
    return value;
}
/**
 * Gets or sets the precision of the on top axis interpolated value. Defaults to $-1 (all).
 */
public int getXAxisAnnotationInterpolatedValuePrecision()
{
    return (int)getValue(xAxisAnnotationInterpolatedValuePrecisionProperty);
}


/**
 * Gets or sets the on top axis annotation outline.
 */
public Brush setXAxisAnnotationOutline(Brush value)
{
    setValue(xAxisAnnotationOutlineProperty, value);
    return value;
}
/**
 * Gets or sets the on top axis annotation outline.
 */
public Brush getXAxisAnnotationOutline()
{
    return (Brush)getValue(xAxisAnnotationOutlineProperty);
}


/**
 * Gets the on top axis annotation padding.
 */
public Thickness getXAxisAnnotationPadding()
{
    // Builds the padding in left, top, right, bottom order from four separate properties; any NaN
    // component stays NaN in the result.
    return new Thickness(getXAxisAnnotationPaddingLeft(), getXAxisAnnotationPaddingTop(), getXAxisAnnotationPaddingRight(), getXAxisAnnotationPaddingBottom());
}

/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double setXAxisAnnotationPaddingLeft(double value)
{
    setValue(xAxisAnnotationPaddingLeftProperty, value);
    return value;
}
/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double getXAxisAnnotationPaddingLeft()
{
    return (double)getValue(xAxisAnnotationPaddingLeftProperty);
}


/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double setXAxisAnnotationPaddingTop(double value)
{
    setValue(xAxisAnnotationPaddingTopProperty, value);
    return value;
}
/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double getXAxisAnnotationPaddingTop()
{
    return (double)getValue(xAxisAnnotationPaddingTopProperty);
}


/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double setXAxisAnnotationPaddingRight(double value)
{
    setValue(xAxisAnnotationPaddingRightProperty, value);
    return value;
}
/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double getXAxisAnnotationPaddingRight()
{
    return (double)getValue(xAxisAnnotationPaddingRightProperty);
}


/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double setXAxisAnnotationPaddingBottom(double value)
{
    setValue(xAxisAnnotationPaddingBottomProperty, value);
    return value;
}
/**
 * Gets or sets the on top axis annotation padding. Defaults to $NaN.
 */
public double getXAxisAnnotationPaddingBottom()
{
    return (double)getValue(xAxisAnnotationPaddingBottomProperty);
}


/**
 * Gets the on left axis annotation padding.
 */
public Thickness getYAxisAnnotationPadding()
{
    // Same construction for the y annotation, from the four y padding properties.
    return new Thickness(getYAxisAnnotationPaddingLeft(), getYAxisAnnotationPaddingTop(), getYAxisAnnotationPaddingRight(), getYAxisAnnotationPaddingBottom());
}

/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double setYAxisAnnotationPaddingLeft(double value)
{
    setValue(yAxisAnnotationPaddingLeftProperty, value);
    return value;
}
/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double getYAxisAnnotationPaddingLeft()
{
    return (double)getValue(yAxisAnnotationPaddingLeftProperty);
}


/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double setYAxisAnnotationPaddingTop(double value)
{
    setValue(yAxisAnnotationPaddingTopProperty, value);
    return value;
}
/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double getYAxisAnnotationPaddingTop()
{
    return (double)getValue(yAxisAnnotationPaddingTopProperty);
}


/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double setYAxisAnnotationPaddingRight(double value)
{
    setValue(yAxisAnnotationPaddingRightProperty, value);
    return value;
}
/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double getYAxisAnnotationPaddingRight()
{
    return (double)getValue(yAxisAnnotationPaddingRightProperty);
}


/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double setYAxisAnnotationPaddingBottom(double value)
{
    setValue(yAxisAnnotationPaddingBottomProperty, value);
    return value;
}
/**
 * Gets or sets the on left axis annotation padding. Defaults to $NaN.
 */
public double getYAxisAnnotationPaddingBottom()
{
    return (double)getValue(yAxisAnnotationPaddingBottomProperty);
}


/**
 * Gets a value that determines the thickness of the on top axis annotation stroke.
 */
public double setXAxisAnnotationStrokeThickness(double value)
{
    setValue(xAxisAnnotationStrokeThicknessProperty, value);
    return value;
}
/**
 * Gets a value that determines the thickness of the on top axis annotation stroke.
 */
public double getXAxisAnnotationStrokeThickness()
{
    return (double)getValue(xAxisAnnotationStrokeThicknessProperty);
}


/**
 * Gets or sets the on left axis annotation text color. Defaults to null.
 */
public Brush setYAxisAnnotationTextColor(Brush value)
{
    setValue(yAxisAnnotationTextColorProperty, value);
    return value;
}
/**
 * Gets or sets the on left axis annotation text color. Defaults to null.
 */
public Brush getYAxisAnnotationTextColor()
{
    return (Brush)getValue(yAxisAnnotationTextColorProperty);
}


/**
 * Gets or sets the on left axis annotation background. Defaults to $null.
 */
public Brush setYAxisAnnotationBackground(Brush value)
{
    setValue(yAxisAnnotationBackgroundProperty, value);
    return value;
}
/**
 * Gets or sets the on left axis annotation background. Defaults to $null.
 */
public Brush getYAxisAnnotationBackground()
{
    return (Brush)getValue(yAxisAnnotationBackgroundProperty);
}


/**
 * Gets or sets the corner radius of the on left axis annotation background. Defaults to $3.
 */
public double setYAxisAnnotationBackgroundCornerRadius(double value)
{
    setValue(yAxisAnnotationBackgroundCornerRadiusProperty, value);
    return value;
}
/**
 * Gets or sets the corner radius of the on left axis annotation background. Defaults to $3.
 */
public double getYAxisAnnotationBackgroundCornerRadius()
{
    return (double)getValue(yAxisAnnotationBackgroundCornerRadiusProperty);
}


/**
 * Gets or sets the precision of the on left axis interpolated value. Defaults to $-1 (all).
 */
public int setYAxisAnnotationInterpolatedValuePrecision(int value)
{
    setValue(yAxisAnnotationInterpolatedValuePrecisionProperty, value);
    return value;
}
/**
 * Gets or sets the precision of the on left axis interpolated value. Defaults to $-1 (all).
 */
public int getYAxisAnnotationInterpolatedValuePrecision()
{
    return (int)getValue(yAxisAnnotationInterpolatedValuePrecisionProperty);
}


/**
 * Gets or sets the on left axis annotation outline.
 */
public Brush setYAxisAnnotationOutline(Brush value)
{
    setValue(yAxisAnnotationOutlineProperty, value);
    return value;
}
/**
 * Gets or sets the on left axis annotation outline.
 */
public Brush getYAxisAnnotationOutline()
{
    return (Brush)getValue(yAxisAnnotationOutlineProperty);
}


/**
 * Gets a value that determines the thickness of the on left axis annotation stroke.
 */
public double setYAxisAnnotationStrokeThickness(double value)
{
    setValue(yAxisAnnotationStrokeThicknessProperty, value);
    return value;
}
/**
 * Gets a value that determines the thickness of the on left axis annotation stroke.
 */
public double getYAxisAnnotationStrokeThickness()
{
    return (double)getValue(yAxisAnnotationStrokeThicknessProperty);
}


/**
 * Visibility of the the vertical line at the value of the X series position.
 */
public Visibility setVerticalLineVisibility(Visibility value)
{
    setValue(verticalLineVisibilityProperty, value);
    return value;
}
/**
 * Visibility of the the vertical line at the value of the X series position.
 */
public Visibility getVerticalLineVisibility()
{
    return (Visibility)getValue(verticalLineVisibilityProperty);
}


/**
 * Visibility of the the horizontal line at the value of the Y series position.
 */
public Visibility setHorizontalLineVisibility(Visibility value)
{
    setValue(horizontalLineVisibilityProperty, value);
    return value;
}
/**
 * Visibility of the the horizontal line at the value of the Y series position.
 */
public Visibility getHorizontalLineVisibility()
{
    return (Visibility)getValue(horizontalLineVisibilityProperty);
}


/**
 * Controls the handling of unknown values in the target series or subseries.
*/
public boolean setSkipUnknownValues(boolean value)
{
    setValue(skipUnknownValuesProperty, value);
    return value;
}
/**
 * Controls the handling of unknown values in the target series or subseries.
*/
public boolean getSkipUnknownValues()
{
    return (boolean)getValue(skipUnknownValuesProperty);
}


public OverlayTextLocation setOverlayTextLocation(OverlayTextLocation value)
{
    setValue(overlayTextLocationProperty, value);
    return value;
}
public OverlayTextLocation getOverlayTextLocation()
{
    return (OverlayTextLocation)getValue(overlayTextLocationProperty);
}


public double setOverlayTextHorizontalMargin(double value)
{
    setValue(overlayTextHorizontalMarginProperty, value);
    return value;
}
public double getOverlayTextHorizontalMargin()
{
    return (double)getValue(overlayTextHorizontalMarginProperty);
}


public double setOverlayTextVerticalMargin(double value)
{
    setValue(overlayTextVerticalMarginProperty, value);
    return value;
}
public double getOverlayTextVerticalMargin()
{
    return (double)getValue(overlayTextVerticalMarginProperty);
}


public double setOverlayTextHorizontalPadding(double value)
{
    setValue(overlayTextHorizontalPaddingProperty, value);
    return value;
}
public double getOverlayTextHorizontalPadding()
{
    return (double)getValue(overlayTextHorizontalPaddingProperty);
}


public double setOverlayTextVerticalPadding(double value)
{
    setValue(overlayTextVerticalPaddingProperty, value);
    return value;
}
public double getOverlayTextVerticalPadding()
{
    return (double)getValue(overlayTextVerticalPaddingProperty);
}


public double setOverlayTextAngle(double value)
{
    setValue(overlayTextAngleProperty, value);
    return value;
}
public double getOverlayTextAngle()
{
    return (double)getValue(overlayTextAngleProperty);
}


public Brush setOverlayTextColor(Brush value)
{
    setValue(overlayTextColorProperty, value);
    return value;
}
public Brush getOverlayTextColor()
{
    return (Brush)getValue(overlayTextColorProperty);
}


public Brush setOverlayTextBackground(Brush value)
{
    setValue(overlayTextBackgroundProperty, value);
    return value;
}
public Brush getOverlayTextBackground()
{
    return (Brush)getValue(overlayTextBackgroundProperty);
}


public Brush setOverlayTextBorderColor(Brush value)
{
    setValue(overlayTextBorderColorProperty, value);
    return value;
}
public Brush getOverlayTextBorderColor()
{
    return (Brush)getValue(overlayTextBorderColorProperty);
}


public double setOverlayTextBorderRadius(double value)
{
    setValue(overlayTextBorderRadiusProperty, value);
    return value;
}
public double getOverlayTextBorderRadius()
{
    return (double)getValue(overlayTextBorderRadiusProperty);
}


public double setOverlayTextBorderThickness(double value)
{
    setValue(overlayTextBorderThicknessProperty, value);
    return value;
}
public double getOverlayTextBorderThickness()
{
    return (double)getValue(overlayTextBorderThicknessProperty);
}


public boolean setOverlayTextVisible(boolean value)
{
    setValue(overlayTextVisibleProperty, value);
    return value;
}
public boolean getOverlayTextVisible()
{
    return (boolean)getValue(overlayTextVisibleProperty);
}


public String setOverlayText(String value)
{
    setValue(overlayTextProperty, value);
    return value;
}
public String getOverlayText()
{
    return (String)getValue(overlayTextProperty);
}


public double setOverlayTextColorShift(double value)
{
    setValue(overlayTextColorShiftProperty, value);
    return value;
}
public double getOverlayTextColorShift()
{
    return (double)getValue(overlayTextColorShiftProperty);
}


public AnnotationAppearanceMode setOverlayTextColorMode(AnnotationAppearanceMode value)
{
    setValue(overlayTextColorModeProperty, value);
    return value;
}
public AnnotationAppearanceMode getOverlayTextColorMode()
{
    return (AnnotationAppearanceMode)getValue(overlayTextColorModeProperty);
}


public boolean setOverlayTextColorMatchLayer(boolean value)
{
    setValue(overlayTextColorMatchLayerProperty, value);
    return value;
}
public boolean getOverlayTextColorMatchLayer()
{
    return (boolean)getValue(overlayTextColorMatchLayerProperty);
}


public double setOverlayTextBackgroundShift(double value)
{
    setValue(overlayTextBackgroundShiftProperty, value);
    return value;
}
public double getOverlayTextBackgroundShift()
{
    return (double)getValue(overlayTextBackgroundShiftProperty);
}


public AnnotationAppearanceMode setOverlayTextBackgroundMode(AnnotationAppearanceMode value)
{
    setValue(overlayTextBackgroundModeProperty, value);
    return value;
}
public AnnotationAppearanceMode getOverlayTextBackgroundMode()
{
    return (AnnotationAppearanceMode)getValue(overlayTextBackgroundModeProperty);
}


public boolean setOverlayTextBackgroundMatchLayer(boolean value)
{
    setValue(overlayTextBackgroundMatchLayerProperty, value);
    return value;
}
public boolean getOverlayTextBackgroundMatchLayer()
{
    return (boolean)getValue(overlayTextBackgroundMatchLayerProperty);
}


public double setOverlayTextBorderShift(double value)
{
    setValue(overlayTextBorderShiftProperty, value);
    return value;
}
public double getOverlayTextBorderShift()
{
    return (double)getValue(overlayTextBorderShiftProperty);
}


public AnnotationAppearanceMode setOverlayTextBorderMode(AnnotationAppearanceMode value)
{
    setValue(overlayTextBorderModeProperty, value);
    return value;
}
public AnnotationAppearanceMode getOverlayTextBorderMode()
{
    return (AnnotationAppearanceMode)getValue(overlayTextBorderModeProperty);
}


public boolean setOverlayTextBorderMatchLayer(boolean value)
{
    setValue(overlayTextBorderMatchLayerProperty, value);
    return value;
}
public boolean getOverlayTextBorderMatchLayer()
{
    return (boolean)getValue(overlayTextBorderMatchLayerProperty);
}


private FontInfo _overlayTextStyle = null;

public FontInfo setOverlayTextStyle(FontInfo style)
{
    // Change notification compares references, so an equal but distinct FontInfo still raises a
    // change while setting the same instance again raises none.
    FontInfo oldValue = _overlayTextStyle;
    _overlayTextStyle = style;

    if (oldValue != style)
    {
        raisePropertyChanged(ValueLayer.OverlayTextStylePropertyName, oldValue, _overlayTextStyle);
    }

    return style;
}
public FontInfo getOverlayTextStyle()
{
    // Returns whatever was last set, possibly null or unset; prepareSeries calls prepareFont
    // first, so it reads a usable style.
    return _overlayTextStyle;
}


public static final String OverlayTextStylePropertyName = "OverlayTextStyle";

/**
 * Gets or sets the brush used for all value layer frame data. Default is null = uses individual series brushes.
 */
public Brush setActualValueLayerBrush(Brush value)
{
    setValue(actualValueLayerBrushProperty, value);
    return value;
}
/**
 * Gets or sets the brush used for all value layer frame data. Default is null = uses individual series brushes.
 */
public Brush getActualValueLayerBrush()
{
    return (Brush)getValue(actualValueLayerBrushProperty);
}


/**
 * Returns the series family that this series is a member of for the purpose of Data Legend.
 */
@Override public String getDataLegendSeriesFamily()
{
    return "Value Layer";
}

/**
 * Returns the value details of the current series at a given point.
 */

@Override public double getSeriesValue(Point p, boolean useInterpolation, boolean skipUnknowns)
{
    // The cache holds the x-axis value at index 0 and the y-axis value at index 1, filled by
    // prepareFrame. With nothing cached the base lookup answers; otherwise the x value is
    // preferred. For example, a cache of {NaN, 42.0} returns 42.0, and {7.5, 42.0} returns 7.5.
    if (Double.isNaN(_cachedValues[0]) && Double.isNaN(_cachedValues[1]))
    {
        return super.getSeriesValue(p, useInterpolation, skipUnknowns);
    }
    else if (!Double.isNaN(_cachedValues[0]))
    {
        return _cachedValues[0];
    }
    else
    {
        return _cachedValues[1];
    }
}

/**
 * Returns a context object that can be used for the Data Legend.
 */
@Override public Object getDataLegendSeriesContextAt(double actualX, double actualY)
{
    // A layer-specific legend context is built only when both axis values are cached, for example
    // from a target with two numeric axes or a global mode that found values in both orientations;
    // otherwise the base result is returned.
    if (!Double.isNaN(_cachedValues[0]) && !Double.isNaN(_cachedValues[1]))
    {
        // With no target there is no source context to reuse, so two entries are created, both
        // labelled Value, holding the x value and then the y value.
        if (getTargetSeries() == null)
        {
            DataLegendSeriesValueInfo dv1 = new DataLegendSeriesValueInfo();
            dv1.setValue(_cachedValues[0]);
            dv1.setValueType(DataLegendSeriesValueType.VALUE);
            dv1.setMemberLabel("Value");
            dv1.setMemberPath("Value");
            dv1.setMemberSymbol("");
            DataLegendSeriesValueInfo dv2 = new DataLegendSeriesValueInfo();
            dv2.setValue(_cachedValues[1]);
            dv2.setValueType(DataLegendSeriesValueType.VALUE);
            dv2.setMemberLabel("Value");
            dv2.setMemberPath("Value");
            dv2.setMemberSymbol("");
            DataLegendSeriesContext context = new DataLegendSeriesContext();
            List__1<DataLegendSeriesValueInfo> declvar1 = new List__1<DataLegendSeriesValueInfo>(new TypeInfo(DataLegendSeriesValueInfo.class));
            declvar1.add(dv1);
            declvar1.add(dv2);
            context.setInternalSeriesDetails(declvar1);
            context.setSeriesFamily(getDataLegendSeriesFamily());
            return context;
        }
        else
        {
            // With a target, the target's own legend context is reused, and the layer's cached
            // values are written into its entries in place, so the legend keeps the target's
            // labels but shows the layer's values.
            DataLegendSeriesContext c = (DataLegendSeriesContext)Caster.dynamicCast(getTargetSeries().getDataLegendSeriesContextAt(actualX, actualY), DataLegendSeriesContext.class);
            // No context, or a context without details, falls back to the base implementation.
            if (c == null || c.getInternalSeriesDetails() == null)
            {
                return super.getDataLegendSeriesContextAt(actualX, actualY);
            }
            else if (c.getInternalSeriesDetails().getCount() == 1)
            {
                // A single entry receives the x value, since this branch is reached only when both
                // cached values are non-NaN.
                DataLegendSeriesValueInfo dv1 = c.getInternalSeriesDetails().inner[0];
                dv1.setValue(Double.isNaN(_cachedValues[0]) ? _cachedValues[1] : _cachedValues[0]);
            }
            else
            {
                (c.getInternalSeriesDetails().inner)[0].setValue(_cachedValues[0]);
                (c.getInternalSeriesDetails().inner)[1].setValue(_cachedValues[1]);
            }

            // The returned object is the target's context carrying the layer's values. With two or
            // more entries, the first two were given x and y, and any further entries were left
            // untouched.
            return c;
        }
    }

    return super.getDataLegendSeriesContextAt(actualX, actualY);
}

/* override*/
@Override protected void onDependentSeriesRender(Series dependent, boolean dataChanged)
{
    // Re-renders when a series this layer follows renders, so the lines follow its data; the call
    // is skipped while the layer's content is already marked dirty.
    if (getTargetSeries() == null || getTargetSeries() == dependent)
    {
        if (!getContentInfo().getIsDirty())
        {
            renderSeries(dataChanged);
        }
    }
}

/* override */
@Override protected void prepareFrame(Frame frame, SeriesView view)
{
    // The base preparation runs first; everything below rebuilds this frame's line data from
    // nothing on each pass.
    super.prepareFrame(frame, view);

    boolean useInterpolation = getUseInterpolation();
    boolean skipUnknownValues = getSkipUnknownValues();

    final ValueLayerFrame valueLayerFrame = (ValueLayerFrame) frame;

    // The four lists are parallel, with one entry per line. They must be emptied together so that
    // renderFrame's index i refers to the same line in each.
    valueLayerFrame.getLineHeights().clear();
    valueLayerFrame.getLineWidths().clear();
    valueLayerFrame.getHorizontalLineBrushes().clear();
    valueLayerFrame.getVerticalLineBrushes().clear();

    // Drops the previous pass's annotation data, so that only lines prepared in this pass get axis
    // annotations.
    AxisAnnotationFrameManager.clear(valueLayerFrame);

    // Cached values and source series are reset on every pass, and only the target and global
    // branches refill them; in the per-series branch, getSeriesValue therefore falls back to the
    // base lookup.
    _cachedValues = new double[] { Double.NaN, Double.NaN };
    _cachedSeriesX = null;
    _cachedSeriesY = null;

    // Clears last pass's overlay text before prepareSeries claims new slots in the view's text and
    // rectangle pools.
    getValueLayerView().clearOverlayText();

    final ValueLayerValueMode resolvedValueMode = getResolvedValueMode();

    // A valid target series takes priority over the global modes: its own value pair is cached,
    // and only it, its stacked fragments and its layers get lines.
    if (isSeriesValid(getTargetSeries()))
    {
        _cachedValues = getTargetSeries().getSeriesValueType(resolvedValueMode);
        handleSeries(valueLayerFrame, useInterpolation, skipUnknownValues, getTargetSeries());
    }
    else if (resolvedValueMode == ValueLayerValueMode.GLOBAL_MAXIMUM || resolvedValueMode == ValueLayerValueMode.GLOBAL_MINIMUM || resolvedValueMode == ValueLayerValueMode.GLOBAL_AVERAGE)
    {
        // Global modes with no valid target combine one value per axis orientation across every
        // valid series. Slot 0 collects horizontal (x) axes and slot 1 vertical (y) axes, and NaN
        // means nothing has been found yet.
        double[] values = new double[] { Double.NaN, Double.NaN };
        // c counts valid series, not axes, and is the divisor for GLOBAL_AVERAGE.
        int c = 0;
        // These are the series that supplied the chosen x or y value; their own value-to-position
        // mapping places the line after the loop.
        Series xSeries = null;
        Series ySeries = null;

        IEnumerator__1<Series> seriesEnumerator = getSeriesViewer().getFullSeries().getEnumerator();

        while (seriesEnumerator.moveNext())
        {
            Series series = seriesEnumerator.getCurrent();

            if (!isSeriesValid(series))
            {
                continue;
            }

            // Every axis of the series is visited, but isAxisValid keeps only numeric axes, and
            // only TargetAxis when one is set.
            for (int j = 0; j < series.getAxes().length; j++)
            {
                Axis linkedAxis = series.getAxes()[j];

                if (isAxisValid(linkedAxis))
                {
                    // The slot layout matches the cache read by getSeriesValue and the legend: 0
                    // for horizontal axes, 1 for vertical ones.
                    int axisIndex = linkedAxis.getIsVertical() ? 1 : 0;

                    double value;
                    double originalValue = values[axisIndex];
                    boolean assignTo = false;
                    Series assignSeries = null;

                    // Worked GLOBAL_MAXIMUM trace: series A has an x maximum of 10, and with
                    // values[0] still NaN it is assigned, so xSeries becomes A. Series B has 7;
                    // the test 7 > 10 fails, B is not assigned, and Math.max keeps 10. A NaN from
                    // a series leaves the running maximum unchanged.
                    if (resolvedValueMode == ValueLayerValueMode.GLOBAL_MAXIMUM)
                    {
                        value = series.getSeriesValueTypeFromAxis(ValueLayerValueMode.MAXIMUM, linkedAxis);
                        assignTo = !Double.isNaN(value) && (value > originalValue || Double.isNaN(originalValue));
                        assignSeries = assignTo ? series : null;

                        if (!Double.isNaN(originalValue))
                        {
                            value = Double.isNaN(value) ? originalValue : Math.max(value, originalValue);
                        }
                    }
                    else if (resolvedValueMode == ValueLayerValueMode.GLOBAL_MINIMUM)
                    {
                        // Same rule with the comparison reversed: a lower non-NaN minimum replaces
                        // the running one and makes this series the source.
                        value = series.getSeriesValueTypeFromAxis(ValueLayerValueMode.MINIMUM, linkedAxis);
                        assignTo = !Double.isNaN(value) && (value < originalValue || Double.isNaN(originalValue));
                        assignSeries = assignTo ? series : null;

                        if (!Double.isNaN(originalValue))
                        {
                            value = Double.isNaN(value) ? originalValue : Math.min(value, originalValue);
                        }
                    }
                    else if (resolvedValueMode == ValueLayerValueMode.GLOBAL_AVERAGE)
                    {
                        // GLOBAL_AVERAGE adds each series' average to a running sum per
                        // orientation and divides after the loop. Every contributing series is
                        // assigned, so the last one becomes the source. For example, x averages of
                        // 4 and 8 sum to 12.
                        value = series.getSeriesValueTypeFromAxis(ValueLayerValueMode.AVERAGE, linkedAxis);
                        value = !Double.isNaN(originalValue) ? originalValue + value : value;
                        assignSeries = series;
                    }
                    else
                    {
                        continue;
                    }

                    // Vertical axes set the y source and horizontal axes the x source; a null
                    // assignSeries keeps the earlier source.
                    if (linkedAxis.getIsVertical())
                    {
                        if (assignSeries != null)
                        {
                            ySeries = assignSeries;
                        }
                    }
                    else
                    {
                        if (assignSeries != null)
                        {
                            xSeries = assignSeries;
                        }
                    }

                    // Stores the merged running value for maximum and minimum, or the running sum
                    // for average.
                    values[axisIndex] = value;
                }
            }

            c += 1;
        }

        // Divides each non-NaN sum by the number of valid series; a sum of 12 with c = 2 gives 6,
        // and a NaN sum stays NaN.
        if (resolvedValueMode == ValueLayerValueMode.GLOBAL_AVERAGE)
        {
            values[0] = !Double.isNaN(values[0]) ? values[0] / c : Double.NaN;
            values[1] = !Double.isNaN(values[1]) ? values[1] / c : Double.NaN;
        }

        // The source series maps the value pair to a screen point. Passing NaN for y makes
        // prepareSeries record a vertical line at that x, and the y block below likewise gives a
        // horizontal line.
        if (xSeries != null && !Double.isNaN(values[0]))
        {
            Point location = xSeries.getSeriesValueTypePositionFromValue(values);
            prepareSeries(xSeries, new Point(location.getX(), Double.NaN), valueLayerFrame, useInterpolation, skipUnknownValues);
        }

        if (ySeries != null && !Double.isNaN(values[1]))
        {
            Point location = ySeries.getSeriesValueTypePositionFromValue(values);
            prepareSeries(ySeries, new Point(Double.NaN, location.getY()), valueLayerFrame, useInterpolation, skipUnknownValues);
        }

        // Caches the combined values so that getSeriesValue and the data legend report the global
        // result.
        _cachedValues = values;
        _cachedSeriesX = xSeries;
        _cachedSeriesY = ySeries;
    }
    else
    {
        // Any non-global mode with no valid target gives every series in the viewer its own lines.
        IEnumerator__1<Series> iterator = getSeriesViewer().getFullSeries().getEnumerator();

        while (iterator.moveNext())
        {
            final Series current = iterator.getCurrent();

            handleSeries(valueLayerFrame, useInterpolation, skipUnknownValues, current);
        }
    }
}

/**
 * Adds lines for one series, then for each stacked fragment and that fragment's layers, then for
 * the series' own layers. Each piece is checked with isSeriesValid on its own, so an invalid
 * parent can still contribute valid fragments or layers.
 */
private void handleSeries(final ValueLayerFrame valueLayerFrame, final boolean useInterpolation, final boolean skipUnknownValues, Series current)
{
    if (isSeriesValid(current))
    {
        prepareSeries(current, valueLayerFrame, useInterpolation, skipUnknownValues);
    }

    if (current.getIsStacked())
    {
        current.forSubVisualSeries(new Func__2<Series, Boolean>() {
            @Override

            public Boolean invoke(Series subSeries)
            {
                if (isSeriesValid(subSeries))
                {
                    prepareSeries(subSeries, valueLayerFrame, useInterpolation, skipUnknownValues);
                }

                // Layers of a fragment are visited one level deep; the visitor does not descend
                // further.
                if (subSeries.getHasLayers())
                {
                    subSeries.forLayers(new Func__2<Series, Boolean>() {
                        @Override

                        public Boolean invoke(Series subSubSeries)
                        {
                            if (isSeriesValid(subSubSeries))
                            {
                                prepareSeries(subSubSeries, valueLayerFrame, useInterpolation, skipUnknownValues);
                            }

                            return true;
                        }

                    }
                );
                }

                return true;
            }

        }
    );
    }

    if (current.getHasLayers())
    {
        current.forLayers(new Func__2<Series, Boolean>() {
            @Override

            public Boolean invoke(Series obj)
            {
                if (isSeriesValid(obj))
                {
                    prepareSeries(obj, valueLayerFrame, useInterpolation, skipUnknownValues);
                }

                return true;
            }
        }
    );
    }
}

/* override */

@Override protected boolean isSeriesValid(Series series)
{
    // Defers entirely to the base check; this override adds no rule of its own.
    if (!super.isSeriesValid(series))
    {
        return false;
    }

    return true;
}

/**
 * Lines are drawn only against numeric axes, so a category axis contributes none. With TargetAxis
 * null every numeric axis qualifies; otherwise only that axis instance does.
 */
protected boolean isAxisValid(Axis axis)
{
    if (!axis.getIsNumeric())
    {
        return false;
    }

    return getTargetAxis() == null || getTargetAxis() == axis;
}

@Override public void onBeforeContentRefresh()
{
    super.onBeforeContentRefresh();

    // Annotations are refreshed from the frame currently shown: the transition frame while an
    // animation runs, otherwise the current frame, and without forcing, unlike renderFrame during
    // animation.
    if (getContentInfo().getIsDirty() || animationActive())
    {
        if (animationActive())
        {
            updateAnnotations((ValueLayerFrame) getTransitionFrame(), false);
        }
        else
        {
            updateAnnotations((ValueLayerFrame) getCurrentFrame(), false);
        }
    }
}

/**
 * Maps AUTO to MAXIMUM; every other mode, including the global ones, is returned unchanged.
 */
private ValueLayerValueMode getResolvedValueMode()
{
    if (getValueMode() == ValueLayerValueMode.AUTO)
    {
        return ValueLayerValueMode.MAXIMUM;
    }
    else
    {
        return getValueMode();
    }
}

/*override */
@Override protected AnnotationAppearanceMode getDefaultAppearanceMode()
{
    // Value lines are dashed by default; the dash-array getters below supply a pattern only while
    // the actual appearance mode is DASH_PATTERN.
    return AnnotationAppearanceMode.DASH_PATTERN;
}

/* override */
@Override protected DoubleCollection getDefaultHorizontalDashArray()
{
    // Any other mode returns null, meaning no default dashes.
    if (getActualHorizontalAppearanceMode() == AnnotationAppearanceMode.DASH_PATTERN)
    {
        return getDefaultDashPattern();
    }

    return null;
}

/* override */
@Override protected DoubleCollection getDefaultVerticalDashArray()
{
    if (getActualVerticalAppearanceMode() == AnnotationAppearanceMode.DASH_PATTERN)
    {
        return getDefaultDashPattern();
    }

    return null;
}

/**
 * Created on first use and then shared: both dash-array getters return this same instance.
 */
private DoubleCollection _defaultDashPattern;

private DoubleCollection getDefaultDashPattern()
{
    if (_defaultDashPattern == null)
    {
        _defaultDashPattern = new DoubleCollection();
        // Five units on and five units off, each converted with DeviceUtils.toPixelUnits.
        _defaultDashPattern.add(DeviceUtils.toPixelUnits(5));
        _defaultDashPattern.add(DeviceUtils.toPixelUnits(5));
    }

    return _defaultDashPattern;
}

/**
 * Restores the default overlay font when OverlayTextUtil.isUnset reports the current style as
 * unset, so measuring and rendering in prepareSeries have a font to work with.
 */
private void prepareFont()
{
    if (OverlayTextUtil.isUnset(_overlayTextStyle))
    {
        _overlayTextStyle = OverlayTextUtil.getDefaultOverlayTextFont();
    }
}

/**
 * Optional handler, invoked once per overlay text item in prepareSeries with fully populated
 * arguments before validation, so it can restyle or hide that item.
 */
public OverlayTextUpdatingEventHandler stylingOverlayText = null;

public void setStylingOverlayText(OverlayTextUpdatingEventHandler value)
{
    stylingOverlayText = value;
}
public OverlayTextUpdatingEventHandler getStylingOverlayText()
{
    return stylingOverlayText;
}

/**
 * Adds one line entry at location, where exactly one coordinate is NaN: a NaN x means a horizontal
 * line at y, and a NaN y a vertical line at x. The method resolves the line, annotation and
 * overlay brushes, appends one value to each of the four parallel lists, and optionally builds
 * overlay text and axis annotation data.
 */
private void prepareSeries(Series series, Point location, ValueLayerFrame frame, boolean useInterpolation, boolean skipUnknownValues)
{
    Brush brush;
    // Each flag records that its brush came from the series; only then is an appearance-mode shift
    // applied below.
    boolean useSeriesBrush = false;
    boolean useSeriesBackgroundBrush = false;
    boolean useSeriesYBackgroundBrush = false;

    // With no ActualValueLayerBrush the series' brush is used; a layer-wide brush is used exactly
    // as set, with no shift.
    if (getActualValueLayerBrush() == null)
    {
        brush = series.getActualBrush();
        useSeriesBrush = true;
    }
    else
    {
        brush = getActualValueLayerBrush();
    }

    // An explicit XAxisAnnotationBackground wins; otherwise the same series-or-layer choice as for
    // the line brush applies.
    Brush backgroundBrush = getXAxisAnnotationBackground();

    if (backgroundBrush == null)
    {
        if (getActualValueLayerBrush() == null)
        {
            backgroundBrush = series.getActualBrush();
            useSeriesBackgroundBrush = true;
        }
        else
        {
            backgroundBrush = getActualValueLayerBrush();
        }
    }

    Brush yBackgroundBrush = getYAxisAnnotationBackground();

    if (yBackgroundBrush == null)
    {
        if (getActualValueLayerBrush() == null)
        {
            yBackgroundBrush = series.getActualBrush();
            useSeriesYBackgroundBrush = true;
        }
        else
        {
            yBackgroundBrush = getActualValueLayerBrush();
        }
    }

    Brush horizontalBrush;
    Brush verticalBrush;

    // Horizontal line brush, in priority order: HorizontalLineStroke, then the series brush
    // shifted by the horizontal appearance mode, then the layer brush as is. DASH_PATTERN and the
    // other modes fall to default and keep the brush unchanged.
    if (getHorizontalLineStroke() != null)
    {
        horizontalBrush = getHorizontalLineStroke();
    }
    else if (useSeriesBrush)
    {
        switch (getActualHorizontalAppearanceMode())
        {
            case BRIGHTNESS_SHIFT:
                horizontalBrush = getValueLayerView().getBrightenedBrush(brush, getActualHorizontalShiftAmount());
                break;
            case SATURATION_SHIFT:
                horizontalBrush = getValueLayerView().getSaturatedBrush(brush, getActualHorizontalShiftAmount());
                break;
            case OPACITY_SHIFT:
                horizontalBrush = getValueLayerView().getOpacityShiftedBrush(brush, getActualHorizontalShiftAmount());
                break;
            default:
                horizontalBrush = brush;
                break;
        }
    }
    else
    {
        horizontalBrush = brush;
    }

    // Same priority for vertical lines, using the vertical appearance mode and shift amount.
    if (getVerticalLineStroke() != null)
    {
        verticalBrush = getVerticalLineStroke();
    }
    else if (useSeriesBrush)
    {
        switch (getActualVerticalAppearanceMode())
        {
            case BRIGHTNESS_SHIFT:
                verticalBrush = getValueLayerView().getBrightenedBrush(brush, getActualVerticalShiftAmount());
                break;
            case SATURATION_SHIFT:
                verticalBrush = getValueLayerView().getSaturatedBrush(brush, getActualVerticalShiftAmount());
                break;
            case OPACITY_SHIFT:
                verticalBrush = getValueLayerView().getOpacityShiftedBrush(brush, getActualVerticalShiftAmount());
                break;
            default:
                verticalBrush = brush;
                break;
        }
    }
    else
    {
        verticalBrush = brush;
    }

    // The x-axis annotation goes with the vertical line, so a series-derived background follows
    // the vertical appearance mode. Only brightness and saturation shifts apply here; every other
    // mode leaves it unchanged.
    if (useSeriesBackgroundBrush)
    {
        switch (getActualVerticalAppearanceMode())
        {
            case BRIGHTNESS_SHIFT:
                backgroundBrush = getValueLayerView().getBrightenedBrush(backgroundBrush, getActualVerticalShiftAmount());
                break;

            case SATURATION_SHIFT:
                backgroundBrush = getValueLayerView().getSaturatedBrush(backgroundBrush, getActualVerticalShiftAmount());
                break;
        }
    }

    // Likewise the y-axis annotation background follows the horizontal line's appearance mode.
    if (useSeriesYBackgroundBrush)
    {
        switch (getActualHorizontalAppearanceMode())
        {
            case BRIGHTNESS_SHIFT:
                yBackgroundBrush = getValueLayerView().getBrightenedBrush(yBackgroundBrush, getActualHorizontalShiftAmount());
                break;

            case SATURATION_SHIFT:
                yBackgroundBrush = getValueLayerView().getSaturatedBrush(yBackgroundBrush, getActualHorizontalShiftAmount());
                break;
        }
    }

    // One value per call in each of the four lists keeps them index-aligned for renderFrame and
    // fetchPath.
    frame.getHorizontalLineBrushes().add(horizontalBrush);
    frame.getVerticalLineBrushes().add(verticalBrush);

    // The NaN coordinate is stored unchanged; renderFrame relies on it to skip the other
    // orientation's line for this entry.
    frame.getLineHeights().add(location.getY());
    frame.getLineWidths().add(location.getX());

    // prepare overlay text:
    boolean isHorizontal = Double.isNaN(location.getX());
    // For a horizontal line this is the y pixel, for a vertical line the x pixel.
    double actualPosition = isHorizontal ? location.getY() : location.getX();

    prepareFont();
    FontInfo font = getOverlayTextStyle();
    boolean hasFont = OverlayTextUtil.isRenderable(font, getOverlayTextVisible());

    // Overlay text needs a location other than HIDDEN, a font that isRenderable accepts together
    // with OverlayTextVisible, and non-empty text.
    if (!(getOverlayTextLocation() == OverlayTextLocation.HIDDEN || !hasFont) && !StringHelper.isNullOrEmpty(getOverlayText()))
    {
        Brush actualOverlayTextColor = getOverlayTextColor();

        // An explicit color wins; with none and the match flag set, the text takes the unshifted
        // brush chosen above. Background and border follow the same rule with their own flags.
        if (actualOverlayTextColor == null && getOverlayTextColorMatchLayer())
        {
            actualOverlayTextColor = brush;
        }

        Brush actualOverlayTextBackground = getOverlayTextBackground();

        if (actualOverlayTextBackground == null && getOverlayTextBackgroundMatchLayer())
        {
            actualOverlayTextBackground = brush;
        }

        Brush actualOverlayTextBorder = getOverlayTextBorderColor();

        if (actualOverlayTextBorder == null && getOverlayTextBorderMatchLayer())
        {
            actualOverlayTextBorder = brush;
        }

        // Every overlay setting is copied into the event arguments, so the styling handler sees,
        // and can change, the final inputs.
        OverlayTextUpdatingEventArgs args = new OverlayTextUpdatingEventArgs();
        args.setTextLocation(getOverlayTextLocation());
        args.setTextAngle(getOverlayTextAngle());
        args.setTextVisible(getOverlayTextVisible());
        args.setTextContent(getOverlayText());
        args.setTextColorMode(getOverlayTextColorMode());
        args.setTextColorShift(getOverlayTextColorShift());
        args.setTextColor(actualOverlayTextColor);
        args.setBackgroundMode(getOverlayTextBackgroundMode());
        args.setBackgroundShift(getOverlayTextBackgroundShift());
        args.setBackground(actualOverlayTextBackground);
        args.setBorderMode(getOverlayTextBorderMode());
        args.setBorderShift(getOverlayTextBorderShift());
        args.setBorderStroke(actualOverlayTextBorder);
        args.setBorderRadius(getOverlayTextBorderRadius());
        args.setBorderThickness(getOverlayTextBorderThickness());
        args.setShapeBrush(brush);
        args.setShapeOutline(brush);
        args.setShapeIsHorizontal(isHorizontal);
        args.setHorizontalMargin(getOverlayTextHorizontalMargin());
        args.setVerticalPadding(getOverlayTextVerticalPadding());
        args.setVerticalMargin(getOverlayTextVerticalMargin());
        args.setHorizontalPadding(getOverlayTextHorizontalPadding());

        if (getStylingOverlayText() != null)
        {
            getStylingOverlayText().invoke(this, args);
        }

        // Validation runs after the handler, so any values the handler changed are validated as
        // well.
        OverlayTextUtil.validateEvent(args);

        OverlayTextInfo info = OverlayTextInfo.from(args);


        // Only items still visible and with content after styling take pool slots.
        if  (info.getTextVisible() && !info.getTextEmpty())
        {
            // The text and rectangle pools grow together and share the index count - 1, so the Nth
            // text element pairs with the Nth rectangle; the two stay in step only while both
            // counts change together.
            getValueLayerView().getOverlayTextPool().setCount(getValueLayerView().getOverlayTextPool().getCount() + 1);
            getValueLayerView().getOverlayRectPool().setCount(getValueLayerView().getOverlayRectPool().getCount() + 1);

            int index = getValueLayerView().getOverlayTextPool().getCount() - 1;

            info.setTextFont(font);
            info.setTextSize(getView().measureText(info.getTextContent(), info.getTextFont()));
            info.setTextElement(getValueLayerView().getOverlayTextPool().getItem(index));
            info.setRectElement(getValueLayerView().getOverlayRectPool().getItem(index));

            // Horizontal text is laid out against a band 1 pixel tall spanning world x 0 to 1. For
            // example, if fromWorld maps 0 to 20 and 1 to 420, the bounds become Rect(20,
            // actualPosition, 400, 1).
            if (info.getShapeIsHorizontal())
            {
                Point start = getSeriesViewer().fromWorld(new Point(0, Double.NaN));
                Point end = getSeriesViewer().fromWorld(new Point(1, Double.NaN));
                double width = end.getX() - start.getX();
                info.setShapeBounds(new Rect(start.getX(), actualPosition, width, 1));
            }
            else
            {
                // Vertical text gets a band 1 pixel wide at the line's x, spanning world y 0 to 1.
                Point start = getSeriesViewer().fromWorld(new Point(Double.NaN, 0));
                Point end = getSeriesViewer().fromWorld(new Point(Double.NaN, 1));
                double height = end.getY() - start.getY();
                info.setShapeBounds(new Rect(actualPosition, start.getY(), 1, height));
            }

            // Layout runs once the bounds are set; the font and its metrics are then applied to
            // the pooled text element.
            OverlayTextUtil.updateOverlayText(info);

            getView().ensureFont(info.getTextElement(), info.getTextFont());
            getView().ensureMetrics(info.getTextElement(), info.getTextFont());
        }
    }

    // Axis annotation visibility follows the lines: the x annotation shows only with visible
    // vertical lines, and the y annotation only with visible horizontal ones.
    if (getIsAxisAnnotationEnabled())
    {
        AxisAnnotationFramePrepareSettings settings = new AxisAnnotationFramePrepareSettings();
        settings.setXAxisAnnotationBackground(backgroundBrush);
        settings.setXAxisAnnotationTextColor(getXAxisAnnotationTextColor());
        settings.setXAxisAnnotationOutline(getXAxisAnnotationOutline());
        settings.setXAxisAnnotationBackgroundCornerRadius(getXAxisAnnotationBackgroundCornerRadius());
        settings.setXAxisAnnotationPadding(getXAxisAnnotationPadding());
        settings.setXAxisAnnotationStrokeThickness(getXAxisAnnotationStrokeThickness());
        settings.setShowXAnnotation(getVerticalLineVisibility() == Visibility.VISIBLE);
        settings.setYAxisAnnotationBackground(yBackgroundBrush);
        settings.setYAxisAnnotationTextColor(getYAxisAnnotationTextColor());
        settings.setYAxisAnnotationOutline(getYAxisAnnotationOutline());
        settings.setYAxisAnnotationBackgroundCornerRadius(getYAxisAnnotationBackgroundCornerRadius());
        settings.setYAxisAnnotationPadding(getYAxisAnnotationPadding());
        settings.setYAxisAnnotationStrokeThickness(getYAxisAnnotationStrokeThickness());
        settings.setShowYAnnotation(getHorizontalLineVisibility() == Visibility.VISIBLE);

        // The manager is given this frame, which AxisAnnotationFrameManager.clear empties at the
        // start of each prepareFrame and which updateAnnotations later hands back to the manager.
        AxisAnnotationFrameManager.prepare(frame, location, series, getSeriesViewer(), getEffectiveViewport(), brush, settings);
    }
}

/**
 * Finds the series' value position for the resolved mode, mapping each global mode to its
 * per-series counterpart, then adds one line per valid axis. A vertical axis gives a horizontal
 * line at the position's y; any other axis gives a vertical line at its x. Under MAXIMUM, a series
 * with numeric x and y axes adds two entries, while one whose x axis is a category axis adds only
 * the horizontal line.
 */
private void prepareSeries(Series current, ValueLayerFrame valueLayerFrame, boolean useInterpolation, boolean skipUnknownValues)
{
    Point position = new Point(Double.NaN, Double.NaN);

    ValueLayerValueMode valueMode = getResolvedValueMode();

    switch (valueMode)
    {
        case GLOBAL_MAXIMUM:
            position = current.getSeriesValueTypePosition(ValueLayerValueMode.MAXIMUM);
            break;

        case GLOBAL_MINIMUM:
            position = current.getSeriesValueTypePosition(ValueLayerValueMode.MINIMUM);
            break;

        case GLOBAL_AVERAGE:
            position = current.getSeriesValueTypePosition(ValueLayerValueMode.AVERAGE);
            break;
        default:
            // Per-series modes such as MAXIMUM, MINIMUM and AVERAGE are passed to the series
            // unchanged.
            position = current.getSeriesValueTypePosition(valueMode);
            break;
    }

    for (int i = 0; i < current.getAxes().length; i++)
    {
        Axis linkedAxis = current.getAxes()[i];

        if (isAxisValid(linkedAxis))
        {
            if (linkedAxis.getIsVertical())
            {
                prepareSeries(current, new Point(Double.NaN, position.getY()), valueLayerFrame, useInterpolation, skipUnknownValues);
            }
            else
            {
                prepareSeries(current, new Point(position.getX(), Double.NaN), valueLayerFrame, useInterpolation, skipUnknownValues);
            }
        }
    }
}

/* data */
private List__1<Axis> _annotatedAxes = null;

/**
 * Per-axis pools of annotation elements, with _annotatedAxes listing the axes involved; both are
 * created together on first use and reused across refreshes.
 */
private Dictionary__2<Axis, Pool__1<AxisAnnotation>> _annotations = null;

/**
 * Creates the annotation collections on first use and tells the manager on that call that they are
 * new. It then passes both precisions and both label handlers, so every refresh formats with the
 * current settings. forceRender is true from renderFrame during animation and false on the other
 * calls from this class.
 */
protected void updateAnnotations(final ValueLayerFrame frame, boolean forceRender)
{
    boolean isNew = false;

    if (_annotations == null)
    {
        _annotatedAxes = new List__1<Axis>(new TypeInfo(Axis.class));
        _annotations = new Dictionary__2<Axis, Pool__1<AxisAnnotation>>(new TypeInfo(Axis.class), new TypeInfo(Pool__1.class, new TypeInfo[0]));
        isNew = true;
    }

    AxisAnnotationFrameManager.updateAnnoations(this, frame, isNew, _annotations, _annotatedAxes, forceRender, getXAxisAnnotationInterpolatedValuePrecision(), getYAxisAnnotationInterpolatedValuePrecision(), getXAxisAnnotationFormatLabel(), getYAxisAnnotationFormatLabel());
}

/**
 * Takes the path at slot idx from the pool and styles it from entry index of the frame's brush
 * lists, using the same brush for stroke and fill. The advanced slot number is returned in the
 * tuple because an int parameter cannot be updated for the caller.
 */
private Tuple__2<Path, Integer> fetchPath(Pool__1<Path> pool, int idx, int index, ValueLayerFrame frame, boolean vertical)
{
    Path path = pool.getItem(idx);
    idx += 1;

    if (vertical)
    {
        path.setStroke(frame.getVerticalLineBrushes().inner[index]);
        path.setFill(frame.getVerticalLineBrushes().inner[index]);
    }
    else
    {
        path.setStroke(frame.getHorizontalLineBrushes().inner[index]);
        path.setFill(frame.getHorizontalLineBrushes().inner[index]);
    }

    // Thickness, dash array, joins, caps and miter limit come from the layer's actual settings;
    // the dash array follows the path's orientation.
    path.setStrokeThickness(getActualThickness());
    path.setStrokeDashArray(vertical ? getActualVerticalDashArray() : getActualHorizontalDashArray());
    path.setStrokeLineJoin(getLineJoin());
    path.setStrokeStartLineCap(getLineCap());
    path.setStrokeEndLineCap(getLineCap());
    path.setStrokeDashCap(getDashCap());
    path.setStrokeMiterLimit(getMiterLimit());

    return new Tuple__2<Path, Integer>(new TypeInfo(Path.class), new TypeInfo(Integer.class), path, idx);
}

/* override */
@Override protected void renderFrame(Frame frame, SeriesView view)
{
    super.renderFrame(frame, view);

    // Paths are reused from the view's pool; idx counts the slots taken in this pass.
    Pool__1<Path> pool = getValueLayerView().getLinePool();

    int idx = 0;
    ValueLayerFrame valueLayerFrame = (ValueLayerFrame) frame;
    // All four lists have this length, because prepareSeries appends to each of them once per
    // entry.
    int count = valueLayerFrame.getLineHeights().getCount();

    // Lines run edge to edge across the view's viewport.
    double left = view.getViewport()._left;
    double right = view.getViewport()._right;
    double top = view.getViewport()._top;
    double bottom = view.getViewport()._bottom;

    boolean drawVertical = getVerticalLineVisibility() == Visibility.VISIBLE;
    boolean drawHorizontal = getHorizontalLineVisibility() == Visibility.VISIBLE;

    for (int i = 0; i < count; i++)
    {
        // Coordinates are floored to whole pixels, and Math.floor keeps NaN as NaN, so the
        // orientation checks below still work. For example, the entry (88.7, NaN) yields one
        // vertical path at x 88 and no horizontal path.
        double y = Math.floor(valueLayerFrame.getLineHeights().inner[i]);
        double x = Math.floor(valueLayerFrame.getLineWidths().inner[i]);

        Path path;
        PathGeometry geometry;
        PathFigure figure;

        // Every entry has one NaN coordinate from prepareSeries, so at most one of these two
        // blocks runs for a given entry.
        if (drawVertical && !Double.isNaN(x))
        {
            Tuple__2<Path, Integer> data = fetchPath(pool, idx, i, valueLayerFrame, true);
            path = data.getItem1();
            idx = data.getItem2();
            geometry = new PathGeometry();
            figure = new PathFigure();
            figure.setStartPoint(new Point(x, top));

            LineSegment segment = new LineSegment();
            segment.setPoint(new Point(x, bottom));

            figure.getSegments().add(segment);
            geometry.getFigures().add(figure);

            path.setData(geometry);
        }

        if (drawHorizontal && !Double.isNaN(y))
        {
            Tuple__2<Path, Integer> data = fetchPath(pool, idx, i, valueLayerFrame, false);
            path = data.getItem1();
            idx = data.getItem2();
            geometry = new PathGeometry();
            figure = new PathFigure();
            figure.setStartPoint(new Point(left, y));
            LineSegment segment = new LineSegment();
            segment.setPoint(new Point(right, y));
            figure.getSegments().add(segment);
            geometry.getFigures().add(figure);
            path.setData(geometry);
        }
    }

    // The pool count becomes the number of paths used in this pass. For example, one horizontal
    // and one vertical entry with both kinds visible give 2, and hiding vertical lines gives 1.
    pool.setCount(idx);

    // During animation, annotations come from the transition frame and are forced to redraw;
    // otherwise they come from the current frame without forcing.
    if (animationActive())
    {
        updateAnnotations((ValueLayerFrame) getTransitionFrame(), true);
    }
    else
    {
        updateAnnotations((ValueLayerFrame) getCurrentFrame(), false);
    }
}

@Override protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
{
    super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

    // A null name returns early, because a Java switch on a null String throws
    // NullPointerException.
    if (propertyName == null)
    {
        return;
    }

    switch (propertyName)
    {
        case "SeriesViewer":
        // When the layer leaves its viewer, existing annotations are removed. The shown frame's
        // annotation data is cleared, and a forced update is pushed with isNew set to true.
        if (newValue == null)
        {
            if (_annotations != null && _annotations.getCount() > 0)
            {
                ValueLayerFrame f;

                if (animationActive())
                {
                    f = (ValueLayerFrame) getTransitionFrame();
                }
                else
                {
                    f = (ValueLayerFrame) getCurrentFrame();
                }

                AxisAnnotationFrameManager.clear(f);

                AxisAnnotationFrameManager.updateAnnoations(this, f, true, _annotations, _annotatedAxes, true, getXAxisAnnotationInterpolatedValuePrecision(), getYAxisAnnotationInterpolatedValuePrecision(), getXAxisAnnotationFormatLabel(), getYAxisAnnotationFormatLabel());
            }
        }

        break;

        // Any of these changes rebuilds the lines, overlay text and annotations through
        // renderSeries(true).
        case "Visibility":
        case TargetSeriesPropertyName:
        case HorizontalLineVisibilityPropertyName:
        case VerticalLineVisibilityPropertyName:
        case IsAxisAnnotationEnabledPropertyName:
        case XAxisAnnotationTextColorPropertyName:
        case XAxisAnnotationBackgroundPropertyName:
        case XAxisAnnotationBackgroundCornerRadiusPropertyName:
        case XAxisAnnotationPaddingLeftPropertyName:
        case XAxisAnnotationPaddingTopPropertyName:
        case XAxisAnnotationPaddingRightPropertyName:
        case XAxisAnnotationPaddingBottomPropertyName:
        case XAxisAnnotationOutlinePropertyName:
        case XAxisAnnotationStrokeThicknessPropertyName:
        case YAxisAnnotationTextColorPropertyName:
        case YAxisAnnotationBackgroundPropertyName:
        case YAxisAnnotationPaddingLeftPropertyName:
        case YAxisAnnotationPaddingTopPropertyName:
        case YAxisAnnotationPaddingRightPropertyName:
        case YAxisAnnotationPaddingBottomPropertyName:
        case YAxisAnnotationOutlinePropertyName:
        case YAxisAnnotationStrokeThicknessPropertyName:
        case HorizontalLineStrokePropertyName:
        case VerticalLineStrokePropertyName:
        case UseInterpolationPropertyName:

        renderSeries(true);
        break;

        case "Brush":
        case ValueModePropertyName:

        // An explicit Brush becomes the layer-wide brush for every line.
        if (getBrush() != null)
        {
            setActualValueLayerBrush(getBrush());
        }
        else
        {
            // Without a Brush, each global mode gets its own fixed color, and other modes use the
            // target series' actual brush, or null so that each series' own brush is used. The
            // switch reads the raw ValueMode, so AUTO takes the default branch.
            switch (getValueMode())
            {
                case GLOBAL_MAXIMUM:
                setActualValueLayerBrush(BrushUtil.fromArgb((byte)255, (byte)99, (byte)208, (byte)0));
                break;
                case GLOBAL_MINIMUM:
                setActualValueLayerBrush(BrushUtil.fromArgb((byte)255, (byte)246, (byte)93, (byte)80));
                break;
                case GLOBAL_AVERAGE:
                setActualValueLayerBrush(BrushUtil.fromArgb((byte)255, (byte)248, (byte)173, (byte)118));
                break;

                default:
                setActualValueLayerBrush(getTargetSeries() != null ? getTargetSeries().getActualBrush() : null);
                break;
            }
        }

        renderSeries(true);
        break;

        // Overlay text settings re-render so that prepareSeries rebuilds the text items with the
        // new values.
        case OverlayTextPropertyName:
        case OverlayTextVisiblePropertyName:
        case OverlayTextLocationPropertyName:
        case OverlayTextAnglePropertyName:
        case OverlayTextColorPropertyName:
        case OverlayTextColorMatchLayerPropertyName:
        case OverlayTextColorModePropertyName:
        case OverlayTextColorShiftPropertyName:
        case OverlayTextBackgroundPropertyName:
        case OverlayTextBackgroundMatchLayerPropertyName:
        case OverlayTextBackgroundModePropertyName:
        case OverlayTextBackgroundShiftPropertyName:
        case OverlayTextBorderMatchLayerPropertyName:
        case OverlayTextBorderModePropertyName:
        case OverlayTextBorderShiftPropertyName:
        case OverlayTextBorderColorPropertyName:
        case OverlayTextBorderRadiusPropertyName:
        case OverlayTextBorderThicknessPropertyName:
        case OverlayTextHorizontalMarginPropertyName:
        case OverlayTextHorizontalPaddingPropertyName:
        case OverlayTextVerticalPaddingPropertyName:
        case OverlayTextVerticalMarginPropertyName:

        renderSeries(true);
        break;
    }
}

@Override public void clearRendering(boolean clearAll, SeriesView view)
{
    super.clearRendering(clearAll, view);

    // A full clear also drops the current frame's annotation data and pushes that empty state
    // through updateAnnotations.
    if (clearAll)
    {
        AxisAnnotationFrameManager.clear((ValueLayerFrame) getCurrentFrame());
        updateAnnotations((ValueLayerFrame) getCurrentFrame(), false);
    }
}

@Override Object _createExternal()
{
    // Supplies the external IgaValueLayer object for this layer.
    return new IgaValueLayer();
}

/**
 * Default shift amounts for this layer type are brightness 0.3, opacity 0.5 and saturation -0.4.
 * prepareSeries applies the actual shift amounts only when a line or background brush came from
 * the series.
 */
@Override protected double getDefaultBrightnessShift()
{
    return 0.3;
}

@Override protected double getDefaultOpacityShift()
{
    return 0.5;
}

@Override protected double getDefaultSaturationShift()
{
    return -0.4;
}

@Override public boolean getIsAnnotationValueLayer()
{
    return true;
}

@Override public boolean getIsSummarizationSupported()
{
    return false;
}

@Override protected boolean requiresPrepare()
{
    // Always true, so prepareFrame runs before rendering; renderFrame depends on the line lists
    // that pass fills.
    return true;
}

/**
 * Source series of the global x and y values from the last prepare; reset to null at the start of
 * every prepareFrame and set only by the global branch.
 */
private Series _cachedSeriesX = null;

private Series _cachedSeriesY = null;

/**
 * Axis values from the last prepare, x at index 0 and y at index 1; {NaN, NaN} means nothing is
 * cached.
 */
private double[] _cachedValues = { Double.NaN, Double.NaN };

}
