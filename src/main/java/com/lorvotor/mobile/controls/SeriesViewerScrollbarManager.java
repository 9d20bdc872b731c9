/*
 * Turns the owner's window rect, a unit-space share of the world, and its viewport rect in pixels
 * into two handle rectangles, and turns drags on those handles back into new window rects. Mode,
 * position and dimension changes recompute the handles from the owner's current rects, while
 * updateScrollbars uses the rects it is handed. A drag must begin with shouldHandleInteraction,
 * which records the start point and window; onScrollbarDrag then reads that state, and the
 * complete and cancel calls clear it.
 */
package com.lorvotor.mobile.controls;

/**
 * Keeps the scrollbar handles of a viewer: the horizontal handle runs along the bottom of the plot
 * area and the vertical one along its right side, each as long as the visible part of the world.
 * Dragging a handle moves the window by the same share of the world; cancelling puts the window
 * back where the drag started.
 */
class SeriesViewerScrollbarManager implements ISeriesViewerScrollbarManager
{
	private DoubleAnimator _animator;
	public DoubleAnimator setAnimator(DoubleAnimator value)
	{
		_animator = value;
		return value;
	}
	public DoubleAnimator getAnimator()
	{
		return _animator;
	}

	private IExecutionContext _executionContext;
	public IExecutionContext setExecutionContext(IExecutionContext value)
	{
		_executionContext = value;
		return value;
	}
	public IExecutionContext getExecutionContext()
	{
		return _executionContext;
	}

	private SeriesViewer _owner;
	public SeriesViewer setOwner(SeriesViewer value)
	{
		_owner = value;
		return value;
	}
	public SeriesViewer getOwner()
	{
		return _owner;
	}

	/**
	 * Thickness starts at DeviceUtils.toPixelUnits(5) and is kept until updateBarDimensions passes
	 * a non-NaN value.
	 */
	private double _horizontalHeight = DeviceUtils.toPixelUnits(5);
	private double _horizontalInset = 0;
	private double _verticalWidth = DeviceUtils.toPixelUnits(5);
	private double _verticalInset = 0;
	/**
	 * While a mode is NONE its handle stays empty and can never be hit; modes are read from the
	 * owner only on a mode change or updateScrollbars.
	 */
	private SeriesViewerScrollbarMode _horizontalMode = SeriesViewerScrollbarMode.NONE;
	private SeriesViewerScrollbarMode _verticalMode = SeriesViewerScrollbarMode.NONE;

	private Rect _horizontalHandle = Rect.getEmpty();
	private Rect _verticalHandle = Rect.getEmpty();

	/**
	 * Set while a handle is dragged: which one, where the drag started and the window then.
	 */
	private boolean _dragHorizontal;
	private Point _dragStart;
	private Rect _dragStartWindow;

	public void updateVerticalScrollbarPosition(SeriesViewerVerticalScrollbarPosition value)
	{
		updateHandles();
	}

	public void updateHorizontalScrollbarPosition(SeriesViewerHorizontalScrollbarPosition value)
	{
		updateHandles();
	}

	public void onVerticalScrollbarModeChanged(SeriesViewerScrollbarMode oldValue)
	{
		// The current mode is read from the owner and oldValue is not consulted; with no owner the
		// bar counts as NONE.
		_verticalMode = getOwner() != null ? getOwner().getVerticalViewScrollbarMode() : SeriesViewerScrollbarMode.NONE;
		updateHandles();
	}

	public void onHorizontalScrollbarModeChanged(SeriesViewerScrollbarMode oldValue)
	{
		_horizontalMode = getOwner() != null ? getOwner().getHorizontalViewScrollbarMode() : SeriesViewerScrollbarMode.NONE;
		updateHandles();
	}

	public void updateScrollbars(SeriesViewer me, Rect oldWindowRect, Rect newWindowRect, Rect oldViewportRect, Rect newViewportRect)
	{
		// Storing me as owner lets later mode or dimension changes recompute the handles without
		// being handed rects.
		setOwner(me);
		_horizontalMode = me.getHorizontalViewScrollbarMode();
		_verticalMode = me.getVerticalViewScrollbarMode();
		updateHandles(newWindowRect, newViewportRect);
	}

	public void updateBarAppearance(SeriesViewer me, Brush horizontalFill, Brush verticalFill, Brush horizontalOutline, Brush verticalOutline, double horizontalStrokeThickness, double verticalStrokeThickness, double horizontalMaxOpacity, double verticalMaxOpacity)
	{
		setOwner(me);
	}

	public void updateBarDimensions(SeriesViewer me, double horizontalHeight, double horizontalCornerRadius, double horizontalInset, boolean horizontalShouldAddAutoTrackInsets, double horizontalTrackStartInset, double horizontalTrackEndInset, double verticalWidth, double verticalCornerRadius, double verticalInset, boolean verticalShouldAddAutoTrackInsets, double verticalTrackStartInset, double verticalTrackEndInset)
	{
		setOwner(me);
		// NaN means keep the current value, so horizontalHeight NaN with verticalWidth 8 changes
		// only the vertical thickness.
		if (!Double.isNaN(horizontalHeight))
		{
			_horizontalHeight = horizontalHeight;
		}
		if (!Double.isNaN(horizontalInset))
		{
			_horizontalInset = horizontalInset;
		}
		if (!Double.isNaN(verticalWidth))
		{
			_verticalWidth = verticalWidth;
		}
		if (!Double.isNaN(verticalInset))
		{
			_verticalInset = verticalInset;
		}
		updateHandles();
	}

	public void onCrosshairMoved(Point value)
	{
	}

	private void updateHandles()
	{
		if (getOwner() != null)
		{
			updateHandles(getOwner().getActualWindowRect(), getOwner().getViewportRect());
		}
	}

	private void updateHandles(Rect window, Rect viewport)
	{
		// An empty viewport or a missing rect clears both handles, so hits rejects every point
		// until a usable layout arrives.
		if (window == null || viewport == null || viewport.getIsEmpty())
		{
			_horizontalHandle = Rect.getEmpty();
			_verticalHandle = Rect.getEmpty();
			return;
		}
		// Example: viewport left 0, top 0, 400 by 300, window left 0.25, width 0.5, inset 0 and
		// height 5 give a handle at x 100, y 295, 200 wide and 5 high.
		_horizontalHandle = _horizontalMode == SeriesViewerScrollbarMode.NONE ? Rect.getEmpty()
			: new Rect(viewport._left + window._left * viewport._width,
				viewport._top + viewport._height - _horizontalInset - _horizontalHeight,
				window._width * viewport._width, _horizontalHeight);
		// Example: the same viewport with window top 0.1, height 0.4 and width 5 gives a handle at
		// x 395, y 30, 5 wide and 120 high.
		_verticalHandle = _verticalMode == SeriesViewerScrollbarMode.NONE ? Rect.getEmpty()
			: new Rect(viewport._left + viewport._width - _verticalInset - _verticalWidth,
				viewport._top + window._top * viewport._height,
				_verticalWidth, window._height * viewport._height);
	}

	/**
	 * True when the point falls on a handle; a touch gets a larger target around the handle.
	 */
	public boolean shouldHandleInteraction(Point point, boolean isTouch)
	{
		double slop = isTouch ? DeviceUtils.toPixelUnits(10) : 0;
		// The horizontal handle is tested first, so where the two overlap it wins. A hit also
		// starts a drag as a side effect, not just a yes or no answer.
		if (hits(_horizontalHandle, point, slop))
		{
			startDrag(point, true);
			return true;
		}
		if (hits(_verticalHandle, point, slop))
		{
			startDrag(point, false);
			return true;
		}
		return false;
	}

	private static boolean hits(Rect handle, Point point, double slop)
	{
		// Edges count as inside, and an empty handle is never hit whatever the slop.
		return !handle.getIsEmpty()
			&& point.getX() >= handle._left - slop && point.getX() <= handle.getRight() + slop
			&& point.getY() >= handle._top - slop && point.getY() <= handle.getBottom() + slop;
	}

	private void startDrag(Point point, boolean horizontal)
	{
		_dragHorizontal = horizontal;
		_dragStart = point;
		// The window is captured once so every drag step is measured from the start, not from the
		// last step. Without an owner it stays null and later drag calls do nothing.
		_dragStartWindow = getOwner() != null ? getOwner().getActualWindowRect() : null;
	}

	public void onScrollbarDrag(Point point, boolean isTouch)
	{
		if (_dragStart == null || _dragStartWindow == null || getOwner() == null)
		{
			return;
		}
		Rect viewport = getOwner().getViewportRect();
		Rect start = _dragStartWindow;
		Rect moved;
		if (_dragHorizontal)
		{
			// The pixel delta over the viewport width gives the window delta: 40 px on a 400 px
			// viewport moves left by 0.1, from 0.25 to 0.35.
			double left = start._left + (point.getX() - _dragStart.getX()) / viewport._width;
			// The clamp keeps the window inside 0 to 1. With width 0.5, a 200 px drag would give
			// 0.75, which is cut to 0.5.
			left = Math.max(0, Math.min(1 - start._width, left));
			moved = new Rect(left, start._top, start._width, start._height);
		}
		else
		{
			double top = start._top + (point.getY() - _dragStart.getY()) / viewport._height;
			top = Math.max(0, Math.min(1 - start._height, top));
			moved = new Rect(start._left, top, start._width, start._height);
		}
		// Only the dragged axis changes; the window's size and other origin stay as they were at
		// the start.
		getOwner().setWindowRect(moved);
	}

	public void onScrollbarDragComplete(Point point, boolean isTouch)
	{
		// The final point is applied before the drag state is cleared, so the release position
		// counts.
		onScrollbarDrag(point, isTouch);
		_dragStart = null;
		_dragStartWindow = null;
	}

	public void onScrollbarDragCancel()
	{
		if (_dragStartWindow != null && getOwner() != null)
		{
			getOwner().setWindowRect(_dragStartWindow);
		}
		_dragStart = null;
		_dragStartWindow = null;
	}
}
