/*
 * Turns mouse, touch, pinch, wheel and key input on a series viewer into window changes (zoom and
 * pan), crosshair and tooltip display, and hover and button events for each series. Contact start,
 * move and completion share an anchor, a drag start point and two flags, one for scrollbar drags
 * and one for ignored contact ups, so they expect to be called in that order. Pinch and zoom
 * gestures set those flags through onZoomStart. Windows are expressed in the viewer's unit world
 * space: HOME sets 0,0,1,1, and several paths clamp edges to 0..1. Pixel positions are converted
 * to world positions through the viewport rectangle. Hit testing combines a color-encoded pixel
 * lookup with computational tests on each series.
 */
package com.lorvotor.mobile.controls;

/**
* Manages interaction behavior for SeriesViewer.
*/
class SeriesViewerInteractionManager implements ISeriesViewerInteractionManager {
	/**
	* Pixel distance a touch contact has to move to count as a drag.
	*/
	public static final double DRAG_DISTANCE = 10.0;
	/**
	* Pixel distance between mouse down and mouse up within which a mouse contact still counts as a click.
	*/
	public static final double DRAG_DISTANCE_NEAR = 2.0;

	/**
	 * Set by onZoomStart so that releasing the last finger after a pinch does not also apply a
	 * drag zoom or pan. It is cleared again on a new contact or on a real drag, but only while the
	 * viewer is not pinching.
	 */
	private boolean _ignoreContactUp = false;

	/**
	 * True from a contact that the scrollbar manager claims until that contact completes or a zoom
	 * starts. While true, moves go to the scrollbar and shouldInteract always returns true.
	 */
	private boolean _isScrollbarDrag = false;

	/**
	 * Created lazily by the first startTileZoom and kept for later sessions; it stays null until
	 * then, so every use checks for null first.
	 */
	private TileZoomManager _tileManager = null;

	/**
	 * Empty anchor and drag start let onContactMoved detect a touch move that arrived without a
	 * preceding start, through getAnchor().getIsEmpty(), and begin a window operation there. The
	 * drag state is not set here and stays null until the first start or move.
	 */
	public SeriesViewerInteractionManager()
	{
		this.setDragStartPoint(Rect.getEmpty());
		this.setAnchor(Rect.getEmpty());
	}

	private HighlightingManager _highlightingManager;
	/**
	 * Lazily creates one instance and returns the same one on every later call.
	 */
	public IHighlightingManager getHighlightingManager()
	{
		if (this._highlightingManager == null)
			this._highlightingManager = new HighlightingManager();
		return this._highlightingManager;
	}

	private SeriesViewerScrollbarManager _scrollbarManager;
	/**
	 * Lazily creates one instance, so every caller shares the same scrollbar state.
	 */
	public ISeriesViewerScrollbarManager getScrollbarManager()
	{
		if (this._scrollbarManager == null)
			this._scrollbarManager = new SeriesViewerScrollbarManager();
		
		return this._scrollbarManager;
	}

	/**
	 * Sends a leave to the previously hovered series when the hit series differs, lets the viewer
	 * run its plot hover at the point, then sends an enter to the new hit series only if it does
	 * not already report the mouse as over it. The leave comes first so two series never report
	 * hover at once.
	 */
	public void simulateHover(SeriesViewer target, Point point)
	{
		Series currentSeriesOver = target.getView().getCurrentSeriesOver();
		ByRefParam<DataContext> contextParam = new ByRefParam<DataContext>(null);
		Series series = target.getView().getHitSeries(point, false, contextParam, false);
		DataContext cont = contextParam.value;
		if (series != currentSeriesOver && currentSeriesOver != null && currentSeriesOver.getSeriesInteractionManager().getMouseIsOver())
		{
			currentSeriesOver.getSeriesInteractionManager().onMouseLeave(currentSeriesOver, point, null, null, false);
		}
		if (target != null)
		{
			target.simulatePlotHover(point);
		}
		if (series != null && !series.getSeriesInteractionManager().getMouseIsOver())
		{
			series.getSeriesInteractionManager().onMouseEnter(series, point, cont, null, false);
		}
	}

	/**
	 * An explicit mode other than AUTO is returned unchanged. For AUTO, the actual hit test mode
	 * of every series, including each sub-series of stacked series, is scanned and the flags are
	 * combined.
	 */
	public ChartHitTestMode getResolvedHitTestmode(SeriesViewer viewer)
	{
		// A holder object is used because the anonymous callback can only capture an effectively
		// final local, yet it must set these flags.
		final ResolvedHitTestState state = new ResolvedHitTestState();
		if (viewer.getContentHitTestMode() != ChartHitTestMode.AUTO)
			return viewer.getContentHitTestMode();

		// With no series, or none reporting either mode, the result stays COMPUTATIONAL.
		ChartHitTestMode defaultMode = ChartHitTestMode.COMPUTATIONAL;

		for (int i = 0; i < viewer.getSeries().getCount(); i++)
		{
			Series series = viewer.getSeries().inner[i];
			if (series.getIsStacked())
			{
				series.forSubVisualSeries(new Func__2<Series, Boolean>()
				{
					public Boolean invoke(Series subSeries)
					{
						if (subSeries.getActualHitTestMode() == SeriesHitTestMode.COLOR_ENCODED)
						{
							state.hasColorEncoded = true;
						}
						if (subSeries.getActualHitTestMode() == SeriesHitTestMode.COMPUTATIONAL)
						{
							state.hasComputational = true;
						}
						// Keep looping
						return true;
					}
				});
			}
			else
			{
				if (series.getActualHitTestMode() == SeriesHitTestMode.COLOR_ENCODED)
				{
					state.hasColorEncoded = true;
				}
				if (series.getActualHitTestMode() == SeriesHitTestMode.COMPUTATIONAL)
				{
					state.hasComputational = true;
				}
			}

		}

		ChartHitTestMode mode = defaultMode;
		if (state.hasComputational)
		{
			mode = ChartHitTestMode.COMPUTATIONAL;
		}
		// The checks run in this order so that the later ones override the earlier ones. For
		// example, one COLOR_ENCODED series and one COMPUTATIONAL series set both flags, so the
		// result is MIXED.
		if (state.hasColorEncoded)
		{
			mode = ChartHitTestMode.COLOR_ENCODED;
		}
		if (state.hasColorEncoded && state.hasComputational)
		{
			mode = ChartHitTestMode.MIXED;
		}

		return mode;
	}

	/**
	 * Passes the crosshair point to every series and the data legends, then draws or hides the
	 * vertical and horizontal crosshair lines in viewport pixels.
	 */
	public void renderCrosshairs(SeriesViewer viewer)
	{
		Point crosshairPoint = viewer.getCrosshairPoint();
		SeriesViewerView view = viewer.getView();
		boolean allCanDisplayAnnotations = viewer.allCanDisplayAnnotations();
		boolean areCrossHairsActivated = viewer.getAreCrossHairsActivated();
		boolean pinching = viewer.getPinching();
		boolean suppressCrosshairChange = viewer.getSuppressCrosshairChange();

		// The series only get a real point when every series can display annotations and the point
		// lies inside the unit range on both axes. Otherwise they get NaN, which clears their
		// cursor.
		Point pt = crosshairPoint;
		if (!allCanDisplayAnnotations)
		{
			pt = new Point(Double.NaN, Double.NaN);
		}

		// if point is outside of the window, don't pass it on to the series.
		if (pt.getX() < 0 || pt.getX() > 1 || pt.getY() < 0 || pt.getY() > 1)
		{
			pt = new Point(Double.NaN, Double.NaN);
		}

		for (int i = 0; i < viewer.getSeries().getCount(); i++)
		{
			viewer.getSeries().inner[i].moveCursorPoint(pt);
		}
		viewer.notifyDataLegendsCursorPositionChanged(pt);

		// Drawing is suppressed during any drag or pinch, while crosshair changes are suppressed,
		// when the default crosshair is disabled, or when crosshairs are neither visible nor
		// activated.
		boolean shouldDraw = true;
		if (viewer.getState() != InteractionState.NONE ||
			viewer.getIsDefaultCrosshairDisabled() ||
			!(viewer.getCrosshairsVisible() || areCrossHairsActivated) ||
			pinching ||
			suppressCrosshairChange)
			shouldDraw = false;

		Rect vp = viewer.getViewportRect();

		if (!shouldDraw || Double.isNaN(crosshairPoint.getX()) || vp.getIsEmpty())
		{
			view.hideVerticalCrosshair();
		}
		else
		{
			// Converts world x to a pixel offset from the viewport left. For example, x 0.5 with
			// window left 0.25 and width 0.5 in a 400-pixel viewport gives (0.25*400)/0.5 = 200.
			double xOffsetPixels = ((crosshairPoint.getX() - viewer.getActualWindowRect()._left) * vp._width) / viewer.getActualWindowRect()._width;
			view.updateVerticalCrosshair(
				vp._left + xOffsetPixels,
				vp._top,
				vp._left + xOffsetPixels,
				vp._bottom);
			view.showVerticalCrosshair();
			// The info box is shifted by the same x offset so that it follows the vertical line.
			view.updateInfoBoxXTranslation(xOffsetPixels);
		}

		if (!shouldDraw || Double.isNaN(crosshairPoint.getY()) || vp.getIsEmpty())
		{
			view.hideHorizontalCrosshair();
		}
		else
		{
			// Same conversion as for x, using the window top and height and the viewport height.
			double yOffsetPixels = ((crosshairPoint.getY() - viewer.getActualWindowRect()._top) * vp._height) / viewer.getActualWindowRect()._height;
			view.updateHorizontalCrosshair(
				vp._left,
				vp._top + yOffsetPixels,
				vp._right,
				vp._top + yOffsetPixels);
			view.showHorizontalCrosshair();
		}
	}

	/**
	 * Sets the cursor, tooltip and visual state for the new interaction state. The crosshairs are
	 * re-rendered in each case, and renderCrosshairs hides them for any state other than NONE.
	 */
	public void onStateChanged(SeriesViewer viewer)
	{
		switch (viewer.getState())
		{
			case NONE:
			{
				viewer.getView().setDefaultCursor();
				this.renderCrosshairs(viewer);
				viewer.getView().goToIdleState();
				break;
			}
			case DRAG_ZOOM:
			{
				viewer.getView().setHandCursor();
				viewer.getView().hideTooltip();
				this.renderCrosshairs(viewer);
				viewer.getView().goToDraggingVisualState();
				break;
			}
			case DRAG_PAN:
			{
				viewer.getView().setHandCursor();
				viewer.getView().hideTooltip();
				this.renderCrosshairs(viewer);
				viewer.getView().goToPanningVisualState();
				break;
			}
		}
	}

	public void onDragDelta(SeriesViewer viewer, Point pt)
	{
		// The point is tested against 0..width and 0..height of the viewport, so the tooltip is
		// shown only while the drag stays within those bounds.
		if (pt.getX() >= 0 && pt.getY() >= 0 && pt.getX() <= viewer.getViewportRect()._width && pt.getY() <= viewer.getViewportRect()._height)
		{
			this.showDragTooltip(viewer, pt);
		}
		else
		{
			viewer.hideDragCrosshairAndTooltip();
		}

	}

	/**
	 * Rebuilds the info box from scratch. Every visible series, and every visible sub-series of
	 * stacked series, adds its values through the addToInfoBox callback. Nothing happens unless
	 * the default tooltip and crosshair are enabled and crosshairs are both activated and visible.
	 */
	private void showDragTooltip(SeriesViewer viewer, final Point pt)
	{
		final SeriesViewerView view = viewer.getView();
		final Rect vp = viewer.getViewportRect();

		if (!viewer.getIsDefaultTooltipDisabled() && !viewer.getIsDefaultCrosshairDisabled() && viewer.getAreCrossHairsActivated() && viewer.getCrosshairsVisible())
		{
			// A viewport taller than it is wide gets a horizontal info box layout.
			boolean horizontalBox = vp._height > vp._width;
			view.clearInfoBox(horizontalBox);
			for (IEnumerator__1<Series> it = viewer.getSeries().getEnumerator(); it.moveNext();)
			{
				Series series = it.getCurrent();
				if (series.getIsStacked())
				{
					// The callback returns true so that iteration continues over every sub-series.
					series.forSubVisualSeries(new Func__2<Series, Boolean>()
					{
						public Boolean invoke(Series ser)
						{
							if (ser.getVisibility() == Visibility.VISIBLE)
								ser.showTooltip(pt, new Action__1<Object>(view, "Lorvotor.Controls.SeriesViewerView.AddToInfoBox")
							{
								public void invoke(Object val)
								{
									view.addToInfoBox(val);
								}
							});

							return true;
						}
					});
				}
				else
				{
					if (series.getVisibility() == Visibility.VISIBLE)
						series.showTooltip(pt, new Action__1<Object>(view, "Lorvotor.Controls.SeriesViewerView.AddToInfoBox")
					{
						public void invoke(Object val)
						{
							view.addToInfoBox(val);
						}
					});
				}
			}
			view.showInfoBox();
		}
	}

	/**
	 * Turns a hold into crosshair mode. It ends any zoom or pan, anchors at the point, resets the
	 * state to NONE and publishes the point's world position.
	 */
	private void showDragCrosshair(SeriesViewer viewer, Point pt)
	{
		// Only show a crosshair when crosshairs are visible or an annotation layer is present.
		if (viewer.getCrosshairsVisible() || viewer.getIsAnnotationLayerPresent())
		{
			viewer.setAreCrossHairsActivated(true);
			viewer.onZoomPanInteractionEnding();
			this.setAnchor(new Rect(pt.getX(), pt.getY(), 0, 0));
			this.setDragState(new Rect(pt.getX(), pt.getY(), 0, 0));
			viewer.setState(InteractionState.NONE);
			viewer.crosshairNotify(viewer.toWorld(pt));
		}
	}

	/**
	 * showDragCrosshair runs first because it activates crosshairs, which showDragTooltip
	 * requires. The crosshairs are rendered last, after the new state and crosshair point are in
	 * place.
	 */
	public void onPlotAreaHold(SeriesViewer viewer, Point pt)
	{
		this.showDragCrosshair(viewer, pt);
		this.showDragTooltip(viewer, pt);
		this.renderCrosshairs(viewer);
	}

	/**
	 * Once a hold has activated crosshairs, a drag does not start zooming or panning.
	 */
	public void onDragStarted(SeriesViewer viewer, Point pt, boolean touch)
	{
		if (viewer.getAreCrossHairsActivated() == false)
		{
			this.startWindowOperation(viewer, pt, touch);
		}
	}

	/**
	 * Clearing the drag start point lets later moves treat dragStartRect as zero-sized until a new
	 * operation starts.
	 */
	public void onDragCompleted(SeriesViewer viewer, Point pt)
	{
		this.setDragStartPoint(Rect.getEmpty());
		viewer.hideDragCrosshairAndTooltip();
	}

	/**
	 * Pixel point where the current drag or pan measures from. Immediate panning moves it to each
	 * new contact position, and it is emptied when a pinch or gesture completes.
	 */
	private Rect _anchor;
	public Rect setAnchor(Rect value)
	{
		_anchor = value;
		return value;
	}
	public Rect getAnchor()
	{
		return _anchor;
	}

	/**
	 * Last known contact position as a zero-sized rect.
	 */
	private Rect _dragState;
	public Rect setDragState(Rect value)
	{
		_dragState = value;
		return value;
	}
	public Rect getDragState()
	{
		return _dragState;
	}

	/**
	 * Window captured in onZoomStarted. Each onZoomDelta divides its size by the cumulative scale,
	 * so scale errors do not compound.
	 */
	private Rect _zoomStartWindow;

	/**
	 * Last pinch center in pixels, used to turn center movement into a pan.
	 */
	private double _previousZoomPosY;

	/**
	 * Cumulative zoom scale since onZoomStarted. The isotropic scale replaces both axis scales
	 * when the viewer is iso-scaled.
	 */
	private double _currZoomScaleY;

	private double _currZoomScaleX;

	private double _previousZoomPosX;

	/**
	 * Distance ratio of the previous pinch delta. doZoom compares it with the current ratio to
	 * decide the zoom direction.
	 */
	private double _lastDistanceRatio;

	private double _currIsoZoomScale;

	/**
	 * Common setup for every pinch or zoom gesture. It cancels a scrollbar drag in progress,
	 * resets the ratio baseline to 1, hides hover visuals and sets the ignore and pinching flags
	 * before the zoom or pan interaction starts.
	 */
	public void onZoomStart(SeriesViewer viewer)
	{

		if (this._isScrollbarDrag)
		{
			getScrollbarManager().onScrollbarDragCancel();
			this._isScrollbarDrag = false;
		}

		viewer.getView();

		// A new pinch starts at ratio 1, so the first delta's direction comes from whether it is
		// above or below 1.
		this._lastDistanceRatio = 1.0;

		this.hideHoverEffects(viewer);

		viewer.setState(InteractionState.NONE);
		// Keeps the eventual contact completion from treating the pinch movement as a drag zoom or
		// pan.
		this._ignoreContactUp = true;
		viewer.setPinching(true);
		viewer.onZoomPanInteractionStarting();
	}

	/**
	 * Deactivates crosshairs and hides every transient overlay. The NaN crosshair notification
	 * clears crosshair positions held elsewhere.
	 */
	private void hideHoverEffects(SeriesViewer viewer)
	{
		SeriesViewerView view = viewer.getView();

		viewer.setAreCrossHairsActivated(false);
		view.hidePreviewPath();
		view.hideDragPath();
		view.hideInfoBox();
		viewer.crosshairNotify(new Point(Double.NaN, Double.NaN));
		view.hideHorizontalCrosshair();
		view.hideVerticalCrosshair();
		view.hideTooltip();
	}

	public void onPinchStarted(SeriesViewer viewer, Point center)
	{
		this.onZoomStart(viewer);
	}

	/**
	 * Captures the starting center, the starting scales and the starting window before the shared
	 * setup. onZoomDelta depends on all three.
	 */
	public void onZoomStarted(SeriesViewer viewer, Point center, double horizontalZoomScale, double verticalZoomScale, double isoZoomScale)
	{
		this._previousZoomPosX = center.getX();
		this._previousZoomPosY = center.getY();

		this._currZoomScaleX = horizontalZoomScale;
		this._currZoomScaleY = verticalZoomScale;
		this._currIsoZoomScale = isoZoomScale;

		this._zoomStartWindow = viewer.getActualWindowRect();

		this.onZoomStart(viewer);
	}

	/**
	 * Crosshairs are hidden on every delta. Delta zoom scales by the full ratio; otherwise doZoom
	 * takes a fixed step and the ratio is stored as the next baseline.
	 */
	public void onPinchDelta(SeriesViewer viewer, double distanceRatio)
	{
		SeriesViewerView view = viewer.getView();
		view.hideHorizontalCrosshair();
		view.hideVerticalCrosshair();
		if (view.getUseDeltaZoom())
		{
			this.doDeltaZoom(viewer, distanceRatio);
		}
		else
		{
			this.doZoom(viewer, distanceRatio);
			this._lastDistanceRatio = distanceRatio;
		}
	}

	/**
	 * Accumulates the scales, sizes the new window from the start window, and positions it so the
	 * world point under the pinch center stays under it, shifted by how far the center moved.
	 */
	public void onZoomDelta(SeriesViewer viewer, Point currPos, double horizontalZoomScale, double verticalZoomScale, double isoZoomScale)
	{
		SeriesViewerView view = viewer.getView();
		view.hideHorizontalCrosshair();
		view.hideVerticalCrosshair();

		// Deltas multiply, so two deltas of 1.5 give a cumulative scale of 2.25.
		this._currZoomScaleX *= horizontalZoomScale;
		this._currZoomScaleY *= verticalZoomScale;

		this._currIsoZoomScale*=isoZoomScale;

		if(viewer.getIsIsoScaled())
		{
			this._currZoomScaleX = this._currZoomScaleY=this._currIsoZoomScale;
		}

		Rect w = viewer.getActualWindowRect();
		Rect vp = viewer.getViewportRect();
		double deltaX = currPos.getX() - this._previousZoomPosX;
		double deltaY = currPos.getY() - this._previousZoomPosY;

		this._previousZoomPosX = currPos.getX();
		this._previousZoomPosY = currPos.getY();

		double originalWindowWidth = w._width;
		double originalWindowHeight = w._height;

		// For example, a start width of 1 and a cumulative scale of 2 give width 0.5. Sizes are
		// capped at 1 so zooming out never goes past the full extent.
		double newWindowWidth = this._zoomStartWindow._width / this._currZoomScaleX;
		double newWindowHeight = this._zoomStartWindow._height / this._currZoomScaleY;

		if (newWindowWidth > 1)
		{
			newWindowWidth = 1;
		}

		if (newWindowHeight > 1)
		{
			newWindowHeight = 1;
		}

		// The pinch center is mapped to world coordinates through the current window.
		Point pivotViewPortLocation = new Point(currPos.getX(), currPos.getY());
		Point pivotWorldPos = new Point(
			(pivotViewPortLocation.getX() - vp._left) / vp._width * w._width + w._left,
			(pivotViewPortLocation.getY() - vp._top) / vp._height * w._height + w._top);

		Rect tempNewWindow = new Rect(w._left, w._top, newWindowWidth, newWindowHeight);

		// Pixel position of that same world point if the window kept its left and top but took the
		// new size.
		Point newPivotPoint = new Point(
			(pivotWorldPos.getX() - tempNewWindow._left) / tempNewWindow._width * vp._width + vp._left,
			(pivotWorldPos.getY() - tempNewWindow._top) / tempNewWindow._height * vp._height + vp._top);


		// Drift of the pivot caused by resizing, minus the finger movement. Subtracting the
		// movement turns a moving pinch center into a pan.
		double pivotDeltaX = newPivotPoint.getX() - pivotViewPortLocation.getX() - deltaX;
		double pivotDeltaY = newPivotPoint.getY() - pivotViewPortLocation.getY() - deltaY;

		// Converts the pixel drift into world units of the new window so the origin can be shifted
		// by it.
		pivotDeltaX = (pivotDeltaX / vp._width) * tempNewWindow._width;
		pivotDeltaY = (pivotDeltaY / vp._height) * tempNewWindow._height;

		Rect outputWindow = new Rect(tempNewWindow._left + pivotDeltaX, tempNewWindow._top + pivotDeltaY,
			tempNewWindow._width, tempNewWindow._height);

		viewer.windowNotify(outputWindow, true);
	}

	/**
	 * Both the anchor and the drag state start as zero-sized rects at the contact point.
	 */
	public void onManipulationStarted(SeriesViewer viewer, Point pt)
	{
		this.setAnchor(new Rect(pt.getX(), pt.getY(), 0, 0));
		this.setDragState(new Rect(pt.getX(), pt.getY(), 0, 0));
	}

	/**
	 * Scales the window about its own center. For example, ratio 2 on 0,0,1,1 gives
	 * 0.25,0.25,0.5,0.5.
	 */
	private void doScale(SeriesViewer viewer, double distanceRatio, Point pivot)
	{
		double w = viewer.getActualWindowRect()._width;
		double h = viewer.getActualWindowRect()._height;

		double centerX = viewer.getActualWindowRect()._left + w / 2;
		double centerY = viewer.getActualWindowRect()._top + h / 2;

		double newW = w / distanceRatio;
		double newH = h / distanceRatio;

		viewer.windowNotify(new Rect(centerX - (newW / 2), centerY - (newH / 2),

			newW,
			newH), true);
	}
	
	/**
	 * Applies the final ratio the same way the deltas did, then clears the anchor and pinching.
	 * The next touch move with an empty anchor starts a new window operation.
	 */
	public void onPinchCompleted(SeriesViewer viewer, double distanceRatio)
	{
		if (viewer.getView().getUseDeltaZoom())
		{
			this.doDeltaZoom(viewer, distanceRatio);
		}
		else
		{
			this.doZoom(viewer, distanceRatio);
		}
		this.setAnchor(Rect.getEmpty());
		viewer.setPinching(false);
	}

	/**
	 * Ends pinching and clears the anchor, so a following touch move starts a new window
	 * operation.
	 */
	public void onGestureCompleted(SeriesViewer viewer, Point pt)
	{
		viewer.setPinching(false);
		this.setAnchor(Rect.getEmpty());
		viewer.hideDragCrosshairAndTooltip();
	}

	public void onManipulationCancelled(SeriesViewer viewer, Point pt)
	{
		viewer.cancelManipulation();
	}

	/**
	 * The ratios are not used; completion only resets pinching and the anchor and hides the drag
	 * crosshair and tooltip.
	 */
	public void onZoomCompleted(SeriesViewer viewer, Point pt, double horizontalRatio, double verticalRatio, double isoRatio)
	{
		viewer.setPinching(false);
		this.setAnchor(Rect.getEmpty());
		viewer.hideDragCrosshairAndTooltip();
	}

	/**
	 * Scales the requested window about its center by 1/ratio. For example, ratio 2 on 0,0,1,1
	 * gives center 0.5 and anchor -0.5, so the new x is -0.25+0.5 = 0.25 and the width is 0.5.
	 */
	private void doDeltaZoom(SeriesViewer viewer, double distanceRatio)
	{
		final Rect win = viewer.getWindowRect();

		double scale = 1D / distanceRatio;

		Point center = new Point(win._x + (win._width / 2), win._y + (win._height / 2));
		Point anchor = new Point(win._x - center.getX(), win._y - center.getY());

		Rect windowNew = new Rect(anchor.getX() * scale + center.getX(), anchor.getY() * scale + center.getY(),
			win._width * scale, win._height * scale);

		viewer.windowNotify(windowNew, true);
	}

	/**
	 * Each call moves the window by a fixed 3% step in the direction the pinch changed, whatever
	 * the size of the change. A ratio equal to the baseline leaves the window as it is.
	 */
	private void doZoom(SeriesViewer viewer, double distanceRatio)
	{

		viewer.getViewportRect();
		Rect preZoomWindow;
		Rect windowNew;

		preZoomWindow = viewer.getWindowRect();

		double relativeRatio = distanceRatio - this._lastDistanceRatio;
		if (relativeRatio != 0)
		{
			// Zoom out when the pinch closes, zoom in when it opens.
			double scale = (relativeRatio < 0) ? 1.03 : 0.97;

			// Same center scaling as doDeltaZoom. For example, scale 0.97 on width 1 gives width
			// 0.97 and left 0.015.
			Point center = new Point(preZoomWindow._x + (preZoomWindow._width / 2), preZoomWindow._y + (preZoomWindow._height / 2));
			Point anchor = new Point(preZoomWindow._x - center.getX(), preZoomWindow._y - center.getY());

			windowNew = new Rect(anchor.getX() * scale + center.getX(), anchor.getY() * scale + center.getY(),
				preZoomWindow._width * scale, preZoomWindow._height * scale);

			viewer.windowNotify(windowNew, true);
		}
	}

	/**
	 * Routes the contact to the scrollbar when the scrollbar manager claims it. Otherwise it
	 * starts a zoom or pan and tells the viewer about the mouse down.
	 */
	public void onContactStarted(SeriesViewer viewer, Point point, boolean isTouch)
	{
		// A contact that arrives during a pinch keeps the ignore flag, so the pinch's end still
		// cannot trigger a drag action.
		if (viewer.getPinching()==false)
		{
			this._ignoreContactUp = false;
		}

		// Scrollbar contacts capture the mouse and return early, so no window operation or plot
		// mouse down happens for them.
		if (viewer.getAreScrollbarsActive() && this.getScrollbarManager().shouldHandleInteraction(point, isTouch))
		{
			this._isScrollbarDrag = true;
			this.hideHoverEffects(viewer);
			viewer.getView().plotAreaCaptureMouse();
			return;
		}

		this.startWindowOperation(viewer, point, isTouch);
		viewer.onPlotAreaMouseDown(point, isTouch);
		
	}

	/**
	 * Resolves the interaction from the viewer default and the modifier keys, then sets anchors
	 * for the chosen state. It records the window at the start, which Escape uses to restore the
	 * pan.
	 */
	protected void startWindowOperation(SeriesViewer viewer, Point point, boolean isTouch)
	{
		SeriesViewerView view = viewer.getView();

		// Determine current interaction state
		InteractionState newState = viewer.resolveDefaultInteraction(isTouch);

		// With no modifiers, the default stands, except that drag zoom falls back to NONE when
		// zooming is disabled. The drag modifier or pan modifier forces its own state, and any
		// other modifier combination gives NONE.
		if (view.getCurrentModifiers() == ModifierKeys.NONE)
		{
			//if zooming is disabled, prevent drag zooming
			if (newState == InteractionState.DRAG_ZOOM && viewer.isZoomingEnabled() == false)
			{
				newState = InteractionState.NONE;
			}
		}
		else if (view.getCurrentModifiers() == viewer.getDragModifier())
		{
			newState = InteractionState.DRAG_ZOOM;
		}
		else if (view.getCurrentModifiers() == viewer.getPanModifier())
		{
			newState = InteractionState.DRAG_PAN;
		}
		else
		{
			newState = InteractionState.NONE;
		}

		// get focus so we can do key bindings
		switch (newState)
		{
			// Drags take focus so that keys such as Escape reach onKeyDown, and capture the mouse
			// so moves outside the plot still arrive.
			case DRAG_PAN:
			case DRAG_ZOOM:
			{
				viewer.getView().focusChart();
				// Capture the mouse
				viewer.getView().plotAreaCaptureMouse();

				break;
			}
			case NONE:
			{
				break;
			}
		}
		viewer.setState(newState);

		switch (viewer.getState())
		{
			case NONE:
			{
				break;
			}
			// Drag zoom clears the crosshair, anchors all three rects at the point, shows a
			// zero-size drag path and clears the preview.
			case DRAG_ZOOM:
			{
				viewer.crosshairNotify(new Point(Double.NaN, Double.NaN));
				this.setAnchor(new Rect(point.getX(), point.getY(), 0, 0));
				this.setDragState(new Rect(point.getX(), point.getY(), 0, 0));
				this.setDragStartPoint(new Rect(point.getX(), point.getY(), 0, 0));
				view.showDragPath();
				view.updateDragPath(this.getAnchor());
				viewer.previewNotify(Rect.getEmpty(), true);
				break;
			}
			// Pan anchors at the point but leaves the drag state unchanged.
			case DRAG_PAN:
			{
				this.setAnchor(new Rect(point.getX(), point.getY(), 0, 0));
				this.setDragStartPoint(new Rect(point.getX(), point.getY(), 0, 0));
				break;
			}
		}
		// Stored here for Escape handling and also on the viewer. Both are taken after the state
		// change.
		this.setWindowRectAtStartOfWindowOperation(viewer.getActualWindowRect());

		viewer.setWindowRectAtStartOfWindowOperation(viewer.getActualWindowRect());
	}

	public void onZoomPanInteractionStarting(SeriesViewer viewer)
	{
		viewer.startTiledZoomingIfNecessary();
		viewer.getView().onZoomPanInteractionStarting();
	}

	public void onZoomPanInteractionEnding(SeriesViewer viewer)
	{
		viewer.endTiledZoomingIfRunning();
		viewer.getView().onZoomPanInteractionEnding();
	}

	/**
	 * Pairs startTiledZoomIfNecessary with endTiledZoomIfRunning, so repeated starts or ends act
	 * only once.
	 */
	private boolean _isTileZoomRunning;
	private boolean setIsTileZoomRunning(boolean value)
	{
		_isTileZoomRunning = value;
		return value;
	}
	public boolean getIsTileZoomRunning()
	{
		return _isTileZoomRunning;
	}

	/**
	 * Starts only if the viewer uses tiled zooming and no session is running.
	 */
	public void startTiledZoomIfNecessary(SeriesViewer viewer)
	{
		if (viewer.getActualUseTiledZooming() && this.getIsTileZoomRunning() == false)
		{
			this.setIsTileZoomRunning(true);
			this.startTileZoom(viewer);
		}
	}
	
	/**
	 * The flag is cleared after endTileZoom, which returns early when no tile manager exists.
	 */
	public void endTiledZoomIfRunning(SeriesViewer viewer)
	{
		if (this.getIsTileZoomRunning())
		{
			this.endTileZoom(viewer);
			this.setIsTileZoomRunning(false);
		}
	}
	
	public void clearTileZoomCache(SeriesViewer viewer)
	{
		if (this._tileManager == null)
			return;
		this.getTileManager().clearTileCache();
	}

	public TileZoomManager getTileManager()
	{
		return this._tileManager;
	}
	
	/**
	 * Order matters: window changes are ignored and the axes are prepared before the manager
	 * starts. Pending cache clears and deferred ends are cancelled so they cannot end the new
	 * session.
	 */
	private void startTileZoom(SeriesViewer viewer)
	{
		if (this._tileManager == null)
		{
			// On the first tile zoom in a session, create the tile manager
			this._tileManager = new TileZoomManager( viewer, true, viewer.getActualZoomTileCacheSize() );
			// Tiles round down unless higher resolution is preferred;
			// onPreferHigherResolutionTilesChanged keeps this in sync.
			this._tileManager.setRoundDown(!viewer.getPreferHigherResolutionTiles());
		}

		// Ignore window changes while the tiled zoom is running
		viewer.setIgnoreWindowChanges( true );

		// Ask the chart to prepare itself for tiled zooming
		viewer.prepareAxesForTiledZoom();
		this._tileManager.start();
		viewer.getView().cancelDeferredCacheClear();
		viewer.getView().cancelEndToTiledZoom();
	}
	
	
	/**
	 * Re-enables window changes, ends the manager, refreshes all content and schedules a deferred
	 * cache clear instead of clearing at once.
	 */
	public void endTileZoom(SeriesViewer viewer)
	{
		if (this._tileManager == null)
			return;

		viewer.setIgnoreWindowChanges( false );
		viewer.getView().onTileZoomEnding();
		this._tileManager.end();
		viewer.refreshAllContentAfterTiledZoom();
		viewer.getView().deferCacheClear();
	}
	
	/**
	 * Runs after the deferred end: it clears the tile cache and releases the axes that
	 * startTileZoom prepared.
	 */
	public void deferredClearOfTileZoomCache(SeriesViewer viewer)
	{
		// The delayed end is over, so the cache can be cleared
		viewer.clearTileZoomCache();
		viewer.releaseAxesFromTiledZoom();
	}

	/**
	 * Contact position at which the current zoom or pan began. onDragCompleted sets it empty.
	 */
	private Rect _dragStartPoint;
	public Rect setDragStartPoint(Rect value)
	{
		_dragStartPoint = value;
		return value;
	}
	public Rect getDragStartPoint()
	{
		return _dragStartPoint;
	}

	private boolean shouldAllowPan(SeriesViewer viewer)
	{
		return viewer.getState() == InteractionState.DRAG_PAN;
	}

	/**
	 * Panning moves the window on every move for immediate window response, for touch, or with
	 * tiled zooming; otherwise only a preview is shown.
	 */
	private boolean shouldImmediatePan(SeriesViewer viewer, boolean touch)
	{
		return viewer.getWindowResponse() == WindowResponse.IMMEDIATE || touch || viewer.getActualUseTiledZooming();
	}

	private boolean shouldAllowDragZoom(SeriesViewer viewer)
	{
		return viewer.getState() == InteractionState.DRAG_ZOOM;
	}

	/**
	 * Handles one pointer move. It forwards scrollbar drags, decides whether the move cancels a
	 * click, updates the crosshair, and then updates the drag zoom preview or pans the window.
	 */
	public void onContactMoved(SeriesViewer viewer, Point currPos, boolean touch)
	{
		SeriesViewerView view = viewer.getView();

		if (this._isScrollbarDrag)
		{
			viewer.getScrollbarManager().onScrollbarDrag(currPos, touch);
			return;
		}

		// A touch move with no anchor, such as after a pinch ended, begins a window operation at
		// this position.
		if (this.getAnchor().getIsEmpty() && touch)
		{
			this.startWindowOperation(viewer, currPos, touch);
		}

		// Mouse uses 2 pixels and touch uses DRAG_DISTANCE. Both width and height of the move must
		// exceed the radius.
		double dragRadius = 2;
		if (touch)
		{
			dragRadius = DRAG_DISTANCE;
		}

		// Rect spanning from the anchor to the current point. It serves as both the drag zoom
		// preview and the drag path.
		Rect window = new Rect(new Point(this.getAnchor()._x, this.getAnchor()._y), currPos);
		Rect dragStartRect = new Rect(0, 0, 0, 0);
		if (!this.getDragStartPoint().getIsEmpty())
		{
			dragStartRect = new Rect(new Point(this.getDragStartPoint()._x, this.getDragStartPoint()._y), currPos);
		}
		
		
		boolean willCancelClick = false;


		if (dragStartRect._width > dragRadius && dragStartRect._height > dragRadius)
		{
			willCancelClick = true;
		}

		// Moving far enough outside a pinch re-enables the action on contact up.
		if (viewer.getPinching()==false && willCancelClick)
		{
			this._ignoreContactUp = false;
		}

		// Mouse moves always update the crosshair; touch moves update it only after a hold
		// activated crosshairs.
		if (viewer.getPinching()==false && (viewer.getAreCrossHairsActivated() || touch == false))
		{
			viewer.crosshairNotify(viewer.toWorld(currPos));
		}


		// The preview stays empty until the drag exceeds the click radius, so a small jitter does
		// not flash a zoom rectangle.
		if (this.shouldAllowDragZoom(viewer))
		{
			if (willCancelClick)
			{
				viewer.previewNotify(viewer.toWorld(window), true);
			}
			else
			{
				viewer.previewNotify(Rect.getEmpty(), true);
			}

			viewer.onCheckDragZoomStarting();
			view.updateDragPath(window);
		}

		Rect vp = viewer.getViewportRect();
		Rect w = viewer.getActualWindowRect();

		if (this.shouldAllowPan(viewer))
		{

			// Dragging right moves the window left by the drag as a fraction of the viewport. For
			// example, 80 pixels in a 400-pixel viewport with window width 0.5 shifts left by 0.1.
			double left = w._left + (w._width * (this.getAnchor()._x - currPos.getX())) / vp._width;
			double top = w._top + (w._height * (this.getAnchor()._y - currPos.getY())) / vp._height;
			Rect windowNew = new Rect(left, top, w._width, w._height);
			if (this.shouldImmediatePan(viewer, touch))
			{
				// The interaction is only announced once the contact has moved away from the drag
				// start point.
				if (dragStartRect._width != 0 || dragStartRect._height != 0)
				{
					viewer.onZoomPanInteractionStarting();
				}
				viewer.previewNotify(Rect.getEmpty(), true);

				final Rect actual = viewer.getActualWindowRect();
				viewer.windowNotify(windowNew, true);
				// If the window did not change, for example because it is already at a bound, an
				// ongoing fling is cancelled.
				if(actual.equals(viewer.getActualWindowRect())&&viewer.getView().getEventProxy().getIsDuringFling())
				{
					//Cancel the fling when the window operation cannot proceed.
					viewer.getView().getEventProxy().cancelFling();
				}
				// Re-anchoring at the current point makes the next move pan by its own increment.
				// The preview branch keeps the anchor, so the window is measured from the original
				// start.
				this.setAnchor(new Rect(currPos, new Size(0, 0)));
				this.setDragState(new Rect(currPos, new Size(0, 0)));
			}
			else
			{

				viewer.previewNotify(windowNew, true);
			}
		}

		this.setDragState(new Rect(currPos, new Size(0, 0)));


		view.checkInteractionCompleted(currPos);
		
	}

	/**
	 * Finishes a contact. A scrollbar drag completes on its own. Otherwise, unless the contact up
	 * is being ignored, a drag zoom applies its rectangle when large enough and a pan applies its
	 * final offset. The state is then reset and all transient visuals are hidden.
	 */
	public void onContactCompleted(SeriesViewer viewer, Point currPos, boolean touch, boolean fromMouseLeave)
	{
		SeriesViewerView view = viewer.getView();
				
		// Compute click radius
		double dragRadius = DRAG_DISTANCE_NEAR;
		// Mouse uses DRAG_DISTANCE_NEAR; touch uses the larger DRAG_DISTANCE.
		if (touch)
		{
			dragRadius = DRAG_DISTANCE;
		}

		Rect vp = viewer.getViewportRect();
		Rect w = viewer.getActualWindowRect();

		// A completion caused by the mouse leaving does not end a scrollbar drag, so the drag
		// survives leaving the control.
		if (fromMouseLeave==false&& this._isScrollbarDrag)
		{
			this.getScrollbarManager().onScrollbarDragComplete(currPos, touch);
			this._isScrollbarDrag = false;
			view.completeMouseCapture();
			return;
		}

		//check if we should just zoom/pan, or if we should show crosshairs
		if (this._ignoreContactUp == false)
		{

			Rect window = new Rect(new Point(this.getAnchor()._x, this.getAnchor()._y), currPos);

			boolean shouldZoom = false;
			// Both sides must exceed the radius. A 100 by 1 pixel drag with the mouse does not
			// zoom.
			if (window._width > dragRadius && window._height > dragRadius)
			{
				shouldZoom = true;
			}

			if (viewer.getState() == InteractionState.DRAG_ZOOM)
			{
				viewer.onCheckDragZoomEnding();
				view.hideDragPath();

				if (shouldZoom)
				{
					Rect wor = viewer.toWorld(window);
					viewer.windowNotify(wor, true);
				}
			}

			// With immediate panning the anchor already follows the contact, so this adds only the
			// final increment. With preview panning it applies the whole move from the start.
			if (viewer.getState() == InteractionState.DRAG_PAN)
			{

				double left = w._left + (w._width * (this.getAnchor()._x - currPos.getX())) / vp._width;
				double top = w._top + (w._height * (this.getAnchor()._y - currPos.getY())) / vp._height;
				Rect windowNew = new Rect(left, top, w._width, w._height);
				viewer.windowNotify(windowNew, true);
			}
		}

		// Unlike the zoom test, this check needs only one side over the radius to suppress
		// crosshair changes while the state resets.
		Rect dragRect = new Rect(new Point(this.getDragStartPoint()._x, this.getDragStartPoint()._y), currPos);
		if (dragRect._width > dragRadius || dragRect._height > dragRadius)
		{
			viewer.setSuppressCrosshairChange(true);
		}

		viewer.setState(InteractionState.NONE);
		viewer.previewNotify(Rect.getEmpty(), true);
		view.completeMouseCapture();
		viewer.setSuppressCrosshairChange( false );
		view.hideHorizontalCrosshair();
		view.hideVerticalCrosshair();

		// Touch completion also hides the tooltip and info box, which stay up for the mouse.
		if(touch) {
			view.hideTooltip();
			view.hideHorizontalCrosshair();
			view.hideVerticalCrosshair();
			view.hideInfoBox();
		}


		// The interaction end and the mouse up notification come last, after the window and state
		// are final.
		viewer.hideDragCrosshairAndTooltip();
		viewer.onZoomPanInteractionEnding();

		viewer.onPlotAreaMouseUp(currPos, touch, fromMouseLeave);

	}
	
	public void clearVisibleTiles(SeriesViewer viewer)
	{
		this.getTileManager().clearVisible();
	}
	
	
	/**
	 * Keeps the tile rounding in sync with the preference, if a tile manager exists yet.
	 */
	public void onPreferHigherResolutionTilesChanged(SeriesViewer viewer)
	{
		
		if (this.getTileManager() != null)
		this.getTileManager().setRoundDown(!viewer.getPreferHigherResolutionTiles());
	}

	/**
	 * Window at the start of the current drag, which Escape restores after an immediate pan.
	 */
	private Rect _windowRectAtStartOfWindowOperation;
	private Rect setWindowRectAtStartOfWindowOperation(Rect value)
	{
		_windowRectAtStartOfWindowOperation = value;
		return value;
	}
	private Rect getWindowRectAtStartOfWindowOperation()
	{
		return _windowRectAtStartOfWindowOperation;
	}

	/**
	 * Escape cancels a running pan or zoom drag. Otherwise HOME, PAGE_UP, PAGE_DOWN and the arrow
	 * keys compute a new window. The return value says whether the key was handled.
	 */
	public boolean onKeyDown(SeriesViewer viewer, Key key)
	{
		SeriesViewerView view = viewer.getView();
		Rect w = viewer.getActualWindowRect();
		if (viewer.getState() == InteractionState.DRAG_PAN)
		{
			if (key == Key.ESCAPE)
			{
				view.cancelMouseInteractions();
				viewer.setState(InteractionState.NONE);
				viewer.onZoomPanInteractionEnding();
				viewer.previewNotify(Rect.getEmpty(), true);
				// Only an immediate pan has already moved the window; a preview pan has nothing to
				// undo.
				if (viewer.getWindowResponse() == WindowResponse.IMMEDIATE)
				{
					viewer.windowNotify(this.getWindowRectAtStartOfWindowOperation(), true);
				}
				return true;
			}
		}
		if (viewer.getState() == InteractionState.DRAG_ZOOM)
		{
			if (key == Key.ESCAPE)
			{
				view.cancelMouseInteractions();
				viewer.setState(InteractionState.NONE);
				viewer.onZoomPanInteractionEnding();
				view.hideDragPath();
				viewer.previewNotify(Rect.getEmpty(), true);
				return true;
			}
		}

        // The window starts empty, so unhandled keys never cause a window change.
        boolean handledKey = false;
        Rect newWindow = Rect.getEmpty();
        switch (key) {
            case HOME:
                newWindow = new Rect(0, 0, 1, 1);
                handledKey = true; break;
            case PAGE_DOWN:
                // Grows the window by 20% about its center, which zooms out. For example,
                // 0.2,0.2,0.6,0.6 becomes 0.14,0.14,0.72,0.72.
                newWindow = new Rect(w._left - w._width * .1, w._top - w._height * .1, w._width * 1.2, w._height * 1.2);
                handledKey = true; break;
            case PAGE_UP:
                // Shrinks the window by 20% about its center, which zooms in.
                newWindow = new Rect(w._left + w._width * .1, w._top + w._height * .1, w._width * .8, w._height * .8);
                handledKey = true; break;
            case LEFT:
                newWindow = new Rect(w._left - w._width * .1, w._top, w._width, w._height);
                // Pans by 10% of the width, then pulls the left edge back to 0. For example, left
                // 0.02 and width 0.5 give -0.03, which becomes 0.
                newWindow.setX(newWindow._x - Math.min(newWindow._left, 0)); // Constrain to window.
                handledKey = true; break;
            case RIGHT:
                newWindow = new Rect(w._left + w._width * .1, w._top, w._width, w._height);
                // Subtracts any overshoot past 1 on the right edge, so the window stays within the
                // unit range.
                newWindow.setX(newWindow._x - Math.max(newWindow._right - 1, 0)); // Constrain to window.
                handledKey = true; break;
            case UP:
                newWindow = new Rect(w._left, w._top - w._height * .1, w._width, w._height);
                newWindow.setY(newWindow._y - Math.min(newWindow._top, 0)); // Constrain to window.
                handledKey = true; break;
            case DOWN:
                newWindow = new Rect(w._left, w._top + w._height * .1, w._width, w._height);
                newWindow.setY(newWindow._y - Math.max(newWindow._bottom - 1, 0)); // Constrain to window.
                handledKey = true; break;
            default:
                break;
        }

        // Return true when key press is handled.
        if (!newWindow.getIsEmpty() && (newWindow != w)) viewer.windowNotify(newWindow, true);
        return handledKey;
	}

	/**
	 * Zooms about the world point under the mouse and clamps the edges to 0..1. It returns false
	 * when the point is outside the viewport, and otherwise returns whether zooming is enabled.
	 */
	public boolean onMouseWheel(SeriesViewer viewer, Point pt, double delta)
	{

		viewer.getView();

		Rect w = viewer.getActualWindowRect();

		double mouseX = pt.getX();
		double mouseY = pt.getY();

		//constrain to view port.
		if (mouseX < viewer.getViewportRect()._left || mouseX > viewer.getViewportRect()._right || mouseY < viewer.getViewportRect()._top || mouseY > viewer.getViewportRect()._bottom)
		{
			return false;
		}

		// World position under the mouse, found by scaling the mouse offset with window size over
		// viewport size.
		double x = w._left + (w._width * mouseX) / viewer.getViewportRect()._width;
		double y = w._top + (w._height * mouseY) / viewer.getViewportRect()._height;

		// Constrain delta.
		double scale = 1 - MathUtil.clamp(delta, -.5, .5);
		// Delta is clamped to ±0.5, so scale is between 0.5 and 1.5 and each edge moves toward or
		// away from the mouse. For example, window 0,0,1,1, x 0.25 and delta 0.2 (scale 0.8) give
		// left 0.05 and right 0.85.
		double left = Math.max(0, x - (x - w._left) * scale);
		double bottom = Math.min(1, y + (w._bottom - y) * scale);
		double right = Math.min(1, x + (w._right - x) * scale);
		double top = Math.max(0, y - (y - w._top) * scale);

		// The wheel has no end event, so the tiled zoom end is deferred by 1000 and each further
		// wheel step reschedules it.
		viewer.onZoomPanInteractionStarting();
		this.deferEndToTiledZoom(viewer, 1000);
		viewer.windowNotify(new Rect(left, top, right - left, bottom - top), true);
		

		return viewer.isZoomingEnabled();
	}

	private void deferEndToTiledZoom(SeriesViewer viewer, int delay )
	{
		viewer.getView().deferEndToTiledZoom( delay );
	}


	/**
	 * Zooms in 30% around the tapped point, using the same edge formula and 0..1 clamps as the
	 * mouse wheel with a fixed scale of 0.7.
	 */
	public void onDoubleTap(SeriesViewer viewer, Point pt)
	{
		Rect w = viewer.getActualWindowRect();
		double x = w._left + (w._width * pt.getX()) / viewer.getViewportRect()._width;
		double y = w._top + (w._height * pt.getY()) / viewer.getViewportRect()._height;

		double scale = .7;
		double left = Math.max(0, x - (x - w._left) * scale);
		double bottom = Math.min(1, y + (w._bottom - y) * scale);
		double right = Math.min(1, x + (w._right - x) * scale);
		double top = Math.max(0, y - (y - w._top) * scale);

		viewer.windowNotify(new Rect(left, top, right - left, bottom - top), true);
	}

	/**
	 * A null point gives false. During a scrollbar drag the answer is always true; otherwise the
	 * point must lie inside the viewport, edges included.
	 */
	public boolean shouldInteract(SeriesViewer viewer, Point mousePointInput)
	{
		if(mousePointInput==null)
		{
			return false;
		}
		double x = mousePointInput.getX();
		double y = mousePointInput.getY();

		if(this._isScrollbarDrag)
		{
			return true;
		}

		if (x >= viewer.getViewportRect()._left &&
			y >= viewer.getViewportRect()._top &&
			x <= viewer.getViewportRect()._left + viewer.getViewportRect()._width &&
			y <= viewer.getViewportRect()._top + viewer.getViewportRect()._height)
		{
			return true;
		}
	
		return false;
	}

	/**
	 * Mutable holder so that the callback in getResolvedHitTestmode can set flags captured from
	 * the enclosing method.
	 */
	class ResolvedHitTestState
	{
		public boolean hasColorEncoded;
		public boolean hasComputational;
	}

	/**
	 * Mutable holder for getHitSeries, whose stacked sub-series callback must record the match and
	 * stop the outer loop.
	 */
	class HitSeriesState
	{
		public int seriesIndex;
		public Series colorHitSeries;
		public int colorHitSeriesIndex;
		public boolean foundSeries;
		public int checkIndex;

	}

    /**
     * Series currently hovered in immediate mode; the leave, down and up handlers route events to
     * it.
     */
    private Series _mouseOverSeries;
    protected Series setMouseOverSeries(Series value)
    {
        _mouseOverSeries = value;
        return value;
    }
    protected Series getMouseOverSeries()
    {
        return _mouseOverSeries;
    }

    /**
     * Data context from the most recent hit test, passed to button events.
     */
    private DataContext _mouseOverContext;
    protected DataContext setMouseOverContext(DataContext value)
    {
		_mouseOverContext = value;
        return value; 
	}
	protected DataContext getMouseOverContext()
	{
		return _mouseOverContext;
	}

	/**
	 * Returns null for a null series, so callers only need to check the result.
	 */
	private Series getParentSeries(Series series)
	{
		if (series != null)
		{
			return series.resolveParentSeries();
		}
		return null;
	}


	/**
	 * Tracks hover in immediate mode. During a drag or pinch the hovered series is left. Otherwise
	 * a hit test decides between enter, move and leave, and each event is also sent to the series'
	 * parent when there is one.
	 */
	public void onImmediateModeMouseOver( final SeriesViewer target, SeriesCollection attachedSeries,final RenderingContext hitContext,final Point p,boolean onMouseMove,final boolean isFinger )
	{
		// A mouse event while in mobile mode switches back to mouse mode.
		if(!isFinger&&target.getActualMobileMode())
		{
            updateMobileMode(target,false);
		}
	
		MouseEventArgs args=new MouseEventArgs();

		args.setPosition(p);

		// Hover is suspended while panning, drag zooming or pinching.
		if ((target.getState() == InteractionState.DRAG_PAN) || (target.getState() == InteractionState.DRAG_ZOOM) ||target.getPinching()== true)
		{
			if (this.getMouseOverSeries() != null)
			{
				this.getMouseOverSeries().getSeriesInteractionManager().onMouseLeave(this.getMouseOverSeries(),args.getPosition(),this.getMouseOverContext(),args,isFinger);
				this.setMouseOverSeries(null);
			}
		}
		else
		{
			ByRefParam<DataContext> contextParam = new ByRefParam<DataContext>(null);
			// A call that is not a mouse move is passed as isNotMouseMove. The context is stored
			// for later button events.
			Series hitSeries = this.getHitSeries(target, attachedSeries,hitContext,p, !onMouseMove, contextParam,isFinger);
			DataContext cont = contextParam.value;
			this.setMouseOverContext(cont);
			
			Series parent = this.getParentSeries(hitSeries);
			if(hitSeries!=null)
			{
				// A new series first gets a leave for the old one and its parent, then an enter
				// for the new one and its parent. The same series gets a move.
				boolean seriesChanged=(this.getMouseOverSeries() != hitSeries);
				
                if(this.getMouseOverSeries() == null||seriesChanged){

                    if(seriesChanged&& this.getMouseOverSeries() != null){
						Series oldParent=getParentSeries(this.getMouseOverSeries());
						this.getMouseOverSeries().getSeriesInteractionManager().onMouseLeave(this.getMouseOverSeries(),args.getPosition(), cont, args,isFinger);
						if(oldParent!=null){
							oldParent.getSeriesInteractionManager().onMouseLeave(oldParent,args.getPosition(),cont,args,isFinger);
						}
                    }
					this.setMouseOverSeries(hitSeries);

					hitSeries.onMouseEnter(args.getPosition(),cont,args,isFinger);
					if(parent!=null){
						parent.onMouseEnter(args.getPosition(),cont,args,isFinger);
					}
                }else{

					this.setMouseOverSeries(hitSeries);

					hitSeries.getSeriesInteractionManager().onMouseMove(hitSeries, args.getPosition(),cont,args,isFinger);
					if(parent!=null){
						parent.getSeriesInteractionManager().onMouseMove(parent, args.getPosition(),cont,args,isFinger);
					}
                }

			}
			else
			{
				// With nothing hit, the hovered series is left, and every series whose leave was
				// deferred gets it now with its last hover item.
				if (this.getMouseOverSeries() != null)
				{
                    parent=getParentSeries(this.getMouseOverSeries());
					this.getMouseOverSeries().getSeriesInteractionManager().onMouseLeave(this.getMouseOverSeries(),args.getPosition(),cont, args,isFinger);

					if(parent!=null){
						parent.getSeriesInteractionManager().onMouseLeave(parent,args.getPosition(),cont,args,isFinger);
					}
					this.setMouseOverSeries(null);
				}

                for(int i=0;i<target.getSeries().getCount();i++){
                    Series deferredSeries=target.getSeries().inner[i];

                    if(deferredSeries.getSeriesInteractionManager().getIsMouseLeaveDeferred()){
                        parent=getParentSeries(deferredSeries);

                        deferredSeries.getSeriesInteractionManager().onMouseLeave(deferredSeries,args.getPosition(),deferredSeries.getSeriesInteractionManager().getLastHoverItem(),args,isFinger);

                        if(parent!=null){
                            parent.getSeriesInteractionManager().onMouseLeave(parent,args.getPosition(),deferredSeries.getSeriesInteractionManager().getLastHoverItem(),args,isFinger);
                        }
                    }

                }

			}
		}

	}

    /**
     * Leaves the hovered series and its parent with a null context, then tells the viewer. The
     * flag passed says whether a drag was active or a manipulation occurred.
     */
    public void onImmediateModeMouseLeave(final SeriesViewer viewer,final Point p)
    {
		if(this.getMouseOverSeries() != null)
		{
			Series parent = this.getParentSeries(this.getMouseOverSeries());
			MouseEventArgs args=new MouseEventArgs();
			args.setPosition(p);
            this.getMouseOverSeries().getSeriesInteractionManager().onMouseLeave(this.getMouseOverSeries(),args.getPosition(),null, args,false);
            if(parent!=null){
				parent.getSeriesInteractionManager().onMouseLeave(parent,args.getPosition(),null,args,false);
			}
			this.setMouseOverSeries(null);
		}

		viewer.onMouseLeave(p,(viewer.getState() != InteractionState.NONE || viewer.getManipulationOccurred()));

	}

	/**
	 * Only the hovered series gets a button down, right or left according to the proxy.
	 */
	public void onImmediateModeMouseDown(SeriesViewer viewer,EventProxy proxy,Point p){

		if(this.getMouseOverSeries() != null)
		{

			MouseButtonEventArgs args=new MouseButtonEventArgs();
			args.setPosition(p);
			if (proxy.getRightButton())
			{
				this.getMouseOverSeries().getSeriesInteractionManager().onRightButtonDown(this.getMouseOverSeries(),args.getPosition(), this.getMouseOverContext(), args);

			}
			else
			{
				this.getMouseOverSeries().getSeriesInteractionManager().onLeftButtonDown(this.getMouseOverSeries(),args.getPosition(),this.getMouseOverContext(),args);
			}

		}
	

	}

	/**
	 * Uses the hovered series, or hit tests the view when there is none. The event carries the
	 * stored mouse-over context.
	 */
	public void onImmediateModeMouseUp(final SeriesViewer target,EventProxy proxy,Point p){

		Series series = null;

		DataContext cont = null;
		if (this.getMouseOverSeries() != null)
		{
			series = this.getMouseOverSeries();
		}
		else
		{
			series=target.getView().getHitSeries(p,false,new ByRefParam<DataContext>(cont),false);

		}
		if (series!= null)
		{
			MouseButtonEventArgs args=new MouseButtonEventArgs();
			args.setPosition(p);
			if (proxy.getRightButton())
			{
				series.getSeriesInteractionManager().onRightButtonUp(series,args.getPosition(),this.getMouseOverContext(),args);

			}
			else
			{
				series.getSeriesInteractionManager().onMouseLeftButtonUp(series,args.getPosition(),this.getMouseOverContext(),args);
			}

		}

	}

	/**
	 * A contact switches the mobile mode to match its input type before the viewer handles it,
	 * unless the user has set the mode.
	 */
	public void onImmediateModeContactStarted(final SeriesViewer viewer, Point p,boolean isFinger)
	{
		// Switch to mouse mode on a mouse contact, and to mobile mode on a touch contact.
		if(!isFinger&&viewer.getMobileMode())
		{
            updateMobileMode(viewer,false);
		}
		if(isFinger&&!viewer.getMobileMode())
		{
            updateMobileMode(viewer,true);
		}

		viewer.onContactStarted(p,isFinger);
	}


	/**
	 * Does nothing once the user has set mobile mode, so automatic switching cannot override an
	 * explicit choice.
	 */
	private  void updateMobileMode(SeriesViewer viewer,boolean mobileMode)
	{
		if (viewer != null &&!getHasUserSetMobileMode())
		{
			viewer.setActualMobileMode(mobileMode);
		}
	}
	/**
	 * Any change reported here marks the mode as user set, and nothing in this class clears the
	 * mark.
	 */
	public void onMobileModeChanged(SeriesViewer viewer, boolean newMode)
	{
		_hasUserSetMobileMode=true;
	}

	private boolean _hasUserSetMobileMode = false;
	protected boolean getHasUserSetMobileMode(){
		return _hasUserSetMobileMode;
	}

    /**
     * Finds the series under a point. A color-encoded pixel lookup and a computational search over
     * the series, from last to first, are combined according to the viewer's hit test mode. On a
     * hit it also stores that series' data context.
     */
    public Series getHitSeries(final SeriesViewer viewer,SeriesCollection attachedSeries,final RenderingContext hitContext,final Point mousePoint ,boolean isNotMouseMove,final ByRefParam<DataContext> contextResult,final boolean isFingerTouch)
    {
		final HitSeriesState state=new HitSeriesState();

		ChartHitTestMode testMode=viewer.getActualContentHitTestMode();
		boolean testColorEncoded;
		boolean testComputational;

		// COMPUTATIONAL tests only computationally. Every other mode starts with color encoding,
		// and the two MIXED modes add computational tests.
		if(testMode==ChartHitTestMode.COMPUTATIONAL){
			testColorEncoded=false;
			testComputational=true;
		}else{
			testColorEncoded=true;
			testComputational=false;
		}
		if(viewer.getActualContentHitTestMode()==ChartHitTestMode.MIXED||viewer.getActualContentHitTestMode()==ChartHitTestMode.MIXED_FAVORING_COMPUTATIONAL){
			testComputational=true;
		}
		boolean prioritizeComputational=viewer.getActualContentHitTestMode()==ChartHitTestMode.MIXED_FAVORING_COMPUTATIONAL;

        // Rounded pixel coordinates are used for the unscaled lookup and for the data context.
        int x =  (int)(Math.round(mousePoint.getX()));
        int y =  (int)(Math.round(mousePoint.getY()));

        contextResult.value = null;

        state.seriesIndex = -1;

            if(testColorEncoded&&hitContext!=null) {

                int [] pixel = null;

                // Get the pixel at the given location
                if(viewer.getActualPixelScalingRatio()!=1.0){
					// With a pixel scaling ratio other than 1, the lookup point is scaled first.
					// For example, ratio 2 maps point 10,20 to pixel 20,40.
					pixel=hitContext.getPixelAt((int) Math.round(mousePoint.getX()*viewer.getActualPixelScalingRatio()),(int) Math.round(mousePoint.getY()*viewer.getActualPixelScalingRatio()));
                }else{
					pixel=hitContext.getPixelAt(x,y);
                }

                // Missing pixel data ends the whole lookup with null, and the computational search
                // does not run.
                if(pixel==null||pixel.length==0) {
                    // The canvas data was unavailable
                    contextResult.value = null;
                    return null;
                }



                int red = pixel[0];
                int green = pixel[1];
                int blue = pixel[2];
                int alpha = pixel[3];

                // Only fully opaque pixels that are not black count as a hit.
                if(((red > 0) || (green > 0) || (blue > 0)) && alpha == 255) {
                    // Round each channel up to a multiple of 4.
                    if(blue%4!=0)
                    {
                        // For example, 5 becomes 8 while 8 stays 8; the shift by 2 then keeps 6
                        // bits per channel.
                        blue+=4-blue%4;
                    }
                    if(green%4!=0)
                    {
                        green+=4-green%4;
                    }
                    if(red%4!=0)
                    {
                        red+=4-red%4;
                    }

                    //Interpret the channels as a single binary number of 6 bits each.
                    state.seriesIndex = ((red>>2) | ((((blue>>2)<<6) | (green>>2))<<6))/1000;

					// The decoded value, integer-divided by 1000 and reduced by one, is compared
					// with each series' uniqueIndex. A result below 0 means no color hit.
					state.seriesIndex--;
                }
            }

				// Find the series at this index
        state.colorHitSeries = null;
        state.colorHitSeriesIndex = -1;

		if(state.seriesIndex>=0) {
            state.foundSeries = false;
			state.checkIndex =0;
            // checkIndex counts the enabled series visited before the match, which gives the color
            // hit a position to compare against in the computational loop.
            for (IEnumerator__1<Series> en = attachedSeries.getEnumerator(); en.moveNext();) {
        		Series ser = en.getCurrent();


				if(ser.getMouseOverEnabled() == false) continue;
				if(state.foundSeries == true) break;
				if(ser.getIsStacked()) {
					// The callback returns false to stop at the first matching sub-series.
					// foundSeries then breaks the outer loop on the next enabled series.
					ser.forSubVisualSeries(new Func__2<Series, Boolean>()
						{
							public Boolean invoke(Series subSeries) {
								if(subSeries.uniqueIndex == state.seriesIndex) {
									state.colorHitSeries=subSeries;
									state.colorHitSeriesIndex=state.checkIndex;
									state.foundSeries=true;
									return false;
                				}
                				return true;
              				}
						});
				} else {
					if(ser.uniqueIndex == state.seriesIndex) {
						state.colorHitSeries=ser;
						state.colorHitSeriesIndex=state.checkIndex;
						break;
                	}
                }
          		state.checkIndex++;
          	}
		}

		Series hitSeries = null;


        if(testComputational)
        {

            // Walks from the last series to the first, skipping series whose mouse over is
            // disabled or that fail validation.
            for (int i = attachedSeries.getCount() - 1; i >= 0; i--) {
                final Series ser = attachedSeries.inner[i];
                if(ser.getMouseOverEnabled() == false) continue;

                SeriesView view = ser.getView();
                if(ser.validateSeries(view.getViewport(),view.getWindowRect(), view) == false) {
                    continue;
                }

                // Unless computational hits are favored, a color hit whose index is above i wins
                // before lower series are tested.
                if(i < state.colorHitSeriesIndex && testColorEncoded && prioritizeComputational == false && state.colorHitSeries != null) {
                    // A color encoded hit on a series closer on the z-order axis wins.
                    hitSeries = state.colorHitSeries;
                    break;
                }

                // Only series whose actual mode is computational are tested directly, and the
                // first hit wins.
                if(ser != null && ser.getActualHitTestMode()== SeriesHitTestMode.COMPUTATIONAL && ser.testHit(mousePoint,isFingerTouch)) {
					hitSeries = ser;
                    break;
                }
            }

            // A color encoded hit is used when the loop found no computational hit.
            if(hitSeries == null && testColorEncoded && state.colorHitSeries != null) {
                hitSeries = state.colorHitSeries;
            }
        }
        else{
            // In color-only mode the color hit, possibly null, is the result.
            hitSeries = state.colorHitSeries;
        }



        if(hitSeries != null) {
			// The context is taken at the rounded point; if it is null, contextResult keeps the
			// null set earlier.
			DataContext data=hitSeries.getHitDataContext(new Point(x,y),isFingerTouch);
            if(data != null) {
				contextResult.value = data;

            }
            return hitSeries;
        }

        return null;
	}
}
