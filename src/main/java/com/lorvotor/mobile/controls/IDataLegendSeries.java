/*
 * Lists what a series supplies to a data legend: its badge shape, template and context, badge
 * shape-and-marker text, title and unit. It also gives axis labels and values for a cursor
 * position or for a target axis value. Both lookup kinds return labels as Object and values as
 * double.
 */
package com.lorvotor.mobile.controls;

interface IDataLegendSeries
{
	LegendItemBadgeShape getLegendItemBadgeShape();

	LegendItemBadgeShape setLegendItemBadgeShape(LegendItemBadgeShape value);

	Object getDataLegendAxisLabelFromCursorPosition(double x, double y);

	Object getDataLegendAxisLabelFromTargetAxisValue(Object targetAxisValue);

	Object getDataLegendBadgeContext();

	DataTemplate getDataLegendBadge();

	String getDataLegendBadgeShapeAndMarker();

	String getDataLegendSeriesTitle();

	String getDataLegendSeriesUnit();

	double getDataLegendValueFromCursorPosition(double x, double y);

	double getDataLegendValueFromTargetAxisValue(Object targetAxisValue);
}
