/*
 * Builds a two-part category chart directly on a CategoryChart from two measure lists in a
 * composite data spec. Each list is drawn with its own chart type: the first on the left axis, the
 * second on the right axis unless single-axis mode is on. processData resolves the labels once and
 * calls processChart for each list. processChart adds a series or a stack for each visible measure
 * column through processCompositeColumn, and applies one column's formatting to the matching axis.
 * applyCategoryChartSettings gives each axis its own limits and log scale.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.CategoryChart;
import com.lorvotor.mobilechart.YAxisLocation;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardTrendlineType;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class  CompositeChartVisualization extends CategoryChartVisualization {
	@Override
	protected void applyCategoryChartSettings(ChartVisualizationSettings settings) {
		CategoryChart categoryChart = (CategoryChart) chart;
		// With zero alignment off, each axis takes its own limits below rather than being tied to
		// the other.
		categoryChart.setAlignNumericAxesByZero(false);
		// A limit that is not set is passed to the chart as NaN instead of a number; the same
		// applies to the other three limits.
		categoryChart.setLeftAxisMax(!NativeDataLayerUtility.isNullDouble(settings.getLeftAxisMaxValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getLeftAxisMaxValue()) : Double.NaN);
		categoryChart.setLeftAxisMin(!NativeDataLayerUtility.isNullDouble(settings.getLeftAxisMinValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getLeftAxisMinValue()) : Double.NaN);
		categoryChart.setYAxisLeftIsLogarithmic(settings.getLeftAxisLogarithmic());
		categoryChart.setRightAxisMax(!NativeDataLayerUtility.isNullDouble(settings.getRightAxisMaxValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getRightAxisMaxValue()) : Double.NaN);
		categoryChart.setRightAxisMin(!NativeDataLayerUtility.isNullDouble(settings.getRightAxisMinValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getRightAxisMinValue()) : Double.NaN);
		categoryChart.setYAxisRightIsLogarithmic(settings.getRightAxisLogarithmic());

		// Reads the trendline type from getSettings(). When it is NONE, any trendlines already on
		// the chart are removed.
		if (getSettings().getTrendlineType() == DashboardTrendlineType.NONE) {
			((CategoryChart) this.chart).removeAllTrendlines();
		}
	}
	
	private void processCompositeColumn(double[] values, Object[] labels, DashboardChartType chartType, YAxisLocation yAxisLocation, String name, String title, int index, String stackName){
		int color = resolveBrushForSeriesIndex(index);
		CategoryChart categoryChart = (CategoryChart) chart;
		// Once a stack name exists, each later stacked-column series is stacked onto the series of
		// that name. For example, with measures A, B and C under STACKED_COLUMN, A is added as a
		// column series named A, and B and C are stacked onto "A".
		if(chartType == DashboardChartType.STACKED_COLUMN && !CPStringUtility.isNullOrEmpty(stackName)){
			int nativeColor = ColorUtility.convertToNative(color);
			categoryChart.addStackWithValuesTo(stackName, values, nativeColor, title, name, nativeColor, 0);
		}
				
		else {
			// the first stacked series is added as a plain column series
			if(chartType == DashboardChartType.STACKED_COLUMN)
				chartType = DashboardChartType.COLUMN;
			// The chart type is mapped to the chart's item type by way of the visualization type,
			// and the colour is converted to native form as in the stacked branch.
			categoryChart.addSeries(values, labels, VisualizationHelper.convertToCategoryDataItemType(VisualizationHelper.convertTolVisualizationType(chartType)), ColorUtility.convertToNative(color), yAxisLocation, title, name);
		}
	}
	
	@Override
	protected boolean hasData() {
		// On top of the base check, the spec must be composite and both measure lists must be
		// non-empty.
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
	
	@Override
	protected void processData(IDataTableResult result, int labelColumnIndex) {
		ChartVisualizationSettings settings = getSettings();
		Object[] labels = DataTableResultHelper.resolveLabels(result, labelColumnIndex);
		// Swapping changes only which list is drawn first. The first list always keeps the left
		// axis and the first chart type.
		this.processChart(labels, result, !settings.getCompositeChartTypesSwapped());
		this.processChart(labels, result, settings.getCompositeChartTypesSwapped());
	}
	
	/**
	 * When primary is false it switches to the second list and second type, and starts at the
	 * column after the first list's visible measures. Starting from column 1, two visible
	 * first-list measures put the second list at column 3, with colour index 2.
	 */
	private void processChart(Object[] labels, IDataTableResult result, boolean primary) {
		ChartVisualizationSettings settings = getSettings();
		CompositeChartVisualizationDataSpec visualizationDataSpec = (CompositeChartVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec();
		YAxisLocation location = YAxisLocation.LEFT;
		int columnIndex = 1;
		ArrayList<MeasureColumnSpec> chart1 = visualizationDataSpec.getChart1();
		DashboardChartType compositeChartType1 = settings.getCompositeChartType1();
		int startIndex = 0;
		if (!primary) {
			location =  settings.getSingleAxisMode() ? YAxisLocation.LEFT : YAxisLocation.RIGHT;
			chart1 = visualizationDataSpec.getChart2();
			startIndex = 0;
			// Counts the visible first-list measures so the second list's colours continue the
			// sequence.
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
	    //whether or not the axis formatting has already been applied
		boolean alreadyFormattedPrimary = false;
		for (int i = 0; i < size; i++) {
			int currentColumnIndex = columnIndex + i;
			double[] values = DataTableResultHelper.resolveValues(result, currentColumnIndex);
			processCompositeColumn(values, labels, compositeChartType1, location,
					DataTableResultHelper.getNameForColumnAtIndex(result, currentColumnIndex),
					DataTableResultHelper.getLabelForColumnAtIndex(result, currentColumnIndex), startIndex, lastStackName);
			
			// At most one column per list sets axis formatting. For the first list, its first
			// column formats the primary axis. For the second list, its first column formats the
			// secondary axis, but in single-axis mode no column does, so the shared left axis
			// keeps the first list's formatting. The flag resets on each call.
			if(!alreadyFormattedPrimary){
				if(primary){
					this.applyFormattingForColumn(DataTableResultHelper.getColumnAtIndex(result, currentColumnIndex));	
					alreadyFormattedPrimary = true;
				} else {
					if(!settings.getSingleAxisMode()){
						this.applyFormattingSecondaryAxisForColumn(DataTableResultHelper.getColumnAtIndex(result, currentColumnIndex));
						alreadyFormattedPrimary = true;
					}
				}
			}
			
			
			// Only the first stacked-column series names the stack; every later one in this list
			// joins it.
			if(compositeChartType1 == DashboardChartType.STACKED_COLUMN && CPStringUtility.isNullOrEmpty(lastStackName)){
				lastStackName = DataTableResultHelper.getNameForColumnAtIndex(result, currentColumnIndex);
			}
			startIndex++;
		}
	}
}
