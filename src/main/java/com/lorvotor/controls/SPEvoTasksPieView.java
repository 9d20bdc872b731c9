/*
 * Renders grouped task aggregates as a pie or doughnut chart and leaves out groups with no
 * positive value.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksPieView extends SPEvoTasksChartBaseView
{
	public SPEvoTasksPieView(String contextId, String visType, boolean isInEditor)
	{
		super(contextId, visType, isInEditor);
		
	}
	
	protected CPChartViewBase createChart(String visType)
	{
		CPPieChartView chart = new CPPieChartView(getContextId());
		chart.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		addView(chart);
		
		if (CPStringUtility.areStringsEqual(visType, EMOverviewWidgetWithVisualization.visTypeDoughnut))
		{
			// The doughnut type gets an inner extent of 0.6; any other type stays a full pie.
			chart.setInnerExtent(0.6d);
		}
		
		return chart;
	}
	
	protected boolean getSupportsZeroValues()
	{
		return false;
	}
	
	@SuppressWarnings("unused")
	protected void dataReady(ArrayList values, double[] timeValues, String[] labels, ArrayList colors, ArrayList titles, ArrayList seriesColors, ArrayList valueFormattingSpecs, SPEvoTasksChartBaseDocumentProviderViewTypeSpecs specs)
	{
		CPPieChartView chart = (CPPieChartView)getChart();
		
		chart.setFormattingSpecs(valueFormattingSpecs);
		chart.setColors(colors);
		
		// Only the first value series is drawn; other series, titles, series colors and time
		// values are ignored. With no series the chart data is cleared.
		if (values.size() > 0)
		{
			chart.setData((double[])values.get(0), labels);
		}
		else
		{
			chart.setData(null, null);
		}
	}
}
