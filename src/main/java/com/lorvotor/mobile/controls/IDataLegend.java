package com.lorvotor.mobile.controls;

/**
 * A legend that a target attaches and detaches; see IDataLegendTarget, which holds the series it
 * reads.
 */
interface IDataLegend
{
	Object getTarget();

	Object setTarget(Object value);

	double getTargetCursorPositionX();

	double setTargetCursorPositionX(double value);

	double getTargetCursorPositionY();

	double setTargetCursorPositionY(double value);

	void notifyCursorPositionChanged(Point targetCursorPosition);

	void notifySeriesCollectionChanged();

	void notifyVisualPropertiesChanged(IDataLegendSeries series);
}
