package com.lorvotor.mobile.controls;

/**
 * An annotation layer drawing a horizontal and/or a vertical line going through a chosen series point 
 * at the position of the mouse hover or a tap.

 */
class CrosshairLayer extends AnnotationLayer
{
	/**
	 * These names are used both to register the dependency properties and as case labels in
	 * propertyUpdatedOverride. Changing a value changes both places.
	 */
	public static final String HorizontalLineStrokePropertyName = "HorizontalLineStroke";
	public static final String VerticalLineStrokePropertyName = "VerticalLineStroke";
	public static final String TargetSeriesNamePropertyName = "TargetSeriesName";
	public static final String TargetSeriesPropertyName = "TargetSeries";
	public static final String UseInterpolationPropertyName = "UseInterpolation";
	public static final String IsAxisAnnotationEnabledPropertyName = "IsAxisAnnotationEnabled";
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
	public static final String SkipZeroValueFragmentsPropertyName = "SkipZeroValueFragments";
	
	/**
	 * Identifies the HorizontalLineStrokePropertyName dependency property.
	 */
	public static DependencyProperty horizontalLineStrokeProperty = DependencyProperty.register(
		HorizontalLineStrokePropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(HorizontalLineStrokePropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the VerticalLineStrokePropertyName dependency property.
	 */
	public static DependencyProperty verticalLineStrokeProperty = DependencyProperty.register(
		VerticalLineStrokePropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(VerticalLineStrokePropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the TargetSeriesNamePropertyName dependency property.
	 */
	public static DependencyProperty targetSeriesNameProperty = DependencyProperty.register(
		TargetSeriesNamePropertyName,
		String.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(TargetSeriesNamePropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the TargetSeriesPropertyName dependency property.
	 */
	public static DependencyProperty targetSeriesProperty = DependencyProperty.register(
		TargetSeriesPropertyName,
		Series.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(TargetSeriesPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the UseInterpolationPropertyName dependency property.
	 */
	public static DependencyProperty useInterpolationProperty = DependencyProperty.register(
		UseInterpolationPropertyName,
		Boolean.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			true,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(UseInterpolationPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the IsAxisAnnotationEnabledPropertyName dependency property.
	 */
	public static DependencyProperty isAxisAnnotationEnabledProperty = DependencyProperty.register(
		IsAxisAnnotationEnabledPropertyName,
		Boolean.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			false,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(IsAxisAnnotationEnabledPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationTextColorPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationTextColorProperty = DependencyProperty.register(
		XAxisAnnotationTextColorPropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(XAxisAnnotationTextColorPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationBackgroundPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationBackgroundProperty = DependencyProperty.register(
		XAxisAnnotationBackgroundPropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(XAxisAnnotationBackgroundPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationBackgroundCornerRadiusPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationBackgroundCornerRadiusProperty = DependencyProperty.register(
		XAxisAnnotationBackgroundCornerRadiusPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			DeviceUtils.toPixelUnits(3.0d),
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(XAxisAnnotationBackgroundCornerRadiusPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationInterpolatedValuePrecisionPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationInterpolatedValuePrecisionProperty = DependencyProperty.register(
		XAxisAnnotationInterpolatedValuePrecisionPropertyName,
		Integer.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			-1,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(XAxisAnnotationInterpolatedValuePrecisionPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationOutlinePropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationOutlineProperty = DependencyProperty.register(
		XAxisAnnotationOutlinePropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(XAxisAnnotationOutlinePropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationPaddingLeftPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationPaddingLeftProperty = DependencyProperty.register(
		XAxisAnnotationPaddingLeftPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(XAxisAnnotationPaddingLeftPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationPaddingTopPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationPaddingTopProperty = DependencyProperty.register(
		XAxisAnnotationPaddingTopPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(XAxisAnnotationPaddingTopPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationPaddingRightPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationPaddingRightProperty = DependencyProperty.register(
		XAxisAnnotationPaddingRightPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(XAxisAnnotationPaddingRightPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationPaddingBottomPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationPaddingBottomProperty = DependencyProperty.register(
		XAxisAnnotationPaddingBottomPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(XAxisAnnotationPaddingBottomPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationPaddingLeftPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationPaddingLeftProperty = DependencyProperty.register(
		YAxisAnnotationPaddingLeftPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(YAxisAnnotationPaddingLeftPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationPaddingTopPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationPaddingTopProperty = DependencyProperty.register(
		YAxisAnnotationPaddingTopPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(YAxisAnnotationPaddingTopPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationPaddingRightPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationPaddingRightProperty = DependencyProperty.register(
		YAxisAnnotationPaddingRightPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(YAxisAnnotationPaddingRightPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationPaddingBottomPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationPaddingBottomProperty = DependencyProperty.register(
		YAxisAnnotationPaddingBottomPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer) Caster.dynamicCast(o,CrosshairLayer.class)).raisePropertyChanged(YAxisAnnotationPaddingBottomPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the XAxisAnnotationStrokeThicknessPropertyName dependency property.
	 */
	public static DependencyProperty xAxisAnnotationStrokeThicknessProperty = DependencyProperty.register(
		XAxisAnnotationStrokeThicknessPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(XAxisAnnotationStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationTextColorPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationTextColorProperty = DependencyProperty.register(
		YAxisAnnotationTextColorPropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(YAxisAnnotationTextColorPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationBackgroundPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationBackgroundProperty = DependencyProperty.register(
		YAxisAnnotationBackgroundPropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(YAxisAnnotationBackgroundPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationBackgroundCornerRadiusPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationBackgroundCornerRadiusProperty = DependencyProperty.register(
		YAxisAnnotationBackgroundCornerRadiusPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			DeviceUtils.toPixelUnits(3.0d),
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(YAxisAnnotationBackgroundCornerRadiusPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationInterpolatedValuePrecisionPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationInterpolatedValuePrecisionProperty = DependencyProperty.register(
		YAxisAnnotationInterpolatedValuePrecisionPropertyName,
		Integer.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			-1,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(YAxisAnnotationInterpolatedValuePrecisionPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationOutlinePropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationOutlineProperty = DependencyProperty.register(
		YAxisAnnotationOutlinePropertyName,
		Brush.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			null,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(YAxisAnnotationOutlinePropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the YAxisAnnotationStrokeThicknessPropertyName dependency property.
	 */
	public static DependencyProperty yAxisAnnotationStrokeThicknessProperty = DependencyProperty.register(
		YAxisAnnotationStrokeThicknessPropertyName,
		Double.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Double.NaN,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(YAxisAnnotationStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the VerticalLineVisibilityPropertyName dependency property.
	 */
	public static DependencyProperty verticalLineVisibilityProperty = DependencyProperty.register(
		VerticalLineVisibilityPropertyName,
		Visibility.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Visibility.VISIBLE,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(VerticalLineVisibilityPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the HorizontalLineVisibilityPropertyName dependency property.
	 */
	public static DependencyProperty horizontalLineVisibilityProperty = DependencyProperty.register(
		HorizontalLineVisibilityPropertyName,
		Visibility.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			Visibility.VISIBLE,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(HorizontalLineVisibilityPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
	/**
	 * Identifies the SkipZeroValueFragmentsPropertyName dependency property.
	 */
	public static DependencyProperty skipZeroValueFragmentsProperty = DependencyProperty.register(
		SkipZeroValueFragmentsPropertyName,
		Boolean.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			false,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(SkipZeroValueFragmentsPropertyName, e.getOldValue(), e.getNewValue()); } }));

	/**
	 * When set, a fragment of a stacked series whose value at the position is 0 gets no line.
	 */
	public boolean setSkipZeroValueFragments(boolean value)
	{
		setValue(CrosshairLayer.skipZeroValueFragmentsProperty, value);
		return value;
	}

	public boolean getSkipZeroValueFragments()
	{
		return ((Boolean)getValue(CrosshairLayer.skipZeroValueFragmentsProperty)).booleanValue();
	}

	/**
	 * Identifies the SkipUnknownValuesPropertyName dependency property.
	 */
	public static DependencyProperty skipUnknownValuesProperty = DependencyProperty.register(
		SkipUnknownValuesPropertyName,
		Boolean.class,
		CrosshairLayer.class,
		new PropertyMetadata(
			true,
			new PropertyChangedCallback() { @Override public void invoke(DependencyObject o, DependencyPropertyChangedEventArgs e) {((CrosshairLayer)o).raisePropertyChanged(SkipUnknownValuesPropertyName, e.getOldValue(), e.getNewValue()); } }));
	
    
    /**
     * The previous, current and transition frames are all CrosshairLayerFrame instances.
     * prepareFrame, renderFrame and onBeforeContentRefresh cast frames to that type, so they rely
     * on this.
     */
    public CrosshairLayer() 
    {
        // We need 3 frames for transition
        CrosshairLayerFrame previous = new CrosshairLayerFrame();
        CrosshairLayerFrame current = new CrosshairLayerFrame();
        CrosshairLayerFrame transition = new CrosshairLayerFrame();

        getTransitionDuration();

        setPreviousFrame(previous);
        setCurrentFrame(current);
        setTransitionFrame(transition);

        setDefaultStyleKey(CrosshairLayer.class);
    }

	/**
	 * Instantiates CrosshairLayerView specific to this layer
	 * @return The CrosshairLayerView instance
	 */
    @Override
	protected SeriesView createView()
	{
		// The view created here is the one later cached by onViewCreated and used for the line
		// pool and lightened brushes.
		return new CrosshairLayerView(this);
	}
	
	/**
	 * Event invokved when the corresponding CrosshairLayerView has been instantiated
	 * @param seriesView The CrosshairLayerView instance created by the Layer
	 */
    @Override
	public void onViewCreated(SeriesView seriesView)
	 {
	     super.onViewCreated(seriesView);
	     // Caches the view as its concrete type, so prepareSeries and renderFrame can reach the
	     // line pool and brush helper without casting again.
	     setCrosshairView((CrosshairLayerView)seriesView);
	 }
	
	/**
	 * Event which caches the views's crosshairView instance in the layer
	 * @param value The view
	 * @return The view
	 */
    protected CrosshairLayerView setCrosshairView(CrosshairLayerView value)
	{
 	    _crosshairView = value;
        return value;
	}

    /**
     * Stays null until setCrosshairView is called, normally from onViewCreated.
     */
    private CrosshairLayerView _crosshairView;

	protected CrosshairLayerView getCrosshairView()
	{
		return _crosshairView;
	}

	
	/**
	 * Horizontal line, drawn at the center of the target point color. To change any other properties, like line weight, set the appropriate ItemFrame style	
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setHorizontalLineStroke(Brush value)
	{
		setValue(CrosshairLayer.horizontalLineStrokeProperty, value);
		return value;
	}
	
	/**
	 * Horizontal line, drawn at the center of the target point color. To change any other properties, like line weight, set the appropriate ItemFrame style	
	 * @return The value
	 */
	public Brush getHorizontalLineStroke()
	{
		return (Brush)getValue(CrosshairLayer.horizontalLineStrokeProperty);
	}

	/**
	 * Vertical line, drawn at the center of the target point color. To change any other properties, like line weight, set the appropriate ItemFrame style	
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setVerticalLineStroke(Brush value)
	{
		setValue(CrosshairLayer.verticalLineStrokeProperty, value);
		return value;
	}
	
	/**
	 * Vertical line, drawn at the center of the target point color. To change any other properties, like line weight, set the appropriate ItemFrame style	
	 * @return The value
	 */
	public Brush getVerticalLineStroke()
	{
		return (Brush)getValue(CrosshairLayer.verticalLineStrokeProperty);
	}

	/**
	 * The name of the series to target the crosshairs over. If no value is given, the crosshairs will apply to all series in the view. A helpful developer tool is doing so, then moving the mouse to produce a point hover tooltip, which will contain a Series.Name property on it. Other than that, you can name the series on the Series.Name property.
	 * @param value The value to set
	 * @return The value
	 */
	public String setTargetSeriesName(String value)
	{
		setValue(CrosshairLayer.targetSeriesNameProperty, value);
		return value;
	}
	
	/**
	 * The name of the series to target the crosshairs over. If no value is given, the crosshairs will apply to all series in the view. A helpful developer tool is doing so, then moving the mouse to produce a point hover tooltip, which will contain a Series.Name property on it. Other than that, you can name the series on the Series.Name property.
	 * @return The value
	 */
	public String getTargetSeriesName()
	{
		return (String)getValue(CrosshairLayer.targetSeriesNameProperty);
	}

	/**
	 * The targeted series of the layer
	 * @param value The value to set
	 * @return The value
	 */
	public Series setTargetSeries(Series value)
	{
		setValue(CrosshairLayer.targetSeriesProperty, value);
		return value;
	}
	
	/**
	 * The targeted series of the layer
	 * @return The value
	 */
	public Series getTargetSeries()
	{
		return (Series)getValue(CrosshairLayer.targetSeriesProperty);
	}

	/**
	 * Enables using interpolation. When it is enabled it causes
	 * the system to build imaginary or interpolated lines between points.
	 * When it is disabled only original points are taken into account.
	 * @param value The value to set
	 * @return The value
	 */
	public boolean setUseInterpolation(boolean value)
	{
		setValue(CrosshairLayer.useInterpolationProperty, value);
		return value;
	}
	
	/**
	 * Enables using interpolation. When it is enabled it causes the
	 * 	* system to build imaginary or interpolated lines between points.
	 * 	* When it is disabled only original points are taken into account.
	 * @return The value
	 */
	public boolean getUseInterpolation()
	{
		// Defaults to true, so interpolated positions are used unless turned off.
		return ((Boolean)getValue(CrosshairLayer.useInterpolationProperty)).booleanValue();
	}

	/**
	 * Enables annotations on the axes
	 * @param value The value to set
	 * @return The value
	 */
	public boolean setIsAxisAnnotationEnabled(boolean value)
	{
		setValue(CrosshairLayer.isAxisAnnotationEnabledProperty, value);
		return value;
	}
	
	/**
	 * Enables annotations on the axes implementation
	 * @return The value
	 */
	public boolean getIsAxisAnnotationEnabled()
	{
		return ((Boolean)getValue(CrosshairLayer.isAxisAnnotationEnabledProperty)).booleanValue();
	}

    /**
     * A public field with an accessor pair. Assigning the field directly has the same effect as
     * calling the setter.
     */
    public AxisFormatLabelEventHandler xAxisAnnotationFormatLabel = null;

	 /**
     * Bind to this event to apply formatting to the X-axis annotation text.
*/
    public void setXAxisAnnotationFormatLabel(AxisFormatLabelEventHandler value)
	{
        xAxisAnnotationFormatLabel = value;
	}

	 /**
     * Bind to this event to apply formatting to the X-axis annotation text.
*/
    public AxisFormatLabelEventHandler getXAxisAnnotationFormatLabel()
	{
        return xAxisAnnotationFormatLabel;
	}

    public boolean hasXAxisAnnotationFormatLabel()
	{
        // True only when a formatting handler has been assigned.
        return getXAxisAnnotationFormatLabel() != null;
	}

    public AxisFormatLabelEventHandler yAxisAnnotationFormatLabel = null;

	 /**
     * Bind to this event to apply formatting to the Y-axis annotation text.
*/
    public void setYAxisAnnotationFormatLabel(AxisFormatLabelEventHandler value)
	{
        yAxisAnnotationFormatLabel = value;
	}

	 /**
     * Bind to this event to apply formatting to the Y-axis annotation text.
*/
    public AxisFormatLabelEventHandler getYAxisAnnotationFormatLabel()
	{
        return yAxisAnnotationFormatLabel;
	}

    public boolean hasYAxisAnnotationFormatLabel()
	{
        return getYAxisAnnotationFormatLabel() != null;
	}

	/**
	 * The color of the text in the annotation.
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setXAxisAnnotationTextColor(Brush value)
	{
		setValue(CrosshairLayer.xAxisAnnotationTextColorProperty, value);
		return value;
	}
	
	/**
	 * The color of the text in the annotation.
	 * @return The value
	 */
	public Brush getXAxisAnnotationTextColor()
	{
		return (Brush)getValue(CrosshairLayer.xAxisAnnotationTextColorProperty);
	}

	/**
	 * The brush used to paint the background of the axis annotation.
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setXAxisAnnotationBackground(Brush value)
	{
		setValue(CrosshairLayer.xAxisAnnotationBackgroundProperty, value);
		return value;
	}
	
	/**
	 * The brush used to paint the background of the axis annotation.
	 * @return The value
	 */
	public Brush getXAxisAnnotationBackground()
	{
		return (Brush)getValue(CrosshairLayer.xAxisAnnotationBackgroundProperty);
	}

	/**
	 * The corner radius for the background rect of the axis annotation.
	 * @param value The value to set
	 * @return The value
	 */
	public double setXAxisAnnotationBackgroundCornerRadius(double value)
	{
		setValue(CrosshairLayer.xAxisAnnotationBackgroundCornerRadiusProperty, value);
		return value;
	}
	
	/**
	 * The corner radius for the background rect of the axis annotation.
	 * @return The value
	 */
	public double getXAxisAnnotationBackgroundCornerRadius()
	{
		return ((Double)getValue(CrosshairLayer.xAxisAnnotationBackgroundCornerRadiusProperty)).doubleValue();
	}

	/**
	 * Sets the precision for interpolated values. Defaults to -1 which indicates full precision.
	 * @param value The value to set
	 * @return The value
	 */
	public int setXAxisAnnotationInterpolatedValuePrecision(int value)
	{
		setValue(CrosshairLayer.xAxisAnnotationInterpolatedValuePrecisionProperty, value);
		return value;
	}
	
	/**
	 * Sets the precision for interpolated values. Defaults to -1 which indicates full precision.
	 * @return The value
	 */
	public int getXAxisAnnotationInterpolatedValuePrecision()
	{
		return ((Integer)getValue(CrosshairLayer.xAxisAnnotationInterpolatedValuePrecisionProperty)).intValue();
	}

	/**
	 * The color of the border for the background.
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setXAxisAnnotationOutline(Brush value)
	{
		setValue(CrosshairLayer.xAxisAnnotationOutlineProperty, value);
		return value;
	}
	
	/**
	 * The color of the border for the background.
	 * @return The value
	 */
	public Brush getXAxisAnnotationOutline()
	{
		return (Brush)getValue(CrosshairLayer.xAxisAnnotationOutlineProperty);
	}

	/**
	 * Specifies the thickness of the padding on the annotation.
	 * @return The value
	 */
	public Thickness getXAxisAnnotationPadding()
	{
        // Built fresh from the four side properties on every call, so unset sides stay NaN in the
        // result.
        return new Thickness(getXAxisAnnotationPaddingLeft(), getXAxisAnnotationPaddingTop(), getXAxisAnnotationPaddingRight(), getXAxisAnnotationPaddingBottom());
	}

	/**
	 * Specifies the thickness of the left padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setXAxisAnnotationPaddingLeft(double value)
	{
		setValue(CrosshairLayer.xAxisAnnotationPaddingLeftProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the left padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getXAxisAnnotationPaddingLeft()
	{
		return ((Double)getValue(CrosshairLayer.xAxisAnnotationPaddingLeftProperty)).doubleValue();
	}

	/**
	 * Specifies the thickness of the top padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setXAxisAnnotationPaddingTop(double value)
	{
		setValue(CrosshairLayer.xAxisAnnotationPaddingTopProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the top padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getXAxisAnnotationPaddingTop()
	{
		return ((Double)getValue(CrosshairLayer.xAxisAnnotationPaddingTopProperty)).doubleValue();
	}

	/**
	 * Specifies the thickness of the right padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setXAxisAnnotationPaddingRight(double value)
	{
		setValue(CrosshairLayer.xAxisAnnotationPaddingRightProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the right padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getXAxisAnnotationPaddingRight()
	{
		return ((Double)getValue(CrosshairLayer.xAxisAnnotationPaddingRightProperty)).doubleValue();
	}

	/**
	 * Specifies the thickness of the bottom padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setXAxisAnnotationPaddingBottom(double value)
	{
		setValue(CrosshairLayer.xAxisAnnotationPaddingBottomProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the bottom padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getXAxisAnnotationPaddingBottom()
	{
		return ((Double)getValue(CrosshairLayer.xAxisAnnotationPaddingBottomProperty)).doubleValue();
	}

	/**
	 * Specifies the thickness of the padding on the annotation.
	 * @return The value
	 */
	public Thickness getYAxisAnnotationPadding()
	{
        return new Thickness(getYAxisAnnotationPaddingLeft(), getYAxisAnnotationPaddingTop(), getYAxisAnnotationPaddingRight(), getYAxisAnnotationPaddingBottom());
	}

	/**
	 * Specifies the thickness of the left padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setYAxisAnnotationPaddingLeft(double value)
	{
		setValue(CrosshairLayer.yAxisAnnotationPaddingLeftProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the left padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getYAxisAnnotationPaddingLeft()
	{
		return ((Double)getValue(CrosshairLayer.yAxisAnnotationPaddingLeftProperty)).doubleValue();
	}

	/**
	 * Specifies the thickness of the top padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setYAxisAnnotationPaddingTop(double value)
	{
		setValue(CrosshairLayer.yAxisAnnotationPaddingTopProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the top padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getYAxisAnnotationPaddingTop()
	{
		return ((Double)getValue(CrosshairLayer.yAxisAnnotationPaddingTopProperty)).doubleValue();
	}

	/**
	 * Specifies the thickness of the right padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setYAxisAnnotationPaddingRight(double value)
	{
		setValue(CrosshairLayer.yAxisAnnotationPaddingRightProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the right padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getYAxisAnnotationPaddingRight()
	{
		return ((Double)getValue(CrosshairLayer.yAxisAnnotationPaddingRightProperty)).doubleValue();
	}

	/**
	 * Specifies the thickness of the bottom padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @param value The value to set
	 * @return The value
	 */
	public double setYAxisAnnotationPaddingBottom(double value)
	{
		setValue(CrosshairLayer.yAxisAnnotationPaddingBottomProperty, value);
		return value;
	}
	
	/**
	 * Specifies the thickness of the bottom padding of the annotation. If left empty, it takes the value of the X & Y padding.
	 * @return The value
	 */
	public double getYAxisAnnotationPaddingBottom()
	{
		return ((Double)getValue(CrosshairLayer.yAxisAnnotationPaddingBottomProperty)).doubleValue();
	}

	/**
	 * The thickness of the border for the background.
	 * @param value The value to set
	 * @return The value
	 */
	public double setXAxisAnnotationStrokeThickness(double value)
	{
		setValue(CrosshairLayer.xAxisAnnotationStrokeThicknessProperty, value);
		return value;
	}
	
	/**
	 * The thickness of the border for the background.
	 * @return The value
	 */
	public double getXAxisAnnotationStrokeThickness()
	{
		return ((Double)getValue(CrosshairLayer.xAxisAnnotationStrokeThicknessProperty)).doubleValue();
	}

	/**
	 * The color of the text in the annotation.
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setYAxisAnnotationTextColor(Brush value)
	{
		setValue(CrosshairLayer.yAxisAnnotationTextColorProperty, value);
		return value;
	}
	
	/**
	 * The color of the text in the annotation.
	 * @return The value
	 */
	public Brush getYAxisAnnotationTextColor()
	{
		return (Brush)getValue(CrosshairLayer.yAxisAnnotationTextColorProperty);
	}

	/**
	 * The brush used to paint the background of the axis annotation.
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setYAxisAnnotationBackground(Brush value)
	{
		setValue(CrosshairLayer.yAxisAnnotationBackgroundProperty, value);
		return value;
	}
	
	/**
	 * The brush used to paint the background of the axis annotation.
	 * @return The value
	 */
	public Brush getYAxisAnnotationBackground()
	{
		return (Brush)getValue(CrosshairLayer.yAxisAnnotationBackgroundProperty);
	}

	/**
	 * The corner radius for the background rect of the axis annotation.
	 * @param value The value to set
	 * @return The value
	 */
	public double setYAxisAnnotationBackgroundCornerRadius(double value)
	{
		setValue(CrosshairLayer.yAxisAnnotationBackgroundCornerRadiusProperty, value);
		return value;
	}
	
	/**
	 * The corner radius for the background rect of the axis annotation.
	 * @return The value
	 */
	public double getYAxisAnnotationBackgroundCornerRadius()
	{
		return ((Double)getValue(CrosshairLayer.yAxisAnnotationBackgroundCornerRadiusProperty)).doubleValue();
	}

	/**
	 * Sets the precision for interpolated values. Defaults to -1 which indicates full precision.
	 * @param value The value to set
	 * @return The value
	 */
	public int setYAxisAnnotationInterpolatedValuePrecision(int value)
	{
		setValue(CrosshairLayer.yAxisAnnotationInterpolatedValuePrecisionProperty, value);
		return value;
	}
	
	/**
	 * Sets the precision for interpolated values. Defaults to -1 which indicates full precision.
	 * @return The value
	 */
	public int getYAxisAnnotationInterpolatedValuePrecision()
	{
		return ((Integer)getValue(CrosshairLayer.yAxisAnnotationInterpolatedValuePrecisionProperty)).intValue();
	}

	/**
	 * The color of the border for the background.
	 * @param value The value to set
	 * @return The value
	 */
	public Brush setYAxisAnnotationOutline(Brush value)
	{
		setValue(CrosshairLayer.yAxisAnnotationOutlineProperty, value);
		return value;
	}
	
	/**
	 * The color of the border for the background.
	 * @return The value
	 */
	public Brush getYAxisAnnotationOutline()
	{
		return (Brush)getValue(CrosshairLayer.yAxisAnnotationOutlineProperty);
	}

	/**
	 * The thickness of the border for the background.
	 * @param value The value to set
	 * @return The value
	 */
	public double setYAxisAnnotationStrokeThickness(double value)
	{
		setValue(CrosshairLayer.yAxisAnnotationStrokeThicknessProperty, value);
		return value;
	}
	
	/**
	 * The thickness of the border for the background.
	 * @return The value
	 */
	public double getYAxisAnnotationStrokeThickness()
	{
		return ((Double)getValue(CrosshairLayer.yAxisAnnotationStrokeThicknessProperty)).doubleValue();
	}

	/**
	 * Sets the visibility of the vertical line.
	 * @param value The value to set
	 * @return The value
	 */
	public Visibility setVerticalLineVisibility(Visibility value)
	{
		setValue(CrosshairLayer.verticalLineVisibilityProperty, value);
		return value;
	}
	
	/**
	 * Sets the visibility of the vertical line.
	 * @return The value
	 */
	public Visibility getVerticalLineVisibility()
	{
		return (Visibility)getValue(CrosshairLayer.verticalLineVisibilityProperty);
	}

	/**
	 * Sets the visibility of the horizontal line.
	 * @param value The value to set
	 * @return The value
	 */
	public Visibility setHorizontalLineVisibility(Visibility value)
	{
		setValue(CrosshairLayer.horizontalLineVisibilityProperty, value);
		return value;
	}
	
	/**
	 * Sets the visibility of the horizontal line.
	 * @return The value
	 */
	public Visibility getHorizontalLineVisibility()
	{
		return (Visibility)getValue(CrosshairLayer.horizontalLineVisibilityProperty);
	}

	/**
	 * Enables or disables skipping of unknown values. If enabled then unknown data points are completely skipped on a layer.
	 * If disabled then either a previous datapoint is displayed, or the series does not show up on the layer at all
	 * @param value The value to set
	 * @return The value
	 */
	public boolean setSkipUnknownValues(boolean value)
	{
		setValue(CrosshairLayer.skipUnknownValuesProperty, value);
		return value;
	}
	
	/**
	 * Enables or disables skipping of unknown values. If enabled then unknown data points are completely skipped on a layer.
	 * 	If disabled then either a previous datapoint is displayed, or the series does not show up on the layer at all
	 * @return The value
	 */
	public boolean getSkipUnknownValues()
	{
		// Defaults to true. The value is read once per prepareFrame and applies to every series in
		// that pass.
		return ((Boolean)getValue(CrosshairLayer.skipUnknownValuesProperty)).booleanValue();
	}

    @Override
    protected void onDependentSeriesRender(Series series, boolean isSyncDriver)
    {
        // Redraws only for the targeted series, or for any series when no target is set, and only
        // while the content is not already marked dirty.
        if ((getTargetSeries() == null || getTargetSeries() == series)&& !getContentInfo().getIsDirty())
        {
            renderSeries(isSyncDriver);
        }

    }

    /**
     * Java lets an anonymous class capture only effectively final locals. Keeping the values in
     * one final holder lets the stacked-series callback below read them.
     */
    class PrepareFrameState {
        public boolean useInterpolation;
        public boolean skipUnknowns;
        public CrosshairLayerFrame f;
    }

	@Override
	protected void prepareFrame(Frame frame, SeriesView view) {
		final PrepareFrameState _this = new PrepareFrameState();
		
	    // The base preparation runs first, before the crosshair lists are rebuilt.
	    super.prepareFrame(frame, view);
		
	    // The cast succeeds because the constructor installs CrosshairLayerFrame for all three
	    // frames.
	    _this.f = (CrosshairLayerFrame)frame;
	
	    // Both flags are read once per frame, so every series in the pass uses the same settings.
	    _this.useInterpolation = getUseInterpolation();
	    _this.skipUnknowns = getSkipUnknownValues();
	
	    // Frames are reused between passes, so every list must be emptied before the series are
	    // prepared again. Without this, entries from the previous pass would pile up and be drawn
	    // a second time.
	    _this.f.getLineHeights().clear();
	    _this.f.getLineWidths().clear();
	
	    _this.f.getHorizontalLineBrushes().clear();
	    _this.f.getVerticalLineBrushes().clear();

	    // Annotation data held in the frame is reset along with the line lists, so only series
	    // prepared in this pass get annotations.
	    AxisAnnotationFrameManager.clear(_this.f);
	
	    // A valid target series is the only one prepared. Otherwise every series in the viewer is
	    // checked, and the name filter in isSeriesValid applies to each.
	    if (isSeriesValid(getTargetSeries()))
	    {
	        prepareSeries(getTargetSeries(), _this.f, _this.useInterpolation, _this.skipUnknowns);
	    }
	    else
	    {
	        IEnumerator__1<Series> seriesEnumerator = getSeriesViewer().getSeries().getEnumerator();
	        while (seriesEnumerator.moveNext())
	        {
	            Series series = seriesEnumerator.getCurrent();
	            if (isSeriesValid(series))
	            {
	                prepareSeries(series, _this.f, _this.useInterpolation, _this.skipUnknowns);
	            }
	
	            // Stacked series draw through sub-series, so each valid sub-series gets its own
	            // crosshair entry. The parent series is still checked on its own line above.
	            if (series.getIsStacked())
	            {
	                series.forSubVisualSeries(new Func__2<Series, Boolean>()
                    {
                        @Override
                        public Boolean invoke(Series s)
                        {
                            if (CrosshairLayer.this.isSeriesValid(s))
                            {
                                CrosshairLayer.this.prepareSeries(s, _this.f, _this.useInterpolation, _this.skipUnknowns);
                            }

                            // True is returned for every sub-series, whether or not it was valid,
                            // so no sub-series changes the outcome of the walk.
                            return true;
                        }
                    });
	            }
	        }
	    }
		
	}
	

	@Override
	protected boolean isSeriesValid(Series series) {
		if (!super.isSeriesValid(series))
        {
            return false;
        }

        // A null name means no name filter. Matching uses String.equals, so it is exact and
        // case-sensitive. Fragment series are matched by their resolved fragment name, not their
        // own name.
        if (getTargetSeriesName() != null)
        {
            if (series.getIsFragment())
            {
                String fragmentSeriesName = series.resolveFragmentName();
                if (!getTargetSeriesName().equals(fragmentSeriesName))
                {
                    return false;
                }
            }
            else
            {
                if (!getTargetSeriesName().equals(series.getName()))
                {
                    return false;
                }
            }
        }

        // A series whose category position cannot be resolved is rejected here. prepareSeries
        // checks the same position again before using it.
        Tuple__2<Boolean, Point> catPos = getCategoryPosition(series);

        if (!catPos.getItem1())
        {
            return false;
        }

        return true;
	}

    @Override
	public void onBeforeContentRefresh() {
        super.onBeforeContentRefresh();
        // Returns early when nothing is dirty and no animation runs. Otherwise the annotations
        // follow whichever frame is active.
        if (!getContentInfo().getIsDirty() && !animationActive())
        {
            return;
        }

        {
            if (animationActive())
            {
            	updateAnnotations((CrosshairLayerFrame)getTransitionFrame(), false);
            }
            else
            {
            	updateAnnotations((CrosshairLayerFrame)getCurrentFrame(), false);
            }
            return;
        }
	}
	
	/**
	 * Adds exactly one entry to each of the four frame lists for the series, or none if its
	 * category position cannot be resolved or it is a skipped zero-value fragment. The lists must stay the same length because
	 * renderFrame and fetchPath index them together.
	 */
	private void prepareSeries(Series series, CrosshairLayerFrame f, boolean useInterpolation, boolean skipUnknowns) {

        Tuple__2<Boolean, Point> catPos = getCategoryPosition(series);
        if (!catPos.getItem1())
            return;

        if (series.getIsFragment() && getSkipZeroValueFragments()
            && series.getSeriesValue(catPos.getItem2(), useInterpolation, skipUnknowns) == 0)
        {
            return;
        }

        Point seriesValue = series.getSeriesValuePosition(catPos.getItem2(), useInterpolation, skipUnknowns);

        // The line brush is picked in order: this layer's actual brush, then its brush, then a
        // lightened copy of the series' actual brush. It may still be null if all three are null.
        Brush b = getActualBrush();
        if (b == null) {
            b = getBrush();
        }
        if (b == null) {
            b = series.getActualBrush();
            if (b != null) {
                // This needs the view cached by onViewCreated. Before that, getCrosshairView
                // returns null.
                b = getCrosshairView().getLightenedBrush(b);
            }
        }

        Brush hB, vB;
        // A stroke set explicitly for a line direction overrides the shared brush for that line
        // only.
        if (getHorizontalLineStroke() != null) {
            hB = getHorizontalLineStroke();
        } else {
            hB = b;
        }

        if (getVerticalLineStroke() != null) {
            vB = getVerticalLineStroke();
        } else {
            vB = b;
        }

        f.getHorizontalLineBrushes().add(hB);
        f.getVerticalLineBrushes().add(vB);

        // The position is stored even when Y is NaN. renderFrame skips those entries instead of
        // this method leaving them out.
        f.getLineHeights().add(seriesValue.getY());
        f.getLineWidths().add(seriesValue.getX());

        // Axis annotations are prepared only when enabled and the series gave a real Y value. The
        // visibility flags are passed so annotations appear only for lines that are shown.
        if (getIsAxisAnnotationEnabled() && !Double.isNaN(seriesValue.getY()))
        {

            AxisAnnotationFrameManager.prepare(f, seriesValue, series, this.getSeriesViewer(),
                    getEffectiveViewport(), b, getXAxisAnnotationBackground(),
                    getXAxisAnnotationBackgroundCornerRadius(), getXAxisAnnotationTextColor(),
                    getXAxisAnnotationOutline(), getXAxisAnnotationPadding(),
                    getXAxisAnnotationStrokeThickness(),
                    getYAxisAnnotationBackground(),
                    getYAxisAnnotationBackgroundCornerRadius(), getYAxisAnnotationTextColor(),
                    getYAxisAnnotationOutline(), getYAxisAnnotationPadding(),
                    getYAxisAnnotationStrokeThickness(),
                    getVerticalLineVisibility() == Visibility.VISIBLE,
                    getHorizontalLineVisibility() == Visibility.VISIBLE);
        }

    }

    private List__1<Axis> _annotatedAxes = null;
    private Dictionary__2<Axis, Pool__1<AxisAnnotation>> _annotations = null;

    /**
     * The pool map and axis list are created on the first call only, and only that call passes
     * isFirst as true. Both persist across frames so annotation items can be reused.
     */
    protected void updateAnnotations(CrosshairLayerFrame f, boolean isOldState)
    {
        boolean isFirst = false;

        if (_annotations == null)
        {
            isFirst = true;
            _annotatedAxes = new List__1<Axis>(new TypeInfo(Axis.class));
            _annotations = new Dictionary__2<Axis, Pool__1<AxisAnnotation>>(new TypeInfo(Axis.class), new TypeInfo(Pool__1.class, new TypeInfo[0]));
        }

        AxisAnnotationFrameManager.updateAnnoations(this, f, isFirst, _annotations, _annotatedAxes, isOldState,
                getXAxisAnnotationInterpolatedValuePrecision(), getYAxisAnnotationInterpolatedValuePrecision(),
                getXAxisAnnotationFormatLabel(), getYAxisAnnotationFormatLabel());
    }

    /**
     * Java has no out parameters, so the fetched path and the advanced pool index are returned
     * together. The caller must keep the returned index, or the next line would reuse the same
     * path.
     */
    private Tuple__2<Path, Integer> fetchPath(Pool__1<Path> linePool, int currentIndex, int i,
                                           CrosshairLayerFrame f, boolean isVertical)
    {
        Path p = linePool.getItem(currentIndex);
        currentIndex++;

        if (isVertical)
        {
            // Stroke and fill both take the brush at index i, so the brush lists must hold at
            // least as many entries as the height list.
            p.setStroke(f.getVerticalLineBrushes().inner[i]);
            p.setFill(f.getVerticalLineBrushes().inner[i]);
        }
        else
        {
            p.setStroke(f.getHorizontalLineBrushes().inner[i]);
            p.setFill(f.getHorizontalLineBrushes().inner[i]);
        }

        // Thickness, dash array and dash cap come from the layer, so every crosshair line shares
        // them. Only the brush varies per series.
        p.setStrokeThickness(getActualThickness());
        p.setStrokeDashArray(getDashArray());
        p.setStrokeDashCap(getDashCap().getValue());
        return new Tuple__2<Path, Integer>(new TypeInfo(Path.class), new TypeInfo(Integer.class), p, currentIndex);
    }


    @Override
    protected void renderFrame(Frame frame, SeriesView view) {
        // The base rendering runs first, then the crosshair lines are laid into the view's pool.
        super.renderFrame(frame, view);


        Pool__1<Path> linePool = getCrosshairView().getLinePool();
        int currentIndex = 0;

        final CrosshairLayerFrame f = (CrosshairLayerFrame)frame;
        final int length = f.getLineHeights().getCount();

        // Vertical lines run from top to bottom of the viewport, and horizontal lines from left to
        // right.
        final double l = view.getViewport()._left;
        final double r = view.getViewport()._right;
        final double t = view.getViewport()._top;
        final double b = view.getViewport()._bottom;

        // Visibility is read once per render, so every index in this pass draws the same set of
        // lines.
        boolean verticalLineEnabled = getVerticalLineVisibility() == Visibility.VISIBLE;
        boolean horizontalLineEnabled = getHorizontalLineVisibility() == Visibility.VISIBLE;
        // Each index i walks the parallel lists filled by prepareSeries, one entry per prepared
        // series. Because both lists are cleared together in prepareFrame and appended together,
        // their counts always match. So reading the width list at the height list's count stays in
        // range.
        for (int i = 0; i < length; i++)
        {
            double y = f.getLineHeights().inner[i];
            // Coordinates are floored to whole pixels before drawing, so 120.7 becomes 120.
            // Math.floor leaves NaN as NaN, so the NaN checks below still see it.
            y = Math.floor(y);

            double x = f.getLineWidths().inner[i];
            x = Math.floor(x);

            if (verticalLineEnabled)
            {
                // A NaN height makes continue skip the whole entry, so the horizontal line for
                // this index is not drawn either. prepareSeries still adds such entries to the
                // lists, which is why the check is needed here.
                if (Double.isNaN(y))
                {
                    continue;
                }

                Path p;
                {
                    Tuple__2<Path, Integer> tuple = fetchPath(linePool, currentIndex, i, f, true);
                    p = tuple.getItem1();
                    currentIndex = tuple.getItem2();
                }

                PathFigure pathFigure = new PathFigure();
                pathFigure.setStartPoint(new Point(x, t));

                LineSegment lineSegment = new LineSegment();
                lineSegment.setPoint(new Point(x, b));

                pathFigure.getSegments().add(lineSegment);
                PathGeometry pathGeometry = new PathGeometry();
                pathGeometry.getFigures().add(pathFigure);

                p.setData(pathGeometry);
            }

            if (horizontalLineEnabled)
            {
                // This check is only reached when the vertical line is disabled, because a NaN
                // height would already have continued out of the loop above.
                if (Double.isNaN(y))
                {
                    continue;
                }

                Path p;
                {
                    Tuple__2<Path, Integer> tuple = fetchPath(linePool, currentIndex, i, f, false);
                    p = tuple.getItem1();
                    currentIndex = tuple.getItem2();
                }

                PathFigure pathFigure = new PathFigure();
                pathFigure.setStartPoint(new Point(l, y));

                LineSegment lineSegment = new LineSegment();
                lineSegment.setPoint(new Point(r, y));


                pathFigure.getSegments().add(lineSegment);
                PathGeometry pathGeometry = new PathGeometry();
                pathGeometry.getFigures().add(pathFigure);

                p.setData(pathGeometry);
            }
        }

        // Trims the pool to the paths used in this pass, so lines from an earlier pass with more
        // series do not linger. For example, three series with both lines visible use six paths;
        // if only two series remain, the count drops to four.
        linePool.setCount(currentIndex);

        // During an animation the annotations follow the transition frame and are passed
        // isOldState true. Otherwise they follow the current frame with false.
        // onBeforeContentRefresh always passes false.
        if (animationActive())
        {
        	updateAnnotations((CrosshairLayerFrame)getTransitionFrame(), true);
        }
        else
        {
        	updateAnnotations((CrosshairLayerFrame)getCurrentFrame(), false);
        }
    }

    @Override
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

        // A switch on a null String throws NullPointerException, so a null name has to return
        // first.
        if (propertyName == null)
        {
            return;
        }

        // Each case uses the same constant that registered the property, so a change in the
        // DependencyProperty callback name must match a case here to trigger a re-render. Any name
        // not listed gets no re-render from this method.
        switch (propertyName)
        {
            case HorizontalLineVisibilityPropertyName:
            case VerticalLineVisibilityPropertyName:
            case TargetSeriesNamePropertyName:
            case TargetSeriesPropertyName:
            case CrosshairLayer.IsAxisAnnotationEnabledPropertyName:
            case CrosshairLayer.XAxisAnnotationBackgroundPropertyName:
            case CrosshairLayer.XAxisAnnotationBackgroundCornerRadiusPropertyName:
            case CrosshairLayer.XAxisAnnotationOutlinePropertyName:
            case CrosshairLayer.XAxisAnnotationPaddingLeftPropertyName:
            case CrosshairLayer.XAxisAnnotationPaddingTopPropertyName:
            case CrosshairLayer.XAxisAnnotationPaddingRightPropertyName:
            case CrosshairLayer.XAxisAnnotationPaddingBottomPropertyName:
            case CrosshairLayer.XAxisAnnotationStrokeThicknessPropertyName:
            case CrosshairLayer.XAxisAnnotationTextColorPropertyName:
            case CrosshairLayer.YAxisAnnotationBackgroundPropertyName:
            case CrosshairLayer.YAxisAnnotationOutlinePropertyName:
            case CrosshairLayer.YAxisAnnotationPaddingLeftPropertyName:
            case CrosshairLayer.YAxisAnnotationPaddingTopPropertyName:
            case CrosshairLayer.YAxisAnnotationPaddingRightPropertyName:
            case CrosshairLayer.YAxisAnnotationPaddingBottomPropertyName:
            case CrosshairLayer.YAxisAnnotationStrokeThicknessPropertyName:
            case CrosshairLayer.YAxisAnnotationTextColorPropertyName:
            case HorizontalLineStrokePropertyName:
            case VerticalLineStrokePropertyName:
            case CrosshairLayer.UseInterpolationPropertyName:
            case CrosshairLayer.SkipZeroValueFragmentsPropertyName:
                this.renderSeries(true);
                break;
            // When the layer leaves its viewer, the annotations in the active frame are cleared
            // and the update is run once with isFirst and isOldState true. This lets the existing
            // pooled annotations be reconciled against an empty frame. Nothing is done if none
            // were ever created.
            case "SeriesViewer":
            	if (newValue == null)
            	{
            		 if (_annotations != null && _annotations.getCount() > 0)
                     {
            			 CrosshairLayerFrame f = animationActive() ?  (CrosshairLayerFrame)getTransitionFrame() : (CrosshairLayerFrame)getCurrentFrame();
                         AxisAnnotationFrameManager.clear(f);
                         AxisAnnotationFrameManager.updateAnnoations(this, f, true, _annotations, _annotatedAxes, true,
                                                                 getXAxisAnnotationInterpolatedValuePrecision(), getYAxisAnnotationInterpolatedValuePrecision(),
                                                                 getXAxisAnnotationFormatLabel(), getYAxisAnnotationFormatLabel());
                     }   	
            	}
            	
                 break;
        }

    }
	

	/**
	 * @hidden 
	 */
	@Override
	Object _createExternal()
	{
		return new IgaCrosshairLayer();
	}

	
	/// True if this layer has axis annotations available
	@Override
	public boolean getIsAnnotationCrosshairLayer()
	{
		// Always true, marking this layer as one that provides axis annotations.
		return true;
	}
	
    /**
     * @hidden
     */
    @Override
	public boolean getIsAnnotationHoverLayer()
    {
        // Always true for this layer.
        return true;
	}

    /**
     * @hidden
     */
    @Override
	protected boolean requiresPrepare()
	{
		// Always true, so prepareFrame runs before each render of this layer.
		return true;
	}
}
