/*
 * Grid cell that shows one item as a linear gauge below the base class's label. The minimum,
 * maximum and three colored bands come from the base, and the gauge starts at zero. The item's
 * value is applied when the base calls updateGaugeValue, either animated or instantly. No target
 * value is shown, unlike in the bullet graph cell, and detaching snaps the gauge back to zero.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

public class MultiGaugeLinearGaugeCell extends MultiGaugeCellBase
{
	public MultiGaugeLinearGaugeCell(String id, DashboardTheme theme, FormattingSpec formattingSpec)
	{
		super(id, theme, formattingSpec);
	}
	
	RVLinearGauge _linearGauge;

	@Override
	protected CPViewBase createGauge(DashboardTheme theme, FormattingSpec formattingSpec)
	{
		_linearGauge = new RVLinearGauge();
		_linearGauge.setFormattingSpec(formattingSpec);
		_linearGauge.setTheme(theme);
		return _linearGauge;
	}
	
	
	@Override
	protected void setGaugeValues(MinMaxRange minMaxRange)
	{
		_linearGauge.setMinimumValue(minMaxRange.min);
		
		_linearGauge.setMaximumValue(minMaxRange.max);
		
		_linearGauge.setValue(0.0);
		
		// The default 0..1 range gets a label every 0.25; otherwise the range is split into four
		// steps, so 0..200 gives 50.
		if(minMaxRange.min == 0 && minMaxRange.max == 1.0)
		{
			_linearGauge.setLabelInterval(0.25);
		}
		else
		{
			_linearGauge.setLabelInterval((minMaxRange.max - minMaxRange.min)/4.0);
		}
	}
	
	@Override
	protected void setGaugeRanges(MinMaxRange val1, int aVal1, MinMaxRange val2, int aVal2, MinMaxRange val3, int aVal3)
	{
		_linearGauge.setRanges(val1, aVal1, val2, aVal2, val3, aVal3);
	}
	
	@Override
	protected void attachedGauge() {}

	@Override
	protected void detachedGauge()
	{
		// The duration is set to 0 before the reset so the value drops without a transition.
		_linearGauge.setTransitionDuration(0);
		_linearGauge.setValue(0.0);
	}
	
	@Override
	protected void measureGauge(int width, int height, int scrollbarWidth)
	{
		measureView(_linearGauge, 0, _gaugeY, width - scrollbarWidth, _gaugeHeight);
	}
	
	@Override
	protected void updateGaugeValue(boolean animateTransition)
	{
		// When animating, the duration is ANIMATION_DURATION times 1000 truncated to int;
		// otherwise 0 shows the value at once.
		_linearGauge.setTransitionDuration(animateTransition ? (int) (BaseVisualization.ANIMATION_DURATION * 1000.0F) : 0);
		_linearGauge.setValue(_item.value);
	}
}
