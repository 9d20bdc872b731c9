/*
 * A chart view for bar, column and line visualizations. The constructor maps the visualization
 * string to a VisualizationType. createChart adds a CPChartView as a subview, and dataReady loads
 * colors, formatting, optional date grouping and one series into it before calling
 * afterChartDataSet.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOvervviewCategoryChartView extends SPEvoOverviewChartBaseView
{
	VisualizationType _type;
	
	public
	SPEvoOvervviewCategoryChartView(String contextId, String visualization, boolean isShowingInPreviewMode)
	{
		super(contextId, visualization, isShowingInPreviewMode);
			
		// Any string not matched below keeps the __DEFAULT type.
		_type = VisualizationType.__DEFAULT;
		
		if (CPStringUtility.areStringsEqual(visualization, EMOverviewWidgetWithVisualization.visTypeBar))
			_type = VisualizationType.BAR_CHART;
		else if (CPStringUtility.areStringsEqual(visualization, EMOverviewWidgetWithVisualization.visTypeColumn))
			_type = VisualizationType.COLUMN_CHART;
		else if (CPStringUtility.areStringsEqual(visualization, EMOverviewWidgetWithVisualization.visTypeLine))
			_type = VisualizationType.LINE_CHART;
	}

	protected CPChartViewBase createChart(String visType)
	{
		CPChartView chart = new CPChartView(getContextId());
		addView(chart);
		return chart;
	}

	@Override
	protected void dataReady(ArrayList rowData, double[] dateNumbers, String[] categories, ArrayList categoryTitles,
			ArrayList formattedValues, ArrayList colors, ArrayList formattingSpecs,
			EMOverviewVisItemWithDateDocumentProviderViewTypeSpecs dateViewSpecs)
	{
		// Null or empty row data leaves the chart untouched and skips afterChartDataSet.
		if (rowData != null && rowData.size() > 0)
		{
			boolean isDate = false;
			
			if (getProvider() != null)
				isDate = getProvider().isGroupByFieldADateField();
			
			CPChartView chart = (CPChartView)getChart();
			
			chart.setColors(colors);
			chart.setFormattingSpecs(formattingSpecs);
			
			// Date grouping is applied only when the group-by field is a date and specs are given;
			// with no provider, isDate stays false.
			if (isDate && dateViewSpecs != null)
				chart.setDateGrouping(dateViewSpecs.getDateGrouping(), dateNumbers);
			
			// The final argument is true until the view has rendered its initial data.
			chart.addSeries(rowData, dateNumbers, categories, categoryTitles, _type, formattedValues, isDate, !getHasRenderedInitialData());
			// Pins the numeric axis so it starts at zero.
			chart.setNumericAxisMinimum(0);
			
			afterChartDataSet();
		}
	}
}
