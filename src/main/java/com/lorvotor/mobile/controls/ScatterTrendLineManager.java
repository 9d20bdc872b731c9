package com.lorvotor.mobile.controls;

/**
 *  Concrete implementation of the TrendLineManagerBase that handles the scatter trendline based on a list of Point.
 */
class ScatterTrendLineManager extends TrendLineManagerBase__1<Point>
{

	/**
	 *  Initializes a new instance of the ScatterTrendLineManager structure.
	 */
	public ScatterTrendLineManager()
	{
		super(new TypeInfo(Point.class));
	}

	/**
	 *  Gets the type of the manager.
	
	 *  Returns: a specific trendline manager type
	 */
	public TrendLineManagerType getManagerType()
	{
		return TrendLineManagerType.SCATTER;
	}

	/**
	 * Holds the columns read by the anonymous index delegates below.
	 */
	class PrepareLineState
	{
		public IList__1<Double> xColumn;
		public IList__1<Double> yColumn;
	}

	/**
	 * @param target  The target.
	 * @param typeTrendline  The type trendline.
	 * @param topXCol  The top x column.
	 * @param topYCol  The top y column.
	 * @param averagePeriod   The average period.
	 * @param _valueXDelegate  ValueX used to provide values.
	 * @param _valueYDelegate  ValueY used to provide values.
	 * @param params  The trend resolution parameters.
	 * @param clipper  viewport clipper.
	 * @param windowPlotScaleX  value scale X used for scaling values.
	 * @param windowPlotScaleY  value scale Y used for scaling values.
	 */
	public void prepareLine(final List__1<Point> target, TrendLineType typeTrendline, IList__1<Double> topXCol, IList__1<Double> topYCol, int averagePeriod, Func__2<Double, Double> _valueXDelegate, Func__2<Double, Double> _valueYDelegate, TrendResolutionParams params, Clipper clipper, double windowPlotScaleX, double windowPlotScaleY)
	{
		final PrepareLineState __closure = new PrepareLineState();
		__closure.xColumn = topXCol;
		__closure.yColumn = topYCol;
		final List__1<Point> trendPoints = new List__1<Point>(new TypeInfo(Point.class));
		int xCount = (__closure.xColumn != null ? __closure.xColumn.getCount() : 0);
		// The fit uses only indices present in both columns, or the x count alone when there is no
		// y column. For example, 10 x values and 7 y values give 7.
		int yCount = (__closure.yColumn != null ? Math.min(xCount, __closure.yColumn.getCount()) : xCount);
		// An empty window or viewport returns before the trend coefficients, the trend column or
		// the target are touched.
		if (params.getWindow().getIsEmpty() || params.getViewport().getIsEmpty()) {
			return;
		}

		// NONE drops the coefficients and the cached trend column, and flattenTrendLine then
		// receives an empty point list.
		if (typeTrendline == TrendLineType.NONE) {
			this.setTrendCoefficients(null);
			this.getTrendColumn().clear();
		}else {
			if (isFit(typeTrendline)) {
				this.getTrendColumn().clear();
				// The previous coefficients are passed to calculateFit, and its result replaces
				// them.
				this.setTrendCoefficients(TrendFitCalculator.calculateFit(trendPoints, typeTrendline, params, this.getTrendCoefficients(), yCount, new Func__2<Integer, Double>()
				{
					public Double invoke(Integer i)
					{
						return __closure.xColumn.getItem(i);
					}
				}, new Func__2<Integer, Double>()
				{
					public Double invoke(Integer i)
					{
						return __closure.yColumn.getItem(i);
					}
				}, _valueXDelegate, _valueYDelegate, windowPlotScaleX, windowPlotScaleY));
			} else if (isAverage(typeTrendline)) {
				this.setTrendCoefficients(null);
				this.getTrendColumn().clear();
				// Averages are computed in data space into the trend column, then mapped through
				// the value delegates.
				TrendAverageCalculator.calculateXYAverage(typeTrendline, this.getTrendColumn(), topXCol, topYCol, averagePeriod);

				// === loop - transform into final list of points
				IEnumerator__1<Point> enumerator = this.getTrendColumn().getEnumerator();
				while (enumerator.moveNext()) {
					Point p = enumerator.getCurrent();
					double x = _valueXDelegate.invoke(p.getX());
					double y = _valueYDelegate.invoke(p.getY());
					// ensure create only valid points
					if (!Double.isNaN(x) && !Double.isNaN(y)) {
						trendPoints.add(new Point(x, y));
					}
				}
			}
		}

		this.flattenTrendLine(trendPoints, params, target, clipper);
	}
}
