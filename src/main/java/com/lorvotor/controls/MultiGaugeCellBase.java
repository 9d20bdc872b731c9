/*
 * Abstract grid cell that stacks a text label above a gauge created by a subclass. setItem reads
 * the cell's BulletGraphData, sets the label text and style, and adjusts the range. It then asks
 * the subclass to apply the values, the three bands and the animated value, in that order.
 * sizeChanged lays out the label and computes the gauge's top and height, which subclasses read
 * when measuring and getValuePoint uses to find the gauge center. Every pointer press is reported
 * as handled by the cell.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.GaugeBand;
import com.lorvotor.reportplus.dashboardmodel.GaugeVisualizationSettings;

public abstract class MultiGaugeCellBase extends CPGridViewCellBase
{
	public MultiGaugeCellBase(String id, DashboardTheme theme, FormattingSpec formattingSpec)
	{	
		super(id);
		// This runs inside the base constructor, before subclass field initializers, so a subclass
		// gauge field must stay without an initializer or the gauge stored here would be
		// overwritten.
		_gauge = createGauge(theme, formattingSpec);
		addView(_gauge);
		
		_label = new CPLabel();
		
		addView(_label);
	}
	
	protected BulletGraphData _item;
	
	protected int _gaugeY;
	protected int _gaugeHeight;
	
	CPView _interceptView;
	
	CPViewBase _gauge;
	abstract protected CPViewBase createGauge(DashboardTheme theme, FormattingSpec formattingSpec);
	
	
	CPLabel _label;

	public CPPoint getValuePoint()
	{
		CPPoint offsetPoint = new CPPoint(0.0F, 0.0F);

		/**
		 * Center of the gauge area.
		 */
		offsetPoint.x = getCurrentWidth() / 2;
		// Integer division: with _gaugeY 30 and _gaugeHeight 71, y is 30 + 35 = 65.
		offsetPoint.y = _gaugeY + _gaugeHeight / 2; 
		
		return new CPPoint(offsetPoint.x, offsetPoint.y);
	}
	
	@Override
	public void onAttached()
	{
		super.onAttached();
		
		attachedGauge();
	}
	
	@Override
	public void onDetached()
	{
		super.onDetached();
		
		detachedGauge();
	}
	
	abstract protected void attachedGauge();
	abstract protected void detachedGauge();
	
	/**
	 * Every press is reported as handled, so touches are not passed on past the cell.
	 */
	@Override
	protected boolean handlePointerDown(int x, int y, boolean isMoving)
	{
		return true;
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return true;
	}
	
	public void setItem(MinMaxRange minMaxRange, GaugeVisualizationSettings gaugeProperties, DashboardTheme theme, FormattingSpec formattingSpec, boolean animateTransition)
	{
		// getData must hold a BulletGraphData here; any other type throws ClassCastException.
		_item = (BulletGraphData) getData();		
		
		String displayValue = _item.displayValue;
		if(CPStringUtility.isBlank(displayValue))
		{
			displayValue = " ";
		}		
		
		_label.setText(displayValue);		
		_label.setTextColor(ColorUtility.convertToNative(theme.getForegroundColor()));
		_label.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
													
		// The caller's range object is changed in place. Equal bounds would give a zero-width
		// gauge, so 5..5 becomes 5..6.
		minMaxRange.max = minMaxRange.min == minMaxRange.max ? minMaxRange.min + 1 : minMaxRange.max;
		// Set the Max Range
		if(_item.targetValue > minMaxRange.max)
		{
			// Runs after the equal-bounds fix, so the target always fits: max 100 with target 120
			// becomes 121.
			minMaxRange.max = _item.targetValue + 1;
		}
		
		setGaugeValues(minMaxRange);	
		
		// Only the first three gauge bands are read, and a list with fewer than three throws. Each
		// band's range is resolved against the adjusted range and its color against the theme.
		setGaugeRanges(
			DataTableResultHelper.resolveRangeForBand((GaugeBand) gaugeProperties.getGaugeBands().get(0), minMaxRange, minMaxRange), 
			VisualizationHelper.resolveBandColor(((GaugeBand) gaugeProperties.getGaugeBands().get(0)).getColor(), theme),
			DataTableResultHelper.resolveRangeForBand((GaugeBand) gaugeProperties.getGaugeBands().get(1), minMaxRange, minMaxRange), 
			VisualizationHelper.resolveBandColor(((GaugeBand) gaugeProperties.getGaugeBands().get(1)).getColor(), theme),
			DataTableResultHelper.resolveRangeForBand((GaugeBand) gaugeProperties.getGaugeBands().get(2), minMaxRange, minMaxRange),
			VisualizationHelper.resolveBandColor(((GaugeBand) gaugeProperties.getGaugeBands().get(2)).getColor(), theme));

		updateValueOnItem(animateTransition);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		_label.calculateSizeToFit();
		
		// The label starts at 10% of the height. For example, height 120 and label height 20 give
		// labelY 12, gauge top 32 and gauge height 88.
		int labelY = (int) (height * 0.1);
		int labelHeight = _label.getCalculatedHeight();
		_gaugeY = labelY + labelHeight;
		_gaugeHeight = height - _gaugeY;
		
		int scrollbarPadding = ThemeManager.theme().getScrollbarPadding();
		
		// The label is placed so that its bottom meets the gauge top, which puts it at labelY.
		measureView(_label, 0, _gaugeY - labelHeight, _label.getCalculatedWidth(), labelHeight);
				
		// The scrollbar padding is passed as scrollbarWidth so subclasses narrow the gauge by it.
		measureGauge(width, height, scrollbarPadding);
	}
	
	abstract protected void measureGauge(int width, int height, int scrollbarWidth);
	
	abstract protected void setGaugeValues(MinMaxRange minMaxRange);
	abstract protected void setGaugeRanges(MinMaxRange val1, int aVal1, MinMaxRange val2, int aVal2, MinMaxRange val3, int aVal3);	
	private void updateValueOnItem(boolean animateTransition)
	{			
		updateGaugeValue(animateTransition);
	}
	
	abstract protected void updateGaugeValue(boolean animateTransition);			
}
