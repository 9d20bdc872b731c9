/*
 * Pie-chart view that turns parallel value and label arrays into category items, adds a remembered
 * "others" threshold, and passes everything to a native chart layer through hook methods.
 * setChartProperties must run first: it applies theme styling and captures the current others
 * percent as the threshold that setData later reuses. setData rebuilds the item list, decides
 * whether the others slice is used, and pushes data to both the legend and the chart. Hover
 * handlers track whether the pointer is over the others slice, and tooltips are placed above the
 * pie's top edge.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.LegendLocation;

import java.util.ArrayList;

public class CPPieChartViewBase extends CPChartViewBase
{
	public CPPieChartViewBase(String contextId)
	{
		super(contextId);
	}
	
	protected void setChartProperties()
	{
		super.setChartProperties();
		// Label font, label color and the others text come from the current theme and
		// localization, so calling this again after a theme change restyles the chart.
		setChartLabelFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFontName());
		setLabelColor(getCurrentTheme().getForegroundColor().getNative());
		setRadiusExtent(0.8);
		setOthersCategoryText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.others));
		
		enableTransitions(true);
		setLabelsVisible(false);
		setRadiusX(0);
		setRadiusY(0);
		setUseInsetOutlines(true);
		
		_othersCount = 0;
		_minItemsInOthersSlice = 5;
		// Saves the configured others percent because setData can overwrite it with 0; without
		// this copy the threshold would be lost after the first small data set.
		_othersSliceThresholdPreviousdValue = getOthersCategoryPercent();
		_overOthersSlice = false;
		
		// The legend gets the same threshold as the chart so that the two group the same items
		// under others.
		getLegendView().setOthersCategoryThreshold(getOthersCategoryPercent());
	}
	
	public void enableTransitions(boolean enabled)
	{
		if (enabled)
		{
			setTransitionDurationSeconds(0.35);
		}
		else
		{
			setTransitionDurationSeconds(0.0);
		}
	}
	
	public double setInnerExtent(double value)
	{
		_innerExtent = value;
		return value;
	}
	
	public double getInnerExtent()
	{
		return _innerExtent;
	}
	
	public double setRadiusExtent(double value)
	{
		_radiusExtent = value;
		return value;
	}
	
	public double getRadiusExtent()
	{
		return _radiusExtent;
	}
	
	public double setRadiusX(double value)
	{
		_radiusX = value;
		return value;
	}
	
	public double getRadiusX()
	{
		return _radiusX;
	}
	
	public double setRadiusY(double value)
	{
		_radiusY = value;
		return value;
	}
	
	public double getRadiusY()
	{
		return _radiusY;
	}
	
	protected boolean setUseInsetOutlines(boolean useInsetOutlines)
	{
		_useInsetOutlines = useInsetOutlines;
		return useInsetOutlines;
	}
	
	protected boolean getUseInsetOutlines()
	{
		return _useInsetOutlines;
	}
	
	protected double setSelectedOutlineThickness(double thickness)
	{
		_selectedOutlineThickness = thickness;
		return thickness;
	}
	
	protected double getSelectedOutlineThickness()
	{
		return _selectedOutlineThickness;
	}
	
	public String setOthersCategoryText(String text)
	{
		_othersCategoryText = text;
		return text;
	}
	
	public String getOthersCategoryText()
	{
		return _othersCategoryText;
	}
	
	public double setOthersCategoryPercent(double percent)
	{
		_othersCategoryPercent = percent;
		return percent;
	}
	
	public double getOthersCategoryPercent()
	{
		return _othersCategoryPercent;
	}
	
	protected CPPoint getScaledPositionFromMousePoint(CPPoint point)
	{
		// Always returns the origin, whatever point is passed in.
		return new CPPoint(0, 0);
	}
	
	public void setColors(ArrayList colors)
	{
		super.setColors(colors);
		// Brushes are built from the colors, so they are rebuilt on every color change to keep
		// slices in step with the palette.
		setChartBrushes();
	}
		
	@SuppressWarnings("unchecked")
	public void setData(double [] values, String [] labels)
	{
		// Clears the selection first, because its index would point into the item list that is
		// about to be replaced.
		clearSelectedShape(true);
		
		// A null values array leaves this list empty, yet the legend, the chart and the resize
		// below still run.
		_chartData = new ArrayList();
		
		if(values != null)
		{
			// Items are created for the longer of the two arrays; missing labels become "" and
			// missing values become 0.
			int length = Math.max(values.length, labels.length);
			
			double total = 0;
			for(int i = 0; i < values.length; i++)
			{
				total += values[i];
			}

			_othersCount = 0;
			// Counts slices at or below the saved threshold. Example: values 50,30,5,5,4,3,3
			// (total 100) with a threshold of 10 give a count of 5.
			for(int i = 0; i < values.length; i++)
			{
				if(((values[i] / total) * 100) <= _othersSliceThresholdPreviousdValue)
					_othersCount++;
			}
			
			// The others slice is turned off for fewer than 3 items or fewer than
			// _minItemsInOthersSlice small ones; in the example above, 7 items and 5 small ones
			// keep the percent at 10, but only 4 small ones would set it to 0.
			if(length < 3 || _othersCount < _minItemsInOthersSlice)
			{
				setOthersCategoryPercent(0);
			}
			else
			{
				setOthersCategoryPercent(_othersSliceThresholdPreviousdValue);
			}

			for(int i = 0; i < length; i++)
			{
				String label = i < labels.length ? labels[i] : "";
				double value = i < values.length ? values[i] : 0;

				CPCategoryChartInfo dataItem = new CPCategoryChartInfo(label, value);
				dataItem.setIndex(i);
				dataItem.setSeriesIndex(0);

				_chartData.add(dataItem);
			}
		}
		
		// Legend and chart are updated only after the others percent is final, so both see the
		// same grouping.
		getLegendView().setOthersCategoryThreshold(getOthersCategoryPercent());
		getLegendView().setLegendData(values, labels, getChartColors());
		setChartData(_chartData, "Value", "Label");
		
		triggerSizeChanged();
	}
	
	public boolean getShowsOthersSlice()
	{
		// True only if setData found small items and also kept a non-zero others percent.
		return _othersCount > 0 && getOthersCategoryPercent() > 0;
	}
	
	
	public void setSelectedShapeAtIndex(int index, int i)
	{	
		super.setSelectedShapeAtIndex(index, i);
		
		// index must be a valid position in the list built by setData; the item found there is
		// passed along with the selection.
		CPCategoryChartInfo info = (CPCategoryChartInfo)_chartData.get(index);
		
		setSelectedShapeOutlineBrush(getNativeBrushWithSelectionColor(index));
		setSelectedShape(index, i, info);
	}
	
	protected void setChartBrushes()
	{
		int count = getChartColors().size();
		ArrayList col = new ArrayList();
		for(int i = 0; i < count; i++)
		{
			// Each color entry is cast to CPThemeColorSet, so the list from getChartColors must
			// hold only that type.
			col.add(createNativeBrush(((CPThemeColorSet)getChartColors().get(i)).getNative()));
		}
		
		setBrushesToChart(col);
	}

	
	protected ArrayList getSeriesData(Object series)
	{
		// The pie has one series, so the argument is ignored and every caller gets the same item
		// list.
		return _chartData;
	}
	
	protected int resolveDataItemIndexFromSeriesAndPosition(int seriesIndex, CPPoint point, Object shape)
	{
		// A hit on the others slice maps to item 0 instead of asking the base class.
		if(isOthersSlice(shape))
			return 0;
		
		return super.resolveDataItemIndexFromSeriesAndPosition(seriesIndex, point, shape);
	}
	
	protected boolean isOthersSlice(Object shape)
	{
		// Returns false in this class, so the others branches in hit testing, tooltips and hover
		// tracking are reached only where an override returns true.
		return false;
	}
	
	protected ArrayList getDataItemsFromShapeData(Object shape, int seriesIndex, int dataItemIndex)
	{
		ArrayList dataItems = new ArrayList();
		
		if(shape != null)
		{
			if(isOthersSlice(shape))
				return getOthersSliceItems(shape);
			
			dataItems.add(shape);
		}
		
		return dataItems;
	}
	
	protected ArrayList getOthersSliceItems(Object shape)
	{
		return null;
	}
	

	protected boolean getUseItemWiseColors()
	{
		return true;
	}
	
	protected CPPoint getTooltipLocation(int seriesIndex, int dataItemIndex, Object shape, int shapeIndex, double xVal)
	{		
		CPRect chartRect = getChartBounds();
		CPRect legendRect = getLegendBounds();

		// The pie fits the smaller side. Example: a 300x200 chart gives diameter 200, radius 100,
		// centerY 100 and top 0; a top legend 40 high moves the top to 40, and a radius extent of
		// 0.8 gives y = 40 + 100 * 0.2 = 60, with x at the horizontal middle.
		int chartDiameter = (int)Math.min(chartRect.width, chartRect.height);

		int centerY = (int)chartRect.height / 2;
		int radius = chartDiameter / 2;

		int topChartY = centerY - radius;

		int adjustedTopChartY = topChartY;
		if(getLegendLocation() == LegendLocation.TOP)
		{
			adjustedTopChartY += (int)legendRect.height;
		}

		double dataPointX = chartRect.x + chartRect.width / 2;
		double dataPointY = adjustedTopChartY + (radius * (1 - getRadiusExtent()));
		
		return new CPPoint((float)dataPointX, (float)dataPointY);
	}	
	
	protected CPPopupPosition getTooltipPopupPosition()
	{
		return CPPopupPosition.ABOVE;
	}
	
	protected int resolveLegendTop(int totalHeight, int legendHeight)
	{
		// Centers the legend vertically, e.g. total 400 and legend 100 give a top of 150.
		return (totalHeight / 2) - (legendHeight / 2);
	}
	
	protected boolean shapeMoveOverNewShape(boolean performedMove, int seriesIndex, int dataItemIndex, Object shape)
	{
		// Besides the base class's own changes, moving into or out of the others slice also counts
		// as a change so the hover display refreshes.
		if(super.shapeMoveOverNewShape(performedMove, seriesIndex, dataItemIndex, shape))
		{
			return true;
		}
		
		if(isOthersSlice(shape) && !_overOthersSlice)
		{
			_overOthersSlice = true;
			return true;
		}
		
		if(!isOthersSlice(shape) && _overOthersSlice)
		{
			_overOthersSlice = false;
			return true;
		}

		return false;		
	}
	
	protected void shapeEnterHandler(int seriesIndex, int dataItemIndex, CPPoint mouseLoc, Object shape, int shapeIndex)
	{
		super.shapeEnterHandler(seriesIndex, dataItemIndex, mouseLoc, shape, shapeIndex);
		if(isOthersSlice(shape))
			_overOthersSlice = true;
	}	
	
	protected void shapeLeaveHandler()
	{
		super.shapeLeaveHandler();
		// Leaving any shape resets the flag, so the next entry into the others slice is seen as
		// new.
		_overOthersSlice = false;
	}	
	
	protected int getMaxNumberOfTooltipItems()
	{
		return 3;
	}
	
	protected void setChartData(ArrayList data, String yMemberPath, String labelMemberPath)
	{
	}
	
	protected void setChartLabelFont(float fontSize, String fontName)
	{
	}
	
	protected void setLabelColor(int color)
	{
	}
	
	private double _innerExtent;
	private double _radiusExtent;
	private double _radiusX;
	private double _radiusY;
	private boolean _useInsetOutlines;
	private double _selectedOutlineThickness;
	private String _othersCategoryText;
	private double _othersCategoryPercent;
	/**
	 * Item list rebuilt by setData and handed out by getSeriesData; shapes index into it.
	 */
	ArrayList _chartData;
	boolean _overOthersSlice;
	/**
	 * Threshold saved from setChartProperties; setData compares slice percentages against it.
	 */
	double _othersSliceThresholdPreviousdValue;
	int _othersCount;
	/**
	 * Minimum number of small slices needed before the others slice is used; set to 5 in
	 * setChartProperties.
	 */
	int _minItemsInOthersSlice;
}
