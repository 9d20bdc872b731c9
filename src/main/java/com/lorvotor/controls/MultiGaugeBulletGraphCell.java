/*
 * Grid cell that shows one item as a bullet graph below the base class's label, filling in
 * MultiGaugeCellBase's gauge hooks. The graph gets a minimum, maximum, target and three colored
 * bands, starts at zero, and moves to the item's value when the base requests an update. Detaching
 * resets it to zero without animation.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;

public class MultiGaugeBulletGraphCell extends MultiGaugeCellBase
{
	public MultiGaugeBulletGraphCell(String id, DashboardTheme theme, FormattingSpec formattingSpec)
	{
		super(id, theme, formattingSpec);
	}
		
	RVBulletGraph _bulletGraph;
	
	@Override
	protected CPViewBase createGauge(DashboardTheme theme, FormattingSpec formattingSpec)
	{
		_bulletGraph = new RVBulletGraph();
		_bulletGraph.setFormattingSpec(formattingSpec);
		_bulletGraph.setTheme(theme);
		return _bulletGraph;
	}

	@Override
	protected void setGaugeValues(MinMaxRange minMaxRange)
	{		
		_bulletGraph.setMinimumValue(minMaxRange.min);		
		
		_bulletGraph.setMaximumValue(minMaxRange.max);
		
		_bulletGraph.setValue(0.0);
		
		// Unlike the linear gauge cell, this cell shows the item's target; the base has already
		// raised max above a larger target.
		_bulletGraph.setTargetValue(_item.targetValue);
		
		// The default 0..1 range gets a label every 0.25. Any other range is split into four equal
		// steps, so 10..50 gives a label every 10.
		if (minMaxRange.min == 0 && minMaxRange.max == 1.0)
		{
			_bulletGraph.setLabelInterval(0.25);
		}
		else
		{
			_bulletGraph.setLabelInterval((minMaxRange.max - minMaxRange.min) / 4.0);
		}
	}
	@Override
	protected void setGaugeRanges(MinMaxRange val1, int aVal1, MinMaxRange val2, int aVal2, MinMaxRange val3, int aVal3)
	{
		_bulletGraph.setRanges(val1, aVal1, val2, aVal2, val3, aVal3);
	}
	
	@Override
	protected void updateGaugeValue(boolean animateTransition)
	{
		// The duration is ANIMATION_DURATION times 1000, truncated to int. A duration of 0 shows
		// the value with no transition.
		_bulletGraph.setTransitionDuration(animateTransition ? (int) (BaseVisualization.ANIMATION_DURATION * 1000.0F) : 0);

		_bulletGraph.setValue(_item.value);
	}

	@Override
	protected void attachedGauge() {}

	@Override
	protected void detachedGauge()
	{
		// The duration is zeroed first so the reset to 0 happens immediately.
		_bulletGraph.setTransitionDuration(0);
      _bulletGraph.setValue(0.0);
	}

	@Override
	protected void measureGauge(int width, int height, int scrollbarWidth)
	{
		// The graph spans the width minus the scrollbar padding and the area under the label that
		// sizeChanged computed.
		measureView(_bulletGraph, 0, _gaugeY, width - scrollbarWidth, _gaugeHeight);
	}
}
