/*
 * Drives a native funnel chart from a data table. processData turns a label column and a value
 * column into one item per row, each with a formatted inner label, a title, a shared DataInfo
 * holding the total, and one brush per item. Pointer handlers on the chart clear adornments and
 * then show a hover or click tooltip; leaving the chart starts the timer that clears instant
 * interactions unless a click tooltip is open. Tooltip content is taken from the chart's active
 * item rather than from the coordinates, and an instant tooltip close resets the chart brushes.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.CombinedDataItemType;
import com.lorvotor.mobilechart.DataInfo;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.SliceLabelType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.datalayer.IDataTableResult;

import java.util.ArrayList;

public class FunnelVisualization extends SliceVisualizationBase
{
	/**
	 * FunnelChart that displays the data.
	 */
	private RVFunnelChartNative _funnelChart;

	/**
	 * Constructor.
	 */
	public FunnelVisualization()
	{
	}
	
	@Override
	protected CPViewBase createChart()
	{		
		this._funnelChart = new RVFunnelChartNative();
		
		CPTheme theme = ThemeManager.theme();		
		this._funnelChart.setFontFamily(theme.getRegularFontName());
		this._funnelChart.setFontSize(theme.getFontSizeSecondary());
		
		this._funnelChart.setClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				// Clearing first removes the previous tooltip before the new one is built; null
				// tooltip entries are dropped before display.
				FunnelVisualization.this.clearAdornments(false);
				ArrayList tooltipData = FunnelVisualization.this.getTooltipItemsAtPoint(x, y);
				FunnelVisualization.this.removeNullTooltipObjects(tooltipData);
				FunnelVisualization.this.createAndDisplayAdorners(tooltipData, x, y, true, true);
			}
		});
		
		this._funnelChart.setHoverHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				FunnelVisualization.this.clearAdornments(false);
				FunnelVisualization.this.showHoverAdorners(x, y, false);
			}
		});
		
		this._funnelChart.setLeaveHandler(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				// A tooltip opened by a click stays when the pointer leaves; only hover-driven
				// tooltips are scheduled for clearing.
				if (!FunnelVisualization.this._isClickTooltip)
				{
					FunnelVisualization.this.startClearInstantInteractionsTimer();
				}
			}
		});
		
		return this._funnelChart;
	}
	
	@Override
	public void applyTheme()
	{
		super.applyTheme();
		
		this._funnelChart.setBackgroundBrush(this.getTheme().getWidgetBackgroundColor());
	}
	
	@Override
	protected void afterCloseTooltip(boolean instantClose)
	{
		super.afterCloseTooltip(instantClose);
		
		if (instantClose)
		{
			// The chart's brushes are restored only when the tooltip closes instantly.
			this._funnelChart.resetBrushes();
		}
	}
	
	@Override
	protected CPPoint getTooltipOriginPoint(Object item, int x, int y)
	{
		return new CPPoint(x, y);
	}
	
	@Override
	protected CPPopupPosition getTooltipPreferredPopupLocation(Object nativeToolTipItems, int x, int y)
	{
		return CPPopupPosition.RIGHT;
	}
	
	@Override
	protected ArrayList getTooltipItemsAtPoint(int x, int y)
	{
		ArrayList tooltipItems = new ArrayList();
		
		// The point is not hit-tested here: the chart's active item decides the tooltip, and with
		// no active item the returned list is empty. x and y only set the tooltip's point.
		DataVisualizationItemData slice = _funnelChart.getActiveItemData();
		
		if(slice == null)
		{
			return tooltipItems;
		}
		
		TooltipItem item = new TooltipItem();
		item.color = this._funnelChart.getSliceColorForIndex(slice.getIndex());
		item.index = slice.getIndex();
		item.value = slice.getValue();
		item.valueLabel = slice.getLabel();
		item.valueFormatted = ChartsUtility.labelForValue(slice.getValue(), this.valueFormatUseMKFormatting, this.valueFormatNegativeMode, this.valueFormatType, this.valueFormatFractionDigits, this.valueFormatShowGroupingSeparator, this.valueFormatCurrencySymbol, this.valueFormatLocale);
		// The percentage is the item value divided by the total in the DataInfo stored as extra
		// data, formatted as a percent with one fraction digit; a value of 25 with a total of 100
		// formats 0.25.
		item.percentage = ChartsUtility.labelForValue(slice.getValue() / ((DataInfo)slice.getExtraData()).value1.total, this.valueFormatUseMKFormatting, this.valueFormatNegativeMode, FormatSettingsNumberType.PERCENT, 1, this.valueFormatShowGroupingSeparator, this.valueFormatCurrencySymbol, this.valueFormatLocale);
		item.legendText = slice.getTitle();
		item.seriesKey = "";
		item.seriesType = CombinedDataItemType.PIE;
		item.point = new CPPoint(x, y);
		tooltipItems.add(item);
		
		return tooltipItems;
	}

	@Override
	protected void processData(IDataTableResult dataTable, int firstLabelColumn, int valueColumn, boolean bAnimating)
	{
		Object[] labels = DataTableResultHelper.resolveLabels(dataTable, firstLabelColumn);		
		double[] values = DataTableResultHelper.resolveValues(dataTable, valueColumn);
		
		int valuesCount = values.length;		
		
		// One DataInfo is built for all values and later attached to every item, so its total
		// serves both the slice labels and the tooltip percentages.
		DataInfo dataInfo = DataInfo.createDataInfo(values, labels, false);
		
		ArrayList labelList = new ArrayList();
		// The label setting chooses percentage text or value text; any other label type gets the
		// value followed by its percentage in parentheses.
		SliceLabelType labelType = VisualizationHelper.resolveSliceLabelType(this.getSettings().getLabelDisplayMode());
		
		if (labelType == SliceLabelType.PERCENTAGE)
		{
			String tmpLabel = "";
			for (int i = 0; i < values.length; i++)
			{
				tmpLabel =  ChartsUtility.labelForValue((values[i] / dataInfo.value1.total), this.valueFormatUseMKFormatting, this.valueFormatNegativeMode, FormatSettingsNumberType.PERCENT, 1, this.valueFormatShowGroupingSeparator, this.valueFormatCurrencySymbol, this.valueFormatLocale);
				labelList.add(tmpLabel);
			}
		}
		else if (labelType == SliceLabelType.VALUE)
		{
			for (int i = 0; i < values.length; i++)
			{
				labelList.add(ChartsUtility.labelForValue(values[i], this.valueFormatUseMKFormatting, this.valueFormatNegativeMode, this.valueFormatType, this.valueFormatFractionDigits, this.valueFormatShowGroupingSeparator, this.valueFormatCurrencySymbol, this.valueFormatLocale));
			}
		}
		else
		{
			for (int i = 0; i < values.length; i++)
			{
				labelList.add(ChartsUtility.labelForValue(values[i], this.valueFormatUseMKFormatting, this.valueFormatNegativeMode, this.valueFormatType, this.valueFormatFractionDigits, this.valueFormatShowGroupingSeparator, this.valueFormatCurrencySymbol, this.valueFormatLocale));
			}
			
			for (int i = 0; i < values.length; i++)
			{
				// This pass relies on the loop above having already filled index i. Example: a
				// value of 30 with a total of 120 appends " (", the percent label for 0.25, and
				// ")" to that value's label.
				String percentage = ChartsUtility.labelForValue((values[i] / dataInfo.value1.total), this.valueFormatUseMKFormatting, this.valueFormatNegativeMode, FormatSettingsNumberType.PERCENT, 1, this.valueFormatShowGroupingSeparator, this.valueFormatCurrencySymbol, this.valueFormatLocale);
				labelList.set(i, ((String)labelList.get(i) + " (" + percentage + ")"));
			}
		}
		
		double value = 0.0;
		// valueColumn has already been used by resolveValues, so it is reused below as the row
		// counter.
		valueColumn = 0;
		int length = valuesCount;
		int index = 0;
		
		ArrayList<DataVisualizationItemData> dataCollection = new ArrayList<DataVisualizationItemData>();

		for (valueColumn = 0; valueColumn < length; valueColumn++)
		{
			DataVisualizationItemData dataItem = new DataVisualizationItemData();

			// The labels must be Strings or this cast throws. Each item's index is its row
			// position, which getSliceColorForIndex uses later when building the tooltip.
			String label = (String) labels[valueColumn];
			value = values[valueColumn];
			index = valueColumn;

			dataItem.setIndex(index);
			dataItem.setLabel(((String)labelList.get(valueColumn)));

			dataItem.setTitle(label);
			dataItem.setValue(value);
			dataItem.setExtraData(dataInfo);

			dataCollection.add(dataItem);
		}
		
		// The member paths name which item properties feed the inner label, the outer label and
		// the value, matching the setLabel, setTitle and setValue calls above.
		this._funnelChart.setInnerLabelMemberPath("Label");
		this._funnelChart.setOuterLabelMemberPath("Title");
		this._funnelChart.setValueMemberPath("Value");		
		this._funnelChart.setItemsSource(dataCollection);
		
		ArrayList<Integer> brushes = new ArrayList<Integer>();
		// One brush per item is taken from the theme by position shifted by brushOffsetIndex, so
		// item order decides each color.
		for (valueColumn = 0, index = 0, length = dataCollection.size(); valueColumn < length; valueColumn++, index++)
		{
			int color = VisualizationHelper.resolveBrushForIndex(this.getTheme(), this.brushOffsetIndex, index);
			brushes.add(NativeColorUtility.convertIntToNativeColor(color));
		}
		
		this._funnelChart.setBrushes(brushes);
		
		// Labels use the theme's foreground color at the dashboard's 90 opacity.
		this._funnelChart.setLabelColor(ColorUtility.transitionAlpha(this.getTheme().getForegroundColor(), DashboardTheme.OPACITY_90));
	}
	
	@Override
	protected void createAdditionalUIElements()
	{
		
	}
	
	@Override
	protected void processDataForAdditionalUIElements()
	{
		
	}
	
	@Override
	protected void setLegend(RVItemLegend legend)
	{
		this._funnelChart.setLegend(legend);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		// The chart fills the view below heightOffset, so its height is reduced by that offset.
		this.measureView(this._funnelChart, 0, this.heightOffset, width, height - this.heightOffset);
	}
}
