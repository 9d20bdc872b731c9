/*
 * Drives an RVPieChartNative from a data table result and manages its tooltips. createChart builds
 * the chart, applies theme fonts and the localized "others" text, and wires click, hover and leave
 * handlers into the shared adorner methods. processData turns one label column and one value
 * column into items with formatted labels, per-index brushes and a shared DataInfo that holds the
 * total. getTooltipItemsAtPoint later reads that total to compute a slice's percentage. _pieChart
 * is set only in createChart, so every other override depends on createChart having run first.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.ChartsUtility;
import com.lorvotor.mobilechart.CombinedDataItemType;
import com.lorvotor.mobilechart.DataInfo;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.SliceLabelType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

// @hide
public class PieVisualization extends SliceVisualizationBase
{
	protected RVPieChartNative _pieChart;
	/**
	 * Sum of the slice values from the last processData call.
	 */
	protected double pieTotal;

	@Override
	protected CPViewBase createChart()
	{
		_pieChart = new RVPieChartNative();
		
		CPTheme theme = ThemeManager.theme();
		
		_pieChart.setFontFamily(theme.getRegularFontName());
		_pieChart.setFontSize(theme.getFontSizeSecondary());
		_pieChart.setOthersSliceText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.others));
		
		// Each click first clears the existing adorners, then shows a tooltip for the slice the
		// chart reports as active.
		_pieChart.setClickHandler(new PointExecutionBlock()
		{	
			@Override
			public void invoke(int x, int y)
			{
				
				clearAdornments(false);
				
				ArrayList tooltipData = getTooltipItemsAtPoint(x, y);
				removeNullTooltipObjects(tooltipData);
				
				
				createAndDisplayAdorners(tooltipData, x, y, true, true);

			}
		});
		
		// Hover clears the current adorners and shows hover adorners, passing false as the flag.
		_pieChart.setHoverHandler(new PointExecutionBlock()
		{				
			@Override
			public void invoke(int x, int y)
			{
				clearAdornments(false);
						
				showHoverAdorners(x, y, false);
				
			}
		});
		
		// Leaving the chart starts the clearing timer only when the tooltip was not opened by a
		// click, so a clicked tooltip stays open.
		_pieChart.setLeaveHandler(new ExecutionBlock()
		{	
		
			@Override
			public void invoke()
			{
				if (!_isClickTooltip)
				{
					startClearInstantInteractionsTimer();
				}			
			}
		});
		
		return _pieChart;
	}	
	
	@Override
	public void applySettings()
	{
		super.applySettings(); 
		
		if (!NativeDataLayerUtility.isNullInt(getSettings().getPieStartPosition()))
		{			
			_pieChart.setStartAngle(NativeDataLayerUtility.unwrapInt(getSettings().getPieStartPosition()));
		}
		else 
		{
			// With no stored start position, the start angle defaults to 270.
			_pieChart.setStartAngle(270);
		}
	}
	
	@Override
	public void applyTheme()
	{
		super.applyTheme();
		
		_pieChart.setBackgroundBrush(getTheme().getWidgetBackgroundColor());
	}
    
	@Override
	protected void afterCloseTooltip(boolean completed)
	{
		super.afterCloseTooltip(completed);
		
		// Brushes are reset only when the tooltip close completed. An incomplete close leaves the
		// slice colouring as it is.
		if (completed)
		{
			_pieChart.resetBrushes();
		}
	}
	
	@Override
	protected CPPoint getTooltipOriginPoint(Object tooltipData,
					int x, int y)
	{
		// The tooltip opens at the pointer position itself rather than at a slice centre.
		return new CPPoint(x, y);
	}
	
	@Override
	protected CPPopupPosition getTooltipPreferredPopupLocation(Object tooltipData,
				int x, int y)
	{
		return CPPopupPosition.RIGHT;
	}

	@Override
	protected ArrayList getTooltipItemsAtPoint(int x, int y)
	{
		// The chart's active item, not the passed point, decides the slice. When no slice is
		// active, an empty list is returned and no tooltip is built.
		ArrayList tooltipData = new ArrayList();
		
		DataVisualizationItemData data = _pieChart.getActiveItemData();
		
		if (data == null)
		{
			return tooltipData;
		}

		TooltipItem item = new TooltipItem();
		item.color =  _pieChart.getSliceColorForIndex(data.getIndex());
		item.index = data.getIndex();
		item.value =data.getValue();
		item.valueLabel = data.getLabel();
		item.valueFormatted = ChartsUtility.labelForValue(data.getValue(),
				valueFormatUseMKFormatting, 
				valueFormatNegativeMode, 
				valueFormatType, 
				valueFormatFractionDigits, 
				valueFormatShowGroupingSeparator, 
				valueFormatCurrencySymbol, 
				valueFormatLocale);
		
		// The share is the value divided by the total stored in the item's DataInfo, formatted as
		// a percent with one fraction digit. For example, 25 of a 200 total gives 0.125. A zero
		// total makes the double division yield infinity or NaN, and that result is what gets
		// formatted.
		item.percentage = ChartsUtility.labelForValue((data.getValue() / ((DataInfo)data.getExtraData()).value1.total), 
				valueFormatUseMKFormatting, 
				valueFormatNegativeMode, 
				FormatSettingsNumberType.PERCENT, 
				1, 
				valueFormatShowGroupingSeparator, 
				valueFormatCurrencySymbol, 
				valueFormatLocale);
		
		item.legendText = data.getTitle();
		item.seriesKey = "";
		item.seriesType = CombinedDataItemType.PIE;
		item.point = new CPPoint(x, y);
	
		tooltipData.add(item);
		
		return tooltipData;
	}

	 @Override  
	 protected void processData(IDataTableResult result, int axisIndex, int valueIndex, boolean bAnimating)
	 {
		 ArrayList formattedLabels = new ArrayList();
		 
		 Object[] labels = DataTableResultHelper.resolveLabels(result, axisIndex);
		 double[] values = DataTableResultHelper.resolveValues(result, valueIndex); 

		
		DataInfo dataInfo = DataInfo.createDataInfo(values, labels, false);
		
		// The label display setting selects one of three label forms: percentage only, value only,
		// or value followed by the percentage.
		SliceLabelType labelType = VisualizationHelper.resolveSliceLabelType(getSettings().getLabelDisplayMode());
		
		// The number spec and field name come from the value column and are stored on the instance
		// for use by shared code.
		valueFormattingSpec = DataTableResultHelper.resolveNumberSpec(DataTableResultHelper.getColumnAtIndex(result, valueIndex));
		
		valueFieldName = DataTableResultHelper.getLabelForColumnAtIndex(result, valueIndex);

		 for (int i = 0; i < values.length; i++)
		 {	
			double value = values[i];
			
			String formattedLabel;
		
			if (labelType == SliceLabelType.PERCENTAGE)
			{
				formattedLabel = ChartsUtility.labelForValue((value / dataInfo.value1.total), 
					valueFormatUseMKFormatting, 
					valueFormatNegativeMode, 
					FormatSettingsNumberType.PERCENT, 
					1, 
					valueFormatShowGroupingSeparator, 
					valueFormatCurrencySymbol, 
					valueFormatLocale);

			}
			else if (labelType == SliceLabelType.VALUE)
			{
				formattedLabel = ChartsUtility.labelForValue(value, 
					valueFormatUseMKFormatting, 
					valueFormatNegativeMode, 
					valueFormatType, 
					valueFormatFractionDigits, 
					valueFormatShowGroupingSeparator, 
					valueFormatCurrencySymbol, 
					valueFormatLocale);

			}
			else 
			{
				double percent = (value / dataInfo.value1.total);
				
				String percentagePart = ChartsUtility.labelForValue(percent, 
						valueFormatUseMKFormatting, 
						valueFormatNegativeMode, 
						FormatSettingsNumberType.PERCENT, 
						1, 
						valueFormatShowGroupingSeparator, 
						valueFormatCurrencySymbol, 
						valueFormatLocale);
				
				String valuePart = ChartsUtility.labelForValue(value, 
						valueFormatUseMKFormatting, 
						valueFormatNegativeMode, 
						valueFormatType, 
						valueFormatFractionDigits, 
						valueFormatShowGroupingSeparator, 
						valueFormatCurrencySymbol, 
						valueFormatLocale);

				
				formattedLabel = valuePart + " (" + percentagePart + ")";
			}

			
			formattedLabels.add(formattedLabel);
		}
		
		int itemCount = values.length;
		ArrayList sliceItemsSource = new ArrayList();
		
		// Items are built in a second pass over the same indices, so item i pairs labels[i] with
		// formattedLabels[i]. The labels are cast to String, so each label must be a String or
		// null.
		for (int i = 0; i < itemCount; i++)
		{					
			DataVisualizationItemData dataVisualizationItemData = new DataVisualizationItemData();
			String title = (String)labels[i];
			double value = values[i];
			dataVisualizationItemData.setIndex(i);
			dataVisualizationItemData.setLabel((String)formattedLabels.get(i));
			dataVisualizationItemData.setTitle(title);
			dataVisualizationItemData.setValue(value);
			// Every item shares the same DataInfo, which is how the tooltip code reaches the total
			// later.
			dataVisualizationItemData.setExtraData(dataInfo); 
			sliceItemsSource.add(dataVisualizationItemData);
		}
		// These paths name the item properties the chart reads for slice labels, legend entries
		// and slice sizes, matching the setters used above.
		_pieChart.setLabelMemberPath("Label");
		_pieChart.setLegendLabelMemberPath("Title");
		_pieChart.setValueMemberPath("Value");

		_pieChart.setItemsSource(sliceItemsSource);

		
		ArrayList brushes = new ArrayList();
		for (int i = 0; i < itemCount; i++)
		{	
			// The brush for slice i is resolved from the theme starting at brushOffsetIndex, so
			// slice colours follow index order.
			brushes.add(NativeColorUtility.convertIntToNativeColor(VisualizationHelper.resolveBrushForIndex(getTheme(), brushOffsetIndex, i)));
		}
		_pieChart.setBrushes(brushes);
		
		// Outside labels use the theme foreground colour at 90 percent opacity.
		_pieChart.setLabelOuterColor(ColorUtility.transitionAlpha(getTheme().getForegroundColor(),DashboardTheme.OPACITY_90 )); 
		
		pieTotal = dataInfo.value1.total;
		
		// Runs after the chart has its items, so subclasses can build extra UI from the processed
		// data.
		processDataForAdditionalUIElements();
	 }

	 @Override
	 protected void setLegend(RVItemLegend legend)
	 {
		 _pieChart.setLegend(legend);		 
	 }
	 
	  @Override
	 public void sizeChanged(int width, int height)
	 {
		 super.sizeChanged(width, height); 
		 // The chart is placed below heightOffset and fills the remaining height.
		 this.measureView(_pieChart, 0, heightOffset, width, height - heightOffset);

	 }
	 
	/**
	 * Empty in this class. Subclasses override these two hooks to add elements and to feed them
	 * data.
	 */
	@Override
	protected void createAdditionalUIElements() 
	{	
	}
	
	@Override
	protected void processDataForAdditionalUIElements() 
	{	
	}
}
