/*
 * Contract for interaction on anchored category series: the bounding box of a column in a bucket,
 * the item under a hover point, scrolling an item into view with its value, and the default
 * tooltip template.
 */
package com.lorvotor.mobile.controls;

interface IAnchoredCategorySeriesInteractionManager {

    Rect getColumnShapeBoundingBox(Series item, Point point, CategoryAxisBase axis, NumericAxisBase valueAxis, CategoryFrame frame, int bucketIndex, int sortedLevelCount, Func__2<double[], Double> sortedValuesSelector);

    Object getItem(Series item, Point hoverPoint, int sortedLevelCount, IFastItemColumn__1<Double> sortedValuesColumn, Axis axis, Axis valueAxis, boolean prepareForInteraction, Func__2<Point, Object> getScreenPointForItem);

    boolean scrollIntoView(Series item, IFastItemColumn__1<Double> column, Axis axis, Axis valueAxis, double actualValue, Object item1);

    String getDefaultTooltipTemplate(Series item, String toolTipTemplate);
}
