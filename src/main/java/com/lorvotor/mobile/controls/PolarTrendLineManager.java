/*
 * Builds polar trend lines from angle and radius series. prepareLine turns the inputs into
 * data-space points, through the fit calculator or the moving-average calculator, and then hands
 * them to flattenTrendLine. flattenTrendLine sets up a PolarLinePlanner that reads those points,
 * projects them with the ProjectX and ProjectY functions and writes through the clipper into the
 * caller's list. The interpolation, unknown-value and projection settings are read while the
 * planner is configured, so they must be set before prepareLine is called.
 */
package com.lorvotor.mobile.controls;

class PolarTrendLineManager extends TrendLineManagerBase__1<Point>
{
	public PolarTrendLineManager()
	{
		super(new TypeInfo(Point.class));
	}

	public TrendLineManagerType getManagerType()
	{
		return TrendLineManagerType.POLAR;
	}

	
	class PrepareLineState
	{
		public IList__1<Double> angleList;
		public IList__1<Double> radiusList;
	}
	public void prepareLine(List__1<Point> trend, TrendLineType trendType, 
		IList__1<Double> angles, IList__1<Double> radii, int period, 
		final Func__2<Double, Double> rxmin, final Func__2<Double, Double> rxmax,
		TrendResolutionParams resolutionParams, Clipper clipper, double startRadius, double startAngle)
	{
		

		final PrepareLineState state = new PrepareLineState();
		
		// Collects trend points in data space before they are flattened into the caller's list.
		List__1<Point> computedTrend = new List__1<Point>(new TypeInfo(Point.class));

		// We must have a window to compute visible intersections 
		if (resolutionParams.getWindow().getIsEmpty() || resolutionParams.getViewport().getIsEmpty())
			return;

		

		state.angleList = angles;
		state.radiusList = radii;

		// Only pairs present in both lists count: 10 angles and 8 radii give a length of 8. A null
		// angle list gives 0, and a null radius list leaves the angle count.
		int length = 0;
		if (state.angleList != null)
		{
			length = state.angleList.getCount();
		}

		if (state.radiusList != null)
		{
			length = Math.min(length, state.radiusList.getCount());	
		}

		
		
		
		// NONE drops the stored coefficients and trend column and returns before anything is
		// written to the output.
		if (trendType == TrendLineType.NONE)
		{
			
			setTrendCoefficients(null);
			getTrendColumn().clear();
			return;
		}

		// Check if trend line has fit-based type
		if (isFit(trendType))
		{
			
			// The previous coefficients are passed in and the result replaces them. computedTrend
			// is handed to the calculator as its target, and angles and radii are read by index up
			// to length.
			getTrendColumn().clear();
			setTrendCoefficients(TrendFitCalculator.calculateFit(computedTrend, trendType, 
				resolutionParams,

				getTrendCoefficients(),
				length, new Func__2<Integer, Double>() { public Double invoke(Integer integer) { return state.angleList.getItem(integer.intValue()); } }, new Func__2<Integer, Double>() { public Double invoke(Integer integer) { return state.radiusList.getItem(integer.intValue()); } }, rxmin, rxmax, startRadius, startAngle));
		}
		// This is checked on its own rather than as an else branch, so it runs after the fit block
		// whenever isAverage also holds.
		if (isAverage(trendType))
		{
			
			
			setTrendCoefficients(null);

			
			// The average points land in the trend column and are then re-read one by one below.
			TrendAverageCalculator.calculateXYAverage(trendType, getTrendColumn(), angles, radii, period);

			IEnumerator__1<Point> enumerator = getTrendColumn().getEnumerator();

			while (enumerator.moveNext())
			{
				Point current = enumerator.getCurrent();


				// Each average point's X goes through rxmin and its Y through rxmax. A point is
				// dropped when either result is NaN.
				double x = rxmin.invoke(current.getX());
				double y = rxmax.invoke(current.getY());

				if (!Double.isNaN(x) && !Double.isNaN(y))
				{
					computedTrend.add(new Point(x, y));
				}
			}
		}

		// When no point survives, the caller's list is left as it was.
		if (computedTrend.getCount() > 0)
		{
			// Transform the points and clip them if needed
			flattenTrendLine(computedTrend, resolutionParams, trend, clipper);
		}
	}

	private boolean _useCartesianInterpolation;
	public boolean setUseCartesianInterpolation(boolean value)
	{
		_useCartesianInterpolation = value;
		return value;
	}
	public boolean getUseCartesianInterpolation()
	{
		return _useCartesianInterpolation;
	}

	private UnknownValuePlotting _unknownValuePlotting;
	public UnknownValuePlotting setUnknownValuePlotting(UnknownValuePlotting value)
	{
		_unknownValuePlotting = value;
		return value;
	}
	public UnknownValuePlotting getUnknownValuePlotting()
	{
		return _unknownValuePlotting;
	}

	private double _radiusExtentScale;
	public double setRadiusExtentScale(double value)
	{
		_radiusExtentScale = value;
		return value;
	}
	public double getRadiusExtentScale()
	{
		return _radiusExtentScale;
	}

	private double _innerRadiusExtentScale;
	public double setInnerRadiusExtentScale(double value)
	{
		_innerRadiusExtentScale = value;
		return value;
	}
	public double getInnerRadiusExtentScale()
	{
		return _innerRadiusExtentScale;
	}

	private Func__3<Double, Double, Double> _projectX;
	public Func__3<Double, Double, Double> setProjectX(Func__3<Double, Double, Double> value)
	{
		_projectX = value;
		return value;
	}
	public Func__3<Double, Double, Double> getProjectX()
	{
		return _projectX;
	}

	private Func__3<Double, Double, Double> _projectY;
	public Func__3<Double, Double, Double> setProjectY(Func__3<Double, Double, Double> value)
	{
		_projectY = value;
		return value;
	}
	public Func__3<Double, Double, Double> getProjectY()
	{
		return _projectY;
	}

	/**
	 * Holds the inputs and the last index each provider read, so the anonymous providers can share
	 * them through one final reference.
	 */
	class FlattenTrendLineState
	{
		public Clipper clipper;
		public int angleIndex;
		public int radiusIndex;
		public int xIndex;
		public int yIndex;
		public IList__1<Point> trend;
		public TrendResolutionParams trendResolutionParams;
	}
	/**
	 * The points to draw arrive as trend, and computedTrend is the caller's output list.
	 * prepareLine passes its computed points first and its own output list third.
	 */
	protected void flattenTrendLine(IList__1<Point> trend, 
		TrendResolutionParams trendResolutionParams, List__1<Point> computedTrend, 
		Clipper clipper)
	{
		

		final FlattenTrendLineState state = new FlattenTrendLineState();
		
		state.trend = trend;
		state.trendResolutionParams = trendResolutionParams;
		state.clipper = clipper;

		// Without a clipper, no target is set and the planner receives a null clipper.
		if (state.clipper != null)
		{
			state.clipper.setTarget(computedTrend);
		}

		PolarLinePlanner f = new Object()
		{
			public PolarLinePlanner invoke()
			{
				PolarLinePlanner p = new PolarLinePlanner();
				// Angle and radius come from the X and Y of each trend point. The transformed
				// providers below feed the same pair to getProjectX or getProjectY, which are
				// looked up on every call.
				p.setAngleProvider(new Func__2<Integer, Double>() { public Double invoke(Integer index) { state.angleIndex = index; return state.trend.getItem(state.angleIndex).getX(); } });
				p.setRadiusProvider(new Func__2<Integer, Double>() { public Double invoke(Integer index) { state.radiusIndex = index; return state.trend.getItem(state.radiusIndex).getY(); } });
				p.setClipper(state.clipper);
				p.setCount(state.trend.getCount());
				p.setResolution(state.trendResolutionParams.getResolution());

				p.setTransformedXProvider(new Func__2<Integer, Double>() { public Double invoke(Integer index) { state.xIndex = index; return getProjectX().invoke(state.trend.getItem(state.xIndex).getX(), state.trend.getItem(state.xIndex).getY()); } });
				p.setTransformedYProvider(new Func__2<Integer, Double>() { public Double invoke(Integer index) { state.yIndex = index; return getProjectY().invoke(state.trend.getItem(state.yIndex).getX(), state.trend.getItem(state.yIndex).getY()); } });

				p.setUseCartesianInterpolation(getUseCartesianInterpolation());
				p.setUnknownValuePlotting(getUnknownValuePlotting());

				p.setViewport(state.trendResolutionParams.getViewport());
				p.setWindow(state.trendResolutionParams.getWindow());

				return p;
			}
		}.invoke();
		// The planner is started with two null arguments; the caller's list is handed to it only
		// as the clipper's target set above.
		f.prepareLine(null, null);
	}
}
