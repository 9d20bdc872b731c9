/*
 * Declares the contract that exports rendered chart visuals as data held in objects typed as
 * Object. exportVisualData, exportStackedVisualData and createFragmentVisualData return such
 * objects from a series and a plot area. The void export and add methods then write rectangles,
 * polygons, paths, polylines, markers, trendlines, callouts and pointer tooltips into an existing
 * object. addSubSeriesVisualData and copyVisualData each take two objects.
 */
package com.lorvotor.mobile.controls;

abstract interface ISeriesVisualDataManager
{
	/**
	 * The rectangle, polygon, path, polyline and callout exports all label their shape with the
	 * same type and tags pair.
	 */
	void exportRectangleData(Object data, Rectangle rectangle, String type, String[] tags);

	void exportPolygonData(Object data, Polygon polygon, String type, String[] tags);

	void addPointerTooltipData(Object data, Object pointerShapes, double width, double height, List__1<String> getPointerTooltipTemplateFormattedItems);

	void addPointerTooltipWithDataLegend(Object data, Object pointerShapes, double left, double top, DataLegendVisualData legendData);

	Object exportVisualData(Series series, Rect plotAreaRect);

	Object exportStackedVisualData(Series series, Rect plotAreaRect);

	Object createFragmentVisualData(Series series, Rect plotAreaRect, String frameID, String typeID);

	void addSubSeriesVisualData(Object data, Object other);

	void exportSeriesPixelsData(Object data, int[] pixes, int range, int endFrameID);

	void copyVisualData(Object visualData, Object seriesVisualData);

	void exportPathData(Object data, Path path, String type, String[] tags);

	void exportPolylineData(Object data, Polyline polyline, String type, String[] tags);

	Object getMarkerVisualData(Series series, Marker marker, DataTemplate groupStyle);

	void exportTrendlineData(Series series, Object data, Polyline trendline);

	void exportMarkerVisualData(MarkerSeries series, Object data);

	void exportMarkerVisualDataFromMarker(Series series, Object data, ContentControl styledMarker);

	Object exportPointerTooltipData(Polygon fastRevRectangle, Polyline fastFwdRectangle, Rectangle kagiTrendRectangle, Rect bounds);

	void exportCalloutData(double windowRectTop, double topRight, double tooltipWidth, double tooltipHeight, Object data, Rectangle background, TextBlock textBlock, FontInfo font, Line line, String type, String[] tags);
}
