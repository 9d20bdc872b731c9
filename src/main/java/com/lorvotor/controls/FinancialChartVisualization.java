package com.lorvotor.controls;

import com.lorvotor.mobilechart.CategoryChart;
import com.lorvotor.mobilechart.FinancialDataItemType;
import com.lorvotor.mobilechart.LegendLocation;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.mobilechart.YAxisLocation;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;

/**
 * Builds a single financial series from a data table. The four price columns are resolved on every
 * processData call, and _financialType is passed through to the chart.
 */
public class FinancialChartVisualization extends CategoryChartVisualization {
	protected int openColumnIndex;
	protected int closeColumnIndex;
	protected int highColumnIndex;
	protected int lowColumnIndex;

	FinancialDataItemType _financialType = null;

	public FinancialChartVisualization(FinancialDataItemType type) {
		_financialType = type;
	}

	/**
	 * The index of data for High measure
	 */
	public int getHighColIndex() {

		return this.highColumnIndex;
	}

	/**
	 * The index of data for Low measure
	 */
	public int getLowColIndex() {
		return this.lowColumnIndex;
	}

	/**
	 * The index of data for Open measure
	 */
	public int getOpenColIndex() {
		return this.openColumnIndex;
	}

	/**
	 * The index of data for Close measure
	 */
	public int getCloseColIndex() {
		return this.closeColumnIndex;
	}

	@Override
	protected void processData(IDataTableResult data, int labelColumnIndex) {

		ChartVisualizationSettings settings = this.getSettings();

		// for all candlestick charts, we have a different data encoding
		if (this.widgetWrapper.widget.getVisualizationDataSpec() instanceof FinancialVisualizationDataSpec
				&& data.getTable().getColumnCount() >= 5) {

			// set the correct indices
			this.openColumnIndex = 1;
			this.highColumnIndex = 2;
			this.lowColumnIndex = 3;
			this.closeColumnIndex = 4;
			labelColumnIndex = 0;
		} else {
			// candlestick chart is being bound based on the settings
			if (settings.getFinancial() != null) {
				this.openColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial()
						.getFinancialOpenField());
				this.highColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial()
						.getFinancialHighField());
				this.lowColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial()
						.getFinancialLowField());
				this.closeColumnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial()
						.getFinancialCloseField());
			}

			// check if the settings failed to find the open column index,
			// this would indicate a problem with the configuration
			if (settings.getFinancial() == null || this.openColumnIndex == -1) {
				// if there are numeric columns in the data, use the following numeric columns for the 4 values, where open
				// is the first value, high the second, low the third, and close the fourth
				if (DataTableResultHelper.resolveNumericColumns(data).size() > 0) {
					this.openColumnIndex = DataTableResultHelper.resolveFirstNumericColumn(data);
					// Math.max keeps the indices non-decreasing, so a lookup that yields a lower
					// value, such as -1, repeats the previous column.
					this.highColumnIndex = Math.max(this.openColumnIndex,
							DataTableResultHelper.resolveNextNumericColumn(data, this.openColumnIndex + 1));
					this.lowColumnIndex = Math.max(this.highColumnIndex,
							DataTableResultHelper.resolveNextNumericColumn(data, this.highColumnIndex + 1));
					this.closeColumnIndex = Math.max(this.lowColumnIndex,
							DataTableResultHelper.resolveNextNumericColumn(data, this.lowColumnIndex + 1));
				}
				// if there are no numeric elements in this data source, set the open/high/low/close to a negative number
				// the processor will use the labels only, and apply default values to the other 4 values.
				else {
					// -1 means no column: each value array below becomes all zeros, one entry per
					// row.
					this.closeColumnIndex = -1;
					this.openColumnIndex = -1;
					this.lowColumnIndex = -1;
					this.highColumnIndex = -1;
				}
			}

		}

		Object[] labels = DataTableResultHelper.resolveLabels(data, labelColumnIndex);
		// Every array has exactly the row count, so the four series always line up with the
		// labels.
		double[] highValues = this.highColumnIndex == -1 ? new double[data.getTable().getRowCount()]
				: DataTableResultHelper.resolveValues(data, this.highColumnIndex);
		double[] lowValues = this.lowColumnIndex == -1 ? new double[data.getTable().getRowCount()]
				: DataTableResultHelper.resolveValues(data, this.lowColumnIndex);
		double[] openValues = this.openColumnIndex == -1 ? new double[data.getTable().getRowCount()]
				: DataTableResultHelper.resolveValues(data, this.openColumnIndex);
		double[] closeValues = this.closeColumnIndex == -1 ? new double[data.getTable().getRowCount()]
				: DataTableResultHelper.resolveValues(data, this.closeColumnIndex);

		// Number formatting comes from the open column only, and is skipped when there is none.
		if (this.openColumnIndex > -1) {
			this.applyFormattingForColumn(DataTableResultHelper.getColumnAtIndex(data, this.openColumnIndex));
		}

		CategoryChart c = (CategoryChart) this.chart;
		String seriesName = DataTableResultHelper.getLabelForColumnAtIndex(data, labelColumnIndex);
		// The series, and its trend line with the brush for series 0, are added only when the
		// label column has a label.
		if (seriesName != null) {
			c.addFinancialSeries(openValues, highValues, lowValues, closeValues, new long[0], labels,
					this._financialType,
					ColorUtility.convertToNative(this.getTheme().getCFHiColor()),
					ColorUtility.convertToNative(this.getTheme().getCFLowColor()), YAxisLocation.LEFT,
					DataTableResultHelper.getLabelForColumnAtIndex(data, labelColumnIndex), seriesName);

			this.setTrendLine(seriesName, this.resolveBrushForSeriesIndex(0));
		}
	}

	/**
	 * Override to always hide the legend for candlestick charts
	 */
	@Override
	public void applySettings() {
		super.applySettings();

		// apply candlestick specific settings
		this.chart.setLegendLocation(LegendLocation.NONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList extractToolTipInfo(Object item) {

		// Each tooltip line is localized from "Financial" plus the item's series key. Anything
		// other than an ArrayList yields null.
		if (item instanceof ArrayList) {

			ArrayList tooltipItems = (ArrayList) item;
			ArrayList candleStickToolTips = new ArrayList();

			for (int i = 0; i < tooltipItems.size(); i++) {
				TooltipItem tooltipItem = (TooltipItem) tooltipItems.get(i);
				String label = tooltipItem.seriesKey;
				String value = tooltipItem.valueFormatted;
				String key = "Financial" + label;
				candleStickToolTips.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize(key), value, null, null));
			}

			return candleStickToolTips;
		}

		return null;
	}
}
