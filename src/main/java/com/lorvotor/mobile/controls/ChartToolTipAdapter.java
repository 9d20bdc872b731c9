package com.lorvotor.mobile.controls;

import android.view.View;

/**
 * Represents an adapter class that can be used to bind ChartToolTip views to data.
 */
public class ChartToolTipAdapter 
{
	private Object _owner;
	/**
	 * The owner is passed as the sender to the updating handler.
	 */
	public ChartToolTipAdapter(Object owner)
	{
		this._owner = owner;
	}

	/**
	 *  Returns the current tooltip view.
	 */
	public View getView(IgaDataContext data, View currentView, CustomContentUpdateInfo updateInfo)
	{
		// Without a handler the given view is returned unchanged. A handler can swap in another
		// view by setting CurrentView on the args.
		View view = currentView;
		if (this.getChartTooltipUpdating() != null)
		{
			ChartToolTipUpdatingEventArgs args = new ChartToolTipUpdatingEventArgs();
			args.setCurrentData(data);
			args.setCurrentView(currentView);
			args.setUpdateInfo(updateInfo);
			this.getChartTooltipUpdating().invoke(this._owner, args);
			view = args.getCurrentView();
		}
		return view;
	}
	private ChartToolTipUpdatingEventHandler _chartTooltipUpdating;

	/**
	 *  Occurs for each tooltip before it is displayed.
	 */
	public ChartToolTipUpdatingEventHandler getChartTooltipUpdating()
	{
		return this._chartTooltipUpdating;
	}
	public void setChartTooltipUpdating(ChartToolTipUpdatingEventHandler value)
	{
		this._chartTooltipUpdating = value;
	}
}
