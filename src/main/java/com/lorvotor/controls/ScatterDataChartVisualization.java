/*
 * Turns a data table into scatter or bubble chart series. processData walks the numeric columns in
 * groups of two (x, y), or three (x, y, radius) for bubble charts, builds one item per row for
 * each group and adds each group as a series, up to the maximum series count. It stores the first
 * group's column indexes and labels in fields that the tooltip and axis title methods read later.
 * resolveSeriesIndex picks the item nearest a touch point across the plain series and shows a
 * crosshair, which afterCloseTooltip hides again.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.CombinedDataItemType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.BubbleVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

public class ScatterDataChartVisualization extends CategoryDataChartVisualization
{
	public static double BUBBLE_RADIUS_MAXIMUM = 150;
	public static double BUBBLE_RADIUS_MINIMUM = 15;
	
	/**
	 * Set once in the constructor; BUBBLE_CHART turns on the radius column, the bubble item type
	 * and the radius tooltip row, while SCATTER_CHART allows the legend to be hidden.
	 */
	private VisualizationType _vizType;
	
	/**
	 * True when the last processData call added at least one series.
	 */
	private boolean _hasValidColumns;
	
	/**
	 * Column indexes of the first series only, used to format tooltip values; _radiusColumnIndex
	 * is -1 when no radius column was read.
	 */
	private int _xColumnIndex;
	private int _yColumnIndex;
	private int _radiusColumnIndex;
	
	/**
	 * The x and y labels come from the first axis entries of the visualization spec and the radius
	 * label from the bubble spec; _categoryLabel is empty when the spec has no category.
	 */
	private String _xColumnLabel;
	private String _yColumnLabel;
	private String _radiusColumnLabel;
	private String _categoryLabel;
	
	/**
	 * Overwritten for every series, so these hold the formats of the last series' x and y columns.
	 */
	private NumberFormattingSpec _xFormattingSpec;
	private NumberFormattingSpec _yFormattingSpec;
	
	/**
	 * Number of series added by the last processData call; showLegend reads it.
	 */
	private int _displayedSeries;
	
	/**
	 * Parallel lists with one entry per added series; the radius list holds -1 for scatter charts,
	 * and the category list is filled only when the spec has a category.
	 */
	private ArrayList _xColumnIndexList;
	private ArrayList _yColumnIndexList;
	private ArrayList _radiusColumnIndexList;
	private ArrayList _categoryLabelList;
	
	/**
	 * Constructor
	 * 
	 * @param vizType
	 */
	public ScatterDataChartVisualization(VisualizationType vizType)
	{
		// The lists are created once here and cleared at the start of each processData call.
		_vizType = vizType;
		
		_xColumnIndexList = new ArrayList();
		_yColumnIndexList = new ArrayList();
		_radiusColumnIndexList = new ArrayList();
		_categoryLabelList = new ArrayList();
	}
	
	/**
	 * Removes the crosshair that resolveSeriesIndex drew for the tooltip.
	 */
	protected void afterCloseTooltip(boolean animated)
	{
		hideScatterCrosshairLayer();
	}
	
	/**
	 * Builds one item per row, using the row number as its index. xvalues sets the row count, so
	 * yvalues and labels must be at least as long, and radiusValues too for bubble charts.
	 */
	private ArrayList createScatterDataItems(double[] xvalues, double[] yvalues, double[] radiusValues, Object[] labels, String key, String seriesLabel, int color) {
		ArrayList result = new ArrayList();
		VisualizationType vizType = _vizType;
		for (int i = 0; i < xvalues.length; i++) {
			DataVisualizationItemData itemData = new DataVisualizationItemData();
			itemData.setIndex(i);
			itemData.setChartIndex(i);
			itemData.setKey(key);
			itemData.setDataItemType(_vizType == VisualizationType.BUBBLE_CHART ? CombinedDataItemType.BUBBLE : CombinedDataItemType.SCATTER);
			itemData.setSeriesVisualizationType(vizType);
			itemData.setXValue(xvalues[i]);
			itemData.setYValue(yvalues[i]);
			// Scatter charts pass an empty radius array, so it is read only for bubble charts;
			// scatter points get a fixed radius of 1.
			itemData.setRadiusValue(_vizType == VisualizationType.BUBBLE_CHART ? radiusValues[i] : 1);
			itemData.setColor(color);
			
			// Rows with a null label get an empty label and name, and a null title.
			if (labels[i] != null)
			{
				itemData.setLabel(seriesLabel);
				itemData.setName(seriesLabel);
			} else
			{
				itemData.setLabel("");
				itemData.setName("");
			}
			
			itemData.setTitle((String)labels[i]);
			result.add(itemData);
		}
		return result;
	}
	
	/**
	 * Builds tooltip rows from the first item only: an optional category row, then x and y, plus a
	 * radius row for bubble charts. Returns null when data is not a list or is empty.
	 */
	protected ArrayList extractCategoryToolTipInfo(Object data) {
		if (!(data instanceof ArrayList))
			return null;

		ArrayList items = (ArrayList) data;
		ArrayList result = new ArrayList();
		if (items.size() < 1)
			return null;

		TooltipItem firstItem = (TooltipItem) items.get(0);

		ScatterVisualizationDataSpec visualization = (ScatterVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec();
		
		// The category row is added only when processData found a category, and is skipped when
		// the category column is the label column, matched by identifier against name.
		if (_categoryLabel != null && !_categoryLabel.equals(""))
		{
			String firstLabelColumn = DataTableResultHelper.getColumnAtIndex(widgetWrapper.getData(), getLabelColumnIndex())
	              .getName();
			String categoryIdentifier = visualization.getCategory().getIdentifier();
			// Do not display duplicate category column
			if(!categoryIdentifier.equals(firstLabelColumn))
			{
				TooltipPopupItem item = new TooltipPopupItem(_categoryLabel, firstItem.valueLabel, firstItem.color, null, null, true);
				result.add(item);
			}
		}
		
		{
			// Formats with the first series' x column and turns on grouping separators on the spec
			// returned for that column.
			NumberFormattingSpec formatSpec = getColumnNumberFormattingSpec(_xColumnIndex);
			formatSpec.setShowGroupingSeparator(true);
			TooltipPopupItem item = new TooltipPopupItem(_xColumnLabel, DataChartVisualization.getFormattedNumberValue(firstItem.x, formatSpec),
					null, null);
			result.add(item);
		}
		
		{
			NumberFormattingSpec formatSpec = getColumnNumberFormattingSpec(_yColumnIndex);
			formatSpec.setShowGroupingSeparator(true);
			TooltipPopupItem item = new TooltipPopupItem(_yColumnLabel, DataChartVisualization.getFormattedNumberValue(firstItem.y, formatSpec),
					null, null);
			result.add(item);
		}
		
		// The radius row appears only for bubble charts, formatted with the first series' radius
		// column.
		if (_vizType == VisualizationType.BUBBLE_CHART)
		{
			NumberFormattingSpec formatSpec = getColumnNumberFormattingSpec(_radiusColumnIndex);
			formatSpec.setShowGroupingSeparator(true);
			TooltipPopupItem item = new TooltipPopupItem(_radiusColumnLabel, DataChartVisualization.getFormattedNumberValue(firstItem.radius, formatSpec),
					null, null);
			result.add(item);
		}
		
		return result;
	}
	
	/**
	 * Uses the column's own formatting, or the default for its data type when it has none; the
	 * result is cast to a number spec.
	 */
	private NumberFormattingSpec getColumnNumberFormattingSpec(int columnIndex)
	{
		TableColumn column = widgetWrapper.getData().getTable().getColumn(columnIndex);
		DashboardDataType type = widgetWrapper.getData().getTable().getDataColumn(columnIndex).type;
		return (NumberFormattingSpec) (column.getFormatting() == null
				? DashboardModelUtils.getDefaultFormattingSpec(type) : column.getFormatting());
	}
	
	/**
	 * Plain Euclidean distance, e.g. (0,0) to (3,4) gives sqrt(9+16) = 5.
	 */
	private double getDistance(double p1x, double p1y, double p2x, double p2y)
	{
		double dx = Math.pow((p1x - p2x), 2);
		double dy = Math.pow((p1y - p2y), 2);
		 
		return Math.sqrt(dx + dy);
	} 
	
	/**
	 * Axis formats follow the last series processed, because processData overwrites these fields
	 * on each pass.
	 */
	protected NumberFormattingSpec getScatterXAxisSpec()
	{
		return _xFormattingSpec;
	}
	
	protected NumberFormattingSpec getScatterYAxisSpec()
	{
		return _yFormattingSpec;
	}
	
	/**
	 * Axis titles are set only while processing series 0.
	 */
	protected String getXAxisTitle()
	{
		return _xColumnLabel;
	}
	
	protected String getYAxisTitle()
	{
		return _yColumnLabel;
	}
	
	/**
	 * Pairs or triples of numeric columns become series. With columns [label, A, B, C, D] on a
	 * scatter chart: i = A, next = B gives series 0, startColumnIndex moves past B, the loop step
	 * finds C, and C with D gives series 1. Bubble charts consume A, B, C per series instead.
	 */
	protected void processData(IDataTableResult data, int columnIndex,
			boolean animated)
	{	
		//Clean column arrays
		_xColumnIndexList.clear();
		_yColumnIndexList.clear();
		_radiusColumnIndexList.clear();
		_categoryLabelList.clear();
		
		this.getSettings();
		
		ScatterVisualizationDataSpec visualization = (ScatterVisualizationDataSpec)widgetWrapper.widget.getVisualizationDataSpec();
		
		// One label per row from the label column, shared by every series.
		Object[] labels = DataTableResultHelper.resolveLabels(data, this.getLabelColIndex());
		
		// Columns at or beyond length are never read as series columns, which keeps the
		// grand-total columns out.
		int length = data.getTable().getColumnCount() - DataTableResultHelper.getGrandTotalsColumnCount(data);

		_displayedSeries = 0;

		int seriesIndex = 0;
		{
			int firstColumnIndex = DataTableResultHelper.resolveFirstNumericColumn(data); 
			
			// Skips the label column when it is also the first numeric column.
			if(firstColumnIndex == this.getLabelColIndex()){
				firstColumnIndex++;
				firstColumnIndex = DataTableResultHelper.resolveNextNumericColumn(data, firstColumnIndex);
			}
			int startColumnIndex = 0;
			// The loop stops when no next numeric column exists (i < 0), past length, or at the
			// series limit; seriesIndex is advanced before each new i is tested.
			for (int i = firstColumnIndex;	i >= 0 && i < length && seriesIndex < this.getMaxNumberOfSeries(); seriesIndex++, i = DataTableResultHelper.resolveNextNumericColumn(data, startColumnIndex, true))
			{
				int next = DataTableResultHelper.resolveNextNumericColumn(data, i+1);
				// An x column without a following y column ends the loop without adding a series.
				if(next < 0)
				{
					break;
				}
				startColumnIndex = next+1;
				int next3 = -1;
				
				if(_vizType == VisualizationType.BUBBLE_CHART)
				{
					next3 = DataTableResultHelper.resolveNextNumericColumn(data, startColumnIndex, true);
					// A bubble group missing its radius column also ends the loop.
					if(next3 < 0)
					{
						break;
					}
					startColumnIndex = next3+1;
				}
				
				double[] xValues = DataTableResultHelper.resolveValues(data, i);
				// Only the x and y minimums are tracked here; NaN values are skipped so that they
				// do not disturb Math.min.
				for (int z = 0; z < xValues.length; z++)
				{
					if (!Double.isNaN(xValues[z]))
						this.setMinValueOfXAxis(Math.min(this.getMinValueOfXAxis(), xValues[z]));
				}

				double[] yValues = DataTableResultHelper.resolveValues(data, next);
				for (int z = 0; z < yValues.length; z++)
				{
					if (!Double.isNaN(yValues[z]))
						this.setMinValueOfYAxis(Math.min(this.getMinValueOfYAxis(), yValues[z]));
				}
				
				// Stays empty for scatter charts, which createScatterDataItems allows.
				double[] radiusValues = new double[0];
				if(next3 != -1)
					radiusValues = DataTableResultHelper.resolveValues(data, next3);
				
				String xLabel = DataTableResultHelper.getLabelForColumnAtIndex(data, i);
				String yLabel = DataTableResultHelper.getLabelForColumnAtIndex(data, next);
				String radiusLabel = next3 != -1 ? DataTableResultHelper.getLabelForColumnAtIndex(data, next3) : "";

				// Only the first series sets the column indexes and labels used by tooltips and
				// axis titles.
				if(seriesIndex == 0)
				{
					_xColumnLabel = visualization.getXAxis().get(0).getLabel();
					_yColumnLabel = visualization.getYAxis().get(0).getLabel();
					
					_xColumnIndex = i;
					_yColumnIndex = next;
					_radiusColumnIndex = next3;
					
					if(next3 != -1)
					{
						// The cast holds because next3 is set only for bubble charts.
						_radiusColumnLabel = (((BubbleVisualizationDataSpec)visualization).getRadius().get(0)).getLabel();
					}
				}
				
				int seriesColor = resolveBrushForSeriesIndex(seriesIndex);
				// The id is the name of the column whose index equals the series counter, e.g.
				// series 0 uses column 0, not column i.
				String seriesId = DataTableResultHelper.getNameForColumnAtIndex(data, seriesIndex);
				String categoryLabel = "";
				String seriesLabel = "";
				// With no category, the series label is the label column's label with line breaks
				// replaced by "/".
				if (visualization.getCategory() == null)
				{	
					seriesLabel = DataTableResultHelper.getLabelForColumnAtIndex(data, this.getLabelColIndex());
					seriesLabel = NativeStringUtility.replace(seriesLabel, "\n", "/");
					_categoryLabel = "";
				} else
				{
					// With a category, the column labels hold newline-separated parts; the series
					// label is the first part of the x label and is recorded in
					// _categoryLabelList.
					String[] xParts = NativeStringUtility.split(xLabel, "\n");
					seriesLabel = xParts[0];
					categoryLabel = xParts[xParts.length - 1];
					String[] yParts = NativeStringUtility.split(yLabel, "\n");
					yLabel = yParts[yParts.length - 1];
					String[] radiusParts = NativeStringUtility.split(radiusLabel, "\n");
					radiusLabel = radiusParts[radiusParts.length - 1];
					
					_categoryLabel = visualization.getCategory().getLabel();
					
					_categoryLabelList.add(seriesLabel);
				}

				ArrayList dataItems = createScatterDataItems(xValues, yValues, radiusValues, labels, seriesId, seriesLabel, seriesColor );

				// addSeries takes an Object array, so the list is copied element by element.
				Object[] dataItemsArray = new Object[dataItems.size()];
				for (int z = 0; z < dataItems.size(); z++)
					dataItemsArray[z] = dataItems.get(z);
				
				_xFormattingSpec = this.getColumnNumberFormattingSpec(i);
				_yFormattingSpec = this.getColumnNumberFormattingSpec(next);
				
				String toolTip;
				// Uses the latest category series label, or falls back to the radius label, which
				// is assigned only for bubble charts.
				if (_categoryLabelList.size() == 0)
					toolTip = _radiusColumnLabel;
				else
					toolTip = (String) _categoryLabelList.get(_categoryLabelList.size() - 1);
				this.addSeries(data.getTable(), null, dataItemsArray, labels, null, RVDataChartNumericAxisLocation.LEFT,
						seriesId, toolTip, seriesColor, seriesColor, 1, animated);
				
				// Records the columns of the series just added, with -1 as the radius for scatter
				// charts.
				_xColumnIndexList.add(i);
				_yColumnIndexList.add(next);
				_radiusColumnIndexList.add(next3);
			}
			
			_hasValidColumns = seriesIndex > 0;
		}
		
		_displayedSeries = seriesIndex;
	}
	
	/**
	 * Finds the item closest to the touch point, converted into value coordinates, across all
	 * series except annotation, range-area and point series. For example, if the touch maps to
	 * (10,20), an item at (13,24) with distance 5 beats one at (10,30) with distance 10. Returns
	 * null when a series cannot be wrapped or no item is found.
	 */
	protected ArrayList resolveSeriesIndex(CPPoint location)
	{
		ArrayList result = new ArrayList();
		
		VisualizationType vizType = widgetWrapper.widgetType;
		
		int seriesCount = this.getDataChart().getSeriesCount();
		
		double minDistance = Double.MAX_VALUE;
		RVDataChartSeries dataChartSeries = null;
		Object closestSeries = null;
		DataVisualizationItemData result_item = null;
		for (int i = 0; i < seriesCount; i++)
		{
			Object nativeSeries = this.getDataChart().getSeries(i);
			
			if (this.getDataChart().isSeriesAnnotationLayer(nativeSeries)
					|| this.getDataChart().isRangeAreaSeries(nativeSeries) || this.getDataChart().isPointSeries(nativeSeries))
			{	
				continue;
			}
			
			dataChartSeries = getSeriesFromNativeObject(nativeSeries);
			if(dataChartSeries == null ){
				return null;
			}
			
			CPPoint valueLocation = this.getDataChart().getScatterLocation(location);
			ArrayList items = dataChartSeries.getItemsFromSeries();
			
			for (int j = 0; j < items.size(); j++)
			{
				DataVisualizationItemData item = (DataVisualizationItemData) items.get(j);
				// Null items are not updated but still take part in the distance check.
				if(!NativeDataLayerUtility.isNull(item))
				{
					item.setSeriesVisualizationType(this.getDataChart().getSeriesVisualizationType(nativeSeries));
					item.setDataItemType(this.getTooltipSeriesType(item.getSeriesVisualizationType()));
					item.setChartIndex(j);
				}
	
				double distance = getDistance(item.getXValue(), item.getYValue(),valueLocation.x, valueLocation.y);
			
				// Strict less-than keeps the earlier item when distances tie.
				if(distance < minDistance)
				{
					minDistance = distance;
					result_item = item;
					closestSeries = nativeSeries;
				}
			}
		}
		
		if (result_item == null)
			return null;
		
		result.add(result_item);
		
		// The crosshair wraps the closest native series as a bubble series and uses the chosen
		// item's color.
		showScatterCrosshairLayer(new RVDataChartBubbleSeries(closestSeries), result_item.getColor());
		
		return result;
	}
	
	protected  void showLegend()
	{
		// A scatter chart with zero or one series shows no legend; bubble charts always defer to
		// the base class.
		if (_displayedSeries <= 1 && _vizType  == VisualizationType.SCATTER_CHART)
			return;
		super.showLegend();
	}
	
}
