/*
 * Turns error bar amounts into pixel lengths and bar centers. Each size method asks the viewport
 * host for the viewport and window rect and builds ScalerParams from them and the axis's inversion
 * flag. It then moves the axis value up and down by the error amount, rescales both, and returns
 * the rounded absolute pixel distances through upper and lower. Only the standard deviation paths
 * also pass the host's effective viewport to the scaler. Both host references are set once in the
 * constructor and only read afterwards.
 */
package com.lorvotor.mobile.controls;

/**
 * Converts error bar amounts between axis values and pixels, using the viewport and window rect supplied
 * by the viewport host.
 */
class ErrorBarsHelper
{
	public ErrorBarsHelper(ISupportsErrorBars host, IProvidesViewport viewportHost)
	{
		this.setErrorBarsHost(host);
		this.setViewportHost(viewportHost);
	}

	private ISupportsErrorBars _errorBarsHost;
	private ISupportsErrorBars setErrorBarsHost(ISupportsErrorBars value)
	{
		this._errorBarsHost = value;
		return value;
	}

	private ISupportsErrorBars getErrorBarsHost()
	{
		return this._errorBarsHost;
	}

	private IProvidesViewport _viewportHost;
	private IProvidesViewport setViewportHost(IProvidesViewport value)
	{
		this._viewportHost = value;
		return value;
	}

	private IProvidesViewport getViewportHost()
	{
		return this._viewportHost;
	}

	/**
	 * Only PERCENTAGE and DATA count as dependent, so any other type returns true; for example,
	 * STANDARD_DEVIATION gives true.
	 */
	public boolean isCalculatorIndependent(IErrorBarCalculator calculator)
	{
		ErrorBarCalculatorType calculatorType = calculator.getCalculatorType();
		if (calculatorType != ErrorBarCalculatorType.PERCENTAGE && calculatorType != ErrorBarCalculatorType.DATA)
		{
			return true;
		}

		return false;
	}

	public void calculateIndependentErrorBarPosition(IErrorBarCalculator calculator, ByRefParam<Double> x)
	{
		// When the calculator has no constant position, x is left unchanged, so the caller's value
		// passes through.
		if (calculator.hasConstantPosition())
		{
			x.value = calculator.getPosition();
		}
	}

	/**
	 * Unlike the other size methods, this one starts from an axis value rather than a pixel, and
	 * it scales with the effective viewport included.
	 */
	public void calculateStdDevErrorBarSize(double unscaledPosition, IErrorBarCalculator calculator, NumericAxisBase axis, ByRefParam<Double> upper, ByRefParam<Double> lower)
	{
		Rect viewport = null;
		Rect windowRect = null;
		// The ByRefParam wrappers act as out parameters: getViewportViewInfo fills both, and the
		// results are read back from the wrappers, not from the null locals.
		ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewport);
		ByRefParam<Rect> windowRectParam = new ByRefParam<Rect>(windowRect);
		this.getViewportHost().getViewportViewInfo(viewportParam, windowRectParam);
		viewport = viewportParam.value;
		windowRect = windowRectParam.value;
		Rect effectiveViewport = this.getViewportHost().getEffectiveViewport();

		ScalerParams itemsToPixelScalerParams = new ScalerParams(windowRect, viewport, axis.getIsInverted(), effectiveViewport);
		double scaledPosition = axis.getScaledValue(unscaledPosition, itemsToPixelScalerParams);

		double stdError = calculator.getIndependentValue();
		// Example on an axis mapping v to 10*v pixels: unscaled 4 and stdError 2.5 give 40 and 65,
		// so upper is abs(round(65 - 40)) = 25. The abs keeps both lengths positive on an inverted
		// axis, and the cast is needed because Math.round returns a long.
		upper.value = (double) Math.abs(Math.round(axis.getScaledValue(((unscaledPosition + stdError)), itemsToPixelScalerParams) - scaledPosition));
		lower.value = (double) Math.abs(Math.round(axis.getScaledValue((unscaledPosition - stdError), itemsToPixelScalerParams) - scaledPosition));
	}

	public void calculateIndependentErrorBarSize(double scaledPosition, IErrorBarCalculator calculator, NumericAxisBase axis, ByRefParam<Double> upper, ByRefParam<Double> lower)
	{
		Rect viewport = null;
		Rect windowRect = null;
		ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewport);
		ByRefParam<Rect> windowRectParam = new ByRefParam<Rect>(windowRect);
		this.getViewportHost().getViewportViewInfo(viewportParam, windowRectParam);
		viewport = viewportParam.value;
		windowRect = windowRectParam.value;

		ScalerParams itemsToPixelScalerParams = new ScalerParams(windowRect, viewport, axis.getIsInverted());
		// The pixel position is converted back to an axis value so the error amount can be added
		// in axis units; these ScalerParams leave out the effective viewport.
		double unscaledPosition = axis.getUnscaledValue(scaledPosition, itemsToPixelScalerParams);

		// Every point uses the same independent value, so the pixel length changes from point to
		// point only when the axis scaling is not linear.
		double stdError = calculator.getIndependentValue();
		upper.value = (double) Math.abs(Math.round(axis.getScaledValue(((unscaledPosition + stdError)), itemsToPixelScalerParams) - scaledPosition));
		lower.value = (double) Math.abs(Math.round(axis.getScaledValue((unscaledPosition - stdError), itemsToPixelScalerParams) - scaledPosition));
	}

	public void calculateDependentErrorBarSize(double scaledPosition, IErrorBarCalculator calculator, NumericAxisBase independentAxis, ByRefParam<Double> upper, ByRefParam<Double> lower)
	{
		Rect viewport = null;
		Rect windowRect = null;
		ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewport);
		ByRefParam<Rect> windowRectParam = new ByRefParam<Rect>(windowRect);
		this.getViewportHost().getViewportViewInfo(viewportParam, windowRectParam);
		viewport = viewportParam.value;
		windowRect = windowRectParam.value;

		ScalerParams itemsToPixelScalerParams = new ScalerParams(windowRect, viewport, independentAxis.getIsInverted());
		double unscaledPosition = independentAxis.getUnscaledValue(scaledPosition, itemsToPixelScalerParams);

		// Here the calculator derives the error amount from the point's own axis value, so each
		// point can get a different length.
		double stdError = calculator.getDependentValue(unscaledPosition);
		upper.value = (double) Math.abs(Math.round(independentAxis.getScaledValue((unscaledPosition + stdError), itemsToPixelScalerParams) - scaledPosition));
		lower.value = (double) Math.abs(Math.round(independentAxis.getScaledValue((unscaledPosition - stdError), itemsToPixelScalerParams) - scaledPosition));
	}

	public void calculateDependentErrorBarSize(double scaledPosition, IErrorBarCalculator calculator, NumericAxisBase independentAxis, NumericAxisBase axis, ByRefParam<Double> upper, ByRefParam<Double> lower)
	{
		Rect viewport = null;
		Rect windowRect = null;
		ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewport);
		ByRefParam<Rect> windowRectParam = new ByRefParam<Rect>(windowRect);
		this.getViewportHost().getViewportViewInfo(viewportParam, windowRectParam);
		viewport = viewportParam.value;
		windowRect = windowRectParam.value;

		// This overload builds two scaler settings: one from independentAxis's inversion to
		// unscale the pixel position, and one from axis's inversion for the offset positions.
		ScalerParams itemsToPixelScalerParamsIndependent = new ScalerParams(windowRect, viewport, independentAxis.getIsInverted());
		ScalerParams itemsToPixelScalerParams = new ScalerParams(windowRect, viewport, axis.getIsInverted());
		double unscaledPosition = independentAxis.getUnscaledValue(scaledPosition, itemsToPixelScalerParamsIndependent);

		double stdError = calculator.getDependentValue(unscaledPosition);
		upper.value = (double) Math.abs(Math.round(independentAxis.getScaledValue((unscaledPosition + stdError), itemsToPixelScalerParams) - scaledPosition));
		lower.value = (double) Math.abs(Math.round(independentAxis.getScaledValue((unscaledPosition - stdError), itemsToPixelScalerParams) - scaledPosition));
	}

	/**
	 * Same conversion, but the caller supplies the error amount; with value 0, both upper and
	 * lower come out 0.
	 */
	public void calculateFromUnscaledErrorBarValue(double scaledPosition, double value, NumericAxisBase axis, ByRefParam<Double> upper, ByRefParam<Double> lower)
	{
		Rect viewport = null;
		Rect windowRect = null;
		ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewport);
		ByRefParam<Rect> windowRectParam = new ByRefParam<Rect>(windowRect);
		this.getViewportHost().getViewportViewInfo(viewportParam, windowRectParam);
		viewport = viewportParam.value;
		windowRect = windowRectParam.value;

		ScalerParams itemsToPixelScalerParams = new ScalerParams(windowRect, viewport, axis.getIsInverted());
		double unscaledPosition = axis.getUnscaledValue(scaledPosition, itemsToPixelScalerParams);

		upper.value = (double) Math.abs(Math.round(axis.getScaledValue((unscaledPosition + value), itemsToPixelScalerParams) - scaledPosition));
		lower.value = (double) Math.abs(Math.round(axis.getScaledValue((unscaledPosition - value), itemsToPixelScalerParams) - scaledPosition));
	}

	public Point calculateErrorBarCenterHorizontal(IErrorBarCalculator calculator, NumericAxisBase axis, Point position, double itemValue)
	{
		Point center = new Point();
		// For standard deviation, the bar's X moves to the item value scaled with the effective
		// viewport. Other types keep the given position. Both coordinates are rounded to whole
		// pixels.
		if (calculator.getCalculatorType() == ErrorBarCalculatorType.STANDARD_DEVIATION)
		{
			Rect viewport = null;
			Rect windowRect = null;
			ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewport);
			ByRefParam<Rect> windowRectParam = new ByRefParam<Rect>(windowRect);
			this.getViewportHost().getViewportViewInfo(viewportParam, windowRectParam);
			viewport = viewportParam.value;
			windowRect = windowRectParam.value;
			Rect effectiveViewport = this.getViewportHost().getEffectiveViewport();

			ScalerParams itemsToPixelScalerParams = new ScalerParams(windowRect, viewport, axis.getIsInverted(), effectiveViewport);
			center.setX(Math.round(axis.getScaledValue(itemValue, itemsToPixelScalerParams)));
			center.setY(Math.round(position.getY()));
		}
		else
		{
			center.setX(Math.round(position.getX()));
			center.setY(Math.round(position.getY()));
		}

		return center;
	}

	public Point calculateErrorBarCenterVertical(IErrorBarCalculator calculator, NumericAxisBase axis, Point position, double itemValue)
	{
		Point center = new Point();
		// This mirrors the horizontal case: for standard deviation only Y moves to the scaled item
		// value, and X stays at the given position.
		if (calculator.getCalculatorType() == ErrorBarCalculatorType.STANDARD_DEVIATION)
		{
			Rect viewport = null;
			Rect windowRect = null;
			ByRefParam<Rect> viewportParam = new ByRefParam<Rect>(viewport);
			ByRefParam<Rect> windowRectParam = new ByRefParam<Rect>(windowRect);
			this.getViewportHost().getViewportViewInfo(viewportParam, windowRectParam);
			viewport = viewportParam.value;
			windowRect = windowRectParam.value;
			Rect effectiveViewport = this.getViewportHost().getEffectiveViewport();

			ScalerParams itemsToPixelScalerParams = new ScalerParams(windowRect, viewport, axis.getIsInverted(), effectiveViewport);
			center.setX(Math.round(position.getX()));
			center.setY(Math.round(axis.getScaledValue(itemValue, itemsToPixelScalerParams)));
		}
		else
		{
			center.setX(Math.round(position.getX()));
			center.setY(Math.round(position.getY()));
		}

		return center;
	}

	public void addErrorBarHorizontal(PathGeometry data, Point origin, double endX, boolean withVerticalTopLine)
	{
	}

	public void addErrorBarVertical(PathGeometry data, Point origin, double endY, boolean withHorizontalTopLine)
	{
	}
}
