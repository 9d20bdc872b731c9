package com.lorvotor.mobile.controls;

/**
 * Default trendline preparer.
 */
class DefaultCategoryTrendlinePreparer implements IPreparesCategoryTrendline
{
	/**
	 * Both methods leave their arguments untouched, so the points list stays exactly as it was
	 * passed in.
	 */
	public void prepareLine(IHasCategoryTrendline host, PreparationParams preparationParams, ValuesHolder vh, double period)
	{
		// unknown host does not support this action.
	}

	public void prepareLineCore(List__1<Point> points, TrendLineType type, IList__1<Double> values, 
		int period, Func__2<Double, Double> valueX, 
		Func__2<Double, Double> valueY, TrendResolutionParams resolutionParams)
	{
		// unknown host does not support this action.
	}
}
