/*
 * Drives a slice chart for a dashboard widget, supplied by the subclass through createChart. The
 * constructor wires chart clicks to adorners and the widget click callback, and adds the chart as
 * a child view. applyTheme and applySettings push fonts, colors, legend and label options onto the
 * chart. reloadData picks the label and value columns, copies the value column's number format
 * onto the chart, and feeds labels, values and per-slice brush colors through processData. The
 * tooltip and adornment methods read the TooltipItem list that getItemsAtPoint returns, mostly
 * through the first item's index.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.LegendLocation;
import com.lorvotor.mobilechart.SliceChartBase;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

/**
 The base class for all slice visualizations (Pie, Donut).
 */
public abstract class SliceBaseVisualization extends BaseVisualization
{
	/**
	 * Starting position in the theme's brush sequence. applySettings sets it, with 0 when the
	 * setting is null, and processData passes it to resolveBrushForIndex for every slice.
	 */
	protected int brushOffsetIndex;

	/**
	 * Column that holds the slice sizes. reloadData resets it to -1 while resolving it, and
	 * extractToolTipInfo reads it to label tooltip rows.
	 */
	protected int valueColumnIndex;
	public int getValueColumnIndex() { return valueColumnIndex; }

	/**
	 * Column that holds the slice labels; the click handler also reports it as the clicked column.
	 */
	protected int labelColumnIndex;
	protected int getLabelColumnIndex() { return labelColumnIndex; }

	
	/**
	 * The field initializer runs before the subclass's own fields are set, so a createChart
	 * override must not rely on subclass state.
	 */
	protected SliceChartBase sliceChart = createChart();
	protected abstract SliceChartBase createChart();
	
	/**
	 Gets the slice chart.
	 */
	public SliceChartBase getSliceChart()
	{
		return sliceChart;
	}

	public SliceBaseVisualization()
	{
		// set up the other slice label
		sliceChart.setOthersSliceText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.others));

		// Looks up the items under the tap and shows click adorners for them. Only when a widget
		// click callback is registered does it report the first item's row, or -1 when nothing was
		// hit, together with the label column.
		sliceChart.addViewClicked(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
            	ArrayList items = sliceChart.getItemsAtPoint(x, y);
	            createAndDisplayAdorners(items, x, y, true);
            	if (widgetClickedBlock != null)
            	{
            		int row = getRowIndex(items);
            		int col = getLabelColumnIndex();
            		widgetClicked(row, col);
            	}
            } 
        });

		addView(sliceChart);
	}

	@Override
	public void sizeChanged(int width, int height)
	{   
		super.sizeChanged(width, height);
		
		// The chart fills the whole bounds; its legend is drawn by the chart itself rather than
		// measured here.
		measureView(sliceChart, 0, 0, width, height);
	}

	@Override
	protected void toggleNoData(boolean hasData)
	{
		super.toggleNoData(hasData);
		
		// The chart is hidden whenever hasData is false, for example when reloadData cannot
		// resolve a label or value column.
		sliceChart.setIsHidden(!hasData);
	}

	@Override
	public void applyTheme()
	{
		super.applyTheme();
		
		DashboardTheme theme = getTheme();
		sliceChart.setFont(ThemeManager.theme().getRegularFont());
		// Text uses the theme foreground at 80% opacity, converted to a native color.
		sliceChart.setFontColor(theme.resolveNativeColor(ColorUtility.transitionAlpha(theme.getForegroundColor(), DashboardTheme.OPACITY_80)));
		sliceChart.setOthersSliceColor(ColorUtility.convertToNative(theme.getCFNoneColor()));
		sliceChart.setApplyColorsToNonVisibleSlices(false);
		sliceChart.setLabelMaxFontSize(ThemeManager.theme().getFontSizeBody());
		sliceChart.setLabelMinFontSize(ThemeManager.theme().getFontSizeSecondary());
		sliceChart.setLegendFontSize(ThemeManager.theme().getFontSizeSecondary());

		// Check for delegate and show/hide tooltips
		WidgetDelegate delegate = widgetWrapper == null ? null : widgetWrapper.widgetDelegate;
		// Tooltips are on only when a widget wrapper exists, it has a delegate, and that delegate
		// enables hover tooltips; canShowTooltips reports this same flag.
		sliceChart.setDisplayTooltips(delegate != null && delegate.hoverTooltipsEnabled());
	}
	
	public ChartVisualizationSettings getSettings()
	{
		// The cast assumes the widget holds ChartVisualizationSettings; any other settings type
		// throws ClassCastException here.
		return (ChartVisualizationSettings)widgetWrapper.widget.getVisualizationSettings();
	}
	
	@Override
	public void applySettings()
	{  
		super.applySettings();
		
		ChartVisualizationSettings settings = getSettings();

		// When shown, the legend is always placed at the top; otherwise it is turned off.
		sliceChart.setLegendLocation(settings.getShowLegends() ? LegendLocation.TOP : LegendLocation.NONE);

		sliceChart.setLabelType( VisualizationHelper.resolveSliceLabelType(settings.getLabelDisplayMode()));
		sliceChart.setIncludeZeroValuesInLegend(settings.getShowZeroValuesInLegend());

		// A null brush offset maps to 0, so the colors start at the first brush.
		brushOffsetIndex = NativeDataLayerUtility.isNullInt(settings.getBrushOffsetIndex()) ? 0 : NativeDataLayerUtility.unwrapInt(settings.getBrushOffsetIndex());
	}

	private void applyFormattingForColumn(TableColumn column)
	{
		NumberFormattingSpec spec = DataTableResultHelper.resolveNumberSpec(column);
		
		sliceChart.setValueFormatFractionDigits(spec.getDecimalDigits());
		// Only PARENTHESIS maps to PARENS; every other negative format becomes MINUS.
		sliceChart.setValueFormatNegativeMode(spec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS);
		sliceChart.setValueFormatType( VisualizationHelper.resolveFormattingType(spec.getFormatType()));
		sliceChart.setValueFormatUseMKFormatting(spec.getApplyMkFormat());
		// Falls back to "$" when the spec has no currency symbol.
		sliceChart.setValueFormatCurrencySymbol(spec.getCurrencySymbol() == null ? "$" : spec.getCurrencySymbol());
		sliceChart.setValueFormatShowGroupingSeparator(spec.getShowGroupingSeparator());
		sliceChart.setValueFormatLocale(spec.getLocale());
	}
	
	@Override
	public void resetVisualization(boolean deviceOrientationChanged)
	{
		// Ignores the orientation flag and always clears the data and redraws without animation.
		sliceChart.clearData();
		sliceChart.update(false);
	}
	
	@Override
	protected void reloadData()
	{
		// Anonymous classes can capture only final locals, so the data goes into a field of this
		// final holder, which the animation block reads later.
		final ReloadDataState state = new ReloadDataState();
		
		super.reloadData();
		
		// The data is read after super.reloadData has run.
		state.data = widgetWrapper.getData();
		if (hasData())
		{
			ChartVisualizationSettings settings = getSettings();

			// A result of -1 here sends the widget to the no-data state below.
			labelColumnIndex = DataTableResultHelper.resolveLabelColumnIndex(state.data, settings.getLabelField());

			valueColumnIndex = -1;
			// The first series name that resolves to a column wins. For example, with series
			// ["Sales", "Cost"] where only "Cost" exists, valueColumnIndex becomes Cost's index.
			if (settings.getSeries() != null && settings.getSeries().size() > 0)
			{
				int count = settings.getSeries().size();
				for (int i = 0; i < count; i++)
				{
					String resolvedName = settings.getSeries().get(i);
					int columnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(state.data, resolvedName);
					if (columnIndex >= 0)
					{
						valueColumnIndex = columnIndex;
						break;
					}
				}
			}

			if (valueColumnIndex == -1)
			{
				// Fallback scan over indices 0 to count-1, where count is the column count minus
				// grand-total columns, capped by getMaxNumberOfSeries. The first NUMBER column
				// other than the label column is taken; for example, 6 columns with 1 grand total
				// and a cap of 3 scans indices 0 to 2.
				int count = Math.min(DataTableResultHelper.getColumnCount(state.data) - DataTableResultHelper.getGrandTotalsColumnCount(state.data), getMaxNumberOfSeries());
				for (int i = 0; i < count; i++)
				{
					DashboardDataType columnType = DataTableResultHelper.getColumnTypeAtIndex(state.data, i);
					if (columnType == DashboardDataType.NUMBER && i != labelColumnIndex)
					{
						valueColumnIndex = i;
						break;
					}
				}
			}

			// Returns before any formatting or chart update, so the previous chart data is left as
			// is.
			if (labelColumnIndex == -1 || valueColumnIndex == -1)
			{
				// Can't visualize this
				toggleNoData(false);
				return;
			}

			TableColumn column = DataTableResultHelper.getColumnAtIndex(state.data, valueColumnIndex);
			// The format is set before processData, so the new values render with this column's
			// spec.
			applyFormattingForColumn(column);
            
            // A reload of an already loaded widget applies the data at once; the first load runs
            // processData inside an animation of the visualization's duration.
            if (widgetWrapper.alreadyLoaded)
            {
                processData(state.data, labelColumnIndex, valueColumnIndex);
                sliceChart.update(false);
            }
            else
            {
                sliceChart.animate(new ExecutionBlock()
				{
			        public void invoke()
			        {
						processData(state.data, labelColumnIndex, valueColumnIndex);
			        }
				}, getVisualizationAnimationDuration());
            }
		}
		else
		{
			toggleNoData(false);
		}
	}

	@Override
	public void refreshSettings()
	{
		// Settings changes are applied inside an animation, so label and legend changes
		// transition.
		sliceChart.animate(new ExecutionBlock()
		{
	        public void invoke()
	        {
				applySettings();
	        }
		}, getVisualizationAnimationDuration());
	}
	
	/**
	 * Sets the raw values and labels, then builds exactly one color per value. Each color comes
	 * from the brush at brushOffsetIndex plus that slice's position.
	 */
	private void processData(IDataTableResult data, int labelColumnIndex, int  valueColumnIndex)
	{
		DashboardTheme theme = getTheme();
		
		// values
		Object [] labels = DataTableResultHelper.resolveLabels(data, labelColumnIndex);
		double[] xdata = DataTableResultHelper.resolveValues(data, valueColumnIndex);
		
		sliceChart.setRawData(xdata,labels);

		int count = xdata.length;

		// colors
		ArrayList colors = new ArrayList();
		
		int offset = 0;
		if (! NativeDataLayerUtility.isNullInt(getSettings().getBrushOffsetIndex()))
		{
			offset = NativeDataLayerUtility.unwrapInt(getSettings().getBrushOffsetIndex());
		}
		
		for (int i = 0; i < count; i++)
		{
			// Uses the brushOffsetIndex field set by applySettings.
			int currentColor = VisualizationHelper.resolveBrushForIndex(theme, brushOffsetIndex, i);
			colors.add(NativeColorUtility.convertIntToNativeColor(currentColor));
		}
		sliceChart.setColors(colors);
	}
	
	/**
	Given the raw tooltip data, it returns a list of TooltipPopupItems
	*/
	protected ArrayList extractToolTipInfo(Object resultObjectData)
	{
		// Returns null for anything but a non-empty list. Otherwise it builds one row per item
		// whose formatted value is not "NaN", so the list can be empty. Each row is labeled with
		// the value column's label and shows the value followed by its percentage in parentheses;
		// for example, "1,200" and "30%" give "1,200 (30%)".
		if (resultObjectData instanceof ArrayList)
		{
			ArrayList tooltipItems = (ArrayList)resultObjectData;
			if (tooltipItems.size() > 0)
			{
				ArrayList values = new ArrayList();
				TooltipItem firstItem = (TooltipItem)tooltipItems.get(0);
				
				for(int i = 0; i < tooltipItems.size(); i ++)
				{
					TooltipItem item = (TooltipItem)tooltipItems.get(i);
					
					String lbl = DataTableResultHelper.getLabelForColumnAtIndex(widgetWrapper.getData(), valueColumnIndex);  
					
					if (!item.valueFormatted.equals("NaN"))
					{
						String fmt = item.valueFormatted + " (" + item.percentage + ")";
						values.add(new TooltipPopupItem(lbl,fmt, item.color,null,null));
					}
				}
				return values;
			}
		}
		return null;
	}

	@Override
	protected String getTooltipTitle(Object resultObjectData)
	{
		if (resultObjectData instanceof ArrayList)
		{
			ArrayList tooltipItems = (ArrayList)resultObjectData;
			if (tooltipItems.size() > 0)
			{
				TooltipItem firstItem = (TooltipItem)tooltipItems.get(0);
				// The title is the first item's legend text, or "" when nothing was hit.
				return firstItem.legendText;
			}
		}
		return "";
	}

	@Override
	protected int getRowIndex(Object resultObjectData)
	{
		if (resultObjectData instanceof ArrayList)
		{
			ArrayList tooltipItems = (ArrayList)resultObjectData;
			if (tooltipItems.size() > 0)
			{
				TooltipItem firstItem = (TooltipItem)tooltipItems.get(0);
				// The first item's index is the data row; -1 means no slice was hit.
				return firstItem.index;
			}
		}
		return -1;
	}

	@Override
	protected ArrayList getTooltipItemsAtPoint(int x, int y)
	{
		return sliceChart.getItemsAtPoint(x, y);
	}
	
	@Override
	protected CPPoint getTooltipOriginPoint(Object tooltipData, int x, int y)
	{
		if (tooltipData instanceof ArrayList)
		{
			ArrayList tooltipItems = (ArrayList)tooltipData;
			new ArrayList();
			if (tooltipItems.size() > 0)
			{
				TooltipItem firstItem = (TooltipItem)tooltipItems.get(0);
				
				// The tooltip is anchored at the center of the hit slice rather than at the
				// pointer; when nothing was hit, it falls back to the pointer.
				return sliceChart.getCenterOfSliceAtIndex(firstItem.index);
			}
		}
		return new CPPoint(x,y);
	}

	/**
	 * Mutable holder so that the animation callbacks can read the index picked after the final
	 * local is created.
	 */
	class AdornmentState
	{
		public int dataIndex;
	}
	
	@Override
	protected void invalidateAdornments(Object tooltipData, int x, int y, boolean forClick)
	{
		final AdornmentState state = new AdornmentState();

		if (tooltipData != null)
		{
			ArrayList tooltipItems = (ArrayList)tooltipData;
	
			// The index stays -1 when the list is empty or holds only spacer items.
			state.dataIndex = -1;
			if (tooltipItems.size() > 0)
			{
				for (int i = 0; i < tooltipItems.size(); i++)
				{
					TooltipItem item = (TooltipItem)tooltipItems.get(i);
	
					// This is the case when the item is tapped on the spacer.  Don't let it highlight.
					if (item.isSpacer)
					{
						continue;
					}
	
					state.dataIndex = item.index;
					break;
				}
			}
			
			// Pointer moves off all slices while the chart is animating are ignored, which keeps
			// the current highlight.
			if (state.dataIndex == -1 && sliceChart.isAnimating())
				return;

			// Compares before overwriting, to detect a switch between hover and click adorners.
			boolean usingClickChanged = forClick != sliceChart.getUsingClickAdorners();
			sliceChart.setUsingClickAdorners(forClick);

			// Takes the animated path when leaving all slices, entering from none, or switching
			// mode. The new highlight index is committed only when the animation completes, so
			// getHighlightIndex keeps the old value until then.
			if (state.dataIndex == -1 || sliceChart.getHighlightIndex() == -1 || usingClickChanged)
			{
				// Moving off a visual element
				// or coming back on... either from off or another element
				// or the using click changed
				
			    sliceChart.setupAdornmentAnimation(state.dataIndex);
				sliceChart.animate(new ExecutionBlock()
		        {
		            public void invoke()
		            {
		            	sliceChart.invalidateAdornments(state.dataIndex);
		            }
		        }, 
				new ExecutionBoolBlock()
		        {
		            public void invoke(final boolean completed)
		            {
		            	if (completed)
			            	sliceChart.setHighlightIndex(state.dataIndex);
		            }
		        }, 
				(float)ThemeManager.theme().getAnimationDuration());
			}
			else if (state.dataIndex != sliceChart.getHighlightIndex())
			{
				// Moving directly from one slice to another, without animation
				sliceChart.invalidateAdornments(state.dataIndex);
				// Moving from one slice straight to another redraws immediately, without
				// animation.
				sliceChart.update(false);
			}
		}
	}

	@Override
	public void clearAdornments(boolean useDefaultDuration)
	{
		super.clearAdornments(useDefaultDuration);
		
		// Animates only when a slice is highlighted; the highlight is reset to -1 only after the
		// animation completes.
		if (sliceChart.getHighlightIndex() != -1)
		{
			sliceChart.animate(new ExecutionBlock()
			{
				public void invoke()
				{
					sliceChart.invalidateAdornments(-1);
		        }
	        }, 
	        new ExecutionBoolBlock()
	        {
	            public void invoke(final boolean completed)
	            {
	            	if (completed)
	            		sliceChart.setHighlightIndex(-1);
	            }
	        },
			(float)ThemeManager.theme().getAnimationDuration());
		}
	}

	@Override
	protected boolean handlesUIInteraction()
	{
		return true;
	}
	
	@Override
	protected boolean canShowTooltips()
	{
		return sliceChart.getDisplayTooltips();
	}
	
	@Override
	protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
		// Pointer down is always reported as handled, whatever the coordinates.
		return true;
	}

	/**
	 * Holder that lets the animation block in reloadData read the data it was given.
	 */
	class ReloadDataState
	{
		public IDataTableResult data;
	}
}
