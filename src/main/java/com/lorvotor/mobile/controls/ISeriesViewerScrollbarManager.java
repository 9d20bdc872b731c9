/*
 * Declares the contract for the viewer's scrollbars: an animator, an execution context and an
 * owning SeriesViewer, each with a getter and a setter that returns the same type, plus notices of
 * position and mode changes, drag callbacks and crosshair moves. updateScrollbars receives both
 * the old and the new window and viewport rectangles, so one call can compare the state before and
 * after.
 */
package com.lorvotor.mobile.controls;

abstract interface ISeriesViewerScrollbarManager
{
	DoubleAnimator setAnimator(DoubleAnimator value);

	DoubleAnimator getAnimator();

	void updateVerticalScrollbarPosition(SeriesViewerVerticalScrollbarPosition value);

	void updateHorizontalScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value);

	/**
	 * Asked per point and input kind; the drag and drag-complete callbacks take the same pair,
	 * while cancel takes none.
	 */
	boolean shouldHandleInteraction(Point point, boolean isTouch);

	void onScrollbarDrag(Point point, boolean isTouch);

	void onScrollbarDragComplete(Point point, boolean isTouch);

	void onScrollbarDragCancel();

	IExecutionContext setExecutionContext(IExecutionContext value);

	IExecutionContext getExecutionContext();

	SeriesViewer setOwner(SeriesViewer value);

	SeriesViewer getOwner();

	void onCrosshairMoved(Point value);

	/**
	 * Both mode-change callbacks get only oldValue, so the new mode has to be read some other way.
	 */
	void onVerticalScrollbarModeChanged(SeriesViewerScrollbarMode oldValue);

	void onHorizontalScrollbarModeChanged(SeriesViewerScrollbarMode oldValue);

	void updateScrollbars(SeriesViewer me, Rect oldWindowRect, Rect newWindowRect, Rect oldViewportRect, Rect newViewportRect);

	/**
	 * Each horizontal argument has a vertical twin, so both bars are styled and sized in a single
	 * call.
	 */
	void updateBarAppearance(SeriesViewer me, Brush horizontalFill, Brush verticalFill, Brush horizontalOutline, Brush verticalOutline, double horizontalStrokeThickness, double verticalStrokeThickness, double horizontalMaxOpacity, double verticalMaxOpacity);

	void updateBarDimensions(SeriesViewer me, double horizontalHeight, double horizontalCornerRadius, double horizontalInset, boolean horizontalShouldAddAutoTrackInsets, double horizontalTrackStartInset, double horizontalTrackEndInset, double verticalWidth, double verticalCornerRadius, double verticalInset, boolean verticalShouldAddAutoTrackInsets, double verticalTrackStartInset, double verticalTrackEndInset);
}
