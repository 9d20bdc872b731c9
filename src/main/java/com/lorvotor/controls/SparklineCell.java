/*
 * Draws a row's sparkline in a grid cell using a CategoryChart with zoom, axis lines and axis
 * labels turned off. setItem reads the SparklineData from getData, clears the chart and adds two
 * series. One holds every point but the last, in the theme's neutral colour. The other holds the
 * final segment in the item's valueColor. The left axis is then pinned to the data's minimum and
 * maximum. Clicks on the chart reach the delegate as a click on this cell's path, so setData must
 * come before setItem.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.CategoryChart;
import com.lorvotor.mobilechart.CategoryDataItemType;
import com.lorvotor.mobilechart.YAxisLocation;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;

// Grid sparkline cell drawn with the mobilechart library.
public class SparklineCell extends CPGridViewCellBase
{
    /**
     * Set by setItem and read later, including from the animation block.
     */
    SparklineData _item;
    public GridVisualizationCellDelegate delegate;

    CategoryChart _chart;

    /**
     * When shouldSkipRender is true, the chart is built but does no drawing.
     */
    public SparklineCell(String reuseIdentifier, boolean shouldSkipRender)
    {
        super(reuseIdentifier);

        // Set up our inner chart.

        this._chart = new CategoryChart();

        this._chart.addViewClicked(new PointExecutionBlock(){

		public void invoke(int x, int y) { SparklineCell.this.handleClick(x, y); }});
        

        // This prevents the chart from doing any actual graphics rendering.

        this._chart.setSkipRender(shouldSkipRender);

        // Turn off all the chart UI sections we don't want

        this._chart.setZoomType(ZoomType.NONE);
        this._chart.setAxisLineThickness(0);
        this._chart.setMajorAxisLineThickness(0);
        this._chart.setYAxisLeftLabelsHidden(true);
        this._chart.setXAxisBottomLabelsHidden(true);

        this.addView(this._chart);
    }

    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // Chart fills the cell
        this.measureView(this._chart, 0, 0, newWidth, newHeight);
    }
    
    /**
     * Holds the theme so the anonymous animation block can read it.
     */
    class SetItemClosure
	{
		public DashboardTheme theme;
	}
    
    /**
     * When animated, the series are added inside chart.animate over animatedTime; otherwise they
     * are added directly and the chart updates without animation.
     */
    public void setItem(final DashboardTheme theme, boolean animated, float animatedTime)
	{
	    final SetItemClosure closures = new SetItemClosure();
	    closures.theme = theme;

	    // Track item for updates
	    this._item = (SparklineData)this.getData();

	    // Clear the chart
	    this.resetChart();
	
	    // Add series

	    if (animated)
	    {
            this._chart.animate(new ExecutionBlock(){
				
				@Override
				public void invoke() 
                { 
					SparklineCell.this.updateValueOnItem(closures.theme);
                }
            }, animatedTime);
	    }
	    else
	    {
            this.updateValueOnItem(theme);
	
	        // Update the chart to show the new values
	        this._chart.update(false);
	    }
	}

    @Override
    protected boolean handlePointerDown(int x, int y, boolean isMoving) 
    {
    	return true;
    }

	protected void handleClick(int x, int y)
	{
		if (this.delegate != null)
		{
			// Passes null as the first argument and false for double tap, so the delegate gets
			// only this cell's path.
			this.delegate.cellClicked(null, this.path, false /* isDoubleLeftTap */);
		}
	}
	
	private void resetChart()
    {
        // Removes both series and the labels, so a repeated setItem on a reused cell does not
        // stack series.
        this._chart.removeAllSeries();
        this._chart.clearLabels();
    }
	
	private void updateValueOnItem(DashboardTheme theme)
	{
	
	    // The earlier part of the line uses the neutral colour, and the final segment uses the
	    // item's valueColor.
	    int lastColor = theme.resolveNativeColor(theme.getCFNoneColor());
	    int prevColor = this._item.valueColor; 
	
	    // Work out what the data is
	    double[]  values = this._item.values;
	    int count = values.length;

	    // Only AREA gives an area series; every other chart type draws as a line.
	    com.lorvotor.mobilechart.CategoryDataItemType itemType = this._item.chartType == DashboardChartType.AREA
	        ? CategoryDataItemType.AREA
	        : CategoryDataItemType.LINE;
	    
	
	    this._chart.addSeries(
	        SparklineCell.getPreviousValues(values, count), this._item.labels,
	        itemType,
	        lastColor, 
	        YAxisLocation.LEFT,
	        null,
			"sparklinePrev");
	    
	    this._chart.addSeries(
	        SparklineCell.getLastValues(values, count), this._item.labels,
	        itemType, 
	        prevColor, 
	        YAxisLocation.LEFT,
	        null,
	        "sparklineLast");
	
	    // The marker outline takes the widget background colour.
	    this._chart.setMarkerStrokeColor(theme.resolveNativeColor(theme.getWidgetBackgroundColor()));
	    
	    this.setLeftAxisMinMaxValues(values, count);
	}
    
    public void updateCellBackgroundColor()
    {
        // The marker outline follows the cell background, and the chart redraws.
        this._chart.setMarkerStrokeColor(this.getBackgroundColor());
        this._chart.update(false);
    }
    
    /**
     * Copies every value but the last and puts NaN in the last slot, e.g. [3,5,2,8] gives
     * [3,5,2,NaN]. A count of 0 gives an empty array because the loop does not run.
     */
    private static double[] getPreviousValues(double[] values, int count)
    {
        final double non_value = Double.NaN;

        // Create a copy of the data to feed to the line chart.
        // Don't show the last (top-right) marker.
        double[] points = new double[count];
        for (int p = 0, len = count - 1; p < len; p += 1)
        {
            points[p] = values[p];
        }
        if (count > 0)
        {
            points[count - 1] = non_value;
        }

        return points;
    }

    /**
     * Keeps only the last two values and fills the rest with NaN, e.g. [3,5,2,8] gives
     * [NaN,NaN,2,8]. The shared point 2 joins this segment to the previous series; a count of 1
     * keeps just the one value.
     */
    private static double[] getLastValues(double[] values, int count)
    {
        final double non_value = Double.NaN;

        // Get the last two values
        double[] lastValues = new double[count];
        for (int p = 0, len = count - 2; p < len; p += 1)
        {
            lastValues[p] = non_value;
        }
        if (count > 0)
        {
            lastValues[count - 1] = values[count - 1];
        }
        if (count > 1)
        {
            lastValues[count - 2] = values[count - 2];
        }
        return lastValues;
    }

    /**
     * The NaN starting values are replaced by the first value, e.g. [3,5,2,8] gives 2 and 8. An
     * empty array leaves both as NaN.
     */
    private void setLeftAxisMinMaxValues(double[] values, int count)
    {
        // Update chart metadata with min and max values so the chart can draw axes

        double minVal = Double.NaN;
        double maxVal = Double.NaN;
        for (int p = 0; p < count; p += 1)
        {
            double val = values[p];
            if (Double.isNaN(minVal) || minVal > val)
            {
                minVal = val;
            }

            if (Double.isNaN(maxVal) || maxVal < val)
            {
                maxVal = val;
            }
        }

        this._chart.setLeftAxisMin(minVal);
        this._chart.setLeftAxisMax(maxVal);
    }

    protected boolean handlesUIInteraction()
    {
        return true;
    }
}
