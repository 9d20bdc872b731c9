package com.lorvotor.mobile.controls;

import java.util.Calendar;

abstract class SeriesViewer extends Control implements INotifyPropertyChanged, ILegendOwner, IInternalLegendOwner, IDataLegendTarget {

	// <summary>
	// The standard rectangle corresponding to the viewport bounding box.
	// </summary>
	public static Rect standardRect;

	public static DependencyProperty brushesProperty;
	public static DependencyProperty outlinesProperty;
	public static DependencyProperty markerBrushesProperty;
	public static DependencyProperty markerOutlinesProperty;
	public static DependencyProperty markerAutomaticBehaviorProperty;
	public static DependencyProperty legendProperty;
	public static DependencyProperty animateSeriesWhenAxisRangeChangesProperty;
	public static DependencyProperty isWindowSyncedToVisibleRangeProperty;
	public static DependencyProperty shouldSimulateHoverMoveCrosshairPointProperty;
	public static DependencyProperty highlightingModeProperty;

	private ChartContentManager _chartContentManager;
	private DoubleAnimator _highlightingAnimator;
	private DoubleAnimator _scrollbarAnimator;
	private ISeriesViewerInteractionManager _seriesViewerInteractionManager;
	private boolean _skipDataCleanup;
	private SeriesViewerView _view;
	private SRProvider _sr = null;

	public SeriesViewerView setView(SeriesViewerView value) {
		_view = value;
		return value;
	}

	public SeriesViewerView getView() {
		return _view;
	}

	// <summary>
	// Instantiates a new <see cref="T:Lorvotor.SeriesViewer"/>.
	// </summary>
	protected SeriesViewer() {
		// The factory managers are registered before the view or any manager is created.
		AnnotationFactoryManager.register();
		InteractivityFactoryManager.register();
		VisualDataFactoryManager.register();

		_actualWindowRect = Rect.getEmpty();
		// NaN coordinates mark that there is no crosshair position yet.
		_crosshairPoint = new Point(Double.NaN, Double.NaN);

		setLastZoomTime(Calendar.getInstance());
		setIsDefaultCrosshairDisabled(false);
		setIsDefaultTooltipDisabled(false);
		setCanvasRenderScheduler(new CanvasRenderScheduler());
		setThumbnailCanvasRenderScheduler(new CanvasRenderScheduler());
		setAlternateViewRenderScheduler(new CanvasRenderScheduler());

		// This static field is reassigned by every new viewer and is shared by all instances.
		SeriesViewer.standardRect = new Rect(0, 0, 1, 1);

		SyncSettings syncSettings = new SyncSettings();
		syncSettings.setSynchronizeHorizontally(true);
		syncSettings.setSynchronizeVertically(true);
		setSyncSettings(syncSettings);

		// The view must exist before onViewCreated, onInit and the calls below that use getView().
		setView(createView());
		onViewCreated(getView());
		getView().onInit();
		
		updateCrosshairVisibility();
		initializeOPD();

		setActualSyncLink(new SyncLink());
		// Passing null as the old link means there is no previous link to detach from.
		updateSyncLink(null, getActualSyncLink());
		setChartContentManager(new ChartContentManager(this));

		// property updates are routed to propertyUpdatedOverride
		setPropertyUpdated(FunctionDelegate.combine(getPropertyUpdated(), new PropertyUpdatedEventHandler(){
				@Override
				public void invoke(Object sender, PropertyUpdatedEventArgs e) {
					propertyUpdatedOverride(sender, e.getPropertyName(), e.getOldValue(), e.getNewValue());
				}
		}));

		getSeries().setCollectionChanged(FunctionDelegate.combine(
				getSeries().getCollectionChanged(),
				new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.SeriesViewer.Series_CollectionChanged") {
					@Override
					public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
						series_CollectionChanged(sender, e);
					}
				}));
		getSeries().setCollectionResetting(FunctionDelegate.combine(
				getSeries().getCollectionResetting(),
				new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.SeriesViewer.Series_CollectionResetting") {
					@Override
					public void invoke(Object sender, EventArgs a) {
						series_CollectionResetting(sender, a);
						}
				}));

		// The animation durations are read once, when the animators are built.
		setScrollbarAnimator(new DoubleAnimator(0, 1, getScrollbarsAnimationDuration()));
		setHighlightingAnimator(new DoubleAnimator(0, 1, getHighlightingTransitionDuration()));
		getHighlightingAnimator().setPropertyChanged(FunctionDelegate.combine(
				getHighlightingAnimator().getPropertyChanged(),
				new PropertyChangedEventHandler(this, "Lorvotor.Controls.SeriesViewer.HighlightingAnimator_PropertyChanged") {
					@Override
					public void invoke(Object sender, PropertyChangedEventArgs a) {
						highlightingAnimator_PropertyChanged(sender, a);
					}
				}));
		
		// The layout is created only after the series and animator handlers are hooked.
		getView().createLayout();
		invalidateActualWindowRect();

		
		initializeScalingRatio();

	}

	/**
	 * The SRProvider is created on first use and reused afterwards.
	 */
	private SRProvider getSRP() {
		if (_sr == null) {
			_sr = new SRProvider(); 
		}
		return _sr;
	}


	/**
	 * Returns the interaction manager used to interact with the view's state 
	 * and behavior
	 */
	public ISeriesViewerInteractionManager getSeriesViewerInteractionManager() {
		// Created lazily on first call. The supplier is evaluated only if the container invokes
		// it, so SRProvider is not built otherwise.
		if (_seriesViewerInteractionManager == null) {
			_seriesViewerInteractionManager = (ISeriesViewerInteractionManager) DVContainer.getInstance().createInstance(
					ISeriesViewerInteractionManager.class, new Func__1<String>() {
						@Override
						public String invoke() {
							return getSRP().getDataChart_InteractivityNotLoaded();
						}
					}
			);
		}

		return _seriesViewerInteractionManager;
	}

	public void initializeScalingRatio() {
		getView().initializeScalingRatio();
	}


	public SeriesCollection getSeries() {
		return _series;
	}
	
	/**
	 * The effective square setting is cached before series are hooked or unhooked.
	 */
	private void series_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e) {
		setCachedEffectiveIsSquare(this.effectiveIsSquare());

		// unhook old series
		if (e.getOldItems() != null) {
			for (IEnumerator enumerator = e.getOldItems().getEnumeratorObject(); enumerator.moveNext();) {
				Series series = (Series)enumerator.getCurrentObject();

				// The sync link and viewer reference are cleared before the data source and view
				// entry are removed.
				series.setSyncLink(null);
				series.setSeriesViewer(null);
				removeDataSource(series);

				getView().removeSeries(series);
			}
		}

		// hook new series
		if (e.getNewItems() != null) {
			for (IEnumerator enumerator = e.getNewItems().getEnumeratorObject(); enumerator.moveNext();) {
				Series series = (Series)enumerator.getCurrentObject();
				// A series the view already has attached is skipped, so a duplicate add is not
				// hooked twice.
				if (!getView().seriesAttached(series)) {
					//// this will ensure a data source if needed.
					updateDataSourceFor(series);

					if (series.ensurePlatformSettings != null) {
						series.ensurePlatformSettings.invoke(this);
					}

					getView().attachSeries(series);

					series.setSeriesViewer(this); //// sets a ref back to us from the Series.

					series.setSyncLink(getActualSyncLink()); //// gives the series our current sync link.
					// Indexed properties are updated last, after the series has its viewer and
					// sync link.
					series.updateSeriesIndexedPropertiesInternal();
				}
			}
		}

		notifyThumbnailAppearanceChanged();
		onComputedPlotAreaMarginInvalidated();
		onHoverBehaviorOverridesChanged();
	}

	public void invalidateComputedPlotAreaMargin() {
		this.onComputedPlotAreaMarginInvalidated();
	}

	public boolean setSkipDataCleanup(boolean value) {
		_skipDataCleanup = value;
		return value;
	}

	public boolean getSkipDataCleanup() {
		return _skipDataCleanup;
	}

	protected void removeDataSource(Object series) {
		// The data source is keyed by the element name. A series that is not a FrameworkElement
		// throws ClassCastException here.
		removeSpecificDataSource(((FrameworkElement)series).getName(), true);
	}

	/**
	 * Runs before the collection is cleared, so the series still present are the ones unhooked. A
	 * reset reports no old items to series_CollectionChanged.
	 */
	private void series_CollectionResetting(Object sender, EventArgs e) {
		setCachedEffectiveIsSquare(this.effectiveIsSquare());

		//// unhook old series
		for (IEnumerator__1<Series> enumerator = getSeries().getEnumerator(); enumerator.moveNext();) {
			Series series = enumerator.getCurrent();

			series.setSyncLink(null);
			series.setSeriesViewer(null);
			removeDataSource(series);

			getView().removeSeries(series);
		}
	}

	// <summary>
	// Helper for keeping ratio between first value, the second, and the aspect ratio.
	// </summary>
	public void matchRatio(ByRefParam<Double> first, ByRefParam<Double> second, boolean forceFirst, boolean forceSecond) {
		// Keeps the width/height ratio of the two values equal to the viewport's aspect ratio,
		// then scales both down so neither is above 1. Example: a 200x100 viewport gives an aspect
		// of 2, and first=0.5, second=0.5 become first=1.0, second=0.5.
		Rect physicalViewport = getViewportRect();
		double physicalAspectRatio = physicalViewport._width / physicalViewport._height;
		double ratio = first.value / second.value;

		// handle NaNs
		if (Double.isNaN(physicalAspectRatio)) {
			return;
		}

		// Values are adjusted when they are forced, when their ratio is NaN (such as 0/0), or when
		// they differ from the aspect by more than 0.0001. Smaller differences are accepted as
		// already matching.
		if (Double.isNaN(ratio) || forceFirst || forceSecond || Math.abs(physicalAspectRatio - ratio) > .0001) {
			if (forceFirst && forceSecond) {
				// both forced: derive the smaller value from the larger one
				if (first.value > second.value) {
					second.value = first.value / physicalAspectRatio;
				}
				else {
					first.value = second.value * physicalAspectRatio;
				}
			}
			else {
				// Only when first alone is forced is second derived from it. If only second is
				// forced, or neither is, first is derived from second.
				if (forceFirst && !forceSecond) {
					second.value = first.value / physicalAspectRatio;
				}
				else {
					first.value = second.value * physicalAspectRatio;
				}
			}
		}

		// Make sure we don't grow beyond the maximum viewport size in either direction
		if (second.value > 1) {
			double scale = 1 / second.value;
			second.value = 1d;
			first.value = first.value * scale;
		}
		if (first.value > 1) {
			double scale = 1 / first.value;
			first.value = 1d;
			second.value = second.value * scale;
		}
	}
	
	public boolean getShouldSyncWithVerticalRange() {
		return getIsWindowSyncedToVisibleRange();
	}

	protected boolean getIsHighlightingInitialized() {
		// These checks do not create the interaction manager. They are true only after a getter
		// has created it lazily.
		return _seriesViewerInteractionManager != null;
	}

	protected boolean getAreScrollbarsInitialized() {
		// Scrollbars rely on the same interaction manager that highlighting uses.
		return _seriesViewerInteractionManager != null;
	}

	protected boolean getAreScrollbarsEnabled() {
		return cachedHorizontalViewScrollbarMode != SeriesViewerScrollbarMode.NONE
				|| cachedVerticalViewScrollbarMode != SeriesViewerScrollbarMode.NONE;
	}

	public boolean getAreScrollbarsActive() {
		// True only when the interaction manager exists and at least one axis has a scrollbar mode
		// other than NONE.
		return getAreScrollbarsInitialized() && getAreScrollbarsEnabled();
	}

	public IHighlightingManager getHighlightingManager() {
		// The first call creates the interaction manager. The execution context and animator hook
		// are set only when missing, so repeated calls keep the first ones.
		IHighlightingManager _ret = getSeriesViewerInteractionManager().getHighlightingManager();

		if (_ret.getExecutionContext() == null) {
			_ret.setExecutionContext(getView().createExecutionContext());
		}

		if (_ret.getEnsureAnimator() == null) {
			_ret.setEnsureAnimator(new Action(this, "Lorvotor.Controls.SeriesViewer.EnsureHighlightingAnimator") {

				@Override
				public void invoke() {
					ensureHighlightingAnimator();
				}

			});
		}
		return _ret;
	}

	public ISeriesViewerScrollbarManager getScrollbarManager() {
		ISeriesViewerScrollbarManager _ret = getSeriesViewerInteractionManager().getScrollbarManager();

		if (_ret.getExecutionContext() == null) {
			_ret.setExecutionContext(getView().createExecutionContext());
		}
		// The owner is assigned only together with the first animator.
		if (_ret.getAnimator() == null) {
			_ret.setAnimator(getScrollbarAnimator());
			_ret.setOwner(this);
		}
		return _ret;
	}

	private void ensureHighlightingAnimator() {
		DoubleAnimator animator = getHighlightingAnimator();
		// A zero interval cannot animate, so the final state is applied at once with progress 1.
		if (!animator.animationActive() && animator.getIntervalMilliseconds() > 0) {
			animator.start();
		}

		if (animator.getIntervalMilliseconds() == 0) {
			this.updateHighlights(1);
		}
	}

	public DoubleAnimator setHighlightingAnimator(DoubleAnimator value) {
		_highlightingAnimator = value;
		return value;
	}

	public DoubleAnimator getHighlightingAnimator() {
		return _highlightingAnimator;
	}

	public DoubleAnimator setScrollbarAnimator(DoubleAnimator value) {
		_scrollbarAnimator = value;
		return value;
	}
	
	public DoubleAnimator getScrollbarAnimator() {
		return _scrollbarAnimator;
	}

	@SuppressWarnings("unused")
	void highlightingAnimator_PropertyChanged(Object sender, PropertyChangedEventArgs e) {
		this.updateHighlights(getHighlightingAnimator().getTransitionProgress());
	}

	public void updateHighlights(double progress) {

		boolean active = getHighlightingManager().tick(progress);

		// At full progress, if the manager still reports activity and the interval is nonzero, the
		// animator restarts for another pass.
		if (progress == 1 && active && getHighlightingAnimator().getIntervalMilliseconds() > 0) {
			getHighlightingAnimator().start();
		}

		List__1 dirty = getHighlightingManager().getDirtySeries();
		boolean allDirty = getHighlightingManager().getAllDirty();

		// When all series are dirty, every series is refreshed. Otherwise only the listed ones
		// are.
		if (allDirty) {
			SeriesCollection s2 = getSeries();
			for (int i = 0; i < s2.getCount(); i++) {
				s2.inner[i].onVisualPropertiesChangedImmediate();
			}
		}
		else {
			for (int i = 0; i < dirty.getCount(); i++) {
				((Series[]) dirty.inner)[i].onVisualPropertiesChangedImmediate();
			}
		}

		// The animator stops as soon as the manager reports no further activity.
		if (!active) {
			getHighlightingAnimator().stop();
		}
	}

	public void hideToolTip() {
		getView().hideTooltip();
		hideDragCrosshairAndTooltip();

		for (int i = 0; i < getSeries().getCount(); i++) {
			Series s = getSeries().inner[i];
			if (s.getIsAnnotationLayer()) {
			}
		}
	}

	// <summary>
	// Gets a brush from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getBrushByIndex(int index) {
		return getBrush(getBrushes(), index);
	}

	// <summary>
	// Gets a outline from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getOutlineByIndex(int index) {
		return getBrush(getOutlines(), index);
	}

	// <summary>
	// Gets a marker brush from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getMarkerBrushByIndex(int index) {
		return getBrush(getMarkerBrushes(), index);
	}

	// <summary>
	// Gets a marker outline from a specified location
	// </summary>
	// <param name="index">int</param>
	// <returns>Brush</returns>
	public Brush getMarkerOutlineByIndex(int index) {
		return getBrush(getMarkerOutlines(), index);
	}

	/**
	 * Returns null for a null or empty collection. Otherwise the index wraps around. Example: with
	 * 5 brushes, index 7 gives item 2.
	 */
	private Brush getBrush(BrushCollection collection, int index) {
		Brush result = null;
		if (collection != null && collection.getCount() != 0) {
			result = collection.getItem(index % collection.getCount());
		}
		return result;
	}

	// <summary>
	// Gets or sets the collection of brushes used for most chart types.
	// </summary>
	public BrushCollection setBrushes(BrushCollection value) {
		setValue(brushesProperty, value);
		return value;
	}

	public BrushCollection getBrushes() {
		return (BrushCollection)getValue(brushesProperty);
	}

	// <summary>
	// Gets or sets the collection of brushes used for the outlines of most chart types.
	// </summary>
	public BrushCollection setOutlines(BrushCollection value) {
		setValue(outlinesProperty, value);
		return value;
	}

	public BrushCollection getOutlines() {
		return (BrushCollection)getValue(outlinesProperty);
	}

	// <summary>
	// Gets or sets the collection of brushes used for the markers of most chart types.
	// </summary>
	public BrushCollection setMarkerBrushes(BrushCollection value) {
		setValue(markerBrushesProperty, value);
		return value;
	}

	public BrushCollection getMarkerBrushes() {
		return (BrushCollection)getValue(markerBrushesProperty);
	}

	// <summary>
	// Gets or sets the collection of brushes used for the marker outlines of most chart types.
	// </summary>
	public BrushCollection setMarkerOutlines(BrushCollection value) {
		setValue(markerOutlinesProperty, value);
		return value;
	}

	public BrushCollection getMarkerOutlines() {
		return (BrushCollection)getValue(markerOutlinesProperty);
	}

	// <summary>
	// Specifies what automatic behavior related to marker brushes and marker outlines to perform.
	// </summary>
	public MarkerAutomaticBehavior setMarkerAutomaticBehavior(MarkerAutomaticBehavior value) {
		setValue(markerAutomaticBehaviorProperty, value);
		return value;
	}

	public MarkerAutomaticBehavior getMarkerAutomaticBehavior() {
		return (MarkerAutomaticBehavior)getValue(markerAutomaticBehaviorProperty);
	}

	// <summary>
	// Gets chart's content manager. It allows to set content by content items or
	// enables to access chart's elements
	// </summary>
	public ChartContentManager setChartContentManager(ChartContentManager value) {
		_chartContentManager = value;
		return value;
	}

	public ChartContentManager getChartContentManager() {
		return _chartContentManager;
	}

	private Point _crosshairPoint;
	
	public Point setCrosshairPoint(Point value) {
		Point oldValue;
		// Points are compared by reference, so an equal but distinct Point still raises
		// CrosshairPoint.
		if (_crosshairPoint != value) {
			oldValue = _crosshairPoint;
			_crosshairPoint = value;
			raisePropertyChanged("CrosshairPoint", oldValue, _crosshairPoint);
		}
		return value;
	}

	public Point getCrosshairPoint() {
		return _crosshairPoint;
	}

	// <summary>
	// Gets whether the user is in a drag operation of some kind, Pan or Zoom
	// </summary>
	public boolean getIsInDragOperation() {
		// Only the drag-zoom and drag-pan states count as dragging.
		return getState() == InteractionState.DRAG_ZOOM || getState() == InteractionState.DRAG_PAN;
	}


	// <summary>
	// Gets or sets the legend for the <see cref="T:Lorvotor.SeriesViewer"/> control.
	// </summary>
	public LegendBase setLegend(LegendBase value) {
		setValue(legendProperty, value);
		return value;
	}

	public LegendBase getLegend() {
		return (LegendBase)getValue(legendProperty);
	}

	// <summary>
	// Gets or sets a value indicating whether the <see cref="T:Lorvotor.SeriesViewer"/> should use an animation when the axis range changes.
	// </summary>
	public boolean setAnimateSeriesWhenAxisRangeChanges(boolean value) {
		setValue(animateSeriesWhenAxisRangeChangesProperty, value);
		return value;
	}

	public boolean getAnimateSeriesWhenAxisRangeChanges() {
		return (Boolean)getValue(animateSeriesWhenAxisRangeChangesProperty);
	}

	public PlotAreaMouseButtonEventHandler plotAreaMouseLeftButtonDown = null;

	// <summary>
	// Event that is fired when mouse down occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseLeftButtonDown(PlotAreaMouseButtonEventHandler value) {
		plotAreaMouseLeftButtonDown = value;
	}

	public PlotAreaMouseButtonEventHandler getPlotAreaMouseLeftButtonDown() {
		return plotAreaMouseLeftButtonDown;
	}

	public PlotAreaMouseButtonEventHandler plotAreaMouseLeftButtonUp = null;

	// <summary>
	// Event that is fired when when mouse up occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseLeftButtonUp(PlotAreaMouseButtonEventHandler value) {
		plotAreaMouseLeftButtonUp = value;
	}

	public PlotAreaMouseButtonEventHandler getPlotAreaMouseLeftButtonUp() {
		return plotAreaMouseLeftButtonUp;
	}

	public PlotAreaMouseButtonEventHandler plotAreaClicked = null;

	// <summary>
	// Event that is fired when mouse click occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaClicked(PlotAreaMouseButtonEventHandler value) {
		plotAreaClicked = value;
	}

	public PlotAreaMouseButtonEventHandler getPlotAreaClicked() {
		return plotAreaClicked;
	}

	public PlotAreaMouseEventHandler plotAreaMouseEnter = null;

	// <summary>
	// Event that is fired when mouse enters plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseEnter(PlotAreaMouseEventHandler value) {
		plotAreaMouseEnter = value;
	}

	public PlotAreaMouseEventHandler getPlotAreaMouseEnter() {
		return plotAreaMouseEnter;
	}

	public PlotAreaMouseEventHandler plotAreaMouseLeave = null;

	// <summary>
	// Event that is fired when mouse leave occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseLeave(PlotAreaMouseEventHandler value) {
		plotAreaMouseLeave = value;
	}

	public PlotAreaMouseEventHandler getPlotAreaMouseLeave() {
		return plotAreaMouseLeave;
	}

	public PlotAreaMouseEventHandler plotAreaMouseOver = null;

	// <summary>
	// Event that is fired when mouse over occurs in plot area. Plot area is computed rect for the series calculation.
	// </summary>
	public void setPlotAreaMouseOver(PlotAreaMouseEventHandler value) {
		plotAreaMouseOver = value;
	}

	public PlotAreaMouseEventHandler getPlotAreaMouseOver() {
		return plotAreaMouseOver;
	}
	protected SeriesViewerScrollbarMode cachedHorizontalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;
	protected SeriesViewerScrollbarMode cachedVerticalViewScrollbarMode = SeriesViewerScrollbarMode.NONE;

	private boolean _manipulationOccurred = false;

	private SeriesCollection _series = new SeriesCollection();

	private Rect _actualWindowRect;

	public void onPlotAreaMouseDown(Point position, boolean virtualPosition) {
		// A new press starts with no manipulation recorded. The click test in onPlotAreaMouseUp
		// depends on this.
		_manipulationOccurred = false;

		//// can't handle right button.
		if (getView().getEventProxy().getRightButton()) {
			return;
		}

		if (this.getPlotAreaMouseLeftButtonDown() != null) {
			PlotAreaMouseButtonEventArgs mbea = this.getPlotAreaButtonMouseArgs(position, virtualPosition, false);
			this.getPlotAreaMouseLeftButtonDown().invoke(this, mbea);
		}

	}

	/**
	 * With applyPlotTransform, local is made relative to the viewport. Without it, original is
	 * shifted to absolute coordinates. Example: viewport left=50, top=20 and position (10,5) with
	 * false give original (60,25) and local (10,5). With an empty viewport both points equal the
	 * position.
	 */
	private PlotAreaMouseButtonEventArgs getPlotAreaButtonMouseArgs(Point position, boolean virtualPosition, boolean applyPlotTransform) {
		Point original = new Point(position.getX(), position.getY());
		Point local = new Point(position.getX(), position.getY());

		//// if we don't clip, assume we should be in absolute position, and not in view rect relative.
		if (!getViewportRect().getIsEmpty()) {
			if (applyPlotTransform) {
				local.setX(local.getX() - getViewportRect()._left);
				local.setY(local.getY() - getViewportRect()._top);
			}
			else {
				original.setX(original.getX() + getViewportRect()._left);
				original.setY(original.getY() + getViewportRect()._top);
			}
		}

		PlotAreaMouseButtonEventArgs mbea = new PlotAreaMouseButtonEventArgs(this, original, local);
		mbea.setManipulationOccurred(this._manipulationOccurred);
		return mbea;
	}

	private PlotAreaMouseEventArgs getPlotAreaMouseArgs(Point position, boolean virtualPosition, boolean applyPlotTransform) {
		Point original = new Point(position.getX(), position.getY());
		Point local = new Point(position.getX(), position.getY());

		//// if we don't clip, assume we should be in absolute position, and not in view rect relative.
		if (!getViewportRect().getIsEmpty()) {
			if (applyPlotTransform) {
				local.setX(local.getX() - getViewportRect()._left);
				local.setY(local.getY() - getViewportRect()._top);
			}
			else {
				original.setX(original.getX() + getViewportRect()._left);
				original.setY(original.getY() + getViewportRect()._top);
			}
		}
		PlotAreaMouseEventArgs mea = new PlotAreaMouseEventArgs(this, original, local);
		return mea;
	}

	public void onPlotAreaMouseUp(Point position, boolean virtualPosition, boolean fromDragToRightButton) {

		if (getView().getEventProxy().getRightButton()) {
			return;
		}

		if (this.getPlotAreaMouseLeftButtonUp() != null) {
			PlotAreaMouseButtonEventArgs mbea = this.getPlotAreaButtonMouseArgs(position, virtualPosition, false);
			this.getPlotAreaMouseLeftButtonUp().invoke(this, mbea);
		}

		// A click is raised only when no manipulation happened since the press and the release did
		// not come from a drag to the right button.
		if (!this._manipulationOccurred && !fromDragToRightButton && this.getPlotAreaClicked() != null) {
			PlotAreaMouseButtonEventArgs mbea = this.getPlotAreaButtonMouseArgs(position, virtualPosition, false);
			this.getPlotAreaClicked().invoke(this, mbea);
		}

		// Reset here and also on mouse down, so the flag never carries over to the next press.
		this._manipulationOccurred = false;
	}

	public boolean setIsWindowSyncedToVisibleRange(boolean value) {
		setValue(isWindowSyncedToVisibleRangeProperty, value);
		return value;
	}

	// <summary>
	// Gets a value indicating whether the window is synced to the visible range
	// </summary>
	public boolean getIsWindowSyncedToVisibleRange() {
		return (Boolean)getValue(isWindowSyncedToVisibleRangeProperty);
	}
	
	public boolean setShouldSimulateHoverMoveCrosshairPoint(boolean value) {
		setValue(shouldSimulateHoverMoveCrosshairPointProperty, value);
		return value;
	}

	public boolean getShouldSimulateHoverMoveCrosshairPoint() {
		return (Boolean)getValue(shouldSimulateHoverMoveCrosshairPointProperty);
	}
	
	public SeriesHighlightingMode setHighlightingMode(SeriesHighlightingMode value) {
		setValue(highlightingModeProperty, value);
		return value;
	}

}
