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

	double setPixelScalingRatio(double value);

	boolean setIsEmbeddedInDataTooltip(boolean value);

	/**
	 * Keys (see Series.getDataLegendKey) of the only series the legend shows; null shows all.
	 */
	String[] setIncludedSeries(String[] value);

	/**
	 * Keys of series the legend leaves out; null leaves none out.
	 */
	String[] setExcludedSeries(String[] value);

	/**
	 * Sets the legend property of that name to the value.
	 */
	void updatePropertyByName(String name, Object value);
}
