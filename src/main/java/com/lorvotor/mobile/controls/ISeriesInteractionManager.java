/*
 * Declares the per-series interaction contract: highlight opacity and brush, tooltip display and
 * updates, hit tests against shapes, strokes and path geometry, index and value lookups around a
 * point, mouse and button handlers, and named alternate views. Most members take the Series they
 * act on as the first argument, so one implementation can serve many series. getAlternateViews,
 * clearHighlights and the three mouse-state getters take no series, so they work on state the
 * implementation holds itself. The lookup helpers get their axes, selectors and physical value
 * lists from the caller rather than reading them here.
 */
package com.lorvotor.mobile.controls;

abstract interface ISeriesInteractionManager
{
	/**
	 * The caller supplies all four candidate opacities plus disableAll, and a single double comes
	 * back, derived with highlightingInfo.
	 */
	double applyHighlightingOpacity(Series series, HighlightingInfo highlightingInfo, double defaultDimmingOpacity, double defaultOpacity, double highlightedOpacity, double dimmedOpacity, boolean disableAll);

	Brush applyHighlightingColor(Series series, HighlightingInfo highlightingInfo, Brush defaultHighlightingBrush);

	void removeToolTipFromCurrentParent(Series series);

	void updateToolTipValue(Series series, Object item);

	double getDistanceToIndexHelper(Series series, Point point, int index, Axis xAxis, ScalerParams scalerParams, double yScaleAdjustment, int yIndex, Func__2<Point, Double> yValueSelector);

	/**
	 * Takes the same arguments as getNextOrExactIndexHelper below; the x values to search arrive
	 * through xValueSelector and xPysicalValueList.
	 */
	int getPreviousOrExactIndexHelper(Series series, Point point, boolean exact, Axis xAxis, Func__2<Point, Double> xValueSelector, IList__1<Double> xPysicalValueList);

	int getNextOrExactIndexHelper(Series series, Point point, boolean exact, Axis xAxis, Func__2<Point, Double> xValueSelector, IList__1<Double> xPysicalValueList);

	/**
	 * Returns double, not int, so the index can fall between two items.
	 */
	double getExactUnsortedItemIndexHelper(Series series, Point point, Axis xAxis);

	/**
	 * Keyed by the same String names that ensureAlternateView and removeAlternateView take.
	 */
	Dictionary__2<String, SeriesView> getAlternateViews();

	double getSeriesValueHelper(Series series, IList__1<Double> yPysicalValueList, Point point, Axis yAxis, ScalerParams yScalerParams, double xScaleAdjustment, Func__2<Point, Double> yValueSelector, boolean forward, boolean exact);

	Point getSeriesValuePositionHelper(Series series, Point point, boolean move, boolean mouseOver, double value, Axis xAxis, Axis yAxis, Func__4<Point, Boolean, Boolean, Double> pointSelector, Func__3<Point, Boolean, Integer> indexSelector, Func__3<Point, Boolean, Integer> countSelector);

	void clearHighlights();

	void modifyHighlights(Series series, Object item, Point point, boolean highlighted, boolean selection, boolean focus, boolean mouseOver, boolean groupByHover, boolean highlightedLegendState);

	void showToolTip(Series series, Point interactionPoint, Action__1<Object> showToolTipDelegate);

	boolean testShapesOver(Series series, Point point, boolean value);

	boolean testHighLowStrokeOver(Series series, Point value, boolean preferNearest);

	boolean testOverPoly(Series series, Point point, PathGeometry geometry);

	boolean testNearStroke(Series series, Point point, boolean stroke, PathGeometry geometry);

	void simulateHover(Series series, Point point);

	void hideTooltip(Series series);

	/**
	 * Both snapped indices and both working-token indices are plain ints passed beside the
	 * physical y values, so the caller must work them out before calling.
	 */
	double getInterpolatedSeriesValue(Series series, double seriesValue, IList__1<Double> yPysicalValueList, int previousSnappedIndex, int nextSnappedIndex, int previousWorkingTokenIndex, int nextWorkingTokenIndex, double seriesValueOnOtherAxis, boolean forward);

	boolean getMouseIsOver();

	boolean getIsMouseLeaveDeferred();

	Object getLastHoverItem();

	/**
	 * The enter, move and leave handlers, the button handlers and onLostMouseCapture all take the
	 * series and a point, with sender and event typed as plain Object.
	 */
	void onMouseEnter(Series series, Point mouseLocation, Object itemOrSender, Object fauxEvent, boolean forceHighlighting);

	void onMouseMove(Series series, Point mouseLocation, Object itemOrSender, Object fauxEvent, boolean forceHighlighting);

	/**
	 * Leave takes processInstantly where enter and move take forceHighlighting.
	 */
	void onMouseLeave(Series series, Point mouseLocation, Object fauxSender, Object fauxEvent, boolean processInstantly);

	void onRightButtonUp(Series series, Point pt, Object fauxSender, Object fauxEvent);

	void onLeftButtonDown(Series series, Point pt, Object fauxSender, Object fauxEvent);

	void onMouseLeftButtonUp(Series series, Point pt, Object fauxSender, Object fauxEvent);

	void onLostMouseCapture(Series series, Point pt, Object fauxSender, Object fauxEvent);

	void onRightButtonDown(Series series, Point pt, Object fauxSender, Object fauxEvent);

	void ensureAlternateView(Series series, Rect transitionPath, Rect viewBoundaries, String name, double zoomScale);

	void removeAllAlternateViews(Series series, SeriesViewer repositionDriver);

	void removeAlternateView(Series series, String name, SeriesViewer repositionDriver);

	String getDefaultTooltipTemplate(Series series);

	String getDefaultTooltipTemplateLabelColorString(Series series);

	double[][] getMatchingBuckets(Series series, CategoryAxisBase effectiveXAxis, List__1<double[]> buckets, int resolutionBreakDisambiguationIndex1, int resolutionBreakDisambiguationIndex2, Point hitPoint, boolean disambiguateOnReturnStrategy);
}
