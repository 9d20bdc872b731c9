/*
 * Turns a data table result into scatter or bubble series on a ScatterChart and answers tooltip
 * queries about them. createChart builds the chart, and processData then walks the numeric columns
 * left to right, taking an X and a Y column (plus a radius column for BUBBLE) for each series. It
 * also stores each series' column indices and the axis captions. setAxisLabels and the tooltip
 * methods later read those stored indices and captions, so processData must run on the current
 * data before them. The chart must already exist when processData runs, because processData writes
 * to _scatterChart.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartBase;
import com.lorvotor.mobilechart.CrosshairsVisibility;
import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.ScatterChart;
import com.lorvotor.mobilechart.ScatterDataItemType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.mobilechart.XAxisLocation;
import com.lorvotor.mobilechart.YAxisLocation;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class ScatterChartVisualization extends ChartBaseVisualization {
	private ScatterChart _scatterChart;
	/**
	 * Decides how many columns a series takes: BUBBLE takes three (X, Y, radius), and any other
	 * type takes two.
	 */
	private ScatterDataItemType _scatterType;

	private String _xColumnLabel;
	private String _yColumnLabel;
	private String _radiusColumnLabel;
	/**
	 * True once processData has added at least one series; until then the axis titles are left
	 * alone.
	 */
	private boolean _hasValidColumns;

	/**
	 * Parallel lists indexed by series index, each holding the Integer table column used for that
	 * series. Radius entries are -1 when the series has no radius column.
	 */
	private ArrayList _xColumnIndexList;
	private ArrayList _yColumnIndexList;
	private ArrayList _radiusColumnIndexList;

	private String _categoryLabel;
	/**
	 * Series names, filled only when the spec has a category; the tooltip looks up entries by
	 * series index.
	 */
	private ArrayList _categoryLabelList;

	public ScatterChartVisualization(ScatterDataItemType scatterType) {
		super();
		this._scatterType = scatterType;
		_xColumnIndexList = new ArrayList();
		_yColumnIndexList = new ArrayList();
		_radiusColumnIndexList = new ArrayList();
		_categoryLabelList = new ArrayList();
	}

	@Override
	protected ChartBase createChart() {
		_scatterChart = new ScatterChart();
		// The bubble radius range and radius scaling are set whatever the scatter type is.
		_scatterChart.setMinBubbleRadius(5);
		_scatterChart.setMaxBubbleRadius(50);
		_scatterChart.setUseRadiusScale(true);
		this.hookupAdornerEvents(_scatterChart);
		return _scatterChart;
	}

	@Override
	protected boolean hasData() {
		// Any other spec type is rejected here because processData and the tooltip methods cast
		// the spec to ScatterVisualizationDataSpec.
		if (!(widgetWrapper.widget.getVisualizationDataSpec() instanceof ScatterVisualizationDataSpec)) {
			return false;
		}

		return super.hasData();

	}

	@Override
	protected void processData(IDataTableResult dataResult, int labelColumnIndex) {
		// Cleared on every pass so that the index lists start again at series 0; stale entries
		// would shift tooltip lookups onto the wrong columns.
		_xColumnIndexList.clear();
		_yColumnIndexList.clear();
		_radiusColumnIndexList.clear();
		_categoryLabelList.clear();

		getSettings();
		ScatterVisualizationDataSpec visSpec = ((ScatterVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec());
		Object[] labels = DataTableResultHelper.resolveLabels(dataResult, labelColumnIndex);

		int numberOfGrandTotals = DataTableResultHelper.getGrandTotalsColumnCount(dataResult);
		int col = 0;
		// Trailing grand-total columns are never plotted; with 7 columns and 1 grand total, maxCol
		// is 6, so only columns 0 to 5 are considered.
		int maxCol = dataResult.getTable().getColumnCount() - numberOfGrandTotals;

		int firstColumnIndex = DataTableResultHelper.resolveFirstNumericColumn(dataResult);
		// If the label column is itself the first numeric column, the search moves on so the
		// labels are never plotted as X values.
		if (firstColumnIndex == labelColumnIndex) {
			firstColumnIndex++;
			firstColumnIndex = DataTableResultHelper.resolveNextNumericColumn(dataResult, firstColumnIndex);
		}

		int seriesIndex = 0;
		col = firstColumnIndex;
		// For example, with numeric columns 1, 2, 3 and 4, scatter gives series (1,2) and (3,4).
		// Bubble gives (1,2,3), and then column 4 finds no Y column, so the loop ends.
		while (col >= 0 && col < maxCol && seriesIndex < getMaxNumberOfSeries()) {
			//Get X column for series, then the Y column after it; if there is no Y column stop processing data
			int xColumn = col;
			// An X column with no numeric column after it is dropped, and processing ends.
			col = DataTableResultHelper.resolveNextNumericColumn(dataResult, col + 1);
			if (col < 0) {
				break;
			}

			//Get Y column for series
			int yColumn = col;
			col = col + 1;

			int radiusColumn = -1;
			if (_scatterType == ScatterDataItemType.BUBBLE) {
				//Get Radius column for series, if none then stop processing data
				radiusColumn = DataTableResultHelper.resolveNextNumericColumn(dataResult, col, true);
				// An incomplete bubble triple is not plotted and ends processing.
				if (radiusColumn < 0) {
					break;
				}
				col = radiusColumn + 1;
			}

			double[] xVals = DataTableResultHelper.resolveValues(dataResult, xColumn);
			double[] yVals = DataTableResultHelper.resolveValues(dataResult, yColumn);
			// Non-bubble series get an empty radius array rather than null.
			double[] rVals = new double[0];
			if (radiusColumn != -1) {
				rVals = DataTableResultHelper.resolveValues(dataResult, radiusColumn);
			}

			String xLabel = DataTableResultHelper.getLabelForColumnAtIndex(dataResult, xColumn);
			String yLabel = DataTableResultHelper.getLabelForColumnAtIndex(dataResult, yColumn);
			String rLabel = radiusColumn != -1 ? DataTableResultHelper.getLabelForColumnAtIndex(dataResult, radiusColumn) : "";

			// store axis labels and apply formatting for the first series
			if (seriesIndex == 0) {
				this.applyFormattingForColumn(DataTableResultHelper.getColumnAtIndex(dataResult, yColumn));
				this.applyFormattingSecondaryAxisForColumn(DataTableResultHelper.getColumnAtIndex(dataResult, xColumn));
				_xColumnLabel = visSpec.getXAxis().get(0).getDisplayCaption();
				_yColumnLabel = visSpec.getYAxis().get(0).getDisplayCaption();

				if (radiusColumn != -1) {
					// A radius column only exists for BUBBLE, which is why the spec can be cast to
					// BubbleVisualizationDataSpec here.
					_radiusColumnLabel = (((BubbleVisualizationDataSpec) visSpec).getRadius().get(0)).getDisplayCaption();
					this.applyFormattingForRadiusColumn(DataTableResultHelper.getColumnAtIndex(dataResult, radiusColumn));
				}
			}

			String name;
			int iColor = this.resolveBrushForSeriesIndex(seriesIndex);
			// Without a category, the series is named after the label column, with line breaks
			// turned into "/". With a category, the first line of the X label becomes the series
			// name: "East\nSales" gives the name "East" and the X label "Sales".
			if (visSpec.getCategory() == null) {
				name = NativeStringUtility.replace(DataTableResultHelper.getLabelForColumnAtIndex(dataResult, labelColumnIndex), "\n", "/");
				_categoryLabel = "";
			}
			else {
				String[] splited = NativeStringUtility.split(xLabel, "\n");
				name = splited[0];
				xLabel = splited[splited.length - 1];

				splited = NativeStringUtility.split(yLabel, "\n");
				yLabel = splited[splited.length - 1];

				splited = NativeStringUtility.split(rLabel, "\n");
				rLabel = splited[splited.length - 1];

				_categoryLabel = visSpec.getCategory().getDisplayCaption();
				this._categoryLabelList.add(name);
			}

			// Legend titles are rewritten on every series; the radius title keeps the value set by
			// the first series.
			_scatterChart.setLegendItemsTitle(_categoryLabel);
			_scatterChart.setLegendSizeScaleTitle(_radiusColumnLabel);

			// When forecast values exist for the Y column, an extra SCATTER_LINE series is drawn
			// in the series colour with those values. Outlier series are only looked up when there
			// is no forecast and the type is not BUBBLE.
			double[] forecastValues = DataTableResultHelper.getForecastValues(dataResult, yColumn);

			if (forecastValues != null) {
				_scatterChart.addSeries(
						xVals,
						forecastValues,
						rVals,
						labels,
						ScatterDataItemType.SCATTER_LINE,
						com.lorvotor.controls.ColorUtility.convertToNative(iColor),
						XAxisLocation.BOTTOM,
						YAxisLocation.LEFT,
						true,
						name,
						"scatterline" + seriesIndex);
			}
			else {
				if (_scatterType != ScatterDataItemType.BUBBLE) {
					// add outliers if there are any and if it is not bubble
					double[] outliersValues = DataTableResultHelper.getOutliersValues(dataResult, yColumn);
					if (outliersValues != null) {
						// Outliers are drawn in the theme's highlight colour rather than the
						// series colour.
						_scatterChart.addSeries(
								xVals,
								outliersValues,
								rVals,
								labels,
								ScatterDataItemType.SCATTER_OUTLIER,
								com.lorvotor.controls.ColorUtility.convertToNative(this.getTheme().getHighlightColor()),
								XAxisLocation.BOTTOM,
								YAxisLocation.LEFT,
								name,
								"scatteroutliers" + seriesIndex);
					}
				}
			}

			// The main series is added in every case, after any forecast or outlier series, under
			// the id "scatter" plus the series index.
			_scatterChart.addSeries(
					xVals,
					yVals,
					rVals,
					labels,
					_scatterType,
					com.lorvotor.controls.ColorUtility.convertToNative(iColor),
					XAxisLocation.BOTTOM,
					YAxisLocation.LEFT,
					name,
					"scatter" + seriesIndex);


			// Each list gains one entry per plotted series, so list position equals seriesIndex.
			_xColumnIndexList.add(Integer.valueOf(xColumn));
			_yColumnIndexList.add(Integer.valueOf(yColumn));
			_radiusColumnIndexList.add(Integer.valueOf(radiusColumn));

			seriesIndex++;
			// The next X search starts after the Y column for scatter, or after the radius column
			// for bubble.
			col = DataTableResultHelper.resolveNextNumericColumn(dataResult, col, true);
		}

		_hasValidColumns = seriesIndex > 0;
	}

	@Override
	protected void setAxisLabels() {
		// With no series, the titles could be null or belong to earlier data, so they are not
		// applied.
		if (_hasValidColumns) {
			_scatterChart.setXAxisBottomTitle(_xColumnLabel);
			_scatterChart.setYAxisLeftTitle(_yColumnLabel);
		}
	}

	@Override
	protected ArrayList extractToolTipInfo(Object tooltip) {
		// Only the first tooltip item is read: its seriesIndex picks the stored columns and its
		// index picks the row whose formatted cells are shown.
		if (tooltip instanceof ArrayList) {
			ArrayList tooltips = (ArrayList) tooltip;
			ArrayList returnValue = new ArrayList();
			if (tooltips.size() > 0) {
				TooltipItem item = (TooltipItem) tooltips.get(0);
				boolean hasCategory = ((ScatterVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec()).getCategory() != null;

				//if has a category and user has dragged field in a category well
				if (hasCategory && _categoryLabelList.size() > 0
						&& !((ScatterVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec()).getCategory().getIdentifier().equals(DataTableResultHelper.getColumnAtIndex(widgetWrapper.getData(), getLabelColumnIndex()).getName())) {
					returnValue.add(new TooltipPopupItem(_categoryLabel, (String) this._categoryLabelList.get(item.seriesIndex), resolveBrushForSeriesIndex(item.seriesIndex), null, null, true));
				}

				// The bounds checks skip series indices that processData never recorded.
				if (item.seriesIndex < this._xColumnIndexList.size() && item.seriesIndex < this._yColumnIndexList.size()) {
					returnValue.add(new TooltipPopupItem(_xColumnLabel,
							DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), item.index, ((Integer) _xColumnIndexList.get(item.seriesIndex)).intValue()), null, null));
					returnValue.add(new TooltipPopupItem(_yColumnLabel,
							DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), item.index, ((Integer) _yColumnIndexList.get(item.seriesIndex)).intValue()), null, null));
				}

				// if it is bubble diagram add radius
				if (_scatterType == ScatterDataItemType.BUBBLE && item.seriesIndex < this._radiusColumnIndexList.size()) {
					// A radius of -1 means no radius column was stored, so no radius row is added.
					if (((Integer) this._radiusColumnIndexList.get(item.seriesIndex)).intValue() != -1) {
						returnValue.add(new TooltipPopupItem(_radiusColumnLabel,
								DataTableResultHelper.getCellFormattedValue(widgetWrapper.getData(), item.index, ((Integer) this._radiusColumnIndexList.get(item.seriesIndex)).intValue()), null, null));
					}
				}

				return returnValue;
			}
		}
		// Null is returned both for a non-list tooltip and for an empty list.
		return null;
	}

	@Override
	protected CPPoint getTooltipOriginPoint(Object tooltip, int x, int y) {
		if (tooltip instanceof ArrayList) {
			return getVerticallyPinnedTooltipPoint((ArrayList) tooltip, true, true);
		}
		return new CPPoint(x, y);
	}

	@Override
	protected CPPoint getSecondaryTooltipOriginPoint(Object tooltip, int x, int y) {
		if (tooltip instanceof ArrayList) {
			// Differs from the primary origin only in the last flag passed.
			return getVerticallyPinnedTooltipPoint((ArrayList) tooltip, true, false);
		}
		return new CPPoint(x, y);
	}

	@Override
	public void applyChartSettings(ChartVisualizationSettings settings) {
		super.applyChartSettings(settings);
		this.applyScatterChartSettings(settings);
	}

	protected void applyScatterChartSettings(ChartVisualizationSettings settings) {
		ScatterChart scatterChart = (ScatterChart)this.chart;

		// The right-axis settings drive the X axis and the left-axis settings drive the Y axis.
		// Null setting values are passed on as NaN.
		scatterChart.setXAxisMax(!NativeDataLayerUtility.isNullDouble(settings.getRightAxisMaxValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getRightAxisMaxValue()) : Double.NaN);
		scatterChart.setXAxisMin(!NativeDataLayerUtility.isNullDouble(settings.getRightAxisMinValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getRightAxisMinValue()) : Double.NaN);
		scatterChart.setXAxisIsLogarithmic(settings.getRightAxisLogarithmic());
		scatterChart.setYAxisMax(!NativeDataLayerUtility.isNullDouble(settings.getLeftAxisMaxValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getLeftAxisMaxValue()) : Double.NaN);
		scatterChart.setYAxisMin(!NativeDataLayerUtility.isNullDouble(settings.getLeftAxisMinValue()) ? NativeDataLayerUtility.unwrapDouble(settings.getLeftAxisMinValue()) : Double.NaN);
		scatterChart.setYAxisIsLogarithmic(settings.getLeftAxisLogarithmic());
	}

	@Override
	protected int getTooltipHeaderIconColor(Object tooltip) {
		ScatterVisualizationDataSpec visSpec = (ScatterVisualizationDataSpec) this.widgetWrapper.widget.getVisualizationDataSpec();
		// A header colour is given only when the category is the label column; otherwise, and for
		// empty or non-list tooltips, it returns -1.
		if (visSpec.getCategory() == null ||
				!visSpec.getCategory().getIdentifier().equals(DataTableResultHelper.getColumnAtIndex(this.widgetWrapper.getData(), this.getLabelColumnIndex()).getName())) {
			return -1;
		}
		if (tooltip instanceof ArrayList) {
			ArrayList tooltips = (ArrayList) tooltip;
			ArrayList returnValue = new ArrayList();
			if (tooltips.size() > 0) {
				TooltipItem item = (TooltipItem) tooltips.get(0);
				// The colour is the series brush for the first tooltip item's series index.
				return this.resolveBrushForSeriesIndex(item.seriesIndex);
			}
		}
		return -1;
	}

	@Override
	protected void removeNullTooltipObjects(Object tooltip) {
	}

	protected void applyFormattingForRadiusColumn(TableColumn column) {
		NumberFormattingSpec numberSpec = DataTableResultHelper.resolveNumberSpec(column);
		_scatterChart.setRadiusValueFormatType(VisualizationHelper.resolveFormattingType(numberSpec.getFormatType()));
		// The currency symbol falls back to "$" when the spec has none. A PARENTHESIS negative
		// format maps to PARENS, and every other format maps to MINUS.
		_scatterChart.setRadiusValueCurrencySymbol(numberSpec.getCurrencySymbol() == null ? "$" : numberSpec.getCurrencySymbol());
		_scatterChart.setRadiusValueNegativeNumberMode(numberSpec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ?
				FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
		_scatterChart.setRadiusValueFormatLocale(numberSpec.getLocale());
	}

	@Override
	public void applyTheme() {
		super.applyTheme();

		// Crosshairs show on both axes only when a widget delegate exists and enables them; a null
		// wrapper or delegate gives NONE.
		WidgetDelegate widgetDelegate = (widgetWrapper == null) ? null : widgetWrapper.widgetDelegate;
		_scatterChart.setCrosshairsVisibility((widgetDelegate != null && widgetDelegate.crosshairsEnabled()) ?
				CrosshairsVisibility.BOTH : CrosshairsVisibility.NONE);
	}
}
