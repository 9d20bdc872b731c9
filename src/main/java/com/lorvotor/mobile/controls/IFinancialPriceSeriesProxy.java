/*
 * Configures a financial price series through a Series argument: a type check, axis and
 * category-mode setters, and getters and setters for the open, high, low, close and volume member
 * paths.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IFinancialPriceSeriesProxy
{
	boolean matchesType(Series series);

	void setXAxis(Series series, CategoryAxisBase axis);

	void setYAxis(Series series, NumericYAxis axis);

	void setCategoryMode(Series series, CategoryMode mode);

	void setOpenMemberPath(Series series, String value);

	String getOpenMemberPath(Series series);

	void setHighMemberPath(Series series, String value);

	String getHighMemberPath(Series series);

	void setLowMemberPath(Series series, String value);

	String getLowMemberPath(Series series);

	void setCloseMemberPath(Series series, String value);

	String getCloseMemberPath(Series series);

	void setVolumeMemberPath(Series series, String value);

	String getVolumeMemberPath(Series series);

	/**
	 * Display type can only be set; unlike the member paths, it has no getter here.
	 */
	void setDisplayType(Series series, PriceDisplayType value);
}
