/*
 * A highlighting coordinator that tracks total, summed and maximum progress for series
 * highlighting, and summed and maximum progress for markers. It also holds an execution context,
 * an animator action, an in-progress flag and a behavior setting. It keeps a list of dirty series
 * with an all-dirty flag. Highlights begin and end with HighlightingInfo records;
 * getHighlightingInfo builds one for a series, item source, index range and wanted state. tick
 * takes an actual elapsed time and answers with a boolean, and clear resets the manager.
 */
package com.lorvotor.mobile.controls;

interface IHighlightingManager
{
	IExecutionContext getExecutionContext();

	IExecutionContext setExecutionContext(IExecutionContext value);

	double getTotalHighlightingProgress();

	double setTotalHighlightingProgress(double value);

	double getSumHighlightingProgress();

	double setSumHighlightingProgress(double value);

	double getMaxHighlightingProgress();

	double setMaxHighlightingProgress(double value);

	double getSumMarkerHighlightingProgress();

	double setSumMarkerHighlightingProgress(double value);

	double getMaxMarkerHighlightingProgress();

	double setMaxMarkerHighlightingProgress(double value);

	List__1<Series> getDirtySeries();

	boolean getAllDirty();

	Action getEnsureAnimator();

	Action setEnsureAnimator(Action value);

	boolean getInProgress();

	boolean setInProgress(boolean value);

	SeriesHighlightingBehavior getHighlightingBehavior();

	SeriesHighlightingBehavior setHighlightingBehavior(SeriesHighlightingBehavior value);

	void clear();

	boolean isCrossSeriesHighlight(Series fromSeries);

	void startHighlight(HighlightingInfo highlighting);

	void endHighlight(HighlightingInfo highlighting);

	boolean tick(double actualDeltaTime);

	HighlightingInfo getHighlightingInfo(Series owningSeries, IFastItemsSource itemsSource, int startIndex, int endIndex, boolean shouldBeHighlighted);
}
