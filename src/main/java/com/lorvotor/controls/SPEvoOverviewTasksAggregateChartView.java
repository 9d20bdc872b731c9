/*
 * Draws a task aggregate as a pie or ring chart, with an optional percent label in the centre. The
 * constructor fixes the slice colors. With allStatus, five slices follow _statusOrder (completed,
 * in progress, blocked, in review, then to do in the divider color). Without it there are two
 * slices: completed and everything not completed. setData reads counts from the aggregate in that
 * same order, hides the whole view when no slice is positive and sets the percent text.
 * sizeChanged centres the chart and the label.
 */
package com.lorvotor.controls;

import com.lorvotor.mobilechart.PieChart;
import com.lorvotor.mobilechart.PieChartLabelLocation;

import java.util.ArrayList;

public class SPEvoOverviewTasksAggregateChartView extends CPInteractionView
{
	boolean _allStatus;
	
	CPLabel _percentLabel;
	
	PieChart _chart;
	
	public SPEvoOverviewTasksAggregateChartView(boolean allStatus, double innerExtent)
	{
		_allStatus = allStatus;
		
		_percentLabel = new CPLabel();
		_percentLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(_percentLabel);
		
		_chart = new PieChart();
		
		_chart.disable();
		
		_chart.setExplosionExtent(0);
		_chart.setInnerExtent((float)innerExtent);
		_chart.setAngleOffset(270);
		
		_chart.setLabelLocation(PieChartLabelLocation.NO_LABELS);
		
		addView(_chart);
		
		ArrayList colors = new ArrayList();
		
		// Colors are matched to slices by position, so the colors list and _statusOrder, which
		// setData follows, must stay in the same order.
		if (_allStatus)
		{
			_statusOrder = new ArrayList();
			_statusOrder.add(EMTask.eMTaskStateCompleted);
			_statusOrder.add(EMTask.eMTaskStateInProgress);
			_statusOrder.add(EMTask.eMTaskStateBlocked);
			_statusOrder.add(EMTask.eMTaskStateInReview);
			
			for (int i = 0; i < _statusOrder.size(); i++)
			{
				String taskState = (String)_statusOrder.get(i);
				CPThemeColor color = EMTask.colorForTaskState(taskState);
				
				colors.add(color.getNative());
			}
			
			// to do is drawn in the divider color
			_statusOrder.add(EMTask.eMTaskStateToDo);

			colors.add(ThemeManager.theme().getDividerColor().getNative());
		}
		else
		{
			colors.add(EMTask.colorForTaskState(EMTask.eMTaskStateCompleted).getNative());
			colors.add(ThemeManager.theme().getDividerColor().getNative());
		}

		_chart.setColors(colors);
	}

	private boolean _showPercentLabel;

	public boolean setShowPercentLabel(boolean value)
	{
		_showPercentLabel = value;
		
		return value;
	}
	public boolean getShowPercentLabel()
	{
		return _showPercentLabel;
	}
	
	private int _overrideChartSize;

	public int setOverrideChartSize(int value)
	{
		_overrideChartSize = value;
		
		return value;
	}
	public int getOverrideChartSize()
	{
		return _overrideChartSize;
	}
	
	
	/**
	 * Built only when allStatus is true, and setData reads it only on that branch.
	 */
	ArrayList _statusOrder;
	public void setData(SPEvoOverviewTasksAggregate data)
	{
		boolean show = false;

		ArrayList chartOverviewData = new ArrayList();

		if (_allStatus)
		{
			show = false;

			for (int i = 0; i < _statusOrder.size(); i++)
			{
				String key = (String)_statusOrder.get(i);

				long value = data.resolveLongForKey(key);

				// show becomes true at the first positive count and then stays true. If all five
				// counts are 0, the view is hidden.
				if (!show)
				{
					show = value > 0;
				}

				chartOverviewData.add(new CPKeyedNumber(EMTask.titleForState(key), value));
			}
		}
		else
		{
			long completed = data.getCompletedTotal();
			
			show = completed > 0;
			
			chartOverviewData.add(new CPKeyedNumber(EMTask.titleForState(EMTask.eMTaskStateCompleted), completed));

			long nonCompleted = data.getNonCompletedTotal();
			if (!show)
			{
				show = nonCompleted > 0;
			}

			// This slice carries the to-do title but holds the whole getNonCompletedTotal sum. For
			// example, to do 2 and blocked 1 give 3.
			chartOverviewData.add(new CPKeyedNumber(EMTask.titleForState(EMTask.eMTaskStateToDo), nonCompleted));
		}

		_chart.setData(chartOverviewData, NativeReflectorUtility.fixPropertyName("Value"), NativeReflectorUtility.fixPropertyName("Key"));
		
		_chart.update(false);
		
		setIsHidden(!show);
		
		if (getShowPercentLabel())
		{
			// Completed divided by the task total, truncated toward zero. For example, 7 of 9
			// gives 77.77, which is shown as 77%.
			int percentComplete = (int)((double)data.getCompletedTotal() / (double)data.getTaskTotal() * 100.0);

			_percentLabel.setText(Integer.toString(percentComplete) + "%");
			
			_percentLabel.setIsHidden(false);
			
			// Lays out again because the label text, and so its width, has changed.
			triggerSizeChanged();
		}
		else
		{
			_percentLabel.setIsHidden(true);
		}
	}
	
	@Override
	protected void measureHighlightBackgroundView(CPView view, int x, int y)
	{
		// A corner radius of half the height rounds the highlight into a pill, or a circle when
		// the view is square.
		view.setCornerRadius((double)y / 2.0);

		super.measureHighlightBackgroundView(view, x, y);
	}
	
	@Override
	protected boolean getSupportsHighlightBackgroundView()
	{
		return true;
	}
	
	@Override
	public void sizeChanged(int x, int y)
	{
		super.sizeChanged(x, y);

		// By default the chart fills the view. A positive override makes it a centred square of
		// that side. For example, a 200 by 120 view with an override of 80 places the chart at 60,
		// 20.
		int actualLength = x;
		int innerLength = y;

		if (getOverrideChartSize() > 0)
		{
			actualLength = innerLength = getOverrideChartSize();
		}

		measureView(_chart, x / 2 - actualLength / 2, y / 2 - innerLength / 2, actualLength, innerLength, 1.0);
		
		if (getShowPercentLabel())
		{
			// The font size is a quarter of the chart height after dedensify.
			int fontSize = NativeUIUtility.utility().dedensify(innerLength) / 4;

			_percentLabel.setFont(ThemeManager.theme().ensureFontSize(fontSize), ThemeManager.theme().getBoldFont());
			
			_percentLabel.calculateSizeToFit();
			
			int percentLength = _percentLabel.getCalculatedWidth();
			int percentHeight = _percentLabel.getCalculatedHeight();

			measureView(_percentLabel, x / 2 - percentLength / 2, y / 2 - percentHeight / 2, percentLength, percentHeight, ThemeManager.theme().getRestOpacity());
		}
	}
}
