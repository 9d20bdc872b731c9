package com.lorvotor.mobile.controls;

/// Displays the end of the series so they can be quickly compared.
class FinalValueLayer extends AnnotationLayer {

	private FinalValueLayerView _finalValueView;

	/**
	 * The name of the series to use to display the text.
	 */
	public static final String TargetSeriesNamePropertyName = "TargetSeriesName";

	/**
	 * Each change callback raises a literal name, and propertyUpdatedOverride matches it against
	 * the *PropertyName constants. The literal and its constant must stay identical, or the change
	 * will not re-render the layer.
	 */
	public static DependencyProperty targetSeriesNameProperty = DependencyProperty.register("TargetSeriesName",
			String.class, FinalValueLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("TargetSeriesName", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets the name of the series to use to display the text.
     * @param value The name of the target series.
     * @return The TargetSeriesName that was set.
     */
    public String setTargetSeriesName(String value) {
    	setValue(targetSeriesNameProperty, value);
    	return value;
    }
    
    public String getTargetSeriesName() {
        return (String)getValue(targetSeriesNameProperty);
    }

	
	/**
	 * The series to use to display the text.
	 */
	public static final String TargetSeriesPropertyName = "TargetSeries";

	public static DependencyProperty targetSeriesProperty = DependencyProperty.register("TargetSeries",
			Series.class, FinalValueLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("TargetSeries", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets or returns the series to use to display the text.
     * @param value Will set the TargetSeries when a Series instance is passed in.
     * @return The TargetSeries for the layer.
     */
    public Series setTargetSeries(Series value) {
    	setValue(targetSeriesProperty, value);
    	return value;
    }
    
    public Series getTargetSeries() {
        return (Series)getValue(targetSeriesProperty);
    }   

	
	/**
	 * How the final value of each series is selected.
	 */
	public static final String FinalValueSelectionModePropertyName = "FinalValueSelectionMode";

	public static DependencyProperty finalValueSelectionModeProperty = DependencyProperty.register("FinalValueSelectionMode",
			FinalValueSelectionMode.class, FinalValueLayer.class,
			new PropertyMetadata(FinalValueSelectionMode.AUTO, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("FinalValueSelectionMode", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets or returns how the final value of each series is selected.
     * @param value Default is Auto, which behaves as FinalVisible.
     * @return The FinalValueSelectionMode for the layer.
     */
    public FinalValueSelectionMode setFinalValueSelectionMode(FinalValueSelectionMode value) {
    	setValue(finalValueSelectionModeProperty, value);
    	return value;
    }
    
    public FinalValueSelectionMode getFinalValueSelectionMode() {
        return (FinalValueSelectionMode)getValue(finalValueSelectionModeProperty);
    }   

	
	/**
	 * The text color for the annotation labels on the axis.
	 */
	public static final String AxisAnnotationTextColorPropertyName = "AxisAnnotationTextColor";

	public static DependencyProperty axisAnnotationTextColorProperty = DependencyProperty.register("AxisAnnotationTextColor",
			Brush.class, FinalValueLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("AxisAnnotationTextColor", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets or returns the text color for the annotation labels on the axis.
     * @param value Will set the AxisAnnotationTextColor when a Brush instance is passed in.
     * @return The AxisAnnotationTextColor for the layer.
     */
    public Brush setAxisAnnotationTextColor(Brush value) {
    	setValue(axisAnnotationTextColorProperty, value);
    	return value;
    }
    
    public Brush getAxisAnnotationTextColor() {
        return (Brush)getValue(axisAnnotationTextColorProperty);
    }   

	
	/**
	 * The brush used to fill the background of axis annotation label.
	 */
	public static final String AxisAnnotationBackgroundPropertyName = "AxisAnnotationBackground";

	public static DependencyProperty axisAnnotationBackgroundProperty = DependencyProperty.register("AxisAnnotationBackground",
			Brush.class, FinalValueLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("AxisAnnotationBackground", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets or returns the brush used to fill the background of axis annotation label.
     * @param value Will set the AxisAnnotationBackground when a Brush instance is passed in.
     * @return The AxisAnnotationBackground for the layer.
     */
    public Brush setAxisAnnotationBackground(Brush value) {
    	setValue(axisAnnotationBackgroundProperty, value);
    	return value;
    }
    
    public Brush getAxisAnnotationBackground() {
        return (Brush)getValue(axisAnnotationBackgroundProperty);
    }   

	
	/**
	 * The corner radius of the background for the annotation labels on the axis.
	 */
	public static final String AxisAnnotationBackgroundCornerRadiusPropertyName = "AxisAnnotationBackgroundCornerRadius";

	public static DependencyProperty axisAnnotationBackgroundCornerRadiusProperty = DependencyProperty.register("AxisAnnotationBackgroundCornerRadius",
			Double.class, FinalValueLayer.class,
			new PropertyMetadata(DeviceUtils.toPixelUnits(3.0), new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("AxisAnnotationBackgroundCornerRadius", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets or returns the corner radius of the background for the annotation labels on the axis.
     * @param value The default is 3, converted to pixel units.
     * @return The AxisAnnotationBackgroundCornerRadius for the layer.
     */
    public double setAxisAnnotationBackgroundCornerRadius(double value) {
    	setValue(axisAnnotationBackgroundCornerRadiusProperty, value);
    	return value;
    }
    
    public double getAxisAnnotationBackgroundCornerRadius() {
        // The registered default is a non-null Double, so this unboxing has a value even before
        // any set.
        return (Double)getValue(axisAnnotationBackgroundCornerRadiusProperty);
    }   

	
	/**
	 * The precision to use to format the axis annotation labels that display
	 * information about the Series final values.
	 */
	public static final String AxisAnnotationInterpolatedValuePrecisionPropertyName = "AxisAnnotationInterpolatedValuePrecision";

	public static DependencyProperty axisAnnotationInterpolatedValuePrecisionProperty = DependencyProperty.register("AxisAnnotationInterpolatedValuePrecision",
			Integer.class, FinalValueLayer.class,
			new PropertyMetadata(-1, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("AxisAnnotationInterpolatedValuePrecision", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets or returns the precision to use to format the axis annotation labels that display
     * information about the Series final values.
     * @param value Default is -1
     * @return The AxisAnnotationInterpolatedValuePrecision for the layer.
     */
    public int setAxisAnnotationInterpolatedValuePrecision(int value) {
    	setValue(axisAnnotationInterpolatedValuePrecisionProperty, value);
    	return value;
    }
    
    public int getAxisAnnotationInterpolatedValuePrecision() {
        // The default is -1, which is passed unchanged to AxisAnnotationFrameManager as the
        // precision for both axes.
        return (Integer)getValue(axisAnnotationInterpolatedValuePrecisionProperty);
    }   

	
	/**
	 * The brush used to draw the outline of the axis annotation label that displays the current value.
	 */
	public static final String AxisAnnotationOutlinePropertyName = "AxisAnnotationOutline";

	public static DependencyProperty axisAnnotationOutlineProperty = DependencyProperty.register("AxisAnnotationOutline",
			Brush.class, FinalValueLayer.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("AxisAnnotationOutline", args.getOldValue(), args.getNewValue());
				}
	}));

    /**
     * Sets or returns the brush used to draw the outline of the axis annotation label that displays the current value.
     * @param value Will set the AxisAnnotationOutline when a Brush instance is passed in.
     * @return The AxisAnnotationOutline for the layer.
     */
    public Brush setAxisAnnotationOutline(Brush value) {
    	setValue(axisAnnotationOutlineProperty, value);
    	return value;
    }
    
    public Brush getAxisAnnotationOutline() {
        return (Brush)getValue(axisAnnotationOutlineProperty);
    }   

	
	/**
	 * The amount of padding that will be placed around the text in
	 * the annotation labels drawn on the axis.
	 */
	public static final String AxisAnnotationPaddingLeftPropertyName = "AxisAnnotationPaddingLeft";
	public static final String AxisAnnotationPaddingTopPropertyName = "AxisAnnotationPaddingTop";
	public static final String AxisAnnotationPaddingRightPropertyName = "AxisAnnotationPaddingRight";
	public static final String AxisAnnotationPaddingBottomPropertyName = "AxisAnnotationPaddingBottom";

	public static DependencyProperty axisAnnotationPaddingLeftProperty = DependencyProperty.register("AxisAnnotationPaddingLeft",
			Double.class, FinalValueLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)Caster.dynamicCast(d, FinalValueLayer.class)).raisePropertyChanged("AxisAnnotationPaddingLeft", args.getOldValue(), args.getNewValue());
				}
	}));
	public static DependencyProperty axisAnnotationPaddingTopProperty = DependencyProperty.register("AxisAnnotationPaddingTop",
			Double.class, FinalValueLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)Caster.dynamicCast(d, FinalValueLayer.class)).raisePropertyChanged("AxisAnnotationPaddingTop", args.getOldValue(), args.getNewValue());
				}
	}));
	public static DependencyProperty axisAnnotationPaddingRightProperty = DependencyProperty.register("AxisAnnotationPaddingRight",
			Double.class, FinalValueLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)Caster.dynamicCast(d, FinalValueLayer.class)).raisePropertyChanged("AxisAnnotationPaddingRight", args.getOldValue(), args.getNewValue());
				}
	}));
	public static DependencyProperty axisAnnotationPaddingBottomProperty = DependencyProperty.register("AxisAnnotationPaddingBottom",
			Double.class, FinalValueLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)Caster.dynamicCast(d, FinalValueLayer.class)).raisePropertyChanged("AxisAnnotationPaddingBottom", args.getOldValue(), args.getNewValue());
				}
	}));

	public Thickness getAxisAnnotationPadding(){
		// Builds a new Thickness on each call from the four separate padding properties. No
		// Thickness is stored.
		return new Thickness(getAxisAnnotationPaddingLeft(),
			getAxisAnnotationPaddingTop(),
			getAxisAnnotationPaddingRight(),
			getAxisAnnotationPaddingBottom());
	}
	
    /**
     * Sets the left padding of the axis annotation labels. Default is NaN.
     * @return The AxisAnnotationPaddingLeft that was set.
     */
    public double setAxisAnnotationPaddingLeft(double value) {
    	setValue(axisAnnotationPaddingLeftProperty, value);
    	return value;
    }
    
    public double getAxisAnnotationPaddingLeft() {
        return (Double)getValue(axisAnnotationPaddingLeftProperty);
    }

	/**
     * Sets the top padding of the axis annotation labels. Default is NaN.
     * @return The AxisAnnotationPaddingTop that was set.
     */
    public double setAxisAnnotationPaddingTop(double value) {
    	setValue(axisAnnotationPaddingTopProperty, value);
    	return value;
    }
    
    public double getAxisAnnotationPaddingTop() {
        return (Double)getValue(axisAnnotationPaddingTopProperty);
    }

	/**
     * Sets the right padding of the axis annotation labels. Default is NaN.
     * @return The AxisAnnotationPaddingRight that was set.
     */
    public double setAxisAnnotationPaddingRight(double value) {
    	setValue(axisAnnotationPaddingRightProperty, value);
    	return value;
    }
    
    public double getAxisAnnotationPaddingRight() {
        return (Double)getValue(axisAnnotationPaddingRightProperty);
    }

	/**
     * Sets the bottom padding of the axis annotation labels. Default is NaN.
     * @return The AxisAnnotationPaddingBottom that was set.
     */
    public double setAxisAnnotationPaddingBottom(double value) {
    	setValue(axisAnnotationPaddingBottomProperty, value);
    	return value;
    }
    
    public double getAxisAnnotationPaddingBottom() {
        return (Double)getValue(axisAnnotationPaddingBottomProperty);
    }
    
	/**
	 * Gets or sets the AxisFormatLabelEventHandler to use for formatting axis annotation label text.
	 */
	public AxisFormatLabelEventHandler axisAnnotationFormatLabel = null;
	
	public void setAxisAnnotationFormatLabel(AxisFormatLabelEventHandler value) {
		axisAnnotationFormatLabel = value;
	}
	
	public AxisFormatLabelEventHandler getAxisAnnotationFormatLabel(){
		return axisAnnotationFormatLabel;
	}
	
	public boolean hasAxisAnnotationFormatLabel() {
		return getAxisAnnotationFormatLabel() != null;
	}


	
	/**
	 * The stroke thickness of the outline of the axis annotation label.
	 */
	public static final String AxisAnnotationStrokeThicknessPropertyName = "AxisAnnotationStrokeThickness";

	public static DependencyProperty axisAnnotationStrokeThicknessProperty = DependencyProperty.register("AxisAnnotationStrokeThickness",
			Double.class, FinalValueLayer.class,
			new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
				@Override
				public void invoke(DependencyObject d,
						DependencyPropertyChangedEventArgs args) {
					((FinalValueLayer)d).raisePropertyChanged("AxisAnnotationStrokeThickness", args.getOldValue(), args.getNewValue());
				}
	}));
	

	/**
	 * Sets or returns the stroke thickness of the outline of the axis annotation label.
	 * @param value Will set the AxisAnnotationStrokeThickness when a Double instance is passed in.
	 * @return The AxisAnnotationStrokeThickness for the layer.
	 */
	public double setAxisAnnotationStrokeThickness(double value) {
		setValue(axisAnnotationStrokeThicknessProperty, value);
		return value;
	}

	public double getAxisAnnotationStrokeThickness() {
		return (Double)getValue(axisAnnotationStrokeThicknessProperty);
	}

    
    private List__1<Axis> _annotatedAxes = null;
   private Dictionary__2<Axis, Pool__1<AxisAnnotation>> _annotations = null;
   
	/// Initializes a new instance of the FinalValueLayer class.

	public FinalValueLayer() {
		// The three frames are created once here and then reused on every pass. This is why
		// prepareFrame must empty them.
		FinalValueLayerFrame previous = new FinalValueLayerFrame();
		FinalValueLayerFrame current = new FinalValueLayerFrame();
		FinalValueLayerFrame transition = new FinalValueLayerFrame();

		setPreviousFrame(previous);
		setCurrentFrame(current);
		setTransitionFrame(transition);

		setDefaultStyleKey(FinalValueLayer.class);
	}

	protected SeriesView createView() {
		return new FinalValueLayerView(this);
	}
	
	public void onViewCreated(SeriesView view) {
		super.onViewCreated(view);
		
		// The cast relies on createView always returning a FinalValueLayerView.
		this.setFinalValueView((FinalValueLayerView)view);		
	}
	
	protected FinalValueLayerView setFinalValueView(FinalValueLayerView value){
		_finalValueView = value;
		return value;
	}

	protected FinalValueLayerView getFinalValueView(){
		return _finalValueView;
	}
	
	protected void onDependentSeriesRender(Series series, boolean suppressAnimations) {
		// Re-renders only for the chosen target series, or for any series when no target is set.
		// When the content is dirty, it is skipped, because onBeforeContentRefresh will rebuild
		// the annotations.
		if ((getTargetSeries() == null || getTargetSeries() == series) && !getContentInfo().getIsDirty()) {
			this.renderSeries(suppressAnimations);
		}
	}
	
	protected void prepareFrame(Frame frame, SeriesView view) {
		super.prepareFrame(frame, view);

		final FinalValueLayerFrame finalFrame = (FinalValueLayerFrame) frame;

		// prepareFrame fills the same frame objects again on each pass. Every per-axis list is
		// emptied first so values from an earlier pass do not remain. Any list added to
		// FinalValueLayerFrame must be cleared here too.
		finalFrame.getXAxes().clear();
		finalFrame.getYAxes().clear();
		finalFrame.getXAxisValues().clear();
		finalFrame.getYAxisValues().clear();
		finalFrame.getXAxisValuePositions().clear();
		finalFrame.getYAxisValuePositions().clear();
		finalFrame.getXAxisAnnotationBackgrounds().clear();
		finalFrame.getXAxisAnnotationBackgroundCornerRadius().clear();
		finalFrame.getXAxisAnnotationOutlines().clear();
		finalFrame.getXAxisAnnotationPaddingsLeft().clear();
		finalFrame.getXAxisAnnotationPaddingsTop().clear();
		finalFrame.getXAxisAnnotationPaddingsRight().clear();
		finalFrame.getXAxisAnnotationPaddingsBottom().clear();
		finalFrame.getXAxisAnnotationStrokeThicknesses().clear();
		finalFrame.getXAxisAnnotationTextColors().clear();
		finalFrame.getYAxisAnnotationBackgrounds().clear();
		finalFrame.getYAxisAnnotationBackgroundCornerRadius().clear();
		finalFrame.getYAxisAnnotationOutlines().clear();
		finalFrame.getYAxisAnnotationPaddingsLeft().clear();
		finalFrame.getYAxisAnnotationPaddingsTop().clear();
		finalFrame.getYAxisAnnotationPaddingsRight().clear();
		finalFrame.getYAxisAnnotationPaddingsBottom().clear();
		finalFrame.getYAxisAnnotationStrokeThicknesses().clear();
		finalFrame.getYAxisAnnotationTextColors().clear();
                     
		// An explicit target series is used only if it passes isSeriesValid, which includes the
		// name filter. If it fails, every series in the viewer is scanned, and each one is still
		// filtered by name.
		if (isSeriesValid(getTargetSeries()))
		{
			this.prepareSeries(getTargetSeries(), finalFrame);
		}
		else
		{
			IEnumerator__1<Series> seriesItr1 = this.getSeriesViewer().getSeries().getEnumerator();

			while (seriesItr1.moveNext())
			{
				Series currentSeries = seriesItr1.getCurrent();

				if (this.isSeriesValid(currentSeries))
					this.prepareSeries(currentSeries, finalFrame);

				// Stacked series expose their parts as sub-series, and each part gets its own
				// final value annotation. The callback returns true on every item, so the walk
				// never stops early.
				if (currentSeries.getIsStacked())
				{
					currentSeries.forSubVisualSeries(new Func__2<Series, Boolean>() {
						public Boolean invoke(Series subSeries) {
							if (isSeriesValid(subSeries))
								prepareSeries(subSeries, finalFrame);
							
							return true;
						}
					});
				}
			};
		}
	}
	
	/**
	 * With no TargetSeriesName, every series accepted by the base check passes. Otherwise a
	 * fragment is matched by its resolved fragment name and any other series by its own name. The
	 * comparison is case-sensitive, and a null series name never matches.
	 */
	protected boolean isSeriesValid(Series series) {
		if (!super.isSeriesValid(series))
		{
			return false;
		}

		if (this.getTargetSeriesName() != null)
		{
			if (series.getIsFragment())
			{
				String fragmentName = series.resolveFragmentName();

				if (!this.getTargetSeriesName().equals(fragmentName))
				{
					return false;
				}
			}
			else if (!this.getTargetSeriesName().equals(series.getName()))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Performs any work before the content refresh is triggered.
	 */
	public void onBeforeContentRefresh() {
		super.onBeforeContentRefresh();

		// Returns early only when the content is clean and no animation is running. A running
		// animation still needs its transition frame pushed to the annotations.
		if (!getContentInfo().getIsDirty())
		{
			if (!this.animationActive())
			{
				return;
			}
		}

		// While animating, annotations follow the interpolated transition frame. Otherwise they
		// follow the current frame.
		if (this.animationActive())
		{
			FinalValueLayerFrame tFrame = (FinalValueLayerFrame)this.getTransitionFrame();
			this.updateAnnotations(tFrame, false);
		}
		else
		{
			FinalValueLayerFrame cFrame = (FinalValueLayerFrame)this.getCurrentFrame();
			this.updateAnnotations(cFrame, false);
		}
	}

	/**
	 * Works out the point whose value is annotated. AUTO is treated as FINAL_VISIBLE, and the
	 * value position is interpolated only for FINAL_VISIBLE_INTERPOLATED.
	 */
	private Point getFinalValuePosition(Series series){

		FinalValueSelectionMode finalValueSelectionMode =  this.getFinalValueSelectionMode();

		if (finalValueSelectionMode == FinalValueSelectionMode.AUTO){
			finalValueSelectionMode = FinalValueSelectionMode.FINAL_VISIBLE;
		}

		boolean interpolateValuePosition = false;
		if (finalValueSelectionMode == FinalValueSelectionMode.FINAL_VISIBLE_INTERPOLATED){
			interpolateValuePosition = true;
		}
		
		double categoryAxisValue;

		// For vertical series the category axis runs along Y. The category coordinate goes in the
		// Y slot of the point, and X stays 0.
		if (series.getIsVertical()){ 
			
			CategoryAxisBase categoryAxis = series.getCategoryAxisIfPresent();

			if ( categoryAxis != null ){
			  
				if (	finalValueSelectionMode == FinalValueSelectionMode.FINAL_VISIBLE ||
						 finalValueSelectionMode == FinalValueSelectionMode.FINAL_VISIBLE_INTERPOLATED){

						// The visible end of a vertical category axis is the viewport top, or the
						// bottom when the axis is inverted. It is converted to world space, and
						// only its Y is used.
						if (categoryAxis.getIsInverted()){
							double y = this.getViewport()._bottom;
							categoryAxisValue = series.toWorldPosition(new Point(this.getViewport()._right,y)).getY();
						}else{
							double y = this.getViewport()._top;
							categoryAxisValue = series.toWorldPosition(new Point(this.getViewport()._right,y)).getY();
						}

				}else{

						// For other selection modes, the end of the data is one world edge, 0.0 or
						// 1.0, chosen by inversion. A vertical axis takes 0.0 and a horizontal
						// axis takes 1.0 when not inverted.
						if (categoryAxis.getIsInverted()){
							categoryAxisValue = 1.0;                    
						}else{
							categoryAxisValue = 0.0;
						}
				}

			}else{

				// Without a category axis there is no category coordinate, so NaN is passed in its
				// place.
				categoryAxisValue = Double.NaN;

			}
			return series.getSeriesValuePosition(new Point(0,categoryAxisValue),interpolateValuePosition, true );

		}else{ 
			CategoryAxisBase categoryAxis = series.getCategoryAxisIfPresent();

			if ( categoryAxis != null ){

		
				if (	finalValueSelectionMode == FinalValueSelectionMode.FINAL_VISIBLE ||
						 finalValueSelectionMode == FinalValueSelectionMode.FINAL_VISIBLE_INTERPOLATED){

					// The visible end of a horizontal category axis is the viewport's right edge,
					// or the left edge when inverted. Only the world X is used.
					if (categoryAxis.getIsInverted()){
						double x = this.getViewport()._left;
						double y = this.getViewport()._top;
						categoryAxisValue = series.toWorldPosition(new Point(x,y)).getX();
					}else{
						double x = this.getViewport()._right;
						double y = this.getViewport()._top;
						categoryAxisValue = series.toWorldPosition(new Point(x,y)).getX();
					}

				}else{

					if (categoryAxis.getIsInverted()){
						categoryAxisValue = 0.0;                    
					}else{
						categoryAxisValue = 1.0;
					}
				}

			}else{
				categoryAxisValue = Double.NaN;
			}
			if (series.getIsFinancial()){
				return series.getSeriesValuePosition( new Point(categoryAxisValue, 0.0D), interpolateValuePosition, true);
			}else{

				return series.getSeriesValuePosition( new Point(categoryAxisValue, 0), interpolateValuePosition, true);
			}
		}
	}
	
	private void prepareSeries(Series series, FinalValueLayerFrame frame) {
		Point finalValue = this.getFinalValuePosition(series);
		this.toWorldPosition(finalValue);
		// The annotation color falls back from the layer's actual brush to its brush,
		// and finally to a lightened variant of the series' actual brush.
		Brush brush = this.getActualBrush();
		if (brush == null) {
			brush = this.getBrush();
		}
		if (brush == null) {
			brush = series.getActualBrush();
			if (brush != null) {
				brush = this.getFinalValueView().getLightenedBrush(brush);
			}
		}

		// The same layer values are passed both as the per-series settings and as the defaults.
		// The last two flags are always opposite, so exactly one orientation is set for each
		// series.
		AxisAnnotationFrameManager.prepare(
			frame,
			finalValue,
			series,
			this.getSeriesViewer(),
			this.getEffectiveViewport(),
			brush,
			this.getAxisAnnotationBackground(),			
			this.getAxisAnnotationBackgroundCornerRadius(),
			this.getAxisAnnotationTextColor(),
			this.getAxisAnnotationOutline(),
			this.getAxisAnnotationPadding(),
			this.getAxisAnnotationStrokeThickness(),
			// defaults
			this.getAxisAnnotationBackground(),			
			this.getAxisAnnotationBackgroundCornerRadius(),
			this.getAxisAnnotationTextColor(),
			this.getAxisAnnotationOutline(),
			this.getAxisAnnotationPadding(),
			this.getAxisAnnotationStrokeThickness(),
			// orientation
			series.getIsVertical(),
			!series.getIsVertical());
	}

	/**
	 * The axis list and the annotation pool dictionary are created lazily on the first call, and
	 * only that call sets firstUpdate. Both axes get the same precision and the same label
	 * formatter.
	 */
	protected void updateAnnotations(FinalValueLayerFrame frame,boolean suppressAnimations) {
		boolean firstUpdate = false;
	
		if (this._annotations == null) {
			this._annotatedAxes = new List__1<Axis>(new TypeInfo(Axis.class));
			this._annotations = new Dictionary__2<Axis, Pool__1<AxisAnnotation>>(new TypeInfo(Axis.class), 		
				new TypeInfo(Pool__1.class, new TypeInfo[0]));
			firstUpdate = true;
		}
		
		AxisAnnotationFrameManager.updateAnnoations(
			this, 
			frame, 
			firstUpdate, 
			this._annotations,
			this._annotatedAxes,
			suppressAnimations,
			this.getAxisAnnotationInterpolatedValuePrecision(),
			this.getAxisAnnotationInterpolatedValuePrecision(),
			this.getAxisAnnotationFormatLabel(),
			this.getAxisAnnotationFormatLabel());
	}

	protected void renderFrame(Frame frame, SeriesView view) {
		super.renderFrame(frame, view);

		// This path suppresses animations during a transition. onBeforeContentRefresh passes false
		// in both cases.
		if (this.animationActive()) {
			FinalValueLayerFrame tFrame = (FinalValueLayerFrame) this.getTransitionFrame();
			this.updateAnnotations(tFrame, true);
		} 
		else {
			FinalValueLayerFrame cFrame = (FinalValueLayerFrame) this.getCurrentFrame();
			this.updateAnnotations(cFrame, false);
		}
	}

	/**
	 * A null property name returns before the switch. Changing AxisAnnotationInterpolatedValuePrecision
	 * calls renderSeries like the other axis annotation properties.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		if (propertyName == null) {
			return;
		}
		switch (propertyName) {
		  case FinalValueLayer.TargetSeriesPropertyName:
		  case FinalValueLayer.TargetSeriesNamePropertyName:
			  this.renderSeries(true);
			  break;
		  case FinalValueLayer.AxisAnnotationBackgroundPropertyName:
		  case FinalValueLayer.AxisAnnotationBackgroundCornerRadiusPropertyName:
		  case FinalValueLayer.AxisAnnotationOutlinePropertyName:
		  case FinalValueLayer.AxisAnnotationPaddingLeftPropertyName:
		  case FinalValueLayer.AxisAnnotationPaddingTopPropertyName:
		  case FinalValueLayer.AxisAnnotationPaddingRightPropertyName:
		  case FinalValueLayer.AxisAnnotationPaddingBottomPropertyName:
		  case FinalValueLayer.AxisAnnotationStrokeThicknessPropertyName:
		  case FinalValueLayer.AxisAnnotationTextColorPropertyName:
		  case FinalValueLayer.FinalValueSelectionModePropertyName:
		  case FinalValueLayer.AxisAnnotationInterpolatedValuePrecisionPropertyName:
			  this.renderSeries(true);
			  break;
		  // When the layer moves to another viewer, every pooled annotation is taken out of its
		  // axis's annotation collection before the pools, the axis list and the dictionary are
		  // emptied. Otherwise old axes would keep drawing stale labels. Both fields stay
		  // non-null, so the next updateAnnotations call does not count as a first update.
		  case "SeriesViewer":
			// destroy annotations
			List__1<Axis> list = this._annotatedAxes;
			final Dictionary__2<Axis, Pool__1<AxisAnnotation>> annotations = this._annotations;

			if (annotations != null) {
	          IEnumerator__1<KeyValuePair__2<Axis, Pool__1<AxisAnnotation>>> itr = annotations.getEnumerator();
			  while (itr.moveNext()) {
	              final KeyValuePair__2<Axis, Pool__1<AxisAnnotation>> chain = itr.getCurrent();
				  Pool__1<AxisAnnotation> pool = chain.getValue();
				 
				  pool.doToAll(new Action__1<AxisAnnotation>() {
	                 public void invoke(AxisAnnotation item) {	                 
						chain.getKey().getAnnotations().remove(item);
					 }
				  });
				  pool.clear();
	            }
	  
				list.clear();
				annotations.clear();
			}
		}
	}
	
	/// Creates the external API wrapper for this layer.

	Object _createExternal() {
		return new IgaFinalValueLayer();
	}

	public boolean getIsAnnotationFinalValue() {
		return true;
	}

	protected boolean requiresPrepare() {
		return true;
	}

}
