/*
 * Implements a vertical numeric chart axis that maps data values to pixel positions along the
 * viewport height, works out the visible value range, and draws gridlines, strips, labels and its
 * own line. Scaling goes to a cached scaler when one is set, and otherwise to the actual scaler
 * chosen by createScalerOverride. renderAxisOverride passes the current rects to the renderer that
 * the constructor built, then copies the resulting tick intervals back onto the axis.
 */
package com.lorvotor.mobile.controls;

/* friend class */ class NumericYAxis extends StraightNumericAxisBase implements IScaler
{
	@Override
	public AxisView createView()
	{
		return new NumericYAxisView(this);
	}

	/** 
	 * Initializes a new instance of the <see cref="NumericYAxis"/> class.
	 * 
	 * <p>
	 * The default constructor.
	 * </p>
	 */
	/* internal */ public NumericYAxis()
	{
		super();
		this.setDefaultStyleKey(NumericYAxis.class);
		this.setRenderer(this.createRenderer());
	}

	/** 
	 * Creates a new label panel.
	 * @return An object of type AxisLabelPanelBase.
	 */
	@Override
	public AxisLabelPanelBase createLabelPanel()
	{
		return new VerticalAxisLabelPanel();
	}

	@Override
	public double getResolutionExtent()
	{
		// Resolution is the content viewport's pixel height, because values are spread vertically.
		return getContentViewport()._height;
	}

	@Override
	public double getScaledValue(double unscaledValue, ScalerParams sParams)
	{
			// A non-null cached scaler takes precedence over getActualScaler(), and each scaling
			// method below makes the same choice so that they all map values the same way.
			if (this.cachedActualScaler != null)
			{
				return this.cachedActualScaler.getScaledValue(unscaledValue, sParams);
			}

		return this.getActualScaler().getScaledValue(unscaledValue, sParams);
	}

	@Override
	public void getScaledValueList(IList__1<Double> unscaledValues, int testInterval, int testIndices, ScalerParams param)
	{
			if (this.cachedActualScaler != null)
			{
				this.cachedActualScaler.getScaledValueList(unscaledValues, testInterval, testIndices, param);
				return;
			}

		this.getActualScaler().getScaledValueList(unscaledValues, testInterval, testIndices, param);
	}

	@Override
	public void getScaledBucketValueList(IList__1<double[]> unscaledOutValueBuckets, IList__1<Integer> unscaledValuesIndices, int listValuesCount, int interval, ScalerParams param)
	{
			if (this.cachedActualScaler != null)
			{
				this.cachedActualScaler.getScaledBucketValueList(unscaledOutValueBuckets, unscaledValuesIndices, listValuesCount, interval, param);
				return;
			}

		this.getActualScaler().getScaledBucketValueList(unscaledOutValueBuckets, unscaledValuesIndices, listValuesCount, interval, param);
	}

	@Override
	public double getUnscaledValue(double scaledValue, ScalerParams sParams)
	{
			if (this.cachedActualScaler != null)
			{
				return this.cachedActualScaler.getUnscaledValue(scaledValue, sParams);
			}

		return this.getActualScaler().getUnscaledValue(scaledValue, sParams);
	}

	@Override
	public void getUnscaledValueList(IList__1<Double> scaledValues, int testInterval, int testIndices, ScalerParams param)
	{
			if (this.cachedActualScaler != null)
			{
				this.cachedActualScaler.getUnscaledValueList(scaledValues, testInterval, testIndices, param);
				return;
			}

		this.getActualScaler().getUnscaledValueList(scaledValues, testInterval, testIndices, param);
	}

	public void scrollRangeIntoView(double currentMaximumValue, double currentMinimumValue)
	{
		// Does nothing when the axis has no viewer or when either bound is NaN.
		if (this.getSeriesViewer() != null && !Double.isNaN(currentMaximumValue) && !Double.isNaN(currentMinimumValue))
		{
			// Each bound is turned into a proportional axis position, and a NaN from either
			// conversion leaves the window unchanged.
			double minimumY = this.getProportionalAxisValue(currentMaximumValue, this);
			double maximumY = this.getProportionalAxisValue(currentMinimumValue, this);

			if (!Double.isNaN(minimumY) && !Double.isNaN(maximumY))
			{
				// Only the vertical part of the window changes: the left edge and width are kept,
				// the top becomes the minimum value's position, and the height becomes the
				// maximum's position minus the minimum's.
				this.getSeriesViewer().setWindowRect(new Rect(this.getSeriesViewer().getWindowRect()._x, maximumY, this.getSeriesViewer().getWindowRect()._width, minimumY - maximumY));
			}
		}
	}

	class CreateRenderingParamsState
	{
		public double trueVisibleMaximum;

		public double trueVisibleMinimum;

		public Rect resolvedViewportRect;
	}

	@Override
	public NumericAxisRenderingParameters createRenderingParams(Rect scaledRect, Rect unScaledRect, Rect effectiveViewport, Rect resolvedViewportRect)
	{
		CreateRenderingParamsState state = new CreateRenderingParamsState();
		state.resolvedViewportRect = resolvedViewportRect;
		NumericAxisRenderingParameters rParams = super.createRenderingParams(scaledRect, unScaledRect, effectiveViewport, state.resolvedViewportRect);
		ScalerParams sParams = new ScalerParams(unScaledRect, scaledRect, this.getIsInverted(), effectiveViewport);

		double max, min;

		// max holds the value at the window's top edge and min the value at its bottom edge. When
		// the window reaches the edge that shows the axis maximum (the top if not inverted, the
		// bottom if inverted), that maximum is used directly; otherwise NaN marks the edge for
		// computing below.
		max = (!this.getIsInverted() && unScaledRect._top == 0) ? this.getActualMaximumValue() : Double.NaN;
		min = (this.getIsInverted() && unScaledRect._bottom == 1) ? this.getActualMaximumValue() : Double.NaN;

		if (Double.isNaN(min))
		{
			// Edges not taken directly are found by unscaling the content viewport's bottom and
			// top pixel coordinates.
			min = this.getUnscaledValue(state.resolvedViewportRect._bottom, sParams);
		}

		if (Double.isNaN(max))
		{
			max = this.getUnscaledValue(state.resolvedViewportRect._top, sParams);
		}

		// Ordering the two edge values keeps the visible minimum at or below the maximum whichever
		// way the axis runs; for example, edges 100 and 0 give a minimum of 0 and a maximum of
		// 100.
		state.trueVisibleMinimum = Math.min(min, max);
		state.trueVisibleMaximum = Math.max(min, max);

		this.setActualVisibleMinimumValue(state.trueVisibleMinimum);
		this.setActualVisibleMaximumValue(state.trueVisibleMaximum);

		RangeInfo ri = new RangeInfo();

		ri.setVisibleMinimum(state.trueVisibleMinimum);

		ri.setVisibleMaximum(state.trueVisibleMaximum);

		ri.setResolution(state.resolvedViewportRect._height);

		rParams.getRangeInfos().add(ri);

		return rParams;
	}

	/**
	 * Mutable holder shared by the anonymous handlers below. Java requires locals captured by an
	 * inner class to be effectively final, so values the handlers overwrite are kept as fields,
	 * and each field holds only the last value written.
	 */
	class CreateRendererState
	{
		public ScalerParams sParams;

		public Rect effectiveViewport;

		public double pixelValue;

		public AxisRenderingParametersBase p;

		public double crossingValue;

		public double relativeCrossingValue;
	}

	/** 
	 * Creates the renderer for this axis.
	 * @return An object of type NumericAxisRenderer.
	 */
	@Override
	public NumericAxisRenderer createRenderer()
	{
		CreateRendererState state = new CreateRendererState();

		NumericAxisRenderer renderer = super.createRenderer();

		// When labels are visible, or there are no label settings, the label panel follows the
		// crossing value. Labels placed inside the plot also make the viewer's panels invalidate
		// so they are laid out again.
		renderer.getLabelManager().setFloatPanelAction(new Action__1<Double>()
		{
			@Override
			public void invoke(Double crossingValue)
			{
				if (NumericYAxis.this.getLabelSettings() == null || NumericYAxis.this.getLabelSettings().getVisibility() == Visibility.VISIBLE)
				{
					NumericYAxis.this.getLabelPanel().setCrossingValue(crossingValue);

					if (NumericYAxis.this.getLabelSettings() != null && (NumericYAxis.this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_RIGHT || NumericYAxis.this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_LEFT))
					{
						NumericYAxis.this.getSeriesViewer().invalidatePanels();
					}
				}
			}
		});

		// Gridlines and strips for a vertical axis run horizontally across the viewport at each
		// tick's pixel position.
		renderer.setLine(new RenderLineHandler()
		{
			@Override
			public void invoke(AxisRenderingParametersBase p, GeometryCollection line, double crossingPoint)
			{
				NumericYAxis.this.horizontalLine(line, crossingPoint, p.getViewportRect(), p.getCurrentRenderingInfo(), false);
			}
		});

		renderer.setStrip(new RenderStripHandler()
		{
			@Override
			public void invoke(AxisRenderingParametersBase p, GeometryCollection strip, double minimumPoint, double maximumPoint)
			{
				NumericYAxis.this.horizontalStrip(strip, minimumPoint, maximumPoint, p.getViewportRect());
			}
		});

		renderer.setScaling(new ScaleValueHandler()
		{
			@Override
			public double invoke(AxisRenderingParametersBase p, double unscaledValue)
			{
				state.effectiveViewport = p.getEffectiveViewportRect();
				// Built from this pass's rendering parameters and the cached inverted flag, so
				// ticks are scaled against the same rects the renderer draws into.
				state.sParams = new ScalerParams(p.getWindowRect(), p.getViewportRect(), NumericYAxis.this.getIsInvertedCached(), state.effectiveViewport);

				return NumericYAxis.this.getScaledValue(unscaledValue, state.sParams);
			}
		});

		renderer.setShouldRenderLines(new ShouldRenderLinesHandler()
		{
			@Override
			public boolean invoke(AxisRenderingParametersBase p, double value)
			{
				return true;
			}
		});

		renderer.setAxisLine(new RenderAxisLineHandler()
		{
			@Override
			public void invoke(AxisRenderingParametersBase p)
			{
				NumericYAxis.this.verticalLine(p.getAxisGeometry(), p.getCrossingValue(), p.getViewportRect(), p.getAxisRenderingInfo(), true);
			}
		});

		renderer.setDetermineCrossingValue(new DetermineCrossingValueHandler()
		{
			@Override
			public void invoke(AxisRenderingParametersBase p)
			{
				state.p = p;
				// The crossing position defaults to the viewport's right edge for right-side
				// labels, inside or outside, and to its left edge otherwise, including when there
				// are no label settings.
				state.p.setCrossingValue((NumericYAxis.this.getLabelSettings() != null && (NumericYAxis.this.getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_RIGHT || NumericYAxis.this.getLabelSettings().getLocation() == AxisLabelsLocation.OUTSIDE_RIGHT)) ? state.p.getViewportRect()._right : state.p.getViewportRect()._left);

				state.effectiveViewport = state.p.getEffectiveViewportRect();

				new ScalerParams(state.p.getWindowRect(), state.p.getViewportRect(), NumericYAxis.this.getIsInvertedCached(), state.effectiveViewport);

				// When a crossing axis is attached to a viewer, scaleCrossingValue may replace
				// both crossing values within the viewport's left and right edges. The results are
				// then written back into the parameters.
				if (NumericYAxis.this.getCrossingAxis() != null && NumericYAxis.this.getCrossingAxis().getSeriesViewer() != null)
				{
					state.crossingValue = state.p.getCrossingValue();
					state.relativeCrossingValue = state.p.getRelativeCrossingValue();

					// The crossing values are passed by reference and updated in place.
					ByRefParam<Double> crossingValueParam = new ByRefParam<>(state.crossingValue);
					ByRefParam<Double> relativeCrossingValueParam = new ByRefParam<>(state.relativeCrossingValue);

					NumericYAxis.this.scaleCrossingValue(crossingValueParam, relativeCrossingValueParam, state.p.getWindowRect(), state.p.getViewportRect(), state.p.getEffectiveViewportRect(), state.p.getViewportRect()._left, state.p.getViewportRect()._right);

					state.crossingValue = crossingValueParam.value;
					state.relativeCrossingValue = relativeCrossingValueParam.value;

					state.p.setCrossingValue(state.crossingValue);
					state.p.setRelativeCrossingValue(state.relativeCrossingValue);
				}
			}
		});

		renderer.setShouldRenderLabel(new ShouldRenderLabelHandler()
		{
			@Override
			public boolean invoke(AxisRenderingParametersBase p, double majorTickValue, boolean isMajorWithoutTransform)
			{
				state.pixelValue = Math.round(majorTickValue);
				// A label is drawn only when its rounded pixel lies between the viewport's top and
				// bottom, each widened outward to a whole pixel; for example, top 10.4 and bottom
				// 200.6 give 10 to 201, so a tick at 10.3 rounds to 10 and is kept.
				return state.pixelValue >= Math.floor(p.getViewportRect()._top) && state.pixelValue <= Math.ceil(p.getViewportRect()._bottom);
			}
		});

		return renderer;
	}

	@Override
	protected void renderAxisOverride(boolean axisChanged)
	{
		super.renderAxisOverride(axisChanged);

		Rect currentWindowRect = this.getSeriesViewer() != null ? this.getSeriesViewer().getActualWindowRect() : Rect.getEmpty();

		Rect viewportRect = this.getViewportRect();

		Rect effectiveViewport = this.getCurrentEffectiveViewport();

		Rect resolvedViewportRect = this.getContentViewport();

		AxisRenderingParametersBase rParams = this.getRenderer().render(axisChanged, viewportRect, currentWindowRect, effectiveViewport, resolvedViewportRect);

		// A null result leaves the previous actual intervals in place.
		if (rParams != null)
		{
			this.setActualInterval(rParams.getTickmarkValues().getInterval());
			this.setActualMinorInterval(rParams.getTickmarkValues().getActualMinorInterval());
		}
	}

	/** 
	 * Gets the axis orientation.
	 */
	@Override
	public AxisOrientation getOrientation()
	{
		return AxisOrientation.VERTICAL;
	}

	@Override
	public boolean getIsVertical()
	{
		return true;
	}

	@Override
	protected void viewportChangedOverride(Rect oldViewportRectUnresolved, Rect newViewportRect)
	{
		super.viewportChangedOverride(oldViewportRectUnresolved, newViewportRect);

		// Only a change in height alters the vertical resolution, so a change in width alone skips
		// the range update.
		if (newViewportRect._height != oldViewportRectUnresolved._height)
		{
			this.updateRange();
		}
	}

	@Override
	public NumericScaler createScalerOverride()
	{
			// The logarithmic flag takes priority over the scale mode, and any scale mode other
			// than the two listed yields no scaler.
			if (this.getIsLogarithmic())
			{
				return new VerticalLogarithmicScaler();
			}

			switch (this.getScaleMode())
			{
				case LINEAR:
					return new FastVerticalLinearScaler();
				case LOGARITHMIC:
					return new VerticalLogarithmicScaler();
			}

		return null;
	}

	@Override
	/* internal */ Object _createExternal()
	{
		return new IgaNumericYAxis();
	}
}
