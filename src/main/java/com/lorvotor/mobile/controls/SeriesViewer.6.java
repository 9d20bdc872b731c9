package com.lorvotor.mobile.controls;

abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget
{
	public static DependencyProperty windowResponseProperty;
	public static DependencyProperty windowRectMinWidthProperty;
	public static DependencyProperty overviewPlusDetailPaneVisibilityProperty;
	public static DependencyProperty crosshairVisibilityProperty;
	public static DependencyProperty horizontalCrosshairBrushProperty;
	public static DependencyProperty verticalCrosshairBrushProperty;
	public static DependencyProperty zoomCoercionModeProperty;
	public static DependencyProperty plotAreaBorderBrushProperty;
	public static DependencyProperty actualPlotAreaBorderBrushProperty;
	public static DependencyProperty plotAreaBackgroundProperty;

	private SyncLink _actualSyncLink;
	private boolean _dontNotify;
	private boolean _ignoreCrosshairVisibilityChange;

	private boolean _ignoreWindowChanges;

	private boolean _suppressSyncLayout;
	private String _syncChannel;
	private boolean _userSetCrosshairVisibility;
	private Rect _windowRectAtStartOfWindowOperation;

	private boolean _manipulationOccurred = false;

	private boolean _pinching = false;
	private boolean _zoomPanning = false;
	private boolean _suppressCrosshairChange = false;

	private boolean _zoomPanEndIsDeferred = false;
	private ZoomCoercionMode _cachedZoomCoercionMode = ZoomCoercionMode.AXIS_CONSTRAINED;

	// State shared between the steps of the synchronizedCharts() enumerator.
	class __closure_SeriesViewer_SynchronizedCharts
	{
		public SeriesViewer chart;
		public IEnumerator__1<SeriesViewer> en;
	}

	public void previewNotify(Rect windowRect, boolean containSynchronously)
	{
		if (!containSynchronously)
		{
			getActualSyncLink().previewNotify(this, windowRect);
		}
		else
		{
			// With zooming disabled on both axes, no preview is sent at all, not even an empty
			// clearing rect.
			if (!isZoomingHorizontallyEnabled() && !isZoomingVerticallyEnabled())
			{
				return;
			}
			// An empty or NaN rect is forwarded unchanged. This is how cancelManipulation clears
			// the preview with Rect.getEmpty().
			boolean containsValidCoordinates = !windowRect.getIsEmpty() && !Double.isNaN(windowRect._x) && !Double.isNaN(windowRect._y) && !Double.isNaN(windowRect._width) && !Double.isNaN(windowRect._height);

			// A locked horizontal axis keeps the full 0..1 width and passes only the vertical part
			// of the requested window. For example, (0.2, 0.3, 0.4, 0.5) becomes (0, 0.3, 1, 0.5).
			Rect constrainedWindow = containsValidCoordinates && !isZoomingHorizontallyEnabled() ? new Rect(0, windowRect._y, 1, windowRect._height) : windowRect;
			// Because the method returns early when both axes are locked, at most one axis is
			// disabled here. So reading windowRect instead of constrainedWindow never discards the
			// horizontal adjustment.
			constrainedWindow = containsValidCoordinates && !isZoomingVerticallyEnabled() ? new Rect(windowRect._x, 0, windowRect._width, 1) : constrainedWindow;

			getActualSyncLink().previewNotify(this, constrainedWindow);
		}
	}

	/**
	 * Returns a value indicating whether the synchronization group is ready to synchronize.
	 */
	public boolean getIsSyncReady()
	{
		return getActualSyncLink() != null;
	}


	public IEnumerable__1<SeriesViewer> synchronizedCharts()
	{
		return new EnumerableImpl__1<SeriesViewer>(new TypeInfo(SeriesViewer.class))
		{
			@SuppressWarnings("unchecked")
			@Override
			public IEnumerator getEnumeratorObject()
			{
				return getEnumerator();
			}
			
			@Override
			public IEnumerator__1<SeriesViewer> getEnumerator()
			{
			// Each getEnumerator call gets its own closure and state, so several enumerations can
			// run at the same time independently.
			final __closure_SeriesViewer_SynchronizedCharts closure = new __closure_SeriesViewer_SynchronizedCharts();
			return new EnumeratorImpl__1<SeriesViewer>(new TypeInfo(SeriesViewer.class))
			{
				public SeriesViewer current;
				
				@Override
				public Object getCurrentObject()
				{
					return current;
				}
				
				@Override
				public SeriesViewer getCurrent()
				{
					return current;
				}
			
				private int state = 0;
			
				@Override
				public boolean moveNext()
				{
					// Steps run until one either yields a chart (state 7, returns true) or reaches
					// -2. Every later moveNext then returns false at once.
					do
					{
					switch (state)
					{
						case -2:
							return false;
						case 0: 
							state = 1;
							break;
						case 1: 
							// The sync link is checked on the first moveNext, not when
							// synchronizedCharts() is called. A chart without a link yields an
							// empty sequence.
							if (getActualSyncLink() == null)
							{
								state = 2;
								break;
							}
							state = 4;
							break;
						case 2: 
							state = -2;
							return false;
						case 3: 
							state = 4;
							break;
						case 4: 
							state = 5;
							break;
						case 5: 
							// The group's chart enumerator is taken once per enumeration. Changes
							// to the link after this point are not seen by this pass.
							closure.en = getActualSyncLink().getCharts().getEnumerator();
							state = 8;
							break;
						case 6:
							{
							closure.chart = closure.en.getCurrent();current = closure.chart;
							state = 7;
							return true;
						}
						case 7: 
							state = 8;
							break;
						case 8: 
							if (closure.en.moveNext())
							{
								state = 6;
								break;
							}
							state = 9;
							break;
						case 9: 
							state = -2;
							break;
						default : 
							break;
					}
					}
					while (state > 0);
					return false;
				}
				};
			}
		};

	}

	// region CoordinateConversions
	/**
	 * Converts a pixel of point to x,y.
	 *
	 */
	public Point toWorld(Point viewportPoint)
	{
		Point point = new Point(viewportPoint.getX() + getViewportRect()._left, viewportPoint.getY() + getViewportRect()._top);
		Rect contentViewport = getContentViewport();
		// Adds the viewport offset, then maps linearly from the content viewport to the window.
		// Example: content left 0 and width 200, window left 0.25 and width 0.5; x 100 gives 0.25
		// + 0.5 * 100 / 200 = 0.5. A zero-width content viewport yields Infinity or NaN.
		double newX = getActualWindowRect()._left + (getActualWindowRect()._width * (point.getX() - contentViewport._left)) / contentViewport._width;
		double newY = getActualWindowRect()._top + (getActualWindowRect()._height * (point.getY() - contentViewport._top)) / contentViewport._height;

		return new Point(newX, newY);
	}

	/**
	 * Converts a x,y point to a pixel.
	 *
	 */
	public Point fromWorld(Point worldPoint)
	{
		Rect contentViewport = getContentViewport();
		// Linear map from window space to content pixels. With the same numbers as toWorld, x 0.5
		// gives 0 + (0.5 - 0.25) * 200 / 0.5 = 100.
		double newX = contentViewport._left + ((worldPoint.getX() - getActualWindowRect()._left) * contentViewport._width) / getActualWindowRect()._width;
		double newY = contentViewport._top + ((worldPoint.getY() - getActualWindowRect()._top) * contentViewport._height) / getActualWindowRect()._height;
		new Point(worldPoint.getX() - getViewportRect()._left, worldPoint.getY() - getViewportRect()._top);

		return new Point(newX, newY);
	}

	/**
	 * Converts a pixel rect to x,y.
	 *
	 */
	public Rect toWorld(Rect viewportRect)
	{
		viewportRect = new Rect(viewportRect._left + getViewportRect()._left, viewportRect._top + getViewportRect()._top, viewportRect._width, viewportRect._height);
		Rect contentViewport = getContentViewport();

		// Each edge is mapped separately, and the size is taken from the mapped edges. A rect
		// therefore scales with the window's zoom factor.
		double left = getActualWindowRect()._left + (getActualWindowRect()._width * (viewportRect._left - contentViewport._left)) / contentViewport._width;
		double top = getActualWindowRect()._top + (getActualWindowRect()._height * (viewportRect._top - contentViewport._top)) / contentViewport._height;
		double right = getActualWindowRect()._left + (getActualWindowRect()._width * (viewportRect._right - contentViewport._left)) / contentViewport._width;
		double bottom = getActualWindowRect()._top + (getActualWindowRect()._height * (viewportRect._bottom - contentViewport._top)) / contentViewport._height;
		return new Rect(left, top, right - left, bottom - top);
	}

	public void setWindowRectChanged(RectChangedEventHandler value)
	{
		windowRectChanged = value;
	}
	public RectChangedEventHandler windowRectChanged = null;
	public RectChangedEventHandler getWindowRectChanged()
	{
		return windowRectChanged;
	}
	private void raiseWindowRectChanged(Rect oldRect, Rect newRect)
	{
		if (getWindowRectChanged() != null && oldRect != newRect)
		{
			getWindowRectChanged().invoke(this, new RectChangedEventArgs(oldRect, newRect));
		}
	}
	public void onWindowRectChanged(Rect oldRect, Rect newRect)
	{
		raiseWindowRectChanged(oldRect, newRect);
	}

	public void setSizeChanged(RectChangedEventHandler value)
	{
		sizeChanged = value;
	}
	public RectChangedEventHandler sizeChanged = null;
	public RectChangedEventHandler getSizeChanged()
	{
		return sizeChanged;
	}
	public void onSizeChanged(Size oldSize, Size newSize)
	{
		if (getSizeChanged() != null && oldSize != newSize)
			getSizeChanged().invoke(this, new RectChangedEventArgs(new Rect(0, 0, oldSize), new Rect(0, 0, newSize)));
	}

	public boolean setIgnoreWindowChanges(boolean value)
	{
		_ignoreWindowChanges = value;
		return value;
	}
	public boolean getIgnoreWindowChanges()
	{
		return _ignoreWindowChanges;
	}


	public boolean rectChanged(Rect rect1, Rect rect2)
	{
		// Compares by value, so a new Rect with equal fields does not raise
		// ActualWindowRectChanged.
		return rect1._width != rect2._width || rect1._height != rect2._height || rect1._x != rect2._x || rect1._y != rect2._y;
	}
	public void setActualWindowRectChanged(RectChangedEventHandler value)
	{
		actualWindowRectChanged = value;
	}
	public RectChangedEventHandler actualWindowRectChanged = null;
	public RectChangedEventHandler getActualWindowRectChanged()
	{
		return actualWindowRectChanged;
	}
	private void raiseActualWindowRectChanged(Rect oldRect, Rect newRect)
	{
		if (getActualWindowRectChanged() != null && rectChanged(oldRect, newRect))
		{
			getActualWindowRectChanged().invoke(this, new RectChangedEventArgs(oldRect, newRect));
		}
	}

	public void resetZoom()
	{
		getView().resetWindowRect();
	}


	public void setGridAreaRectChanged(RectChangedEventHandler value)
	{
		gridAreaRectChanged = value;
	}
	public RectChangedEventHandler gridAreaRectChanged = null;
	public RectChangedEventHandler getGridAreaRectChanged()
	{
		return gridAreaRectChanged;
	}
	private void raiseGridAreaRectChanged(Rect oldRect, Rect newRect)
	{
		if (getGridAreaRectChanged() != null && oldRect != newRect)
		{
			getGridAreaRectChanged().invoke(this, new RectChangedEventArgs(oldRect, newRect));
		}
	}
	public void onPlotAreaSizeChanged(Rect oldRect, Rect newRect)
	{
		raiseGridAreaRectChanged(oldRect, newRect);

		if (getIsInteractivityLoaded())
		{
			// re-render upon resize if we have available interactivity
			getSeriesViewerInteractionManager().renderCrosshairs(this);
		}

		// The null test must come before getIsEmpty(). For a map whose previous plot area was
		// missing or zero-sized, the window rect is pushed through windowNotify. Otherwise the
		// actual window rect is only invalidated.
		if (getIsMap() && (oldRect == null || oldRect.getIsEmpty() || oldRect._width == 0 || oldRect._height == 0))
		{
			windowNotify(getWindowRect(), false);
		}
		else
		{
			invalidateActualWindowRect();
		}
	}
	// endregion

	// region WindowResponse
	public WindowResponse setWindowResponse(WindowResponse value)
	{
		setValue(windowResponseProperty, value);
		return value;
	}
	/**
	 * Specifies the timing of the actions occuring in response to a change in the current window.
	 *
	 */
	public WindowResponse getWindowResponse()
	{
		return (WindowResponse)getValue(windowResponseProperty);
	}
	// endregion

	// region Synchronization
	public void invalidateVisibleRangeSync()
	{
		invalidateActualWindowRect();
	}


	public boolean setDontNotify(boolean value)
	{
		_dontNotify = value;
		return value;
	}

	public boolean getDontNotify()
	{
		return _dontNotify;
	}

	// endregion

	// region WindowRectMinWidth
	public double setWindowRectMinWidth(double value)
	{
		setValue(windowRectMinWidthProperty, value);
		return value;
	}
	/**
	 * Specifies the minimum width allowed for the window rect; it also bounds the height in updateWindowRect.
	 */
	public double getWindowRectMinWidth()
	{
		return (Double)getValue(windowRectMinWidthProperty);
	}
	// endregion

	// region SyncChannel
	public String setSyncChannel(String value)
	{
		_syncChannel = value;
		return value;
	}
	/**
	 * Gets or sets the string identifier of the synchronized channel to which the chart belongs.
	 *
	 */
	public String getSyncChannel()
	{
		return _syncChannel;
	}
	// endregion

	// region ActualSyncLink
	public SyncLink setActualSyncLink(SyncLink value)
	{
		SyncLink oldValue = _actualSyncLink;
		_actualSyncLink = value;
		raisePropertyChanged("ActualSyncLink", oldValue, _actualSyncLink);
		return value;
	}
	/**
	 * Gets the synchronization group to which the chart belongs, or null if there is none.
	 *
	 */
	public SyncLink getActualSyncLink()
	{
		return _actualSyncLink;
	}

	// endregion

	public boolean setSuppressSyncLayout(boolean value)
	{
		_suppressSyncLayout = value;
		return value;
	}

	public boolean getSuppressSyncLayout()
	{ 
		return _suppressSyncLayout;
	}

	public void invalidatePanels()
	{
		getView().resize();
	}

	// region OverviewPlusDetailPaneVisibility
	/**
	 * Gets or sets the visibility of the OverviewPlusDetailPane that can be used to zoom/scroll through the chart data.
	 *
	 */
	public Visibility setOverviewPlusDetailPaneVisibility(Visibility value)
	{
		setValue(overviewPlusDetailPaneVisibilityProperty, value);
		return value;
	}

	public Visibility getOverviewPlusDetailPaneVisibility()
	{
		return (Visibility)getValue(overviewPlusDetailPaneVisibilityProperty);
	}
	// endregion

	public void onDeferZoomPanEnd()
	{
		_zoomPanEndIsDeferred = true;
	}

	public void onDeferredZoomPanEndCancelled()
	{
		_zoomPanEndIsDeferred = false;
	}

	public void onDeferredZoomPanEnding()
	{
		// The end event is raised only when the end was deferred and a zoom/pan is still active.
		// _zoomPanning is cleared before invoking handlers, so a re-entrant call does nothing.
		if (_zoomPanEndIsDeferred && _zoomPanning)
		{
			_zoomPanning = false;

			if (getViewerManipulationEnding() != null)
			{
				SeriesViewerManipulationEventArgs args = new SeriesViewerManipulationEventArgs();
				args.setIsZoomPan((true));

				getViewerManipulationEnding().invoke(this, args);
			}
			_manipulationOccurred = false;
		}
	}

	public Visibility setCrosshairVisibility(Visibility value)
	{
		setValue(crosshairVisibilityProperty, value);

		return value;
	}
	public Visibility getCrosshairVisibility()
	{
		return (Visibility)getValue(crosshairVisibilityProperty);
	}

	public boolean setIgnoreCrosshairVisibilityChange(boolean value)
	{
		_ignoreCrosshairVisibilityChange = value;
		return value;
	}

	public boolean getIgnoreCrosshairVisibilityChange()
	{
		return _ignoreCrosshairVisibilityChange;
	}

	public boolean setUserSetCrosshairVisibility(boolean value)
	{
		_userSetCrosshairVisibility = value;
		return value;
	}

	public boolean getUserSetCrosshairVisibility()
	{
		return _userSetCrosshairVisibility;
	}

	/**
	 * Defines the brush to use to paint the crosshair lines.
	 *
	 */
	public Brush setHorizontalCrosshairBrush(Brush value)
	{
		setValue(horizontalCrosshairBrushProperty, value);
		return value;
	}
	public Brush getHorizontalCrosshairBrush()
	{
		return (Brush)getValue(horizontalCrosshairBrushProperty);
	}

	public Brush setVerticalCrosshairBrush(Brush value)
	{
		setValue(verticalCrosshairBrushProperty, value);
		return value;
	}
	public Brush getVerticalCrosshairBrush()
	{
		return (Brush)getValue(verticalCrosshairBrushProperty);
	}

	public ZoomCoercionMode setCachedZoomCoercionMode(ZoomCoercionMode value)
	{
		_cachedZoomCoercionMode = value;
		return value;
	}

	public ZoomCoercionMode getCachedZoomCoercionMode()
	{
		return _cachedZoomCoercionMode;
	}

	// region ZoomCoercionMode
	public ZoomCoercionMode resolveZoomCoercionMode()
	{
		// AUTO is never returned; callers always get a concrete mode.
		if (getZoomCoercionMode() == ZoomCoercionMode.AUTO)
		{
			return ZoomCoercionMode.AXIS_CONSTRAINED;
		}

		return getZoomCoercionMode();
	}

	public ZoomCoercionMode setZoomCoercionMode(ZoomCoercionMode value)
	{
		setValue(zoomCoercionModeProperty, value);
		return value;
	}

	/**
	 * Gets the ZoomCoercionMode to use for coercion of a new Rect to the valid range when a new ActualWindowRect is applied in response to a zoom interaction.
	 * ZoomCoercionMode.AUTO is resolved to ZoomCoercionMode.AXIS_CONSTRAINED by resolveZoomCoercionMode.
	 */
	public ZoomCoercionMode getZoomCoercionMode()
	{
		return (ZoomCoercionMode)getValue(zoomCoercionModeProperty);
    }
	// endregion

	// region PlotAreaBorderBrush
	/**
	 * Gets or sets the Brush used to paint the border for the rect which represents the visible area of the plot area containing all Series elements that get rendered in the chart.
     */
	public Brush setPlotAreaBorderBrush(Brush value)
	{
		setValue(plotAreaBorderBrushProperty, value);
		return value;
	}

	public Brush getPlotAreaBorderBrush()
	{
		return (Brush)getValue(plotAreaBorderBrushProperty);
	}
	// endregion

	// region ActualPlotAreaBorderBrush
	/**
	 * Gets the actual Brush used to paint the border for the rect which represents the visible area of the plot area containing all Series elements that get rendered in the chart.
	 */
	public Brush setActualPlotAreaBorderBrush(Brush value)
	{
		setValue(actualPlotAreaBorderBrushProperty, value);
		return value;
	}

	public Brush getActualPlotAreaBorderBrush()
	{
		return (Brush)getValue(actualPlotAreaBorderBrushProperty);
    }
	// endregion

	// region PlotAreaBackground
	/**
	 * Gets or sets the Brush used to paint the background for the visible area of the rect which represents the plot area containing all Series elements that get rendered in the chart.
	 */
	public Brush setPlotAreaBackground(Brush value)
	{
		setValue(plotAreaBackgroundProperty, value);
		return value;
	}

	public Brush getPlotAreaBackground()
	{
		return (Brush)getValue(plotAreaBackgroundProperty);
	}
	// endregion

	// region InteractionQueries
	public boolean canDisplayAnnotations()
	{
		// Annotations show only with no interaction state, no pinch in progress and no crosshair
		// suppression.
		if (getState() == InteractionState.NONE && !_pinching && !_suppressCrosshairChange)
		{
			return true;
		}

		return false;
	}

	/**
	 * Determines if the current interaction state of the chart and all synchronized charts are in a state where they can display annotations such as tooltips or crosshairs.
	 *
	 */
	public boolean allCanDisplayAnnotations()
	{
		// With no sync link or an empty group, only this chart's own state counts.
		if (getActualSyncLink() == null || getActualSyncLink().getCharts().getCount() <= 0)
		{
			return canDisplayAnnotations();			
		}

		// Otherwise this chart and every chart in the group must be idle. A single busy chart
		// suppresses annotations for all of them.
		if (canDisplayAnnotations())
		{
			for (int i = 0; i < getActualSyncLink().getCharts().getCount(); i++)
			{
				SeriesViewer chart = (getActualSyncLink().getCharts().getItem(i));
				if (!chart.canDisplayAnnotations())
				{
					return false;
				}
			}
			return true;
		}

		return false;
	}
	// endregion

	// region CancelManipulation
	public Rect setWindowRectAtStartOfWindowOperation(Rect value)
	{
		_windowRectAtStartOfWindowOperation = value;
		return value;
	}

	public Rect getWindowRectAtStartOfWindowOperation()
	{
		return _windowRectAtStartOfWindowOperation;
	}

	public void cancelManipulation()
	{
		// During a pan with IMMEDIATE response the window already moved, so the rect saved at the
		// start is restored. State is set to NONE before onZoomPanInteractionEnding runs.
		if (this.getState() == InteractionState.DRAG_PAN)
		{
			this.getView().cancelMouseInteractions();
			setState(InteractionState.NONE);
			onZoomPanInteractionEnding();
			previewNotify(Rect.getEmpty(), true);
			if (getWindowResponse() == WindowResponse.IMMEDIATE)
			{
				windowNotify(getWindowRectAtStartOfWindowOperation(), true);
			}
		}
		// This check cannot match after the pan branch above, because that branch already set the
		// state to NONE.
		if (this.getState() == InteractionState.DRAG_ZOOM)
		{
			this.getView().cancelMouseInteractions();
			setState(InteractionState.NONE);
			onZoomPanInteractionEnding();
			getView().hideDragPath();
			// The empty rect clears any preview window shown during the drag.
			previewNotify(Rect.getEmpty(), true);
		}
	}
	// endregion

	// region UpdateWindowRect
	protected void updateWindowRect(double width, double height)
	{			

		double minWidth = getWindowRectMinWidth();

		// Width and height are both clamped to [minWidth, 1]. With minWidth 0.01, a width of 0.001
		// becomes 0.01 and a width of 1.5 becomes 1.
		double desiredWidth = MathUtil.clamp(width, minWidth, 1.0);
		double desiredHeight = MathUtil.clamp(height, minWidth, 1.0);

		// The current actual position is kept; only the size changes.
		Rect newWindowRect = new Rect(getActualWindowPositionHorizontal(), getActualWindowPositionVertical(), desiredWidth, desiredHeight);

		setWindowRect(newWindowRect);
	}
	// endregion
}
