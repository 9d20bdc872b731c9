/*
 * Shows a grid in which each row of a raw table (a label column followed by numeric value columns)
 * gets a small trend chart, optional last-two-value columns and an optional change column. When
 * data arrives or settings change, ensureSparklinesData replaces the widget's raw result with a
 * SparklinesVirtualTable built from it. The column factory here, SparklinesDataSourceHelper and
 * the virtual table all assume the same column order: label, last values, difference, then the
 * sparkline. Clicking a sparkline cell opens a tooltip built from that row's SparklineData, with
 * values formatted using the number format captured from the raw data.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.GridVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class SparklineVisualization extends GridVisualization
{
	/**
	 * Number format of the raw table's column 1, captured when raw data is converted; it falls
	 * back to the default number format, so tooltip formatting does not see null once
	 * ensureSparklinesData has run.
	 */
	private NumberFormattingSpec _valuesFormattingSpec;

	public SparklineVisualization()
	{
		super(false);
	}
	
	/**
	 * applyTheme casts _dsh back to SparklinesDataSourceHelper, so this factory must keep
	 * returning that type.
	 */
	protected GridVisualizationDataSourceHelper createDataSourceHelper()
    {
    	return new SparklinesDataSourceHelper();
    }

	protected void reloadData()
	{
		// Conversion must happen before the base reload so the grid reads the virtual table's
		// columns rather than the raw ones.
		if (hasData())
		{
			ensureSparklinesData();
	        
			super.reloadData();
		}
		else
		{
			toggleNoData(false);
		}
	}

	protected boolean hasData() 
	{
		if (super.hasData())
		{
			// this check is not very accurate but its better then nothing
			// if alias column is at the end our check will fail
			return widgetWrapper.getData().getTable().getColumn(widgetWrapper.getData().getTable().getColumnCount() - 1).getName().equals("_rp_sparklines") 
					|| widgetWrapper.getData().getTable().getColumnCount() > 2;
		}
		
		return false;
	}
	
	private void ensureSparklinesData()
    {
		// Guards against an empty result. The last column's name tells raw data apart from an
		// already converted table, because the virtual table always ends with the _rp_sparklines
		// column.
		if (widgetWrapper.getData() != null && widgetWrapper.getData().getTable().getColumnCount() > 0)
        {
			// when receiving new data, convert it to match with settings
			// and cache it for future changes of the settings (showLastTwoValues, etc)
			if (widgetWrapper.getData().getTable().getColumn(widgetWrapper.getData().getTable().getColumnCount() - 1).getName().equals("_rp_sparklines") == false)
            {
				IDataTableResult oldDataTableResult = widgetWrapper.getData();

				// Conversion needs at least three raw columns, a label plus two values, because
				// the last-two-values and difference options read the raw columns at count - 2 and
				// count - 1.
				if (hasData() && oldDataTableResult.getTable().getColumnCount() > 2)
				{
					SparklineVisualizationSettings settings = (SparklineVisualizationSettings) getSettings();
					
					// Column 1 is the first value column; its format is reused for every value
					// shown in the tooltip.
					_valuesFormattingSpec = (NumberFormattingSpec) oldDataTableResult.getTable().getColumn(1).getFormatting();
		
					// create new table and data from it
					SparklinesVirtualTable virtualTable = new SparklinesVirtualTable(oldDataTableResult, getTheme(), settings.getChartType(), getNoticeText(),
						   settings.getShowLastTwoValues(), settings.getShowDifference(), settings.getPositiveIsRed());
		
					DataTableResult newDataTableResult = new DataTableResult(oldDataTableResult.getWidgetId(), virtualTable,
																			 oldDataTableResult.getMaxCells());
					
					// After this swap, later calls see the _rp_sparklines column and take the
					// branch below instead of converting again.
					widgetWrapper.setData(newDataTableResult);
				}
            }
			else if (widgetWrapper.getData().getTable() instanceof SparklinesVirtualTable)
			{
				SparklineVisualizationSettings settings = (SparklineVisualizationSettings) getSettings();
				// getCompatibleTable returns null when the chart type and the three display flags
				// are unchanged, so the current table is kept; a changed theme or notice text
				// alone does not rebuild it.
				SparklinesVirtualTable compatibleTable = ((SparklinesVirtualTable)widgetWrapper.getData().getTable()).getCompatibleTable(getTheme(), settings.getChartType(), 
																													getNoticeText(),
																													settings.getShowLastTwoValues(), 
																													settings.getShowDifference(), 
																													settings.getPositiveIsRed());
				
				// check if we need to create another sparklines table based on rough data
				if (compatibleTable != null)
				{
					// The rebuilt table keeps the widget id, and null is passed for maxCells here.
					DataTableResult newDataTableResult = new DataTableResult(widgetWrapper.getData().getWidgetId(), compatibleTable, null);
					widgetWrapper.setData(newDataTableResult);				
				}
			}
        }
		
		// Also covers the cases where no conversion took place, for example two-column data.
		if (_valuesFormattingSpec == null)
		{
			_valuesFormattingSpec = (NumberFormattingSpec) DashboardModelUtils.getDefaultFormattingSpec(DashboardDataType.NUMBER);
		}
    }

	protected void updateData(boolean fullUpdate)
	{
		// if the showLastTwoValues is changed we have to regenerate and cache virtual sparklines table
		ensureSparklinesData();	
		
		super.updateData(fullUpdate);
	}
	
	@Override
	public void applyTheme() 
	{
		// The helper keeps its own theme reference for styling sparkline cells, so it is refreshed
		// after every base theme change.
		super.applyTheme();
		
		((SparklinesDataSourceHelper)_dsh).setTheme(getTheme());
	}
	
	/**
	 * Collects display labels for columns from columnStart up to but not including columnEnd, and
	 * uses the column name when no label is set. For example, 1 and 5 give four labels for columns
	 * 1 to 4, stored at indexes 0 to 3.
	 */
	public static Object[] getLabels(IDataTable table, int columnStart, int columnEnd)
	{
		Object[] labels = new Object[columnEnd - columnStart];

		int i = 0;

		for (int column = columnStart; column < columnEnd; column++, i++)
		{
			TableColumn col = table.getColumn(column);
			labels[i] = col.getLabel() == null ? col.getName() : col.getLabel();
		}

		return labels;
	}

	/**
	 * Builds one row's chart data: values[i] is the raw value of column columnStart + i, or NaN
	 * when that column has no numeric values, so indexes line up with getLabels over the same
	 * range. Color and shape come from IndicatorVisualization comparing column columnEnd - 1 with
	 * columnEnd - 2, so columnEnd - 2 must be a valid column.
	 */
	public static SparklineData getRowData(IDataTableResult tableResult, DashboardTheme theme, int rowIndex, int columnStart, int columnEnd, boolean positiveIsRed)
	{
		double[] sparklineData = new double[columnEnd - columnStart];
		
		int i = 0;
		
		for (int column = columnStart; column < columnEnd; column++, i++)
		{
			double[] values = DataTableResultHelper.getValuesForColumnAtIndex(tableResult, column);
			if (values == null)
				sparklineData[i] = Double.NaN;
			else
				sparklineData[i] = values[rowIndex];
		}
		
		IndicatorData indicatorData = IndicatorVisualization.getIndicatorData(tableResult, theme, rowIndex, columnEnd - 1, columnEnd - 2, positiveIsRed);
		
		SparklineData data = new SparklineData();
		data.valueColor = indicatorData.valueColor;
		data.shape = indicatorData.shape;
		data.values = sparklineData;
		data.rowIndex = rowIndex;
		return data;
	}
	
	@Override
	protected GridVisualizationColumn createGridVisualizationColumn(int columnIndex, GridVisualizationSettings settings, DashboardDataType type, String label, boolean firstColumn, int fontOffset, boolean allowFilter, boolean allowExpandCollapse)
    {
		SparklineVisualizationSettings sparklineSettings = (SparklineVisualizationSettings)settings;
		
		boolean showDifference = sparklineSettings.getShowDifference();
		
		boolean showLastTwoValues = sparklineSettings.getShowLastTwoValues();
		
		// Matches SparklinesVirtualTable: when the last two values are shown they fill columns 1
		// and 2, so the difference is at 3 and the sparkline at 4. Without them, the difference is
		// at 1 and the sparkline at 2. Without a difference column, the sparkline takes the
		// difference slot (3 or 1).
		int differenceColumnIndex = showLastTwoValues ? 3 : 1;
		
		// For the difference column, sorting is offered only outside the editor view.
		if (showDifference && (showLastTwoValues && columnIndex == 3 || !showLastTwoValues && columnIndex == 1))
			return new SparklinesDifferenceColumn(sparklineSettings, type, label, false, 0, !this.isInEditorView, false, this.isInEditorView);
		else
			if (columnIndex == (showDifference 
				? (differenceColumnIndex + 1)
				: differenceColumnIndex))
		{
			// The sparkline column gets a fixed width scaled for screen density instead of the
			// base column sizing.
			SparklineGridColumn column = new SparklineGridColumn(sparklineSettings, type, label, false, 0, false, false, this.isInEditorView);
			column.setWidth(CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(300), 
					NativeUIUtility.utility().densify(100)));
			return column;
		}
		else
		{
			// Column 0 keeps the caller's filter and expand flags, even in the editor view.
			if (columnIndex > 0)
			{
				// don't allow filters and expand in the editor view
				allowFilter = allowFilter && !this.isInEditorView;
				allowExpandCollapse = allowExpandCollapse && !this.isInEditorView;
			}

			return super.createGridVisualizationColumn(columnIndex, settings, type, label, firstColumn, fontOffset, allowFilter, allowExpandCollapse);
		}
    }
	
	/**
	 * Adds one item per label, from the last to the first, so the tooltip lists the last value
	 * column first. d.labels and d.values must have the same length, which holds when the virtual
	 * table builds both over the same column range.
	 */
	protected ArrayList extractToolTipInfo(Object data)
	{
		if (data instanceof SparklineData)
		{
			ArrayList tooltipData = new ArrayList();
			SparklineData d = (SparklineData) data;
		
			for (int i = d.labels.length - 1; i >= 0; i--)
			{
				String label = (String) d.labels[i];
				
				TooltipPopupItem newItem = new TooltipPopupItem
				(
					label, 
					getFormattedValue (d.values[i], _valuesFormattingSpec),
					null,
					null
				);
				
				tooltipData.add(newItem);
			}
			
			return tooltipData;
		}
		else
		{
			return super.extractToolTipInfo(data);
		}
	}
	
	@Override
    protected String getTooltipTitle(Object data)
	{
		// For sparkline cells, the title is the text of the row's first column, which the virtual
		// table stores as displayValue.
		if (data instanceof SparklineData)
		{
			return ((SparklineData) data).displayValue;
		}
		else
		{
			return super.getTooltipTitle(data);
		}
	}
	
	/**
	 * Sparkline cells carry their own row index, so clicks and tooltips map back to the data row
	 * without asking the base grid.
	 */
	@Override
	protected int getRowIndex(Object data)
	{
		if (data instanceof SparklineData)
		{
			return ((SparklineData) data).rowIndex;
		}
		else
		{
			return super.getRowIndex(data);
		}
	}
	
	/**
	 * Maps the spec to ChartsUtility arguments: a PARENTHESIS negative format becomes PARENS and
	 * any other becomes MINUS, and a missing currency symbol falls back to "$".
	 */
	private static String getFormattedValue(double value, NumberFormattingSpec formattingSpec)
	{
		String formattedNumber;

		FormatSettingsNegativeNumberMode nativeFormatMode = formattingSpec.getNegativeFormat() == 
			DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS;
		
		formattedNumber = ChartsUtility.labelForValue
		(
			value, 
			false,
			nativeFormatMode,
			VisualizationHelper.resolveFormattingType(formattingSpec.getFormatType()),
			formattingSpec.getDecimalDigits(),
			formattingSpec.getCurrencySymbol() != null ? formattingSpec.getCurrencySymbol() : "$", 
			formattingSpec.getLocale()
		);

		return formattedNumber;
	}
	
	@Override
	public void cellClicked(String cellID, CPCellPath cellPath, boolean newSelection) 
	{
		CPGridViewCellBase cell = _gridView.cellAtPath(cellPath);
		
		if (cell instanceof SparklineCell)
		{
			// open tooltip
			SparklineCell sparklineCell = (SparklineCell) cell;
			_tooltipCell = cell;

			// the tooltip is anchored at the center of the cell
			CPPoint cellLocation = new CPPoint(cell.getCurrentX()  +
					cell.getCurrentWidth() / 2,
					cell.getCurrentY() + 
					cell.getCurrentHeight() / 2);
			
			// For a cell at x 100 with width 40, the anchor x is 120; both coordinates are
			// truncated to int.
			createAndDisplayAdorners(cell.getData(), (int)cellLocation.x, (int)cellLocation.y, true);

			// The click callback fires only when one is registered, and it gets the row taken from
			// the cell's SparklineData together with the label column.
			if (widgetClickedBlock != null)
			{
				this.widgetClicked(getRowIndex(cell.getData()), this.getLabelColumnIndex());
			}
		}
		else
		{
			super.cellClicked(cellID, cellPath, newSelection);
		}
	}

	/**
	 * Builds the sparkline column caption: a localized format is chosen by indicator type, and
	 * "%@" in it is replaced with the number of periods. For example, LAST_MONTHS with 6 periods
	 * gives the localized SparklinesLastMonths text with "%@" replaced by "6". Returns null when
	 * there is no widget wrapper or when the indicator type has no case below.
	 */
	String getNoticeText()
	{
		if (widgetWrapper == null)
		{
			return null;
		}
		
		SparklineVisualizationDataSpec spec = (SparklineVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec();
		
		int numberOfPeriods = spec.getNumberOfPeriods();
		
		String stringFormat;
		String postfix;
		
		switch (spec.getIndicatorType())
		{
			case LAST_YEARS:
				stringFormat = "SparklinesLastYears";
				break;
			
			case LAST_QUARTERS:
				stringFormat = "SparklinesLastQuarters";
				break;
			case LAST_MONTHS:
				stringFormat = "SparklinesLastMonths";
				break;
			case LAST_DAYS:
				stringFormat = "SparklinesLastDays";
				break;
			case LAST_HOURS:
				stringFormat = "SparklinesLastHours";
				break;
			case LAST_MINUTES:
				stringFormat = "SparklinesLastMinutes";
				break;
			default:
				return null;
		}

		postfix = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(stringFormat), "%@", NativeStringUtility.toString(Integer.valueOf(numberOfPeriods)));
		
		return postfix;
	}
}
