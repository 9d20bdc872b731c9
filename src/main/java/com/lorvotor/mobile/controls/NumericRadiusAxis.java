/*
 * Maps numeric data values to distances from the centre of a polar chart and draws the radial
 * axis: its concentric gridlines, strips, axis line, labels and the clip and overlay shapes.
 * getScaledValue and getUnscaledValue convert between a data value and a radius in window-relative
 * units, where the centre sits at (0.5, 0.5) and the radius runs from half the inner extent to
 * half the outer extent. The two extent properties are clamped into private "actual" fields, and
 * every conversion reads those fields. createRenderingParams turns the current zoom window into
 * visible value bounds, radius bounds and angle bounds. The handlers installed by createRenderer
 * then read those bounds back while the base renderer draws, and they use the angle axis, which is
 * either set explicitly or found among the chart's axes.
 */
package com.lorvotor.mobile.controls;

class NumericRadiusAxis extends NumericAxisBase
{


	// Outer extent of the radial area used by the axis, relative to the physical size of the control.
	public static final String RadiusExtentScalePropertyName = "RadiusExtentScale";
	/**
	 * Defaults to 0.75. On change, the callback re-raises the value under
	 * RadiusExtentScalePropertyName, which is the name propertyUpdatedOverride uses to clamp it
	 * and redraw.
	 */
	public static DependencyProperty radiusExtentScaleProperty = DependencyProperty.register(RadiusExtentScalePropertyName, Double.class, NumericRadiusAxis.class, new PropertyMetadata(0.75, new PropertyChangedCallback() 
	{
	
		public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs e) {
			((NumericRadiusAxis)source).raisePropertyChanged(RadiusExtentScalePropertyName, e.getOldValue(), e.getNewValue());
		}
			
	}));


	// Inner extent of the radial area used by the axis, relative to the physical size of the control.
	public static final String InnerRadiusExtentScalePropertyName = "InnerRadiusExtentScale";
	/**
	 * Defaults to 0.0. It is re-raised under InnerRadiusExtentScalePropertyName in the same way,
	 * so propertyUpdatedOverride can clamp it against the outer extent.
	 */
	public static DependencyProperty innerRadiusExtentScaleProperty = DependencyProperty.register(InnerRadiusExtentScalePropertyName, Double.class, NumericRadiusAxis.class, new PropertyMetadata(0.0, new PropertyChangedCallback() 
	{
	
		public void invoke(DependencyObject source, DependencyPropertyChangedEventArgs e) {
			((NumericRadiusAxis)source).raisePropertyChanged(InnerRadiusExtentScalePropertyName, e.getOldValue(), e.getNewValue());
		}
			
	}));


	private boolean _suppress;
	/**
	 * Clamped copies of the two extent properties. Scaling, unscaling, resolution and length
	 * calculations read these instead of the raw property values. They are seeded in the
	 * constructor and refreshed only in propertyUpdatedOverride.
	 */
	private double _actualRadiusExtentScale;
	private double _actualInnerRadiusExtentScale;
	private NumericRadiusAxisView _numericRadiusView;




	/**
	 * Supplies polar parameters, so createRenderingParams and the renderer handlers can cast the
	 * parameters they receive to PolarAxisRenderingParameters.
	 */
	public NumericAxisRenderingParameters	createRenderingParamsInstance()
	{
		return new PolarAxisRenderingParameters();
	}
	
	/**
	 * Holds the CrossingValue, read as degrees, converted to radians in propertyUpdatedOverride.
	 * Label placement and snapVisibleExtents read it instead of converting each time.
	 */
	private double _crossingValueRadians;

	protected double setCrossingValueRadians(double value){ _crossingValueRadians = value; return value;}
	protected double getCrossingValueRadians() { return _crossingValueRadians; }


	public void	onAngleAxisChanged(Axis angleAxis)
	{
		setAngleAxis(angleAxis);
	}

	private Axis _angleAxis;
	public Axis setAngleAxis(Axis value){ _angleAxis = value; return value; }
	/**
	 * Returns the explicitly set axis if there is one. Otherwise it scans the parent chart's axes
	 * in order and returns the first NumericAngleAxis or CategoryAngleAxis. The result of the scan
	 * is not stored, so the scan runs again on every call until an axis is set.
	 */
	public Axis getAngleAxis()
	{
		if(_angleAxis != null)
			return _angleAxis;
	
		//also try to hook up to parent
		XamDataChart parent = Caster.dynamicCast(getSeriesViewer(), XamDataChart.class);
		if(parent != null)
		{
			for (int i = 0; i < parent.getAxes().getCount(); i++) 
			{
			
				NumericAngleAxis a = Caster.dynamicCast(parent.getAxes().inner[i], NumericAngleAxis.class);
				if(a != null)
				{	
					return parent.getAxes().inner[i];
				}
				else
				{
					CategoryAngleAxis b = Caster.dynamicCast(parent.getAxes().inner[i], CategoryAngleAxis.class);
					if(b != null)
					{
						return parent.getAxes().inner[i];
					}
				}
			}
		}

	
		// Reached only when _angleAxis is null and the scan found nothing or the viewer is not a
		// XamDataChart, so this returns null.
		return _angleAxis;
	}

	public Axis	resolveCrossingAxis()
	{
		return getAngleAxis();
	}
	
	private double _lastCrossing = Double.NaN;
	private PolarAxisRenderingManager renderingManager;

	public NumericRadiusAxis() 
	{		

		setDefaultStyleKey(NumericRadiusAxis.class);

		// propertyUpdatedOverride runs only when a property changes, so the actual extents are
		// seeded here from the defaults (0.75 and 0.0). Without this step they would stay at zero
		// until the first change.
		this.setActualRadiusExtentScale(getRadiusExtentScale());
		this.setActualInnerRadiusExtentScale(getInnerRadiusExtentScale());

		// Created before the handlers are installed, because the line, strip, axis-line and clip
		// code all call into this manager when they run.
		this.renderingManager = new PolarAxisRenderingManager();

		this.setRenderer(createRenderer());
	}

	public AxisLabelPanelBase createLabelPanel()
	{
		return new RadialAxisLabelPanel();
	}


	public AxisView createView()
	{
		return new NumericRadiusAxisView(this);
	}

	public void onViewCreated(AxisView view)
	{
		super.onViewCreated(view);
		setNumericRadiusView((NumericRadiusAxisView)view);
	}

	public NumericRadiusAxisView setNumericRadiusView(NumericRadiusAxisView value)
	{
		_numericRadiusView = value;
		return value;
	}
	public NumericRadiusAxisView getNumericRadiusView()
	{
		return _numericRadiusView;
	}

	public boolean setSuppress(boolean value){ _suppress = value; return value;}
	public boolean getSuppress() { return _suppress; }

	/**
	 * Returns the pixel length of the radial band, with a floor of 14. Example: extents 0.75 and 0
	 * on a 400x300 viewport give 0.5 * 0.75 * 300 = 112.5. A span of 0.01 on the same viewport
	 * gives 1.5, which is raised to 14.
	 */
	public double	getResolutionExtent()
	{
		double radialSpan = getActualRadiusExtentScale() - getActualInnerRadiusExtentScale();
		return Math.max(0.5f*radialSpan* Math.min(getAxisWidth(), getAxisHeight()), 14);
	}

	private double getAxisWidth()
	{
		return this.getViewportRect().getWidth();
	}

	private double getAxisHeight()
	{
		return this.getViewportRect().getHeight();
	}




	
	/**
	 * A null value becomes 0, so a crossing value that was never set places the crossing at angle
	 * 0.
	 */
	private double convertToDouble(Object valueParam)
	{
		if(valueParam == null)
		{
			return 0;
		}
		else
		{
	
			return Convert.toDouble(valueParam);
		}
	}


	/**
	 * Starts from the base renderer and replaces its polar-specific handlers. Each handler casts
	 * the parameters to PolarAxisRenderingParameters and keeps that cast, and any intermediate
	 * point, in a field of the shared closure object. Those fields are overwritten on every call
	 * and hold only the latest values.
	 */
	public NumericAxisRenderer createRenderer()
	{
		class RendererClosure
		{
			public PolarAxisRenderingParameters lineParams;
			public PolarAxisRenderingParameters stripParams;
			public PolarAxisRenderingParameters shouldRenderLinesParams;
			public PolarAxisRenderingParameters shouldRenderContentParams;
			public PolarAxisRenderingParameters axisLineParams;
			public PolarAxisRenderingParameters crossingParams;
			public RadialAxisLabelPanel panel;
			public double panelAngle;
			public double x;
			public double y;

			public PolarAxisRenderingParameters labelParams;
			public boolean embedded;
			public PolarAxisRenderingParameters labelLocationParams;
		}

		final RendererClosure _this = new RendererClosure();

		NumericAxisRenderer _renderer = super.createRenderer();
	

		// Updates the label panel only when labels are visible or have no settings, an angle axis
		// exists, and labels sit inside (or have no settings). _lastCrossing starts as NaN, and
		// NaN never equals anything, so the first call always pushes the value and invalidates the
		// panels. Later calls skip work when the value has not changed.
		_renderer.getLabelManager().setFloatPanelAction( new Action__1<Double>(){
	
		@Override
		public void invoke(Double crossingValue)
		{
			//because of the crossing value change we have to update the LabelPanel about the new Crossing Value
			if ((getLabelSettings() == null || getLabelSettings().getVisibility() == Visibility.VISIBLE) && getAngleAxis() != null && (getLabelSettings() == null || getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_TOP || getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_BOTTOM))
			{
				if (_lastCrossing != crossingValue)
				{
					_lastCrossing = crossingValue;
					getLabelPanel().setCrossingValue(crossingValue);
					getSeriesViewer().invalidatePanels();
				}
			}
		}});

		// The value val arrives already scaled to a radius, so the gridline is a circle arc of
		// that radius around the centre, limited to the current min and max angles.
		_renderer.setLine(new RenderLineHandler()
		{
			
			@Override
			public void invoke(AxisRenderingParametersBase parameters,
					GeometryCollection lineGeometry, double val)
			{
				_this.lineParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);

				renderingManager.concentricLine(lineGeometry, val, _this.lineParams.getViewportRect(), _this.lineParams.getWindowRect(), _this.lineParams.getCenter(), _this.lineParams.getMinAngle(), _this.lineParams.getMaxAngle());
			}

			
	});

		_renderer.setStrip(new RenderStripHandler() {
			
			@Override
			public void invoke(AxisRenderingParametersBase parameters,
					GeometryCollection stripGeometry, double startValue,
					double endValue)
			{
				// A strip whose start equals its end has no width, so no geometry is added for it.
				if (startValue == endValue) 
					return;
			

				_this.stripParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);
				renderingManager.concentricStrip(stripGeometry, startValue, endValue, _this.stripParams.getViewportRect(), _this.stripParams.getWindowRect(), _this.stripParams.getCenter(), _this.stripParams.getMinAngle(), _this.stripParams.getMaxAngle());
			}
			
		});

		_renderer.setScaling(new ScaleValueHandler() {
			
			@Override
			public double invoke(AxisRenderingParametersBase parameters,
					double val)
			{
				// Ignores the parameters and uses the axis's current extents and flags through the
				// single-argument getScaledValue.
				return getScaledValue(val);
			}
			
		});

		_renderer.setShouldRenderLines(new ShouldRenderLinesHandler() {
			
			@Override
			public boolean invoke(AxisRenderingParametersBase parameters,
					double val)
			{
				_this.shouldRenderLinesParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);
				// Suppresses gridlines whose scaled radius lies beyond the effective maximum,
				// which is half the outer extent.
				return val <= _this.shouldRenderLinesParams.getEffectiveMaximum();
			}
			
		});

		_renderer.setShouldRenderContent(new ShouldRenderContentHandler() {
			
			@Override
			public boolean invoke(AxisRenderingParametersBase parameters,
					double val)
			{
				_this.shouldRenderContentParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);
				return val <= _this.shouldRenderContentParams.getEffectiveMaximum();
			}
			
		});

		_renderer.setAxisLine(new RenderAxisLineHandler() {
			
			@Override
			public void invoke(AxisRenderingParametersBase parameters)
			{
				// Draws the axis line as a radius at the crossing angle. It runs from the
				// parameters' min length to their max length, both set in createRenderingParams.
				_this.axisLineParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);
				renderingManager.radialLine(parameters.getAxisGeometry(), _this.axisLineParams.getCrossingAngleRadians(), parameters.getViewportRect(), parameters.getWindowRect(), _this.axisLineParams.getMinLength(), _this.axisLineParams.getMaxLength(), _this.axisLineParams.getCenter());
			}
			
		});

		_renderer.setDetermineCrossingValue(new DetermineCrossingValueHandler() {
			
			@Override
			public void invoke(AxisRenderingParametersBase parameters)
			{
				// First picks the viewport's top edge for no settings, inside-top or outside-top
				// labels, and the bottom edge otherwise. Inside placements then override this
				// below.
				parameters.setCrossingValue(getLabelSettings() == null || getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_TOP || getLabelSettings().getActualLocation() == AxisLabelsLocation.OUTSIDE_TOP ? parameters.getViewportRect().getTop() : parameters.getViewportRect().getBottom());
			
				parameters.setRelativeCrossingValue(parameters.getCrossingValue());
				_this.crossingParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);
			
				// CrossingValue is read as degrees. For example, 90 becomes PI/2, and a null value
				// becomes 0.
				_this.crossingParams.setCrossingAngleRadians(convertToDouble(getCrossingValue()) * Math.PI / 180);

				if (getLabelSettings() == null || getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_TOP || getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_BOTTOM)
				{

					// For labels inside the plot, the crossing is moved to the pixel row of the
					// window centre (relative y 0.5), measured from the viewport top.
					_this.crossingParams.setCrossingValue(ViewportUtils.transformYToViewport(0.5, _this.crossingParams.getWindowRect(), _this.crossingParams.getViewportRect()) - parameters.getViewportRect().getTop());
				
					_this.crossingParams.setRelativeCrossingValue(_this.crossingParams.getCrossingValue());

					//we have to tell the LabelPanel about the new crossing value
					_this.panel = Caster.dynamicCast(getLabelPanel(), RadialAxisLabelPanel.class);
					// The rotation centre sits at the centre's x. Its y is 1.0 only for an
					// explicit inside-top placement; otherwise, including when there are no label
					// settings, y stays 0.0.
					if (_this.panel != null)
					{
						double yVal = 0.0;
						if (getLabelSettings() != null && getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_TOP)
						{
							yVal = 1.0;
						}
						_this.panel.setRotationCenter(new Point(ViewportUtils.transformXToViewport(0.5, _this.crossingParams.getWindowRect(), _this.crossingParams.getViewportRect()), yVal));
					
						_this.panel.setCrossingAngle(_this.crossingParams.getCrossingAngleRadians());
					}
				}
			}
			
		});

		
		_renderer.setShouldRenderLabel(new ShouldRenderLabelHandler() {
			
			@Override
			public boolean invoke(AxisRenderingParametersBase parameters,
					double val, boolean isMajor)
			{

				// Rejects labels when there is no angle axis or the value lies past the effective
				// maximum. Otherwise it projects the label point from the centre at radius val,
				// using the crossing angle for inside labels and angle 0 for others. Example:
				// centre (0.5, 0.5), angle 0 and val 0.3 give the window point (0.8, 0.5) before
				// the point is transformed to pixels.
				_this.labelParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);
				if (getAngleAxis() == null)
				{
					return false;
				}

				if (val > _this.labelParams.getEffectiveMaximum())
				{
					return false;
				}
				_this.embedded = false;
				_this.embedded = getLabelSettings() == null || getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_TOP || getLabelSettings().getActualLocation() == AxisLabelsLocation.INSIDE_BOTTOM;
				_this.panelAngle = 0.0;
				if (_this.embedded)
				{
					_this.panelAngle = getCrossingValueRadians();
				}

				_this.x = _this.labelParams.getCenter().getX() + Math.cos(_this.panelAngle) * val;
				_this.y = _this.labelParams.getCenter().getY() + val * Math.sin(_this.panelAngle);

				_this.x = ViewportUtils.transformXToViewport(_this.x, _this.labelParams.getWindowRect(), _this.labelParams.getViewportRect());
				_this.y = ViewportUtils.transformYToViewport(_this.y, _this.labelParams.getWindowRect(), _this.labelParams.getViewportRect());

				// The horizontal bounds are always checked. The vertical bounds are checked only
				// for inside labels, because other labels are drawn at angle 0, along the centre
				// row.
				return _this.x <= parameters.getViewportRect().getRight() && _this.x >= parameters.getViewportRect().getLeft() && ((_this.y <= parameters.getViewportRect().getBottom() && _this.y >= parameters.getViewportRect().getTop()) || !_this.embedded);
			}
			
		});

		_renderer.setGetLabelLocation(new GetLabelLocationHandler() {
			
			@Override
			public LabelPosition invoke(AxisRenderingParametersBase parameters,
					double locationValue)
			{
				_this.labelLocationParams = Caster.dynamicCast(parameters, PolarAxisRenderingParameters.class);
				// Places the label along the horizontal radius to the right of the centre: the
				// centre x plus the scaled value, converted to a pixel x.
				return new LabelPosition(ViewportUtils.transformXToViewport(_this.labelLocationParams.getCenter().getX() + locationValue, _this.labelLocationParams.getWindowRect(), _this.labelLocationParams.getViewportRect()));
			}
			
		});

		_renderer.setSnapMajorValue(new SnapMajorValueHandler() {
			
			@Override
			public double invoke(AxisRenderingParametersBase parameters,
					double val, int precision, double minorInterval)
			{
				// Clamps a snapped major value into the actual minimum to maximum range. The
				// precision and minorInterval arguments are not used here.
				if (val < parameters.getActualMinimumValue())
				{
					val = parameters.getActualMinimumValue();
				}
				else if (val > parameters.getActualMaximumValue())
				{
					val = parameters.getActualMaximumValue();
				}

				return val;
			}
			
		});
	

		return _renderer;
	}

	public double getScaledValue(double value, ScalerParams cacheTag) {
		return getScaledValue(value);
	}

	/**
	 * Normalises the value to 0..1 over the range, flips it if inverted, places it between the
	 * inner and outer extents, and halves the result, because the window spans twice the radius.
	 * Example: range 0..100, value 50, extents 0.75 and 0 give v = 0.5, sc1 = 0.375, and a result
	 * of 0.1875. The value 100 gives 0.375.
	 */
	public double getScaledValue(double value, boolean isLogarithmic, boolean isInverted, double actualRadiusExtentScale, double actualInnerRadiusExtentScale)
	{
		double ex = 0;
		double mx = 0;
		double mi = 0;

		if (isLogarithmic)
		{
			// Non-positive values cannot go through Math.log, so the log of the actual minimum is
			// used in its place.
			if (value <= 0)
            {
                ex = Math.log(getActualMinimumValue()) - getlogActualMinimumValue();
            }
            else
            {
                double logVal = Math.log(value);

                ex = logVal - getlogActualMinimumValue();
            }
            mx = getlogActualMaximumValue();
            mi = getlogActualMinimumValue();
		}
		else
		{
			ex = value - getActualMinimumValue();
			mx = getActualMaximumValue();
			mi = getActualMinimumValue();
		}

		double v = ex / (mx - mi);

		if (isInverted) v = 1 - v;

		double sc1 = actualInnerRadiusExtentScale + (v * (actualRadiusExtentScale - actualInnerRadiusExtentScale));

		return sc1 / 2;
	}

	public double getScaledValue(double value)
	{
		return getScaledValue(value, getIsReallyLogarithmic(), getIsInvertedCached(), getActualRadiusExtentScale(), getActualInnerRadiusExtentScale());
	}

	public double getUnscaledValue(double value, ScalerParams cacheTag) {
		return getUnscaledValue(value);
	}

    /**
     * Inverse of getScaledValue. Example: with extents 0.75 and 0 and range 0..100, a radius of
     * 0.1875 gives dV = 0.375 / 0.75 = 0.5, which maps back to 50.
     */
    public double getUnscaledValue(double value)
    {
        //maps a radius in the relative scale back to the data value that corresponds to it
        double dV = (2 * value - getActualInnerRadiusExtentScale()) / (getActualRadiusExtentScale() - getActualInnerRadiusExtentScale());

        if (getIsInverted()) dV = 1 - dV;

		if (getIsReallyLogarithmic())
		{
			return Math.exp(dV * (getlogActualMaximumValue() - getlogActualMinimumValue()) + getlogActualMinimumValue());
		}
		else
		{
            return getActualMinimumValue() + (dV * (getActualMaximumValue() - getActualMinimumValue()));
		}
    }


	public double setRadiusExtentScale(double value)
	{
		setValue(radiusExtentScaleProperty, value);
		return value;
	}
	public double getRadiusExtentScale()
	{
		return (Double)(getValue(radiusExtentScaleProperty));
	}

	public double setActualRadiusExtentScale(double value){ _actualRadiusExtentScale = value; return value;}
	public double getActualRadiusExtentScale() { return _actualRadiusExtentScale; }

	public double setInnerRadiusExtentScale(double value)
	{
		setValue(innerRadiusExtentScaleProperty, value);
		return value;
	}
	public double getInnerRadiusExtentScale()
	{
		return (Double)(getValue(innerRadiusExtentScaleProperty));
	}

	public double setActualInnerRadiusExtentScale(double value){ _actualInnerRadiusExtentScale = value; return value;}
	public double getActualInnerRadiusExtentScale() { return _actualInnerRadiusExtentScale; }


	protected void propertyUpdatedOverride(Object source, String propertyName, Object oldValue, Object newValue)
	{

		// The crossing angle in radians is cached before the base handling runs, so any rendering
		// triggered by the base class already sees the new angle.
		switch (propertyName == null ? "" : propertyName)
		{
			case "CrossingValue":
				this.setCrossingValueRadians(convertToDouble(this.getCrossingValue()) * Math.PI / 180);
			
				break;
		}

		super.propertyUpdatedOverride(source, propertyName, oldValue, newValue);

		Series s;
		IEnumerator__1<Series> enumerator;
		switch (propertyName == null ? "" : propertyName)
		{
			case RadiusExtentScalePropertyName:
			
				// Negative outer extents become 0.1 and values above 1 become 1. If the inner
				// extent is not below the outer one, it is pulled to outer - 0.01. If that result
				// is negative, the pair becomes 0 and 0.01. Example: an outer extent of 0.005 with
				// inner 0 gives inner -0.005, so the pair is reset to 0 and 0.01.
				this.setActualRadiusExtentScale(this.getRadiusExtentScale());
				if (this.getActualRadiusExtentScale() < 0)
				{
					this.setActualRadiusExtentScale(0.1);
				}
				if (this.getActualRadiusExtentScale() > 1)
				{
					this.setActualRadiusExtentScale(1);
				}
				if (this.getActualInnerRadiusExtentScale() >= this.getActualRadiusExtentScale())
				{
					this.setActualInnerRadiusExtentScale(this.getActualRadiusExtentScale() - 0.01);
					if (this.getActualInnerRadiusExtentScale() < 0)
					{
						this.setActualInnerRadiusExtentScale(0);
						this.setActualRadiusExtentScale(0.01);
					}
				}
				this.setMustInvalidateLabels(true);
				this.renderAxis(false);
				//the angle axis depends on the radius extent, so rerender it too
				if (this.getAngleAxis() != null)
				{	
					this.getAngleAxis().renderAxis();
				}
				// Each series bound directly to this axis is redrawn, because its point radii
				// depend on the extents.
				enumerator = this.directSeries().getEnumerator();
				while (enumerator.moveNext())
				{
					s = enumerator.getCurrent();
					s.renderSeries(false);
				}
				break;

			case InnerRadiusExtentScalePropertyName:
			
				// Uses the same clamping rules as the outer extent, with the inner value adjusted.
				// Example: inner 0.9 with outer 0.75 becomes 0.74. Unlike the outer case, this
				// branch also marks each series thumbnail dirty and notifies the viewer.
				this.setActualInnerRadiusExtentScale(this.getInnerRadiusExtentScale());
				if (this.getActualInnerRadiusExtentScale() < 0)
				{
					this.setActualInnerRadiusExtentScale(0.1);
				}
				if (this.getActualInnerRadiusExtentScale() > 1)
				{
					this.setActualInnerRadiusExtentScale(1);
				}
				if (this.getActualInnerRadiusExtentScale() >= this.getActualRadiusExtentScale())
				{
					this.setActualInnerRadiusExtentScale(this.getActualRadiusExtentScale() - 0.01);
					if (this.getActualInnerRadiusExtentScale() < 0)
					{
						this.setActualInnerRadiusExtentScale(0);
						this.setActualRadiusExtentScale(0.01);
					}
				}
				this.setMustInvalidateLabels(true);

				this.renderAxis(false);
				//the angle axis depends on the radius extent, so rerender it too
				if (this.getAngleAxis() != null)
				{
					this.getAngleAxis().renderAxis();
				}
				enumerator = this.directSeries().getEnumerator();
				while (enumerator.moveNext())
				{
					s = enumerator.getCurrent();
					s.setThumbnailDirty(true);
					s.renderSeries(false);
				}
				if (this.getSeriesViewer() != null)
					this.getSeriesViewer().notifyThumbnailAppearanceChanged();
				break;

			case "CrossingAxis":
			
				//hook up to the new angle axis, whichever kind it is
				NumericAngleAxis na = Caster.dynamicCast(newValue, NumericAngleAxis.class);
				CategoryAngleAxis ca = Caster.dynamicCast(newValue, CategoryAngleAxis.class);
				// A new value that is neither kind of angle axis clears the link. Either kind is
				// linked both ways, so that axis also learns about this radius axis.
				if (na == null && ca == null)
				{
					this.onAngleAxisChanged(null);
				}

				if (na != null)
				{
					this.onAngleAxisChanged(na);
					na.onRadiusAxisChanged(this);
				}

				if (ca != null)
				{
					this.onAngleAxisChanged(ca);
					ca.onRadiusAxisChanged(this);
				}
				this.setMustInvalidateLabels(true);
				this.renderAxis(false);
				break;

			case "IsInverted":
			
				// Inverting the radius axis changes where the angle axis labels fall, so its
				// labels are invalidated and it is redrawn.
				if (this.getAngleAxis() != null)
				{
					this.getAngleAxis().setMustInvalidateLabels(true);
					this.getAngleAxis().renderAxis(false);
				}
				break;

		}	
	}


	/**
	 * Scales whichever data end lies at the outer edge. In both cases the normalised position is
	 * 1, so the result is half the outer extent; for example, 0.75 gives 0.375.
	 */
	public double getEffectiveMaximumLength()
	{
		if (!this.getIsInverted())
		{
			return this.getScaledValue(this.getActualMaximumValue());
		}
		else
		{
			return this.getScaledValue(this.getActualMinimumValue());
		}
	}

	/**
	 * Divides the radial length in pixels by the smaller viewport side. A ratio above 0.7 asks for
	 * at least 10 ticks, otherwise 5. Example: 300 px against 400 px gives 0.75, so 10 ticks are
	 * requested.
	 */
	private int getMinTicks(Point center, double minlength, double maxlength, Rect windowRect, Rect viewportRect)
	{
		double dW = ViewportUtils.transformXToViewportLength(maxlength - minlength, windowRect, viewportRect);
		double dH = Math.min(viewportRect.getWidth(), viewportRect.getHeight());

		double ratio = dW / dH;

		if (ratio > 0.7)
		{
			return 10;
		}
		else
		{
			return 5;
		}
	}

	/**
	 * Projects the outer end of the axis along the crossing angle. If that point is inside the
	 * viewport, the visible maximum snaps to the outer data end. If the centre is visible, the
	 * visible minimum snaps to the inner data end. With inversion, these data ends are the actual
	 * minimum and maximum respectively.
	 */
	private void snapVisibleExtents(Rect viewportRect, Rect windowRect, ByRefParam<Double> pVisibleMinimum, ByRefParam<Double> pVisibleMaximum)
	{
		Point center = new Point(0.5, 0.5);

		double val = 0;
		if (this.getIsInverted())
		{
			val = this.getScaledValue(this.getActualMinimumValue());
		}
		else
		{
			val = this.getScaledValue(this.getActualMaximumValue());
		}

		double angle = 0;
		if (this.getCrossingValue() != null)
		{
			angle = this.getCrossingValueRadians();
		}

		double xEnd = (center.getX() + Math.cos(angle) * val);
		double yEnd = (center.getY() + val * Math.sin(angle));

		center.setX(ViewportUtils.transformXToViewport(center.getX(), windowRect, viewportRect));
		center.setY(ViewportUtils.transformYToViewport(center.getY(), windowRect, viewportRect));
		xEnd = (ViewportUtils.transformXToViewport(xEnd, windowRect, viewportRect));
		yEnd = (ViewportUtils.transformYToViewport(yEnd, windowRect, viewportRect));

		if (xEnd >= viewportRect.getLeft() && xEnd <= viewportRect.getRight() && yEnd >= viewportRect.getTop() && yEnd <= viewportRect.getBottom())
		{
			if (this.getIsInverted())
			{
				pVisibleMaximum.value = this.getActualMinimumValue();
			}
			else
			{
				pVisibleMaximum.value = this.getActualMaximumValue();
			}
		}



		if (center.getX() >= viewportRect.getLeft() && center.getX() <= viewportRect.getRight() && center.getY() >= viewportRect.getTop() && center.getY() <= viewportRect.getBottom())
		{
			if (this.getIsInverted())
			{
				pVisibleMinimum.value = this.getActualMaximumValue();
			}
			else
			{
				pVisibleMinimum.value = this.getActualMinimumValue();
			}
		}



	}

	class RenderingParamsClosure
		{
		public Rect viewportRect;
		public Rect windowRect;
		public double visibleMinimum;
		public double visibleMaximum;
		public double trueVisibleMinimum;
		public double trueVisibleMaximum;
		public double minAngle;
		public double maxAngle;
		public double resolution;
		public IAngleScaler angleAxis;
	}

	/**
	 * Builds the polar parameters used by every renderer handler, the clip region and the overlay.
	 * It sets the visible value bounds (also stored on the axis), one RangeInfo, radius bounds
	 * clamped to the extents, the sorted angle bounds from the angle axis, the effective maximum
	 * and the minimum tick count.
	 */
	public NumericAxisRenderingParameters createRenderingParams(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport)
	{
		final RenderingParamsClosure _this = new RenderingParamsClosure();
		_this.viewportRect = viewportRect;
		_this.windowRect = windowRect;
		
	
		PolarAxisRenderingParameters p = (PolarAxisRenderingParameters)Caster.dynamicCast(super.createRenderingParams(_this.viewportRect, _this.windowRect, effectiveViewport, contentViewport), PolarAxisRenderingParameters.class);

		//calculate the min/max visible values using these two
		//which will have the circular window clip applied
		double minLength = this.renderingManager.getClosestRadiusValue(_this.windowRect);
		double maxLength = this.renderingManager.getFurthestRadiusValue(_this.windowRect);

		double maxScaledValue = this.getActualRadiusExtentScale() * 0.5;
		double minScaledValue = this.getActualInnerRadiusExtentScale() * 0.5;

		_this.visibleMinimum = 0;
		_this.visibleMaximum = 0;
		// This is a reference comparison, so only the standardRect instance itself counts as the
		// unzoomed window.
		if (_this.windowRect == SeriesViewer.standardRect)
		{
			//the whole range is visible

			_this.visibleMaximum = this.getActualMaximumValue();
			_this.visibleMinimum = this.getActualMinimumValue();
		}
		else
		{
			//constrain the max length to the scaled length
			_this.visibleMaximum = Math.min(maxLength, maxScaledValue);


			//project the lengths back to axis values
			_this.visibleMinimum = getUnscaledValue(minLength);
			_this.visibleMaximum = getUnscaledValue(_this.visibleMaximum);
	
			ByRefParam<Double> visibleMinimum_byRef = new ByRefParam<Double>(_this.visibleMinimum);
			ByRefParam<Double> visibleMaximum_byRef = new ByRefParam<Double>(_this.visibleMaximum);
			this.snapVisibleExtents(_this.viewportRect, _this.windowRect, visibleMinimum_byRef, visibleMaximum_byRef);
			_this.visibleMinimum = visibleMinimum_byRef.value;
			_this.visibleMaximum = visibleMaximum_byRef.value;
	
		}
		Point center = new Point(0.5, 0.5);

		// The resolution is the pixel length of the radial band, without the floor of 14 used in
		// getResolutionExtent.
		_this.resolution = Math.min(_this.viewportRect.getWidth(), _this.viewportRect.getHeight()) * (this.getActualRadiusExtentScale() - this.getActualInnerRadiusExtentScale()) * 0.5;

		p.setCenter(center);

		p.setMaxLength(Math.max(maxLength, minLength));
		p.setMinLength(Math.min(minLength, maxLength));
	
		_this.trueVisibleMinimum =  (Math.min(_this.visibleMinimum, _this.visibleMaximum));
		_this.trueVisibleMaximum =  (Math.max(_this.visibleMinimum, _this.visibleMaximum));
		// Unscaling can produce values outside the data range when the window reaches past the
		// extents, so the visible bounds are clamped to the actual range.
		if (_this.trueVisibleMinimum < getActualMinimumValue()) _this.trueVisibleMinimum = getActualMinimumValue();
		if (_this.trueVisibleMaximum > getActualMaximumValue()) _this.trueVisibleMaximum = getActualMaximumValue();
	
		this.setActualVisibleMinimumValue(_this.trueVisibleMinimum);
		this.setActualVisibleMaximumValue(_this.trueVisibleMaximum);
	
		RangeInfo info = new RangeInfo();
		info.setVisibleMinimum(_this.trueVisibleMinimum);
		info.setVisibleMaximum(_this.trueVisibleMaximum);
		info.setResolution(_this.resolution);

		p.getRangeInfos().add(info);

		_this.angleAxis = Caster.dynamicCast(this.getAngleAxis(), IAngleScaler.class);
		if (_this.angleAxis != null)
		{
			//make sure that the min angle is always smaller than the
			//max angle
			_this.minAngle = 0;
			_this.maxAngle = 0;
			ByRefParam<Double> minAngle_byRef = new ByRefParam<Double>(_this.minAngle);
			ByRefParam<Double> maxAngle_byRef = new ByRefParam<Double>(_this.maxAngle);
			// The scaler may report the angles in either order, so they are sorted before being
			// stored.
			_this.angleAxis.getScalerMinMaxAngle(_this.windowRect, minAngle_byRef, maxAngle_byRef);
			_this.minAngle = minAngle_byRef.value;
			_this.maxAngle = maxAngle_byRef.value;
			p.setMinAngle(Math.min(_this.minAngle, _this.maxAngle));
			p.setMaxAngle(Math.max(_this.minAngle, _this.maxAngle));
		}

		double effectiveMaxLength = getEffectiveMaximumLength();

		// A window that reaches past the outer extent draws up to the effective maximum, which is
		// half the outer extent. The inner bound is raised to half the inner extent.
		if (maxLength >= maxScaledValue)
		{
			//beyond the outer extent, so use the scale maximum.
			maxLength = effectiveMaxLength;
		}

		minLength = (minLength < minScaledValue) ? minScaledValue : minLength;

		p.setMinLength(minLength);
		p.setMaxLength(maxLength);

		p.setEffectiveMaximum(effectiveMaxLength);

		p.setTickmarkValues(this.getActualTickmarkValues());

		LinearTickmarkValues lti = (LinearTickmarkValues) Caster.dynamicCast(p.getTickmarkValues(), LinearTickmarkValues.class);
		if (lti != null)
		{
			int minRecommendedTicks = getMinTicks(center, p.getMinLength(), p.getMaxLength(), _this.windowRect, _this.viewportRect);

			lti.setMinTicks(minRecommendedTicks);
		}
	
		return p;
	}

	public void onRangeChanged(AxisRangeChangedEventArgs e)
	{
		//since visible min/max changed we need to rerender angle axis
		if (this.getAngleAxis() != null)
		{
			this.getAngleAxis().renderAxis();
		}
    }


	protected void renderAxisOverride(boolean updateAnnotations)
	{
		super.renderAxisOverride(updateAnnotations);
		// Without a viewer, the window is empty and the viewport is then also empty, which is
		// passed to the renderer as-is.
		Rect windowRect = getSeriesViewer() != null ? getSeriesViewer().getActualWindowRect() : Rect.getEmpty();

		Rect viewportRect = (windowRect.getIsEmpty()) ? Rect.getEmpty() : getViewportRect();

		Rect effectiveViewport = getCurrentEffectiveViewport();
		Rect contentViewport = getContentViewport();

			AxisRenderingParametersBase renderingParameters = getRenderer().render(updateAnnotations, viewportRect, windowRect, effectiveViewport, contentViewport);

		// The renderer's chosen intervals are copied back to the axis so callers can read the
		// actual spacing.
		if (renderingParameters != null)
		{
			this.setActualInterval(renderingParameters.getTickmarkValues().getInterval());
			this.setActualMinorInterval(renderingParameters.getTickmarkValues().getActualMinorInterval());
		}

	}


	protected void viewportChangedOverride(Rect oldResolution, Rect newResolution) {
		super.viewportChangedOverride(oldResolution, newResolution);

		// Range recalculation is needed only when the viewport size changes, not when it only
		// moves.
		if ((newResolution.getHeight() != oldResolution.getHeight()) || (newResolution.getWidth() != oldResolution.getWidth()))
	    	 updateRange();
	}


	public void defineClipRegion(GeometryGroup clip, Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport) {
		// The clip is an annular sector between the min and max radius lengths and the min and max
		// angles, computed as for rendering.
		final IPolarRadialRenderingParameters p =  (IPolarRadialRenderingParameters)Caster.dynamicCast(createRenderingParams(viewportRect, windowRect, effectiveViewport, contentViewport), IPolarRadialRenderingParameters.class);	
		if (p == null) return;

		
		renderingManager.concentricStrip(clip.getChildren(), p.getMinLength(), p.getMaxLength(), viewportRect, windowRect, p.getCenter(), p.getMinAngle(), p.getMaxAngle());	
	}

	public boolean getIsRadial() {
		return true;
	}


 
	public AxisOrientation getOrientation()
	{
		return AxisOrientation.RADIAL;
	}

	class OverlayGeometryClosure
	{
		public double radiusX;
		public double radiusY;
		public double centerX;
		public double centerY;
		public Point endPoint;
	}

	public Geometry	getOverlayGeometry(double radius, Rect windowRect, Rect viewportRect, Object effectiveViewport, Object contentViewport)
	{
		final OverlayGeometryClosure _this = new OverlayGeometryClosure();
		PolarAxisRenderingParameters p = (PolarAxisRenderingParameters)Caster.dynamicCast(createRenderingParams(viewportRect, windowRect, (Rect)effectiveViewport, (Rect)contentViewport), PolarAxisRenderingParameters.class);


		PathGeometry ge = new PathGeometry();
		_this.radiusX = 0;
		_this.radiusY = 0;

		// Converts the window-unit radius to separate pixel radii for x and y, because the window
		// may scale the two axes differently. A non-positive result returns null.
		_this.radiusX = ViewportUtils.transformXToViewportLength(radius, windowRect, viewportRect);
		_this.radiusY = ViewportUtils.transformYToViewportLength(radius, windowRect, viewportRect);



		if (_this.radiusX <= 0 || _this.radiusY <= 0)
			return null;

		_this.centerX = (ViewportUtils.transformXToViewport(p.getCenter().getX(), windowRect, viewportRect));
		_this.centerY = (ViewportUtils.transformYToViewport(p.getCenter().getY(), windowRect, viewportRect));

		// An angular span strictly between 0 and PI is drawn as one open clockwise arc from the
		// min angle to the max angle. Any other span is drawn as a full closed ellipse made of two
		// half arcs, from top to bottom and back.
		if (p.getMaxAngle() - p.getMinAngle() < Math.PI && p.getMaxAngle() - p.getMinAngle() > 0)
		{
			Point startPoint = new Point(ViewportUtils.transformXToViewport(p.getCenter().getX() + Math.cos(p.getMinAngle()) * radius, windowRect, viewportRect), ViewportUtils.transformYToViewport(p.getCenter().getY() + Math.sin(p.getMinAngle()) * radius, windowRect, viewportRect));
			_this.endPoint = new Point(ViewportUtils.transformXToViewport(p.getCenter().getX() + Math.cos(p.getMaxAngle()) * radius, windowRect, viewportRect), ViewportUtils.transformYToViewport(p.getCenter().getY() + Math.sin(p.getMaxAngle()) * radius, windowRect, viewportRect));

			PathFigure dashFigure = new PathFigure();
			dashFigure.setStartPoint(startPoint);
			dashFigure.setIsClosed(false);

			ArcSegment arcSegment1 = new ArcSegment();
			arcSegment1.setIsLargeArc(false);
			arcSegment1.setPoint(_this.endPoint);
			arcSegment1.setSize(new Size(_this.radiusX, _this.radiusY));
			arcSegment1.setSweepDirection(SweepDirection.CLOCKWISE);

			dashFigure.getSegments().add(arcSegment1);

			ge.getFigures().add(dashFigure);
		}
		else
		{
			PathFigure mainFigure = new PathFigure();
			mainFigure.setStartPoint(new Point(_this.centerX, _this.centerY - _this.radiusY));
			mainFigure.setIsClosed(true);

			ArcSegment arcSegment1 = new ArcSegment();
			arcSegment1.setIsLargeArc(false);
			arcSegment1.setPoint(new Point(_this.centerX, _this.centerY + _this.radiusY));
			arcSegment1.setSize(new Size(_this.radiusX, _this.radiusY));
			arcSegment1.setSweepDirection(SweepDirection.CLOCKWISE);

			mainFigure.getSegments().add(arcSegment1);

			arcSegment1 = new ArcSegment();
			arcSegment1.setIsLargeArc(false);
			arcSegment1.setPoint(new Point(_this.centerX, _this.centerY - _this.radiusY));
			arcSegment1.setSize(new Size(_this.radiusX, _this.radiusY));
			arcSegment1.setSweepDirection(SweepDirection.CLOCKWISE);

			mainFigure.getSegments().add(arcSegment1);

			ge.getFigures().add(mainFigure);
		}

		return ge;
	}


	Object _createExternal() {
			return new IgaNumericRadiusAxis();
	}

	// Handed on by a pie chart (DataPieBaseChart); the setter keeps its value.
	private AxisRangeBufferMode _autoRangeBufferMode;
	public AxisRangeBufferMode setAutoRangeBufferMode(AxisRangeBufferMode value) { return _autoRangeBufferMode = value; }
}
