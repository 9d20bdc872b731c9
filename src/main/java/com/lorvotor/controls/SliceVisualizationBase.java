/*
 * Base for slice visualizations that draw through a generic chart view plus a separate legend
 * element. The constructor attaches the legend, builds and adds the chart from createChart, then
 * calls createAdditionalUIElements. reloadData resolves the label and value columns, stores the
 * value column's number format in the valueFormat fields, and passes the data to the subclass's
 * processData, animating only on first load. It then fills the legend when legends are on and
 * triggers a size change. sizeChanged decides whether the legend fits and records its height plus
 * 20 in heightOffset.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.FormatSettingsNegativeNumberMode;
import com.lorvotor.mobilechart.FormatSettingsNumberType;
import com.lorvotor.mobilechart.TooltipItem;
import com.lorvotor.reportplus.dashboardmodel.ChartVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNegativeFormatType;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.TableColumn;

import java.util.ArrayList;

/**
 The base class for all visualizations that visualize their data utilizing a slice paradigm (Pie, Donut).
 */
public abstract class SliceVisualizationBase extends InteractiveVisualization
{
	/**
	 * Set once in the constructor from createChart.
	 */
	protected CPViewBase sliceChart;
	
	public ChartVisualizationSettings getSettings()
	{ 
		// Returns null when the widget's settings are not chart settings; sizeChanged returns
		// early in that case.
		if (!(widgetWrapper.widget.getVisualizationSettings() instanceof ChartVisualizationSettings))
		{
			return null;
		}
			
		return (ChartVisualizationSettings)widgetWrapper.widget.getVisualizationSettings();
	}
	
	/**
	Gets the base slice chart
	*/
	public CPViewBase getSliceChart() { return sliceChart; }
	
	protected String valueFieldName; 
	protected FormattingSpec valueFormattingSpec;

	
	/**
	 * applyFormattingForColumn fills these fields from the value column before processData runs,
	 * so subclasses can format values there.
	 */
	protected FormatSettingsNumberType valueFormatType;
	protected int valueFormatFractionDigits;
	protected FormatSettingsNegativeNumberMode valueFormatNegativeMode;
	protected boolean valueFormatUseMKFormatting;
	protected String valueFormatCurrencySymbol;
	protected boolean valueFormatShowGroupingSeparator;
	protected String valueFormatLocale;

	protected int valueColumnIndex;
	public int getValueColumnIndex() { return valueColumnIndex; }

	protected int labelColumnIndex;
	/**
	 * Starts at 0 on each sizeChanged; it becomes the legend height plus 20 only when the legend
	 * is shown and measures non-empty.
	 */
	protected int heightOffset;
	protected int brushOffsetIndex;

	protected int getLabelColumnIndex()	{ return labelColumnIndex; }

	protected RVItemLegend legend = new RVItemLegend();

	public SliceVisualizationBase()
	{
		legend.addElementToView(this);
		

		// Order matters here: the legend is attached first, then the chart is created and added,
		// then the subclass adds its extra elements.
		sliceChart = createChart();

		addView(sliceChart);

		createAdditionalUIElements();
	}

    protected abstract CPViewBase createChart();

    protected abstract void createAdditionalUIElements();

    protected abstract void setLegend(RVItemLegend legend);

	private void applyFormattingForColumn(TableColumn column)
	{
		NumberFormattingSpec spec = DataTableResultHelper.resolveNumberSpec(column);
		
		valueFormatFractionDigits = spec.getDecimalDigits();
		// Only PARENTHESIS maps to PARENS; every other negative format becomes MINUS.
		valueFormatNegativeMode = spec.getNegativeFormat() == DashboardNegativeFormatType.PARENTHESIS ? FormatSettingsNegativeNumberMode.PARENS : FormatSettingsNegativeNumberMode.MINUS;
		valueFormatType = VisualizationHelper.resolveFormattingType(spec.getFormatType());
		valueFormatUseMKFormatting = spec.getApplyMkFormat();
		// Falls back to "$" when the spec has no currency symbol.
		valueFormatCurrencySymbol = spec.getCurrencySymbol() == null ? "$" : spec.getCurrencySymbol();
		valueFormatShowGroupingSeparator = spec.getShowGroupingSeparator();
		valueFormatLocale = spec.getLocale();
	}

	@Override
	public void applySettings()
	{
		super.applySettings();

		// A null brush offset maps to 0.
		brushOffsetIndex = NativeDataLayerUtility.isNullInt(getSettings().getBrushOffsetIndex()) ? 0 : NativeDataLayerUtility.unwrapInt(getSettings().getBrushOffsetIndex());
	}


	/**
	 Given the raw tooltip data, it returns a list of TooltipPopupItems
	 */
	protected ArrayList extractToolTipInfo(Object resultObjectData)
	{
		// Returns null for anything but a non-empty list. Otherwise it builds one row per item
		// whose formatted value is not "NaN", each showing the value followed by its percentage in
		// parentheses.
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
	protected int getRowIndex(Object resultObjectData)
	{
		if (resultObjectData instanceof ArrayList)
		{
			ArrayList tooltipItems = (ArrayList)resultObjectData;
			if (tooltipItems.size() > 0)
			{
				TooltipItem firstItem = (TooltipItem)tooltipItems.get(0);
				// A result of -1 means no slice was hit.
				return firstItem.index;
			}
		}
		return -1;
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
				return firstItem.legendText;
			}
		}
		return "";
	}
	
	@Override
	protected void reloadData()
	{
		super.reloadData();
		
		IDataTableResult data = widgetWrapper.getData();
		if (hasData())
		{
			ChartVisualizationSettings settings = getSettings();

			labelColumnIndex = DataTableResultHelper.resolveLabelColumnIndex(data, settings.getLabelField());

			valueColumnIndex = -1;
			if (settings.getSeries() != null && settings.getSeries().size() > 0)
			{
				int count = settings.getSeries().size();
				for (int i = 0; i < count; i++)
				{
					String resolvedName = settings.getSeries().get(i);
					// The first series name that resolves to an existing column wins.
					int columnIndex = DataTableResultHelper.resolveColumnIndexForFieldName(data, resolvedName);
					if (columnIndex >= 0)
					{
						valueColumnIndex = columnIndex;
						break;
					}
				}
			}

			if (valueColumnIndex == -1)
			{
				// Fallback scan that takes the first NUMBER column other than the label column,
				// among indices below the column count minus grand-total columns, capped by
				// getMaxNumberOfSeries.
				int count = Math.min(DataTableResultHelper.getColumnCount(data) - DataTableResultHelper.getGrandTotalsColumnCount(data), getMaxNumberOfSeries());
				for (int i = 0; i < count; i++)
				{
					DashboardDataType columnType = DataTableResultHelper.getColumnTypeAtIndex(data, i);
					if (columnType == DashboardDataType.NUMBER && i != labelColumnIndex)
					{
						valueColumnIndex = i;
						break;
					}
				}
			}

			// Either column missing shows no data and skips processData and the legend.
			if (labelColumnIndex == -1 || valueColumnIndex == -1)
			{
				// Can't visualize this
				toggleNoData(false);
				return;
			}

			TableColumn column = DataTableResultHelper.getColumnAtIndex(data, valueColumnIndex);
			applyFormattingForColumn(column);
			// Passes true for animation only when the widget has not loaded before.
			processData(data, labelColumnIndex, valueColumnIndex, !widgetWrapper.alreadyLoaded);

			// The legend is filled only when legends are enabled; sizeChanged then decides whether
			// it stays on screen.
			if (getSettings().getShowLegends())
				showLegend();
			
			// Re-runs layout so that heightOffset reflects the legend just set.
			triggerSizeChanged();
		}
		else
		{
			toggleNoData(false);
		}
	}

	protected abstract void processData(IDataTableResult data, int labelColumnIndex, int valueColumnIndex, boolean bAnimating);

	protected void showLegend()
	{
		legend.setForeground(ColorUtility.transitionAlpha(getTheme().getForegroundColor(), DashboardTheme.OPACITY_90));
		legend.setFont(ThemeManager.theme().getRegularFont(), ThemeManager.theme().getFontSizeSecondary());

		// Position and offset are handled in measure
		
		setLegend(legend);
	}

	@Override
	public void sizeChanged(int cx, int cy)
	{
		super.sizeChanged(cx, cy);
		
		heightOffset = 0;
		
		ChartVisualizationSettings settings = getSettings();
		if (settings == null)
		{
			return;
		}

		
		// The legend is kept only when enabled and the height exceeds 150. For example, cy = 300
		// measures it within width cx and height 100, which is a third of the height.
		if (getSettings().getShowLegends() && cy > 150)
		{
			legend.addElementToView(this);
			
			CPSize labelsSize = new CPSize(0,0);
			if (legend != null)
			{
				labelsSize = legend.measure(this, 0, 0, cx, cy / 3);
			}
			// An empty measurement removes the legend and leaves heightOffset at 0. Otherwise, for
			// example, a height of 40 gives a heightOffset of 60.
			if (labelsSize.height == 0 && labelsSize.width == 0)
			{
				legend.removeElementFromView(this);
			}
			else
			{
				heightOffset = (int)labelsSize.height + 20;
			}
		}
		else
		{
			legend.removeElementFromView(this);
		}
	}

	protected abstract void processDataForAdditionalUIElements();
}
