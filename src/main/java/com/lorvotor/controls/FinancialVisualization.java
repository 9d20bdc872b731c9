/*
 * Turns a data table into a candlestick or OHLC price series. processData picks which columns hold
 * open, high, low and close, reads each into a double array and hands them to addFinancialSeries,
 * which builds the axes and the series and attaches them to the shared chart. The chosen column
 * indices stay on the object and are read again by extractCategoryToolTipInfo, so tooltips format
 * the same four columns the series was drawn from. Flags on the base class guard axis creation, so
 * only the first series added creates the X axis and the left Y axis.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.FinancialVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class FinancialVisualization extends CategoryDataChartVisualization
{
	protected void addFinancialSeries(double[] open, double[] high, double[] low, double[] close, Object[] cells, Object[] categoryLabels, int brush, int negativeBrush, FormattingSpec formattingSpec, RVDataChartNumericAxisLocation axisLocation, String title, String titleOfYAxis, boolean isTransitionInEnabled)
	{
		boolean createXAxis;
		// When no left Y axis has been created yet, the stored left numeric axis is cleared first.
		if (!getHasCreatedYAxisLeft())
		{
			setNumericAxisLeft(null);
		}

		// Only the first series gets visible X axis labels from createAxisLabelSettings(10, 10,
		// 10, 10); later calls get hidden default labels and leave createXAxis false, so the
		// shared axis is not added twice.
		if (!getHasCreatedXAxis())
		{
			setXAxisLabelSettings(createAxisLabelSettings(10, 10, 10, 10));

			setHasCreatedXAxis(true);
			createXAxis = true;
		}
		else
		{
			setXAxisLabelSettings(new RVDataChartAxisLabelSettings());
			getXAxisLabelSettings().setIsVisible(false);
			createXAxis = false;
		}

		boolean createYAxis;
		RVDataChartAxisLabelSettings settings = null;

		// The Y axis is registered only when none exists yet and the LEFT location is asked for;
		// any other location leaves createYAxis false, so the axis built below is never added to
		// the chart.
		if (!getHasCreatedYAxisLeft())
		{
			if (axisLocation == RVDataChartNumericAxisLocation.LEFT)
			{
				settings = createAxisLabelSettings(0, 5, 10, 0);
				setYAxisLabelSettingsLeft(settings);

				setHasCreatedYAxisLeft(true);
				createYAxis = true;
			}
			else
			{
				createYAxis = false;
			}
		}
		else
		{
			createYAxis = false;
		}
		
		// The widget type decides between OHLC bars and candles; the flag is passed on to
		// createFinancialSeries.
		boolean isOhlc = widgetWrapper.widgetType == VisualizationType.OHLC_CHART;
		
		setUseSharedXAxis(true);
		setUseSharedYAxis(true);

		String openSeriesName = "OpenValue";
		String highSeriesName = "HighValue";
		String lowSeriesName = "LowValue";
		String closeSeriesName = "CloseValue";
		String volumeSeriesName = "VolumeValue";

		// Create the DataSource table
		ArrayList dataTable = this.processFinancialDataColumn(open, high, low, close, cells, categoryLabels, titleOfYAxis, title, brush);

		// Create the NumericYAxis
		RVDataChartNumericYAxis yAxis = createNumericYAxis(formattingSpec, axisLocation);

		// Create the OrdinalTimeXAxis
		RVDataChartOrdinalTimeXAxis xAxis = createOrdinalTimeXAxis(dataTable, "Date");

		// Create the FinancialPriceSeries
		RVDataChartFinancialPriceSeries financialPriceSeries = createFinancialSeries(
			dataTable,
			xAxis,
			yAxis,
			negativeBrush,
			openSeriesName,
			highSeriesName,
			lowSeriesName,
			closeSeriesName,
			volumeSeriesName,
			title,
			isTransitionInEnabled,
			isOhlc);

		// Axes are added to the chart ahead of the series, and only when the flags above were set.
		if (createXAxis)
		{
			getDataChart().addAxis(DashboardChartType.CANDLESTICK, xAxis);
		}

		if (createYAxis)
		{
			getDataChart().addAxis(DashboardChartType.CANDLESTICK, yAxis);
		}
		
		getDataChart().addSeries(financialPriceSeries);

		xAxis.setUseEnhancedIntervalManagement(true);

		getDataChart().setIsHidden(false);
		
		// Both layers are bound to this series and get the same brush.
		addCategoryHighlightLayer(financialPriceSeries, brush);
		
		addCrosshairLayer(financialPriceSeries, brush);
	}

	/**
	 * Turns on grouping separators in the formatting of one table column. The column's spec, or
	 * the default number spec when it has none, is cast to NumberFormattingSpec, so a column with
	 * formatting of another kind makes the cast throw.
	 */
	private void enableGroupingSeparatorForIndex(int columnIndex)
    {
        TableColumn col = widgetWrapper.getData().getTable().getColumn(columnIndex);
        FormattingSpec spec = col.getFormatting();
        
        if (spec == null)
        {
            spec = DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER);
        }
        
        NumberFormattingSpec format = (NumberFormattingSpec)spec;
        format.setShowGroupingSeparator(true);
    }
	
	
    /**
     * Builds tooltip rows from a list of TooltipItem. Null, a non-list or an empty list all give
     * null. A spacer adds one spacer row, and any other item adds four rows (Open, High, Low,
     * Close) read at the item's row index. For example, a spacer followed by one data item yields
     * five rows.
     */
    @Override
	protected ArrayList extractCategoryToolTipInfo(Object dataItem)
	{
        if (dataItem == null || !(dataItem instanceof ArrayList))
            return null;

        ArrayList items = (ArrayList) dataItem;

        if (items.size() == 0)
            return null;

        ArrayList popupListItems = new ArrayList();

        for (int i = 0; i < items.size(); i++)
        {
            TooltipItem tti = (TooltipItem) items.get(i);

            if (tti.isSpacer)
                popupListItems.add(new CPPopupListItemSpacer());
            else
            {
                // Grouping is enabled before the values below are formatted, so they are formatted
                // with separators.
                enableGroupingSeparatorForIndex(this.getOpenColumnIndex());
                enableGroupingSeparatorForIndex(this.getHighColumnIndex());
                enableGroupingSeparatorForIndex(this.getLowColumnIndex());
                enableGroupingSeparatorForIndex(this.getCloseColumnIndex());

                String open = widgetWrapper.getData().getTable().getFormattedValue(tti.index, this.getOpenColumnIndex());
                String high = widgetWrapper.getData().getTable().getFormattedValue(tti.index, this.getHighColumnIndex());
                String low = widgetWrapper.getData().getTable().getFormattedValue(tti.index, this.getLowColumnIndex());
                String close = widgetWrapper.getData().getTable().getFormattedValue(tti.index, this.getCloseColumnIndex());

                popupListItems.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize("FinancialOpen"), open, null, null));
                popupListItems.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize("FinancialHigh"), high, null, null));
                popupListItems.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize("FinancialLow"), low, null, null));
                popupListItems.add(new TooltipPopupItem(NativeEMLocalizeUtil.localize("FinancialClose"), close, null, null));
            }
        }

        return popupListItems;
	}

	/**
	 * Columns are chosen in three tiers. A FinancialVisualizationDataSpec with at least five
	 * columns uses fixed positions; otherwise the named fields in the financial settings are used;
	 * otherwise consecutive numeric columns.
	 */
	@Override
	protected void processData(IDataTableResult data, int labelColumnIndex, boolean isTransitionInEnabled)
	{
		ChartVisualizationSettings settings = this.getSettings();

		Object context = widgetWrapper.widget.getVisualizationDataSpec();

		// With the data spec, column 0 holds the labels and columns 1 to 4 hold open, high, low
		// and close, and this overrides the label column passed in.
		if (context instanceof FinancialVisualizationDataSpec && data.getTable().getColumnCount() >= 5)
		{
			this.setOpenColumnIndex(1);
			this.setHighColumnIndex(2);
			this.setLowColumnIndex(3);
			this.setCloseColumnIndex(4);
			labelColumnIndex = 0;
		}
		else
		{
			if (settings.getFinancial() != null)
			{
				this.setOpenColumnIndex(DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial().getFinancialOpenField()));
				this.setHighColumnIndex(DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial().getFinancialHighField()));
				this.setLowColumnIndex(DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial().getFinancialLowField()));
				this.setCloseColumnIndex(DataTableResultHelper.resolveColumnIndexForFieldName(data, settings.getFinancial().getFinancialCloseField()));
			}
			
			// The numeric fallback also runs when the named open field was not found and its index
			// is -1.
			if (settings.getFinancial() == null || this.getOpenColumnIndex() == -1)
			{
				if (DataTableResultHelper.resolveNumericColumns(data).size() > 0)
				{
					this.setOpenColumnIndex(DataTableResultHelper.resolveFirstNumericColumn(data));
					// Each index is kept at least as large as the one before it. With numeric
					// columns only at 1 and 3, open is 1 and high is 3; if the lookup after 3
					// returns a smaller value, low and close stay at 3.
					this.setHighColumnIndex(Math.max(this.getOpenColumnIndex(), DataTableResultHelper.resolveNextNumericColumn(data, this.getOpenColumnIndex() + 1)));
					this.setLowColumnIndex(Math.max(this.getHighColumnIndex(), DataTableResultHelper.resolveNextNumericColumn(data, this.getHighColumnIndex() + 1)));
					this.setCloseColumnIndex(Math.max(this.getLowColumnIndex(), DataTableResultHelper.resolveNextNumericColumn(data, this.getLowColumnIndex() + 1)));
				}
				else
				{
					// With no numeric column, close is set to -1 first, and each setter's return
					// value is passed outward to low, open and high.
					this.setHighColumnIndex(this.setLowColumnIndex(this.setOpenColumnIndex(this.setCloseColumnIndex(-1))));
				}
			}
		}

		Object[] categoryLabels = DataTableResultHelper.resolveLabels(data, labelColumnIndex);

		// A missing column becomes a zero-filled array with one entry per row, so all four arrays
		// have the same length.
		double[] high = this.getHighColumnIndex() == -1 ? new double[data.getTable().getRowCount()] : DataTableResultHelper.resolveValues(data, this.getHighColumnIndex());
		double[] low = this.getLowColumnIndex() == -1 ? new double[data.getTable().getRowCount()] : DataTableResultHelper.resolveValues(data, this.getLowColumnIndex());
		double[] open = this.getOpenColumnIndex() == -1 ? new double[data.getTable().getRowCount()] : DataTableResultHelper.resolveValues(data, this.getOpenColumnIndex());
		double[] close = this.getCloseColumnIndex() == -1 ? new double[data.getTable().getRowCount()] : DataTableResultHelper.resolveValues(data, this.getCloseColumnIndex());

		// Formatting follows the open column only.
		if (this.getOpenColumnIndex() > -1)
		{
			this.applyFormattingForColumn(DataTableResultHelper.getColumnAtIndex(data, this.getOpenColumnIndex()));
		}
		
		String seriesTitle = DataTableResultHelper.getLabelForColumnAtIndex(data, labelColumnIndex);
		// No series is added when the label column yields no label.
		if (seriesTitle != null)
		{
			// Cells always come from column 0, whatever label column was used.
			Object[] cells = DataTableResultHelper.getCellsForColumnAtIndex(data, 0);
			TableColumn tc = this.getOpenColumnIndex() == -1 ? null : data.getTable().getColumn(this.getOpenColumnIndex());
			DashboardDataType ddt = this.getOpenColumnIndex() == -1 ? DashboardDataType.NUMBER : data.getTable().getDataColumn(this.getOpenColumnIndex()).type;
			// Without an open column, the default number formatting is used.
			FormattingSpec fs = tc == null ? DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER) : tc.getFormatting();

			// The theme's high colour is the series brush and its low colour the negative brush.
			this.addFinancialSeries(open, high, low, close, cells, categoryLabels, this.getTheme().getCFHiColor(), this.getTheme().getCFLowColor(), fs, RVDataChartNumericAxisLocation.LEFT, DataTableResultHelper.getLabelForColumnAtIndex(data, labelColumnIndex), seriesTitle, isTransitionInEnabled);
		}
	}
}
