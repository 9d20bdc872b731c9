/*
 * NumericXAxis is a horizontal numeric axis that maps data values to x pixel positions and draws
 * its gridlines, strips, axis line and labels. Its constructor builds one NumericAxisRenderer
 * whose handlers do the drawing and scaling; they all capture this axis and one shared
 * RendererState. Scaling calls prefer cachedActualScaler and otherwise fall back to
 * getActualScaler(). createRenderingParams resolves the visible value range and publishes it, and
 * renderAxisOverride runs the renderer and then stores the tick intervals it produced.
 */
package com.lorvotor.mobile.controls;

/**
 * Represents the horizontal axis for numerical values.
 */
class NumericXAxis extends StraightNumericAxisBase implements IScaler
{
	// #region Properties

	// #region AxisView
	@Override
	public AxisView createView()
	{
		return new NumericXAxisView(this);
	}


	@Override
	public void onViewCreated(AxisView value)
	{
		super.onViewCreated(value);
		// The cast expects the view made by createView; any other AxisView type would throw
		// ClassCastException here.
		setXView((NumericXAxisView)value);
	}


	private NumericXAxisView _xView;

	/**
	 * Returns the value it was given, so the call can be used as an expression.
	 */
	public NumericXAxisView setXView(NumericXAxisView value)
	{
		_xView = value;
		return value;
	}

	public NumericXAxisView getXView()
	{
		return _xView;
	}

	// #endregion AxisView

	// #endregion Properties


	// #region Constructors
	public NumericXAxis()
	{
		setDefaultStyleKey(NumericXAxis.class);

		// The renderer is built once, here, so every handler set up in createRenderer is bound to
		// this instance for the axis's lifetime.
		setRenderer(createRenderer());
	}

	// #endregion Constructors

	// #region Overrides

	public AxisLabelPanelBase createLabelPanel()
	{
		// This is read on each call, so the panel type follows the current getUseSmartAxis setting
		// when a panel is created.
		if (getUseSmartAxis())
		{
			return new HorizontalSmartAxisLabelPanel();
		}
		else
		{
			return new HorizontalAxisLabelPanel();
		}
	}

	/**
	 * Mutable scratch holder shared by all handlers of one renderer; each handler overwrites its
	 * fields, so values reflect only the most recent callback and must not be read across
	 * callbacks.
	 */
	class RendererState
	{
		public ScalerParams sParams;
		public Rect effectiveViewport;
		public double crossingValue;
		public double relativeCrossingValue;
		public AxisRenderingParametersBase renderingParams;
		public double pixelValue;
	}

	public NumericAxisRenderer createRenderer()
	{
		// Declared final so the anonymous handlers below can capture it.
		final NumericXAxis.RendererState state = new NumericXAxis.RendererState();
		NumericAxisRenderer renderer = super.createRenderer();


		renderer.getLabelManager().setFloatPanelAction(new Action__1<Double>() {
			public void invoke(Double crossingValue) {

				// A null label settings object counts as visible, so labels float with the
				// crossing value unless they are explicitly hidden or no crossing axis exists.
				if ((getLabelSettings() == null || getLabelSettings().getVisibility() == Visibility.VISIBLE)
						&& getCrossingAxis() != null)
				{
					NumericXAxis.this.getLabelPanel().setCrossingValue(crossingValue.doubleValue());

					// labels placed inside the plot area need the panels redrawn
					if (getLabelSettings() != null && (getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_TOP
							|| getLabelSettings().getLocation() == AxisLabelsLocation.INSIDE_BOTTOM))
					{
						getSeriesViewer().invalidatePanels();
					}
				}
			}
		});


		renderer.setLine(new RenderLineHandler() {
			public void invoke(AxisRenderingParametersBase renderParams,
							   GeometryCollection lineGeometry, double pixelValue) {
				// On an x axis, gridlines are vertical lines at the pixel x position; the final
				// false marks them as grid rather than the axis line drawn with true below.
				verticalLine(lineGeometry, pixelValue, renderParams.getViewportRect(), renderParams.getCurrentRenderingInfo(), false);
			}
		});

		renderer.setStrip(new RenderStripHandler() {
			public void invoke(AxisRenderingParametersBase renderParams,
							   GeometryCollection stripGeometry, double pixelStartValue,
							   double pixelEndValue) {
				verticalStrip(stripGeometry, pixelStartValue, pixelEndValue, renderParams.getViewportRect());
			}
		});

		renderer.setScaling(new ScaleValueHandler() {
			public double invoke(AxisRenderingParametersBase renderParams,
								 double value) {

				// A fresh ScalerParams is built for every value, using the cached inversion flag,
				// so each scale call sees the current window and viewport.
				state.effectiveViewport = renderParams.getEffectiveViewportRect();
				state.sParams = new ScalerParams(renderParams.getWindowRect(),
						renderParams.getViewportRect(), getIsInvertedCached(),
						state.effectiveViewport);

				return getScaledValue(value, state.sParams);
			}
		});

		renderer.setShouldRenderLines(new ShouldRenderLinesHandler() {
			public boolean invoke(AxisRenderingParametersBase renderParams,
								  double actualInterval) {
				// Gridlines are drawn regardless of the actual interval.
				return true;
			}
		});

		renderer.setAxisLine(new RenderAxisLineHandler() {
			@Override
			public void invoke(AxisRenderingParametersBase params) {
				// The axis line itself is horizontal, placed at the crossing value, which is a y
				// pixel position.
				horizontalLine(params.getAxisGeometry(), params.getCrossingValue(), params.getViewportRect(), params.getAxisRenderingInfo(), true);
			}
		});

		renderer.setDetermineCrossingValue(new DetermineCrossingValueHandler() {
			public void invoke(AxisRenderingParametersBase renderingParams) {
				state.renderingParams = renderingParams;
				// Default crossing is the bottom edge of the viewport; this stands when there is
				// no crossing axis or it has no series viewer.
				state.renderingParams.setCrossingValue(state.renderingParams.getViewportRect()._bottom);

				if (getCrossingAxis() != null
						&& getCrossingAxis().getSeriesViewer() != null) {
					state.crossingValue = state.renderingParams.getCrossingValue();
					state.relativeCrossingValue = state.renderingParams.getRelativeCrossingValue();
					// ByRefParam wraps the two values so scaleCrossingValue can write results
					// back; they are read out again after the call.
					ByRefParam<Double> refCrossingValue = new ByRefParam<Double>(state.crossingValue);
					ByRefParam<Double> refRelativeCrossingValue = new ByRefParam<Double>(state.relativeCrossingValue);
					// The viewport's top and bottom are passed as the last two arguments,
					// alongside the window, viewport and effective viewport.
					scaleCrossingValue(refCrossingValue, refRelativeCrossingValue, state.renderingParams.getWindowRect(),
							state.renderingParams.getViewportRect(), state.renderingParams.getEffectiveViewportRect(),
							state.renderingParams.getViewportRect()._top, state.renderingParams.getViewportRect()._bottom);
					state.crossingValue = refCrossingValue.value;
					state.relativeCrossingValue = refRelativeCrossingValue.value;

					state.renderingParams.setCrossingValue(state.crossingValue);
					state.renderingParams.setRelativeCrossingValue(state.relativeCrossingValue);
				}
			}
		});

		renderer.setShouldRenderLabel(new ShouldRenderLabelHandler() {
			public boolean invoke(AxisRenderingParametersBase renderingParams, double value, boolean isActualMajorValue) {

				// Rounds to the nearest pixel before the bounds test, e.g. value 99.6 rounds to
				// 100, and with viewport right 99.4, ceil gives 100, so the label is still
				// rendered.
				state.pixelValue = Math.round(value);

				// only labels within the viewport bounds are rendered
				return state.pixelValue >= Math.floor(renderingParams.getViewportRect()._left)
					&& state.pixelValue <= Math.ceil(renderingParams.getViewportRect()._right);
			}
		});

		return renderer;
	}

	public double getScaledValue(double value, ScalerParams sParams)
	{
		// The cached scaler is used when present; otherwise getActualScaler() is called on each
		// call.
		return cachedActualScaler != null ? cachedActualScaler
				.getScaledValue(value, sParams) : getActualScaler()
				.getScaledValue(value, sParams);
	}

	public double getUnscaledValue(double scaledValue, ScalerParams sParams)
	{
		return cachedActualScaler != null ? cachedActualScaler
				.getUnscaledValue(scaledValue, sParams) : getActualScaler()
				.getUnscaledValue(scaledValue, sParams);
	}

	/**
	 * Passes the list, start index and count straight through to whichever scaler is active.
	 */
	public void getScaledValueList(IList__1<Double> scaledValues,
								   int startingIndex, int numberOfMessages,
								   ScalerParams sParams)
	{

		if (cachedActualScaler != null)
		{
			cachedActualScaler.getScaledValueList(scaledValues, startingIndex, numberOfMessages, sParams);
		}
		else
		{
			getActualScaler().getScaledValueList(scaledValues, startingIndex, numberOfMessages, sParams);
		}
	}

	public void getScaledBucketValueList(IList__1<double[]> scaledValues,
										 IList__1<Integer> actualBucketCounts, int startingIndex,
										 int numberOfMessages, ScalerParams sParams)
	{


		if (cachedActualScaler != null)
		{
			cachedActualScaler.getScaledBucketValueList(scaledValues, actualBucketCounts, startingIndex, numberOfMessages, sParams);
		}
		else
		{
			getActualScaler().getScaledBucketValueList(scaledValues, actualBucketCounts, startingIndex, numberOfMessages, sParams);
		}
	}

	public void getUnscaledValueList(IList__1<Double> unscaledValues,
									 int startingIndex, int numberOfMessages, ScalerParams sParams)
	{

		if (cachedActualScaler != null)
		{
			cachedActualScaler.getUnscaledValueList(unscaledValues, startingIndex, numberOfMessages, sParams);
		}
		else
		{
			getActualScaler().getUnscaledValueList(unscaledValues, startingIndex, numberOfMessages, sParams);
		}
	}

	public void scrollRangeIntoView(double minimum, double maximum)
	{
		// With no series viewer or a NaN bound, the window is left unchanged.
		if (getSeriesViewer() == null || Double.isNaN(minimum) || Double.isNaN(maximum))
		{
			return;
		}

		// The proportions of minimum and maximum become the new window's x and width, while its y
		// and height are kept; e.g. 0.2 and 0.5 give x 0.2, width 0.3.
		double proportionalValueTop = getProportionalAxisValue(minimum, this);
		double proportionalValueBottom = getProportionalAxisValue(maximum, this);

		if (Double.isNaN(proportionalValueTop) || Double.isNaN(proportionalValueBottom))
		{
			return;
		}

		getSeriesViewer().setWindowRect(new Rect(proportionalValueTop, getSeriesViewer()
				.getWindowRect()._y, proportionalValueBottom - proportionalValueTop, getSeriesViewer()
				.getWindowRect()._height));
	}

	/**
	 * Per-call holder for createRenderingParams; a new one is made on each call.
	 */
	class RenderingParamsState
	{
		public Rect resolvedViewportRect;
		public double trueVisibleMaximum;
		public double trueVisibleMinimum;
	}

	public NumericAxisRenderingParameters createRenderingParams(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect resolvedViewportRect)
	{
		final NumericXAxis.RenderingParamsState state = new NumericXAxis.RenderingParamsState();

		state.resolvedViewportRect = resolvedViewportRect;

		NumericAxisRenderingParameters renderParams = super.createRenderingParams(viewportRect, windowRect, effectiveViewport, resolvedViewportRect);

		ScalerParams sParams = new ScalerParams(windowRect, viewportRect, getIsInverted(), effectiveViewport);

		double minimumValue = Double.NaN;
		double maximumValue = Double.NaN;


		// Here minimumValue and maximumValue hold the values at the left and right pixel edges.
		// When the window reaches the far edge, the actual maximum is used directly instead of
		// unscaling the edge pixel: at the right when not inverted, at the left when inverted.
		if (!getIsInverted() && windowRect._right == 1.0)
		{
			maximumValue = getActualMaximumValue();
		}
		else if (getIsInverted() && windowRect._left == 0.0)
		{
			minimumValue = getActualMaximumValue();
		}

		if (Double.isNaN(minimumValue))
		{
			// Edges not filled above are found by unscaling the resolved viewport's pixel edge.
			minimumValue = getUnscaledValue(state.resolvedViewportRect._left, sParams);
		}

		if (Double.isNaN(maximumValue))
		{
			maximumValue = getUnscaledValue(state.resolvedViewportRect._right, sParams);
		}

		// Sorting the edge values handles inversion, e.g. left 120 and right 40 give visible
		// minimum 40 and maximum 120.
		state.trueVisibleMinimum = Math.min(minimumValue, maximumValue);
		state.trueVisibleMaximum = Math.max(minimumValue, maximumValue);

		setActualVisibleMinimumValue(state.trueVisibleMinimum);
		setActualVisibleMaximumValue(state.trueVisibleMaximum);

		RangeInfo rangeInfo = new RangeInfo();
		rangeInfo.setVisibleMinimum(state.trueVisibleMinimum);
		rangeInfo.setVisibleMaximum(state.trueVisibleMaximum);
		// Resolution is the resolved viewport's width in pixels.
		rangeInfo.setResolution(state.resolvedViewportRect._width);

		renderParams.getRangeInfos().add(rangeInfo);

		return renderParams;
	}

	protected void renderAxisOverride(boolean isInAnimation)
	{
		super.renderAxisOverride(isInAnimation);

		// Without a series viewer the window is empty, which in turn leaves the viewport empty
		// below.
		Rect windowRect = (getSeriesViewer() != null) ? getSeriesViewer()
				.getActualWindowRect() : Rect.getEmpty();

		Rect viewportRect = (!windowRect.getIsEmpty()) ? getViewportRect() : Rect.getEmpty();

		Rect effectiveViewport = getCurrentEffectiveViewport();

		Rect resolvedViewport = getContentViewport();

		AxisRenderingParametersBase lastRenderParams = getRenderer().render(isInAnimation, viewportRect, windowRect, effectiveViewport, resolvedViewport);

		// The intervals are updated only when the renderer returns parameters; otherwise the
		// previous values stay.
		if (lastRenderParams != null)
		{
			setActualInterval(lastRenderParams.getTickmarkValues().getInterval());
			setActualMinorInterval(lastRenderParams.getTickmarkValues().getActualMinorInterval());
		}
	}

	protected void viewportChangedOverride(Rect oldViewport, Rect newViewport)
	{
		super.viewportChangedOverride(oldViewport, newViewport);

		// Only a width change triggers updateRange. A height-only change does not.
		if (newViewport._width != oldViewport._width)
		{
			updateRange();
		}
	}

	// #endregion Overrides

	// #region Methods
	public AxisOrientation getOrientation()
	{
		return AxisOrientation.HORIZONTAL;
	}

	public NumericScaler createScalerOverride()
	{
		// The logarithmic flag takes precedence over the scale mode; LOGARITHMIC mode also yields
		// the logarithmic scaler, and any mode other than LINEAR or LOGARITHMIC returns null.
		if (getIsLogarithmic())
		{
			return new HorizontalLogarithmicScaler();
		}
		else
		{
			switch (getScaleMode())
			{
				case LINEAR:
				{
					return new FastHorizontalLinearScaler();
				}
				case LOGARITHMIC:
				{
					return new HorizontalLogarithmicScaler();
				}
				default:
				{
					return null;
				}
			}
		}
	}

	// #endregion Methods

	@Override
	Object _createExternal() {
		// Returns a new IgaNumericXAxis on each call.
		return new IgaNumericXAxis();
	}
}
