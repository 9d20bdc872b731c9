/*
 * Hands out one shared VizIcons through icons(), and each getter builds its icon by passing its
 * own name and one of eight shape constants to the inherited placeholder method. With more than
 * forty getters, shapes repeat across the class; related chart types are kept apart by shape
 * within their own family.
 */
package com.lorvotor.controls;

/**
 * The visualization types' icons. Their art is missing: each icon is a placeholder shape
 * (PlaceholderPathIcons); icons that stand side by side on one screen get different shapes.
 */
public class VizIcons extends PlaceholderPathIcons
{
	/**
	 * Null until the first icons() call, then holds that one instance.
	 */
	private static VizIcons _icons;

	/**
	 * The first call creates the instance, and each later call returns that same one.
	 */
	public static VizIcons icons()
	{
		if (_icons == null)
		{
			_icons = new VizIcons();
		}
		return _icons;
	}

	/**
	 * The area family differs by shape: area SQUARE, spline area PLUS, step area TRIANGLE and
	 * stacked area BAND.
	 */
	public PathIcon getAreaChartVisualizationIcon() { return placeholder("AreaChartVisualizationIcon", SQUARE); }
	/**
	 * Bar gets BAND and stacked bar SQUARE; column gets PLUS and stacked column CIRCLE.
	 */
	public PathIcon getBarChartVisualizationIcon() { return placeholder("BarChartVisualizationIcon", BAND); }
	public PathIcon getBubbleChartVisualizationIcon() { return placeholder("BubbleChartVisualizationIcon", SQUARE); }
	public PathIcon getBulletGraphVisualizationIcon() { return placeholder("BulletGraphVisualizationIcon", CIRCLE); }
	/**
	 * Candlestick gets TRIANGLE and OHLC gets BARS.
	 */
	public PathIcon getCandleStickChartVisualizationIcon() { return placeholder("CandleStickChartVisualizationIcon", TRIANGLE); }
	public PathIcon getChoroplethMapVisualizationIcon() { return placeholder("ChoroplethMapVisualizationIcon", DIAMOND); }
	/**
	 * The gauges differ by shape: circular BARS, linear DIAMOND, text TRIANGLE and bullet graph
	 * CIRCLE.
	 */
	public PathIcon getCircularGaugeVisualizationIcon() { return placeholder("CircularGaugeVisualizationIcon", BARS); }
	public PathIcon getColumnChartVisualizationIcon() { return placeholder("ColumnChartVisualizationIcon", PLUS); }
	public PathIcon getCompositeChartVisualizationIcon() { return placeholder("CompositeChartVisualizationIcon", HEXAGON); }
	public PathIcon getCustomVisualizationIcon() { return placeholder("CustomVisualizationIcon", SQUARE); }
	public PathIcon getDoughnutChartVisualizationIcon() { return placeholder("DoughnutChartVisualizationIcon", BAND); }
	public PathIcon getEditorEmptyStateIcon() { return placeholder("EditorEmptyStateIcon", TRIANGLE); }
	public PathIcon getFunnelChartVisualizationIcon() { return placeholder("FunnelChartVisualizationIcon", SQUARE); }
	public PathIcon getGridVisualizationIcon() { return placeholder("GridVisualizationIcon", CIRCLE); }
	public PathIcon getHeatMapVisualizationIcon() { return placeholder("HeatMapVisualizationIcon", CIRCLE); }
	public PathIcon getKpiVisualizationIcon() { return placeholder("KpiVisualizationIcon", DIAMOND); }
	public PathIcon getLinearGaugeVisualizationIcon() { return placeholder("LinearGaugeVisualizationIcon", DIAMOND); }
	/**
	 * The line family gets TRIANGLE for line, HEXAGON for spline and DIAMOND for step line.
	 */
	public PathIcon getLineChartVisualizationIcon() { return placeholder("LineChartVisualizationIcon", TRIANGLE); }
	public PathIcon getMapVisualizationIcon() { return placeholder("MapVisualizationIcon", BARS); }
	public PathIcon getOhlcChartVisualizationIcon() { return placeholder("OhlcChartVisualizationIcon", BARS); }
	/**
	 * Pie gets PLUS and doughnut BAND.
	 */
	public PathIcon getPieChartVisualizationIcon() { return placeholder("PieChartVisualizationIcon", PLUS); }
	public PathIcon getPivotVisualizationIcon() { return placeholder("PivotVisualizationIcon", HEXAGON); }
	public PathIcon getPolarLinesChartVisualizationIcon() { return placeholder("PolarLinesChartVisualizationIcon", BAND); }
	public PathIcon getRadialLinesChartVisualizationIcon() { return placeholder("RadialLinesChartVisualizationIcon", SQUARE); }
	public PathIcon getResourceVisualizationIcon() { return placeholder("ResourceVisualizationIcon", CIRCLE); }
	public PathIcon getScatterChartVisualizationIcon() { return placeholder("ScatterChartVisualizationIcon", CIRCLE); }
	/**
	 * The maps get PLUS for scatter map, DIAMOND for choropleth and BARS for the plain map.
	 */
	public PathIcon getScatterMapVisualizationIcon() { return placeholder("ScatterMapVisualizationIcon", PLUS); }
	/**
	 * The Python script icon gets TRIANGLE and the R script icon HEXAGON.
	 */
	public PathIcon getScriptPythonVisualizationIcon() { return placeholder("ScriptPythonVisualizationIcon", TRIANGLE); }
	public PathIcon getScriptRVisualizationIcon() { return placeholder("ScriptRVisualizationIcon", HEXAGON); }
	public PathIcon getSingleRowVisualizationIcon() { return placeholder("SingleRowVisualizationIcon", DIAMOND); }
	public PathIcon getSparklinesVisualizationIcon() { return placeholder("SparklinesVisualizationIcon", BARS); }
	public PathIcon getSplineAreaChartVisualizationIcon() { return placeholder("SplineAreaChartVisualizationIcon", PLUS); }
	public PathIcon getSplineChartVisualizationIcon() { return placeholder("SplineChartVisualizationIcon", HEXAGON); }
	public PathIcon getStackedAreaChartVisualizationIcon() { return placeholder("StackedAreaChartVisualizationIcon", BAND); }
	public PathIcon getStackedBarChartVisualizationIcon() { return placeholder("StackedBarChartVisualizationIcon", SQUARE); }
	public PathIcon getStackedColumnChartVisualizationIcon() { return placeholder("StackedColumnChartVisualizationIcon", CIRCLE); }
	public PathIcon getStepAreaChartVisualizationIcon() { return placeholder("StepAreaChartVisualizationIcon", TRIANGLE); }
	public PathIcon getStepLineChartVisualizationIcon() { return placeholder("StepLineChartVisualizationIcon", DIAMOND); }
	public PathIcon getTextboxVisualizationIcon() { return placeholder("TextboxVisualizationIcon", BARS); }
	public PathIcon getTextGaugeVisualizationIcon() { return placeholder("TextGaugeVisualizationIcon", TRIANGLE); }
	public PathIcon getTimeseriesIcon() { return placeholder("TimeseriesIcon", PLUS); }
	public PathIcon getTreeMapVisualizationIcon() { return placeholder("TreeMapVisualizationIcon", HEXAGON); }
	public PathIcon getWebViewVisualizationIcon() { return placeholder("WebViewVisualizationIcon", BAND); }
}
