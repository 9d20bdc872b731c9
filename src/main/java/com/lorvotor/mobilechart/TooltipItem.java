/*
 * Holds the data for one tooltip row: the series and point it belongs to, the raw x, y, value,
 * radius and date, formatted strings, an on-screen point and bounds, and start and end angles. The
 * tooltip renderer reads seriesType, seriesKey, numberOfStacks, the raw values, valueLabel and
 * color from it.
 */
package com.lorvotor.mobilechart;

import com.lorvotor.controls.CPPoint;
import com.lorvotor.controls.CPRect;

import java.util.ArrayList;

public class TooltipItem
{
    public int seriesIndex = -1;
    public CombinedDataItemType seriesType;
    public int index = -1;
    public String valueLabel, seriesKey, valueFormatted, percentage, title, legendText;
    public float adjustedYPosition;

    public int color = -1;
    public double radius = 0, y = 0, x = 0, value = 0;
    public long date = 0;
    public CPPoint point;
    public CPRect bounds = new CPRect(0,0,0,0);
    public double distanceFromTouchPoint;

    public float innerExtent = 0, outerExtent = 0, endAngle = 0, startAngle = 0;
    public int numberOfStacks = 0;

    public ArrayList propertyNames;
    public boolean isSpacer;
    /**
     * Reads point directly, so it throws NullPointerException until point has been set.
     */
    public double getpointX ()
    {
        return point.x;
    }
    public double getpointY ()
    {
        return point.y;
    }

    /**
     * Copies field by field. point, bounds and propertyNames end up as shared references, not new
     * objects, and adjustedYPosition is not copied, so it stays 0 in the clone.
     */
    @Override
    public TooltipItem clone()
    {
        TooltipItem item = new TooltipItem();
        item.color = this.color;
        item.value = this.value;
        item.x = this.x;
        item.y = this.y;
        item.radius = this.radius;
        item.date = this.date;
        item.valueLabel = this.valueLabel;
        item.point = this.point;
        item.bounds = this.bounds;
        item.seriesKey = this.seriesKey;
        item.seriesType = this.seriesType;
        item.index = this.index;
        item.innerExtent = this.innerExtent;
        item.outerExtent = this.outerExtent;
        item.startAngle = this.startAngle;
        item.endAngle = this.endAngle;
        item.numberOfStacks = this.numberOfStacks;
        item.propertyNames = this.propertyNames;
        item.legendText = this.legendText;
        item.valueFormatted = this.valueFormatted;
        item.percentage = this.percentage;
        item.title = this.title;
        item.isSpacer = this.isSpacer;
        item.seriesIndex = this.seriesIndex;
        item.distanceFromTouchPoint = this.distanceFromTouchPoint;

        return item;
    }
}
