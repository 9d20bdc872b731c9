/*
 * Declares the chart operations a toolbar can drive: starting annotation creation or deletion,
 * zooming in or out by a magnification factor, resetting zoom or annotations, toggling callouts,
 * crosshairs and final-value annotations, and configuring value lines, their brushes, trend line
 * types and included or excluded properties. Each setter returns the same type it takes and is
 * paired with a getter.
 */
package com.lorvotor.mobile.controls;

interface IDomainChartLike {
	void startCreatingAnnotation();
	void startDeletingAnnotation();
	void zoomIn(double magnificationFactor);
	void zoomOut(double magnificationFactor);
	void resetZoom();
	void resetAnnotations();
	boolean setAutoCalloutsVisible(boolean value);
	boolean getAutoCalloutsVisible();
	boolean setCrosshairsAnnotationEnabled(boolean value);
	boolean getCrosshairsAnnotationEnabled();
	boolean setFinalValueAnnotationsVisible(boolean value);
	boolean getFinalValueAnnotationsVisible();
	CrosshairsDisplayMode setCrosshairsDisplayMode(CrosshairsDisplayMode value);
	CrosshairsDisplayMode getCrosshairsDisplayMode();
	boolean setShouldAvoidAxisAnnotationCollisions(boolean value);
	boolean getShouldAvoidAxisAnnotationCollisions();
	BrushCollection setValueLinesBrushes(BrushCollection value);
	BrushCollection getValueLinesBrushes();
	ValueModeCollection setValueLines(ValueModeCollection value);
	ValueModeCollection getValueLines();
	TrendLineTypeCollection setTrendLineTypes(TrendLineTypeCollection value);
	TrendLineTypeCollection getTrendLineTypes();
	DataSeriesAdapter getCurrentDataAdapter();
	String[] setIncludedProperties(String[] value);
	String[] getIncludedProperties();
	String[] setExcludedProperties(String[] value);
	String[] getExcludedProperties();
	Object getItemsSource();
	void sendCommandCompleted(ToolCommand command);
	/**
	 * The completed callback takes two Object arguments, and this interface does not fix what they
	 * carry.
	 */
	void captureTargetImageToClipboard(Action__2<Object, Object> completed);
}
