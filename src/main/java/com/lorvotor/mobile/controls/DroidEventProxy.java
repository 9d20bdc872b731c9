/*
 * Turns Android touch events on a target View into the proxy's platform-neutral events (mouse,
 * contact, drag, pinch, zoom, hold, double tap, fling). Each MotionEvent is reduced to a list of
 * viewport-relative touch points and fed to a TouchGestureRecognizer, whose callbacks are mapped
 * onto the matching raise calls. While a gesture owns the touch stream, the proxy calls
 * requestDisallowInterceptTouchEvent on the parent, and it releases the parent again when the
 * gesture ends. In deferred start mode, a single-finger press claims nothing until a move passes
 * the interaction filters. onTouchEvent is the entry point: it offers each event to this proxy
 * first and then to every clone made from it, and destroy detaches the recognizer callbacks.
 */
package com.lorvotor.mobile.controls;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * EventProxy implementation for the Droid platform.
 */
@SuppressWarnings("all")
class DroidEventProxy extends EventProxy
{
	/**
	 * Initializes a new instance of the DroidEventProxy class.
	 * @param target The target View
	 */
	public DroidEventProxy(View target)
	{
		// Starts with no modifiers and an empty viewport, so handleTouch returns false for every
		// event until a viewport is set.
		setCurrentModifiers(com.lorvotor.mobile.controls.ModifierKeys.NONE);
		setViewport(Rect.getEmpty());
		_target = target;
		// The recognizer gets an execution context built from the target view's Context rather
		// than any other context.
		_gestureRecognizer = new TouchGestureRecognizer(new com.lorvotor.mobile.controls.DroidExecutionContext(target.getContext()));
		// Each handler is kept in a field so destroy can pass the same instance to
		// FunctionDelegate.remove that was combined in below.
		_gestureRecognizer_HoldEnding_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_HoldEnding")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_HoldEnding(sender, e);
			}
		};
		_gestureRecognizer_HoldStarting_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_HoldStarting")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_HoldStarting(sender, e);
			}
		};
		_gestureRecognizer_ZoomStarting_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_ZoomStarting")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_ZoomStarting(sender, e);
			}
		};
		_gestureRecognizer_ZoomEnding_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_ZoomEnding")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_ZoomEnding(sender, e);
			}
		};
		_gestureRecognizer_PanStarting_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_PanStarting")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_PanStarting(sender, e);
			}
		};
		_gestureRecognizer_PanEnding_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_PanEnding")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_PanEnding(sender, e);
			}
		};
		_gestureRecognizer_ManipulationStarting_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_ManipulationStarting")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_ManipulationStarting(sender, e);
			}
		};
		_gestureRecognizer_ManipulationChanging_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_ManipulationChanging")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_ManipulationChanging(sender, e);
			}
		};
		_gestureRecognizer_ManipulationEnding_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_ManipulationEnding")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_ManipulationEnding(sender, e);
			}
		};
		_gestureRecognizer_DoubleTapped_handler = new TouchGestureEventHandler(this, "_gestureRecognizer_DoubleTapped")
		{
			public void invoke(Object sender, TouchGestureEventArgs e)
			{
				_gestureRecognizer_DoubleTapped(sender, e);
			}
		};
		// Fling uses the cancelable handler type: its boolean result comes from
		// raiseOnFlingStarted and goes back to the recognizer.
		_gestureRecognizer_FlingStarting_handler = new CancelableTouchGestureEventHandler(this, "_gestureRecognizer_FlingStarting")
		{
			public boolean invoke(Object sender, TouchGestureEventArgs e)
			{
				return _gestureRecognizer_FlingStarting(sender, e);
			}
		};
		// combine adds these handlers to any already present on the recognizer instead of
		// replacing them.
		_gestureRecognizer.setHoldEnding(FunctionDelegate.combine(_gestureRecognizer.getHoldEnding(), _gestureRecognizer_HoldEnding_handler));
		_gestureRecognizer.setHoldStarting(FunctionDelegate.combine(_gestureRecognizer.getHoldStarting(), _gestureRecognizer_HoldStarting_handler));
		_gestureRecognizer.setZoomStarting(FunctionDelegate.combine(_gestureRecognizer.getZoomStarting(), _gestureRecognizer_ZoomStarting_handler));
		_gestureRecognizer.setZoomEnding(FunctionDelegate.combine(_gestureRecognizer.getZoomEnding(), _gestureRecognizer_ZoomEnding_handler));
		_gestureRecognizer.setPanStarting(FunctionDelegate.combine(_gestureRecognizer.getPanStarting(), _gestureRecognizer_PanStarting_handler));
		_gestureRecognizer.setPanEnding(FunctionDelegate.combine(_gestureRecognizer.getPanEnding(), _gestureRecognizer_PanEnding_handler));
		_gestureRecognizer.setManipulationStarting(FunctionDelegate.combine(_gestureRecognizer.getManipulationStarting(), _gestureRecognizer_ManipulationStarting_handler));
		_gestureRecognizer.setManipulationChanging(FunctionDelegate.combine(_gestureRecognizer.getManipulationChanging(), _gestureRecognizer_ManipulationChanging_handler));
		_gestureRecognizer.setManipulationEnding(FunctionDelegate.combine(_gestureRecognizer.getManipulationEnding(), _gestureRecognizer_ManipulationEnding_handler));
		_gestureRecognizer.setDoubleTapped(FunctionDelegate.combine(_gestureRecognizer.getDoubleTapped(), _gestureRecognizer_DoubleTapped_handler));
		_gestureRecognizer.setFlingStarting(FunctionDelegate.combine(_gestureRecognizer.getFlingStarting(), _gestureRecognizer_FlingStarting_handler));
		// Both filters accept every point by default, so a deferred touch ends its deferral on the
		// first move unless a caller installs stricter filters.
		setShouldInteract(new Func__2<Point, Boolean>()
		{
			public Boolean invoke(Point param)
			{
				return true;
			}
		});
		setShouldInteractForDirection(new Func__2<Point, Boolean>()
		{
			public Boolean invoke(Point param)
			{
				return true;
			}
		});
		// With deferred start on, a single-finger down does not take the touch stream from the
		// parent at once; see the ACTION_DOWN and ACTION_MOVE branches of handleTouch.
		setDeferredTouchStartMode(true);
	}

	private TouchGestureRecognizer _gestureRecognizer;

	/**
	 * Rebuilt on every event in handleTouch; holds the viewport-relative positions of the pointers
	 * that stay down after the event.
	 */
	private List__1<TouchPointInfo> _currentPoints = new List__1<TouchPointInfo>(new com.lorvotor.mobile.controls.TypeInfo(TouchPointInfo.class));

	/**
	 * True once this proxy has claimed the touch stream through a hold or a captured move; cleared
	 * when a pan ends and on a fresh single-finger down.
	 */
	private boolean _dragCaptured = false;

	private boolean _mouseIsOver = false;

	/**
	 * Viewport-relative point of the most recent down, including extra pointers;
	 * shouldAllowTouchDrag measures drag direction from here.
	 */
	private Point _touchContainerStart;

	private boolean _touchStartDeferred = false;

	/**
	 * Proxies created by clone; onTouchEvent offers them each event that this proxy does not
	 * consume.
	 */
	private List__1<DroidEventProxy> _clonedProxies = new List__1<DroidEventProxy>(new com.lorvotor.mobile.controls.TypeInfo(DroidEventProxy.class));

	boolean _gestureRecognizer_FlingStarting(Object sender, TouchGestureEventArgs e)
	{
		return raiseOnFlingStarted(new Point(e.getCentroidX(), e.getCentroidY()), e.getVelocityX(), e.getVelocityY());
	}

	void _gestureRecognizer_DoubleTapped(Object sender, TouchGestureEventArgs e)
	{
		raiseOnDoubleTap(new Point(e.getCentroidX(), e.getCentroidY()));
	}

	private void _gestureRecognizer_ManipulationStarting(Object sender, TouchGestureEventArgs e)
	{
	}

	private void _gestureRecognizer_ManipulationEnding(Object sender, TouchGestureEventArgs e)
	{
		// Completion is raised only when the recognizer has gone back to NONE, so a manipulation
		// that hands over to another gesture does not report completion.
		if (_gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.NONE)
		{
			raiseOnGestureCompleted(new Point(e.getCentroidX(), e.getCentroidY()), e.getScaleDeltaX());
		}
	}

	private void _gestureRecognizer_ManipulationChanging(Object sender, TouchGestureEventArgs e)
	{
		// During a zoom, each change raises a pinch delta (X scale only) and a zoom delta (X, Y
		// and isometric scale); during a pan or fling it raises contact moved and drag delta at
		// the centroid.
		if (_gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.ZOOM)
		{
			raiseOnPinchDelta(new Point(e.getCentroidX(), e.getCentroidY()), e.getScaleDeltaX());
			raiseOnZoomDelta(new Point(e.getCentroidX(), e.getCentroidY()), e.getScaleDeltaX(), e.getScaleDeltaY(), e.getIsoScaleDelta());
		}
		if (_gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.PAN || _gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.FLINGING)
		{
			raiseOnContactMoved(new Point(e.getCentroidX(), e.getCentroidY()), true);
			raiseOnDragDelta(new Point(e.getCentroidX(), e.getCentroidY()));
		}
	}

	private void preventDefault(MotionEvent e)
	{
	}

	private void _gestureRecognizer_PanEnding(Object sender, TouchGestureEventArgs e)
	{
		// Ending a pan releases the capture and lets the parent intercept touches again.
		_dragCaptured = false;
		if (_target.getParent() instanceof android.view.ViewParent)
		{
		_target.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Contact and drag completion wait for NONE; if the recognizer has already moved into
		// another gesture, that gesture's end reports completion.
		if (_gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.NONE)
		{
			raiseOnContactCompleted(new Point(e.getCentroidX(), e.getCentroidY()), true, false);
			raiseOnDragCompleted(new Point(e.getCentroidX(), e.getCentroidY()));
		}
	}

	private void _gestureRecognizer_PanStarting(Object sender, TouchGestureEventArgs e)
	{
		raiseOnDragStarted(new Point(e.getCentroidX(), e.getCentroidY()));
	}

	private void _gestureRecognizer_ZoomEnding(Object sender, TouchGestureEventArgs e)
	{
		// Zoom completion is always raised, but parent interception is restored only once no
		// gesture remains active.
		raiseOnZoomCompleted(new Point(e.getCentroidX(), e.getCentroidY()), e.getScaleDeltaX(), e.getScaleDeltaY(), e.getIsoScaleDelta());
		if (_gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.NONE)
		{
			if (_target.getParent() instanceof android.view.ViewParent)
			{
			_target.getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
	}

	private void _gestureRecognizer_ZoomStarting(Object sender, TouchGestureEventArgs e)
	{
		// Start events pass a scale of 1 as the baseline because no scaling has happened yet.
		raiseOnPinchStarted(new Point(e.getCentroidX(), e.getCentroidY()), 1);
		raiseOnZoomStarted(new Point(e.getCentroidX(), e.getCentroidY()), 1, 1, 1);
	}

	private void _gestureRecognizer_HoldStarting(Object sender, TouchGestureEventArgs e)
	{
		// A hold captures the stream so that a scrolling parent cannot take the touch away while
		// the finger rests.
		_dragCaptured = true;
		if (_target.getParent() instanceof android.view.ViewParent)
		{
		_target.getParent().requestDisallowInterceptTouchEvent(true);
		}
		raiseOnHold(new Point(e.getCentroidX(), e.getCentroidY()));
	}

	private void _gestureRecognizer_HoldEnding(Object sender, TouchGestureEventArgs e)
	{
		// Reports contact completion only if no other gesture took over from the hold.
		if (_gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.NONE)
		{
			raiseOnContactCompleted(new Point(e.getCentroidX(), e.getCentroidY()), true, false);
		}
	}

	protected boolean getMouseIsOver()
	{
		return _mouseIsOver;
	}

	protected void setMouseIsOver(boolean value)
	{
		_mouseIsOver = value;
	}

	protected boolean getTouchStartDeferred()
	{
		return _touchStartDeferred;
	}

	protected void setTouchStartDeferred(boolean value)
	{
		_touchStartDeferred = value;
	}

	/**
	 * Returns whether the event was consumed. containerPoint stays in view coordinates, while the
	 * recognizer and contact events get viewport-relative points; for example, x 150 with a
	 * viewport left of 100 gives 50.
	 */
	private boolean handleTouch(MotionEvent e)
	{
		if (getViewport().getIsEmpty())
		{
			return false;
		}
		double mpX = e.getX();
		double mpY = e.getY();
		Point containerPoint = new Point(mpX, mpY);
		double mpXTarget = mpX - getViewport().getLeft();
		double mpYTarget = mpY - getViewport().getTop();
		Point targetContainerPoint = new Point(mpXTarget, mpYTarget);
		// Counts every pointer in the event, including one that is being lifted by it.
		double pointerCount = e.getPointerCount();
		setMouseIsOver(true);
		_currentPoints.clear();
		// The pointer lifted by an UP or POINTER_UP event is left out, so the recognizer sees only
		// the fingers still down; with two fingers down and action index 1 lifting, only pointer 0
		// is added.
		for (int i = 0; i < e.getPointerCount(); i++)
		{
			if (!(e.getActionMasked() == MotionEvent.ACTION_POINTER_UP || e.getActionMasked() == MotionEvent.ACTION_UP) || !(e.getActionIndex() == i))
			{
				double x = e.getX(i) - getViewport().getLeft();
				double y = e.getY(i) - getViewport().getTop();
				TouchPointInfo point = new TouchPointInfo();
				point.setX(x);
				point.setY(y);
				_currentPoints.add(point);
			}
		}
		switch (e.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if (getTouchStartDeferred())
				{
					setTouchStartDeferred(false);
				}
				// Mouse over and mouse up are not raised while zooming or flinging.
				if (!(_gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.ZOOM || _gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.FLINGING))
				{
					raiseOnMouseOver(containerPoint, false, true);
					raiseOnMouseUp(containerPoint);
				}
				// The zoom state is read before processTouches because that call can change the
				// recognizer's state.
				boolean multitouch = _gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.ZOOM;
				if (multitouch)
				{
					raiseOnContactCompleted(new Point(_gestureRecognizer.getCentroidX(), _gestureRecognizer.getCentroidY()), true, true);
				}
				// After the touches are processed, a single-touch gesture that has ended at NONE
				// raises contact completion, and the same points are processed a second time.
				_gestureRecognizer.processTouches(_currentPoints);
				if (!multitouch && _gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.NONE)
				{
					raiseOnContactCompleted(new Point(_gestureRecognizer.getCentroidX(), _gestureRecognizer.getCentroidY()), true, false);
					_gestureRecognizer.processTouches(_currentPoints);
				}
				return true;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				_touchContainerStart = targetContainerPoint;
				if ((boolean)getShouldInteract().invoke(containerPoint))
				{
					// The stream is claimed immediately when deferred mode is off or more than one
					// finger is down; otherwise the start is deferred.
					if (!getDeferredTouchStartMode() || pointerCount > 1)
					{
						// A new single-finger down clears capture left over from an earlier
						// gesture.
						if (pointerCount == 1)
						{
							_dragCaptured = false;
						}
						if (getTouchStartDeferred())
						{
							setTouchStartDeferred(false);
							// A second finger landing while the start is still deferred ends the
							// deferral and takes the stream from the parent.
							if (_target.getParent() instanceof android.view.ViewParent)
							{
							_target.getParent().requestDisallowInterceptTouchEvent(true);
							}
						}
					}
					else
					{
						setTouchStartDeferred(true);
						_dragCaptured = false;
					}
					raiseOnMouseOver(containerPoint, false, true);
					raiseOnMouseDown(containerPoint);
					raiseOnContactStarted(targetContainerPoint, true);
					_gestureRecognizer.processTouches(_currentPoints);
					return true;
				}
				// A down rejected by shouldInteract is not consumed, so onTouchEvent can offer it
				// to the cloned proxies.
				return false;
			case MotionEvent.ACTION_MOVE:
				// Deferral ends when the filters approve the drag, when the stream is already
				// captured, or during a zoom; until then updateDisplacement records the movement
				// without running gesture processing.
				if (getTouchStartDeferred())
				{
					if ((boolean)getShouldInteract().invoke(containerPoint) && shouldAllowTouchDrag(targetContainerPoint) || _dragCaptured || _gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.ZOOM)
					{
						setTouchStartDeferred(false);
					}
					_gestureRecognizer.updateDisplacement(_currentPoints);
				}
				// The move is not consumed while the start is still deferred, or when nothing is
				// captured, no zoom is running and shouldInteract rejects the point.
				if (!(_dragCaptured || _gestureRecognizer.getCurrentState() == com.lorvotor.mobile.controls.TouchGestureState.ZOOM) && !(boolean)getShouldInteract().invoke(containerPoint) || getTouchStartDeferred())
				{
					return false;
				}
				else
				{
					// Only the first captured move asks the parent to stop intercepting; later
					// moves find _dragCaptured already set.
					if (!_dragCaptured)
					{
						if (_target.getParent() instanceof android.view.ViewParent)
						{
						_target.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					_dragCaptured = true;
					_gestureRecognizer.processTouches(_currentPoints);
					return true;
				}
		}
        // Actions not handled above, such as ACTION_CANCEL, are not consumed.
        return false;
	}

	private boolean shouldAllowTouchDrag(Point currentContainerPoint)
	{
		// Delta is start minus current, so dragging right gives a negative X. Only the dominant
		// axis is kept: start (10,10) and current (40,15) give (-30,-5), which becomes (-30,0).
		// Equal magnitudes keep both axes.
		Point delta = new Point(_touchContainerStart.getX() - currentContainerPoint.getX(), _touchContainerStart.getY() - currentContainerPoint.getY());
		if (Math.abs(delta.getX()) > Math.abs(delta.getY()))
		{
		delta.setY(0);
		}
		if (Math.abs(delta.getY()) > Math.abs(delta.getX()))
		{
		delta.setX(0);
		}
		return (boolean)getShouldInteractForDirection().invoke(delta);
	}

	private View _target;

	@Override
	public EventProxy clone()
	{
		// The clone shares the target view but has its own recognizer and touch state; it is
		// recorded so onTouchEvent forwards events to it.
		DroidEventProxy clone = new DroidEventProxy(_target);
		_clonedProxies.add(clone);
		return clone;
	}

	@Override
	public void destroy()
	{
		// Removes the exact handler instances that the constructor combined into this proxy's
		// recognizer.
		_gestureRecognizer.setHoldEnding(FunctionDelegate.remove(_gestureRecognizer.getHoldEnding(), _gestureRecognizer_HoldEnding_handler));
		_gestureRecognizer.setHoldStarting(FunctionDelegate.remove(_gestureRecognizer.getHoldStarting(), _gestureRecognizer_HoldStarting_handler));
		_gestureRecognizer.setZoomStarting(FunctionDelegate.remove(_gestureRecognizer.getZoomStarting(), _gestureRecognizer_ZoomStarting_handler));
		_gestureRecognizer.setZoomEnding(FunctionDelegate.remove(_gestureRecognizer.getZoomEnding(), _gestureRecognizer_ZoomEnding_handler));
		_gestureRecognizer.setPanStarting(FunctionDelegate.remove(_gestureRecognizer.getPanStarting(), _gestureRecognizer_PanStarting_handler));
		_gestureRecognizer.setPanEnding(FunctionDelegate.remove(_gestureRecognizer.getPanEnding(), _gestureRecognizer_PanEnding_handler));
		_gestureRecognizer.setManipulationStarting(FunctionDelegate.remove(_gestureRecognizer.getManipulationStarting(), _gestureRecognizer_ManipulationStarting_handler));
		_gestureRecognizer.setManipulationChanging(FunctionDelegate.remove(_gestureRecognizer.getManipulationChanging(), _gestureRecognizer_ManipulationChanging_handler));
		_gestureRecognizer.setManipulationEnding(FunctionDelegate.remove(_gestureRecognizer.getManipulationEnding(), _gestureRecognizer_ManipulationEnding_handler));
		_gestureRecognizer.setDoubleTapped(FunctionDelegate.remove(_gestureRecognizer.getDoubleTapped(), _gestureRecognizer_DoubleTapped_handler));
		_gestureRecognizer.setFlingStarting(FunctionDelegate.remove(_gestureRecognizer.getFlingStarting(), _gestureRecognizer_FlingStarting_handler));
	}

	@Override
	public Point getSourceOffsets()
	{
		// Touch coordinates need no source offset on this platform.
		return new Point(0, 0);
	}

	@Override
	public boolean getSupportsNonIsometricZoom()
	{
		return true;
	}

	@Override
	public void bindToSource(Object source, String name)
	{
	}

	@Override
	public void unbindFromSource(Object source, String name)
	{
	}

	public boolean onTouchEvent(MotionEvent e)
	{
		// This proxy gets the first chance at the event, then the clones in creation order; the
		// first one that consumes it ends the loop.
		if (!getIsInteractionDisabled())
		{
			boolean result = _target_Touch(_target, e);
			if (result)
			{
				return true;
			}
		}
		for (int i = 0; i < _clonedProxies.getCount(); i++)
		{
			if (!_clonedProxies.getItem(i).getIsInteractionDisabled())
			{
				boolean result = _clonedProxies.getItem(i)._target_Touch(_target, e);
				if (result)
				{
					return true;
				}
			}
		}
		return false;
	}

	private boolean _target_Touch(Object o, MotionEvent e)
	{
		boolean result = handleTouch(e);
		// The hold timer stops once the pending pan displacement reaches the slop distance, so a
		// finger that has moved too far cannot start a hold.
		if (outOfSlopZone())
		{
			_gestureRecognizer.stopHoldTimer();
		}
		return result;
	}

	private boolean outOfSlopZone()
    {
        // Each axis is compared with the slop distance on its own, not as a combined distance;
        // with a slop of 10, a displacement of (7,7) stays inside the zone.
        Point pendingPanDistance = _gestureRecognizer.getPendingPanDisplacement();
        return (pendingPanDistance.getX() >= _gestureRecognizer.getHoldSlopDistance() || pendingPanDistance.getY() >= _gestureRecognizer.getHoldSlopDistance());
    }

	/**
	 * These fields hold the handler instances between the constructor and destroy.
	 */
	private TouchGestureEventHandler _gestureRecognizer_HoldEnding_handler;
	private TouchGestureEventHandler _gestureRecognizer_HoldStarting_handler;
	private TouchGestureEventHandler _gestureRecognizer_ZoomStarting_handler;
	private TouchGestureEventHandler _gestureRecognizer_ZoomEnding_handler;
	private TouchGestureEventHandler _gestureRecognizer_PanStarting_handler;
	private TouchGestureEventHandler _gestureRecognizer_PanEnding_handler;
	private TouchGestureEventHandler _gestureRecognizer_ManipulationStarting_handler;
	private TouchGestureEventHandler _gestureRecognizer_ManipulationChanging_handler;
	private TouchGestureEventHandler _gestureRecognizer_ManipulationEnding_handler;
	private TouchGestureEventHandler _gestureRecognizer_DoubleTapped_handler;
	private CancelableTouchGestureEventHandler _gestureRecognizer_FlingStarting_handler;
}
