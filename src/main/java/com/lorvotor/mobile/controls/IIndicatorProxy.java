/*
 * Configures an indicator series through a Series argument: a type match, axes, display type, and
 * the open, high, low, close and volume paths. It also sets a multiplier, the smoothing, long,
 * short and signal periods, a period override and a negative brush, and adds a custom-event
 * handler.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IIndicatorProxy
{
	boolean matchesType(Series series);

	void setXAxis(Series series, CategoryAxisBase axis);

	void setYAxis(Series series, NumericYAxis axis);

	void setDisplayType(Series series, IndicatorDisplayType value);

	void setOpenMemberPath(Series series, String value);

	void setHighMemberPath(Series series, String value);

	void setLowMemberPath(Series series, String value);

	void setCloseMemberPath(Series series, String value);

	void setVolumeMemberPath(Series series, String value);

	void setMultiplier(Series series, double value);

	void setSmoothingPeriod(Series series, int value);

	void setLongPeriod(Series series, int value);

	void setShortPeriod(Series series, int value);

	void setSignalPeriod(Series series, int value);

	void setPeriodOverride(Series series, int value);

	void setNegativeBrush(Series series, Brush value);

	/**
	 * Every member but matchesType returns void, so no setting can be read back through this
	 * interface.
	 */
	void handleCustomIndicatorEvent(Series series, EventHandler__1<EventArgs> handler);
}
