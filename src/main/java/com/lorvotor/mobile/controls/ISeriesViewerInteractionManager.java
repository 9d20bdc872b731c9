/*
 * Declares the viewer-wide interaction contract: tap, drag, pinch, zoom and manipulation
 * callbacks, immediate-mode mouse handling, key and wheel input, tiled-zoom cache control,
 * crosshair rendering and hit testing. Almost every method takes the SeriesViewer as its first
 * parameter me and acts on that viewer. getScrollbarManager and getHighlightingManager take no
 * viewer and expose helper managers instead. Drag, pinch and zoom each come as a started, delta
 * and completed family.
 */
package com.lorvotor.mobile.controls;

abstract interface ISeriesViewerInteractionManager
{
	void onDoubleTap(SeriesViewer me, Point tapLocation);

	void onDragCompleted(SeriesViewer me, Point finalPoint);

	void onDragDelta(SeriesViewer me, Point point);

	void onDragStarted(SeriesViewer me, Point point, boolean isViewActivated);

	void onGestureCompleted(SeriesViewer me, Point point);

	void onPinchDelta(SeriesViewer me, double factor);

	void onPinchStarted(SeriesViewer me, Point centerPoint);

	void onPlotAreaHold(SeriesViewer me, Point point);

	/**
	 * onKeyDown, onMouseWheel and shouldInteract are the only members here that return boolean,
	 * which gives the caller a yes-or-no result.
	 */
	boolean onKeyDown(SeriesViewer me, Key key);

	ChartHitTestMode getResolvedHitTestmode(SeriesViewer me);

	void onImmediateModeMouseDown(SeriesViewer me, EventProxy sender, Point point);

	void onImmediateModeContactStarted(SeriesViewer me, Point point, boolean isViewActivated);

	void onImmediateModeMouseOver(SeriesViewer me, SeriesCollection seriesCollectionThatChanged, RenderingContext context, Point point, boolean clearFirst, boolean zoomPan);

	boolean onMouseWheel(SeriesViewer me, Point point, double delta);

	void onImmediateModeMouseLeave(SeriesViewer me, Point point);

	void onImmediateModeMouseUp(SeriesViewer me, EventProxy sender, Point point);

	/**
	 * The zoom start, delta and completed callbacks all carry point, zoomX, zoomY and zoomFactor,
	 * while pinch delta and completed carry only a factor.
	 */
	void onZoomStarted(SeriesViewer me, Point point, double zoomX, double zoomY, double zoomFactor);

	void onZoomCompleted(SeriesViewer me, Point point, double zoomX, double zoomY, double zoomFactor);

	void onPinchCompleted(SeriesViewer me, double factor);

	void onManipulationStarted(SeriesViewer me, Point point);

	void onManipulationCancelled(SeriesViewer me, Point point);

	boolean shouldInteract(SeriesViewer me, Point pt);

	void onZoomDelta(SeriesViewer me, Point point, double zoomX, double zoomY, double zoomFactor);

	void onStateChanged(SeriesViewer me);

	void onContactCompleted(SeriesViewer me, Point point, boolean isViewActivated, boolean b);

	void onContactMoved(SeriesViewer me, Point point, boolean isViewActivated);

	void deferredClearOfTileZoomCache(SeriesViewer me);

	void onContactStarted(SeriesViewer me, Point point, boolean isViewActivated);

	void endTiledZoomIfRunning(SeriesViewer me);

	void startTiledZoomIfNecessary(SeriesViewer me);

	void onZoomStart(SeriesViewer me);

	void renderCrosshairs(SeriesViewer me);

	void onZoomPanInteractionEnding(SeriesViewer me);

	void onZoomPanInteractionStarting(SeriesViewer me);

	void simulateHover(SeriesViewer me, Point point);

	void onMobileModeChanged(SeriesViewer me, boolean newValue);

	void clearVisibleTiles(SeriesViewer me);

	void clearTileZoomCache(SeriesViewer me);

	void onPreferHigherResolutionTilesChanged(SeriesViewer me);

	ISeriesViewerScrollbarManager getScrollbarManager();

	IHighlightingManager getHighlightingManager();

	/**
	 * dataContext is wrapped in ByRefParam rather than passed directly, the form used to carry a
	 * second result out beside the returned Series.
	 */
	Series getHitSeries(SeriesViewer me, SeriesCollection surfaceSeries, RenderingContext context, Point point, boolean highlighting, ByRefParam<DataContext> dataContext, boolean includeCache);
}
