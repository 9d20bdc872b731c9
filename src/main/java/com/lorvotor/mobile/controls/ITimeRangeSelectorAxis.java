/*
 * Declares a time-range selector axis: visible, actual and settable minimum and maximum as
 * Calendar values, a label format, the date-time member path, and a handler for changes to the
 * visible range. getWindowRectForSelection turns a start and an end Calendar into a window Rect.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

abstract interface ITimeRangeSelectorAxis
{
	Calendar getFetchVisibleMinimum();

	Calendar getFetchVisibleMaximum();

	Calendar getMaximumValue();

	Calendar setMaximumValue(Calendar maximumValue);

	Calendar getMinimumValue();

	Calendar setMinimumValue(Calendar minimumValue);

	String itemLabelFormat();

	String getDateTimeMemberPath();

	EventHandler__1<EventArgs> getVisibleRangeChanged();

	void setVisibleRangeChanged(EventHandler__1<EventArgs> visibleRangeChanged);

	Calendar getFetchActualMinimumValue();

	Calendar getFetchActualMaximumValue();

	Rect getWindowRectForSelection(Calendar selectionStart, Calendar selectionEnd);
}
