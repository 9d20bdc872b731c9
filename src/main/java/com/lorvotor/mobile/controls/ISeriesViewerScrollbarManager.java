package com.lorvotor.mobile.controls;

/**
 * Unlike the viewer manager, this holds its owner, animator and execution context as properties,
 * and each setter returns a value of the property type.
 */
abstract interface ISeriesViewerScrollbarManager
{
	DoubleAnimator setAnimator(DoubleAnimator value);

	DoubleAnimator getAnimator();

	void updateVerticalScrollbarPosition(SeriesViewerVerticalScrollbarPosition value);

	void updateHorizontalScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value);

	/**
	 * Asked per point and orientation; the drag and drag-complete callbacks take the same pair,
	 * while cancel takes none.
	 */
	boolean shouldHandleInteraction(Point point, boolean isHorizontal);

	void onScrollbarDrag(Point point, boolean isHorizontal);

	void onScrollbarDragComplete(Point point, boolean isHorizontal);

	void onScrollbarDragCancel();

	IExecutionContext setExecutionContext(IExecutionContext value);

	IExecutionContext getExecutionContext();

	SeriesViewer setOwner(SeriesViewer value);

	SeriesViewer getOwner();

	void onCrosshairMoved(Point value);

	void onVerticalScrollbarModeChanged(SeriesViewerScrollbarMode oldValue);

	void onHorizontalScrollbarModeChanged(SeriesViewerScrollbarMode oldValue);

	void updateScrollbars(SeriesViewer me, Rect horizontalHandlePathBounds, Rect verticalHandlePathBounds, Rect backgroundHighDefinitionClip, Rect performanceDefinitionClip);

	void updateBarAppearance(SeriesViewer me, Brush backgroundBrush, Brush normalBrush, Brush normalOutlineBrush, Brush zoomedBrush, double backgroundOpacity, double backgroundSize, double scrollbarSize, double handleMaxSize);

	void updateBarDimensions(SeriesViewer me, double windowRectLeft, double windowRectTop, double windowRectWidth, boolean horizontal, double totalImmediateViewLength, double previousImmediatePadding, double dataSpaceAfterImmediateViewSpaceBefore, double immediateSpacePadding, double totalExtentLength, boolean mirror, double viewStart, double viewEnd);
}
