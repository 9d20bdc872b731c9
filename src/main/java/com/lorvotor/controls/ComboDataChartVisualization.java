/*
 * Draws a combo chart from two measure lists in a composite data spec, each list plotted with its
 * own chart type. processData resolves the category labels once and then calls processChart once
 * per list. processChart walks the visible measures of its list and adds one series per table
 * column through addSeries. Before each series is added, processCompositeColumn stores that
 * series' chart type in comboColumnType, which getComboColumnType returns. Colour indexes continue
 * from the first list into the second.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class ComboDataChartVisualization extends CategoryDataChartVisualization {
	@Override
	protected DashboardChartType getComboColumnType() {
		return this.comboColumnType;
	}
	/**
	 * Overwritten for each series before addSeries runs, so it holds the type of the latest series
	 * added, or null before any.
	 */
	private DashboardChartType comboColumnType;

	@Override
	protected boolean hasData() {
		// On top of the base check, the spec must be composite and both measure lists must hold at
		// least one entry.
		boolean hasData = super.hasData();
		if (!hasData)
			return false;
		CompositeChartVisualizationDataSpec dataSpec = null;
		if (widgetWrapper.widget.getVisualizationDataSpec() instanceof CompositeChartVisualizationDataSpec)
			dataSpec = (CompositeChartVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec();
		if (dataSpec == null || dataSpec.getChart1() == null || dataSpec.getChart1().size() <= 0 || dataSpec.getChart2() == null || dataSpec.getChart2().size() <= 0)
			return false;
		return true;
	}
	
	/**
	 * When primary is true it uses the first list, the left axis and the first composite type.
	 * Otherwise it uses the second list, the second type, and the right axis unless single-axis
	 * mode is on. Measure columns start at table column 1, and the second list's columns follow
	 * the first list's visible ones. For example, with three first-list measures of which one is
	 * hidden, the second list starts at column 3 and colour index 2.
	 */
	private void processChart(Object[] labels, IDataTableResult result, boolean primary, boolean isOldData){
		ChartVisualizationSettings settings = getSettings();
		CompositeChartVisualizationDataSpec visualizationDataSpec = (CompositeChartVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec();
		RVDataChartNumericAxisLocation location = RVDataChartNumericAxisLocation.LEFT;
		int columnIndex = 1;
		ArrayList<MeasureColumnSpec> chart1 = visualizationDataSpec.getChart1();
		DashboardChartType compositeChartType1 = settings.getCompositeChartType1();
		int startIndex = 0;
		if (!primary) {
			location =  settings.getSingleAxisMode() ? RVDataChartNumericAxisLocation.LEFT : RVDataChartNumericAxisLocation.RIGHT;
			chart1 = visualizationDataSpec.getChart2();
			startIndex = 0;
			// Counting the visible first-list measures lets the second list's colours carry on
			// after the first list's.
			for (int i=0; i<visualizationDataSpec.getChart1().size(); i++) {
				if (!visualizationDataSpec.getChart1().get(i).getIsHidden()) {
					startIndex++;
				}
			}
			columnIndex = columnIndex +  VisualizationDataSpec.getVisibleMeasureCount(visualizationDataSpec.getChart1());
			compositeChartType1 = settings.getCompositeChartType2();
		}
		int size = VisualizationDataSpec.getVisibleMeasureCount(chart1);
		String lastStackName = null;

		FormattingSpec primaryFormattingSpec = null;
		
		for (int i = 0; i < size; i++) {
			int currentColumnIndex = columnIndex + i;
			TableColumn column = result.getTable().getColumn(currentColumnIndex);

			// the formatting of the first column is reused for every series
			DashboardDataType dataType = result.getTable().getDataColumn(currentColumnIndex).type;

			if (primaryFormattingSpec == null)
			{
				if (column.getFormatting() == null)
					primaryFormattingSpec = DashboardModelUtils.getDefaultFormattingSpec(dataType);
				else
					primaryFormattingSpec = column.getFormatting();
			}

			double[] values = DataTableResultHelper.resolveValues(result, currentColumnIndex);
			processCompositeColumn(result, values, labels, compositeChartType1, location, primaryFormattingSpec,
					DataTableResultHelper.getNameForColumnAtIndex(result, currentColumnIndex),
					DataTableResultHelper.getLabelForColumnAtIndex(result, currentColumnIndex), startIndex, lastStackName, isOldData);
			// Records the name of the first stacked-column series so that later series in this
			// list receive it as their stack name.
			if(compositeChartType1 == DashboardChartType.STACKED_COLUMN && CPStringUtility.isNullOrEmpty(lastStackName)){
				lastStackName = DataTableResultHelper.getNameForColumnAtIndex(result, currentColumnIndex);
			}
			startIndex++;
		}
	}
	
	private void processCompositeColumn(IDataTableResult result, double[] values, Object[] labels, DashboardChartType chartType, RVDataChartNumericAxisLocation yAxisLocation, FormattingSpec columnFormatting, String name, String title, int index, String stackName, boolean isOldData){
		comboColumnType = chartType;
		int color = resolveBrushForSeriesIndex(index);
		addSeries(result.getTable(), values, null, labels, columnFormatting, yAxisLocation, name, title, color, color, 0, isOldData);
	}
	@Override
	protected void processData(IDataTableResult result, int labelColumnIndex, boolean isOldData) {
		ChartVisualizationSettings settings = getSettings();
		Object[] labels = DataTableResultHelper.resolveLabels(result, labelColumnIndex);
		// Highlighting is reset first so an earlier pass cannot leave it on. It is then enabled
		// when either list is drawn as plain or stacked columns.
		this.getDataChart().useNearestItemsHighlightingBehavior(false);
		if (settings.getCompositeChartType1() == DashboardChartType.STACKED_COLUMN || settings.getCompositeChartType2() == DashboardChartType.STACKED_COLUMN ||
				settings.getCompositeChartType1() == DashboardChartType.COLUMN || settings.getCompositeChartType2() == DashboardChartType.COLUMN)
			this.getDataChart().useNearestItemsHighlightingBehavior(true);
		// Swapping changes only the order of the two passes. The first list still goes to the left
		// axis with the first type; when swapped, the second list is processed first.
		this.processChart(labels, result, !settings.getCompositeChartTypesSwapped(), isOldData);
		this.processChart(labels, result, settings.getCompositeChartTypesSwapped(), isOldData);
	}
}
