/*
 * Gives a date-time axis's member path and its preferred category mode for each series, and starts
 * or resets its time cursor.
 */
package com.lorvotor.mobile.controls;

interface IDateTimeAxis
{
	String getDateTimeMemberPath();

	CategoryMode preferredCategoryMode(Series series);

	void resetTimeCursor();

	void startTimeCursor();
}
