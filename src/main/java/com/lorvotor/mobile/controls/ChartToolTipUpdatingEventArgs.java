package com.lorvotor.mobile.controls;

import android.view.View;

/**
 * Provides data used by the {@link ChartToolTipAdapter#getChartTooltipUpdating()} event.
 */
public class ChartToolTipUpdatingEventArgs 
{
	/**
	 * A handler reads the data and update info; the view it leaves in CurrentView is the one
	 * shown.
	 */
	private View _currentView;
	private IgaDataContext _currentData;
	private CustomContentUpdateInfo _updateInfo;
	/**
	 *  Returns the current tooltip view.
	 */
	public View getCurrentView()
	{
		return this._currentView;
	}
	public void setCurrentView(View value)
	{
		this._currentView = value;
	}

	/**
	 *  Returns the current tooltip data object.
	 */
	public IgaDataContext getCurrentData()
	{
		return this._currentData;
	}
	public void setCurrentData(IgaDataContext value)
	{
		this._currentData = value;
	}

	/**
	 * Passed through unchanged from the content update.
	 */
	public CustomContentUpdateInfo getUpdateInfo()
	{
		return this._updateInfo;
	}
	public void setUpdateInfo(CustomContentUpdateInfo value)
	{
		this._updateInfo = value;
	}
}
