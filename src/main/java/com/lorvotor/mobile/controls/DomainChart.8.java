package com.lorvotor.mobile.controls;

abstract class DomainChart implements INotifyPropertyChanged, IDataLegendTarget, IToolbarTarget, IDomainChartLike
{
	/**
	 * Set by forceRepopulateSeriesFromAdapter before it repopulates; nothing in this class resets
	 * it.
	 */
	private boolean isRepopulatingSeries = false;
	
	private IDataLegend _attachedLegend = null;
	/**
	 * Keeps initializeChart from attaching the stored legend again once it has been attached.
	 */
	private boolean _isLegendAttached = false;
	
	public CalloutLabelUpdatingEventHandler calloutLabelUpdating = null;

	public void setCalloutLabelUpdating(CalloutLabelUpdatingEventHandler value)
	{
		this.calloutLabelUpdating = value;
	}

	public CalloutLabelUpdatingEventHandler getCalloutLabelUpdating()
	{
		return this.calloutLabelUpdating;
	}	
	
	/**
	 * Handlers always receive this chart as the sender, not the passed sender. A null sender
	 * suppresses the event entirely.
	 */
	public void raiseCalloutLabelUpdating(Object sender, CalloutLabelUpdatingEventArgs e)
	{
		if (this.getCalloutLabelUpdating() != null && sender != null)
		{
			this.getCalloutLabelUpdating().invoke(this, e);
		}
	}
	
	public SeriesViewerSelectedSeriesItemsChangedEventHandler selectedSeriesItemsChanged = null;

	public void setSelectedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler value)
	{
		this.selectedSeriesItemsChanged = value;
	}

	public SeriesViewerSelectedSeriesItemsChangedEventHandler getSelectedSeriesItemsChanged()
	{
		return this.selectedSeriesItemsChanged;
	}
	
	public void raiseSelectedSeriesItemsChanged(Object sender, com.lorvotor.mobile.controls.SeriesViewerSelectedSeriesItemsChangedEventArgs e)
	{
		if (this.getSelectedSeriesItemsChanged() != null && sender != null)
		{
			this.getSelectedSeriesItemsChanged().invoke(this, e);
		}
	}
	
	public SeriesViewerSelectedSeriesItemsChangedEventHandler focusedSeriesItemsChanged = null;

	public void setFocusedSeriesItemsChanged(SeriesViewerSelectedSeriesItemsChangedEventHandler value)
	{
		this.focusedSeriesItemsChanged = value;
	}

	public SeriesViewerSelectedSeriesItemsChangedEventHandler getFocusedSeriesItemsChanged()
	{
		return this.focusedSeriesItemsChanged;
	}
	
	public void raiseFocusedSeriesItemsChanged(Object sender, com.lorvotor.mobile.controls.SeriesViewerSelectedSeriesItemsChangedEventArgs e)
	{
		if (this.getFocusedSeriesItemsChanged() != null && sender != null)
		{
			this.getFocusedSeriesItemsChanged().invoke(this, e);
		}
	}
	
	/**
	 * Items collected before a chart exists. initializeChart copies them into the default chart
	 * only.
	 */
	private ChartSelectedItemCollection _initialSelectedSeriesItems = new ChartSelectedItemCollection();
	
	private ChartSelectedItemCollection _initialFocusedSeriesItems = new ChartSelectedItemCollection();
	
	private void raiseSeriesDataChanged(Object sender, PropertyChangedEventArgs e)
	{
		if (this.getSeriesDataChanged() != null && sender != null)
		{
			this.getSeriesDataChanged().invoke(this, e);
		}
	}
	
	private List__1<Action> _queuedActions;
	
	private List__1<Action> setQueuedActions(List__1<Action> value)
	{
		_queuedActions = value;
		return value;
	}
	
	private List__1<Action> getQueuedActions()
	{
		return _queuedActions;
	}

	/**
	 * Holder for the queued action and the queueing flag used inside queueSingleInvoke.
	 */
	class __closure_DomainChart_QueueSingleInvoke
	{
		public Action action;
		public boolean unused;
	}

	/**
	 * Queues an action at most once while it is pending. Duplicates are detected by contains() on
	 * the queued list, so the same Action instance passed twice before it runs is queued once.
	 */
	public void queueSingleInvoke(final Action action)
	{

		final __closure_DomainChart_QueueSingleInvoke state = new __closure_DomainChart_QueueSingleInvoke();
		state.action = action;

		// The action stays in the list until the queued wrapper runs, so repeat calls in the
		// meantime are dropped.
		if (!this.getQueuedActions().contains(state.action))
		{
			this.getQueuedActions().add(state.action);
			state.unused = false;
			ByRefParam<Boolean> param = new ByRefParam<Boolean>(state.unused);
			this.queueWork(new Action()
			{
				public void invoke()
				{
					state.action.invoke();
					// The action is removed only after it has run, so a call made while it is
					// executing is still treated as a duplicate.
					DomainChart.this.getQueuedActions().remove(state.action);
				}

			}
				, param);
			// Copies the flag back from the by-ref holder: true if the container accepted the
			// work, false otherwise.
			state.unused = param.value;
		}
	}

	// Hands the action to the container as pending work; the flag tells whether it was queued.
	public void queueWork(Action action, final ByRefParam<Boolean> unused)
	{
		// Does nothing if the flag is already true, so one flag queues at most one piece of work.
		if (unused.value == false)
		{
			unused.value = true;
			if (Caster.dynamicCast(this.getContainer(), ComponentContainer.class) != null)
			{
				((ComponentContainer)this.getContainer()).makePending(action, null);
			}
			else
			{
				// With no ComponentContainer nothing was queued. The flag is reset so the caller
				// can tell, and can try again.
				unused.value = false;
			}
		}
	}

	private OnPropertiesRequestedChangedListener _dataSourcePropertiesRequestedChangedListener;
	
	class __closure_DomainChart_InitializeChart
	{
		public DomainChartSeriesPointerEventArgs args;
	}

	/**
	 * Pushes this control's settings and event forwarding onto a chart. Brushes, outlines, initial
	 * selection and focus, scrollbars, selection and focus modes, the window rect, titles and
	 * repopulation apply only when the chart is getDataChart(). Each call adds another set of
	 * forwarding handlers, so calling it twice for the same chart raises each event twice.
	 */
	protected void initializeChart(final XamDataChart domainChart, final Object container)
	{
		final __closure_DomainChart_InitializeChart state = new __closure_DomainChart_InitializeChart();

		boolean isDefaultChart = domainChart == this.getDataChart();

		if (isDefaultChart)
		{
			domainChart.setBrushes(this.getActualBrushes());
		}
		if (isDefaultChart)
		{
			domainChart.setOutlines(this.getActualOutlines());
		}
		domainChart.getView().ensureContainerPropagated(container);
		domainChart.setMarkerBrushes(this.getMarkerBrushes());
		domainChart.setMarkerOutlines(this.getMarkerOutlines());
		domainChart.setMarkerAutomaticBehavior(this.getMarkerAutomaticBehavior());

		domainChart.setLegend(this.getLegend());
		domainChart.setIsHorizontalZoomEnabled(this.getIsHorizontalZoomEnabled());
		// Vertical zoom is on only when it is both enabled and allowed.
		domainChart.setIsVerticalZoomEnabled(this.getIsVerticalZoomEnabled() && this.getIsVerticalZoomAllowed());
		domainChart.setShouldPanOnMaximumZoom(this.getShouldPanOnMaximumZoom());
		domainChart.setShouldSimulateHoverMoveCrosshairPoint(this.getShouldSimulateHoverMoveCrosshairPoint());
		domainChart.setIsUserAnnotationsEnabled(this.getIsUserAnnotationsEnabled());

		// A value of 200 is not pushed, so the chart keeps its own setting in that case. The same
		// applies to the two delays below.
		if (this.getHighlightingDismissDelayMilliseconds() != 200)
		{
			domainChart.setHighlightingDismissDelayMilliseconds(this.getHighlightingDismissDelayMilliseconds());
		}
		if (this.getSelectionDismissDelayMilliseconds() != 200)
		{
			domainChart.setSelectionDismissDelayMilliseconds(this.getSelectionDismissDelayMilliseconds());
		}
		if (this.getFocusDismissDelayMilliseconds() != 200)
		{
			domainChart.setFocusDismissDelayMilliseconds(this.getFocusDismissDelayMilliseconds());
		}

		_dataSourcePropertiesRequestedChangedListener = new DefaultDataSourcePropertiesRequestedInitializedListener(this);

		if (isDefaultChart)
		{
			// Items are added on top of whatever the chart already holds. Nothing is cleared
			// first.
			if (_initialFocusedSeriesItems != null && _initialFocusedSeriesItems.getCount() > 0)
			{
				IEnumerator__1<ChartSelection> focusedEnumerator = _initialFocusedSeriesItems.getEnumerator();
				while (focusedEnumerator.moveNext())
				{
					ChartSelection item = focusedEnumerator.getCurrent();
					domainChart.getFocusedSeriesItems().add(item);
				}
			}
			if (_initialSelectedSeriesItems != null && _initialSelectedSeriesItems.getCount() > 0)
			{
				IEnumerator__1<ChartSelection> selectedEnumerator = _initialSelectedSeriesItems.getEnumerator();
				while (selectedEnumerator.moveNext())
				{
					ChartSelection item = selectedEnumerator.getCurrent();
					domainChart.getSelectedSeriesItems().add(item);
				}
			}

			domainChart.setHorizontalViewScrollbarMode(this.getHorizontalViewScrollbarMode());
			domainChart.setVerticalViewScrollbarMode(this.getVerticalViewScrollbarMode());
			domainChart.setHorizontalViewScrollbarCornerRadius(this.getHorizontalViewScrollbarCornerRadius());
			domainChart.setHorizontalViewScrollbarFill(this.getHorizontalViewScrollbarFill());
			domainChart.setHorizontalViewScrollbarHeight(this.getHorizontalViewScrollbarHeight());
			domainChart.setHorizontalViewScrollbarInset(this.getHorizontalViewScrollbarInset());
			domainChart.setHorizontalViewScrollbarMaxOpacity(this.getHorizontalViewScrollbarMaxOpacity());
			domainChart.setHorizontalViewScrollbarOutline(this.getHorizontalViewScrollbarOutline());
			domainChart.setHorizontalViewScrollbarPosition(this.getHorizontalViewScrollbarPosition());
			domainChart.setHorizontalViewScrollbarShouldAddAutoTrackInsets(this.getHorizontalViewScrollbarShouldAddAutoTrackInsets());
			domainChart.setHorizontalViewScrollbarStrokeThickness(this.getHorizontalViewScrollbarStrokeThickness());
			domainChart.setHorizontalViewScrollbarTrackEndInset(this.getHorizontalViewScrollbarTrackEndInset());
			domainChart.setHorizontalViewScrollbarTrackStartInset(this.getHorizontalViewScrollbarTrackStartInset());
			domainChart.setVerticalViewScrollbarCornerRadius(this.getVerticalViewScrollbarCornerRadius());
			domainChart.setVerticalViewScrollbarFill(this.getVerticalViewScrollbarFill());
			domainChart.setVerticalViewScrollbarWidth(this.getVerticalViewScrollbarWidth());
			domainChart.setVerticalViewScrollbarInset(this.getVerticalViewScrollbarInset());
			domainChart.setVerticalViewScrollbarMaxOpacity(this.getVerticalViewScrollbarMaxOpacity());
			domainChart.setVerticalViewScrollbarOutline(this.getVerticalViewScrollbarOutline());
			domainChart.setVerticalViewScrollbarPosition(this.getVerticalViewScrollbarPosition());
			domainChart.setVerticalViewScrollbarShouldAddAutoTrackInsets(this.getVerticalViewScrollbarShouldAddAutoTrackInsets());
			domainChart.setVerticalViewScrollbarStrokeThickness(this.getVerticalViewScrollbarStrokeThickness());
			domainChart.setVerticalViewScrollbarTrackEndInset(this.getVerticalViewScrollbarTrackEndInset());
			domainChart.setVerticalViewScrollbarTrackStartInset(this.getVerticalViewScrollbarTrackStartInset());
			domainChart.setWindowRectMinHeight(this.getWindowRectMinHeight());
			domainChart.setWindowRectMinWidth(this.getWindowRectMinWidth());
			domainChart.setWindowSizeMinWidth(this.getWindowSizeMinWidth());
			domainChart.setWindowSizeMinHeight(this.getWindowSizeMinHeight());

			// The container is propagated again right before the new modes are set, so the view
			// has it when the change is applied. The modes are set only when they differ.
			if (domainChart.getSelectionMode() != this.getSelectionMode() || domainChart.getSelectionBehavior() != this.getSelectionBehavior())
			{
				domainChart.getView().ensureContainerPropagated(container);
				domainChart.setSelectionMode(this.getSelectionMode());
				domainChart.setSelectionBehavior(this.getSelectionBehavior());
			}
			if (domainChart.getFocusMode() != this.getFocusMode())
			{
				domainChart.getView().ensureContainerPropagated(container);
				domainChart.setFocusMode(this.getFocusMode());
			}
			// A null brush leaves the chart's own selection or focus brush in place.
			if (this.getSelectionBrush() != null)
			{
				domainChart.setSelectionBrush(this.getSelectionBrush());
			}
			if (this.getFocusBrush() != null)
			{
				domainChart.setFocusBrush(this.getFocusBrush());
			}
			domainChart.setSelectedSeriesItemsChanged(FunctionDelegate.combine(domainChart.getSelectedSeriesItemsChanged(), new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseSelectedSeriesItemsChanged")
			{
				public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
				{
					DomainChart.this.raiseSelectedSeriesItemsChanged(sender, e);
				}
			}));
			domainChart.setFocusedSeriesItemsChanged(FunctionDelegate.combine(domainChart.getFocusedSeriesItemsChanged(), new SeriesViewerSelectedSeriesItemsChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseFocusedSeriesItemsChanged")
			{
				public void invoke(Object sender, SeriesViewerSelectedSeriesItemsChangedEventArgs e)
				{
					DomainChart.this.raiseFocusedSeriesItemsChanged(sender, e);
				}
			}));
			domainChart.setSeriesDataChanged(FunctionDelegate.combine(domainChart.getSeriesDataChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.DomainChart.RaiseSeriesDataChanged")
			{
				public void invoke(Object sender, PropertyChangedEventArgs e)
				{
					DomainChart.this.raiseSeriesDataChanged(sender, e);
				}
			}));
			domainChart.setSelectionTransitionDuration(this.getSelectionTransitionDuration());
			domainChart.setFocusTransitionDuration(this.getFocusTransitionDuration());
		}
		domainChart.setSeriesPlotAreaMarginHorizontalMode(this.getSeriesPlotAreaMarginHorizontalMode());
		domainChart.setSeriesPlotAreaMarginVerticalMode(this.getSeriesPlotAreaMarginVerticalMode());
		// Attaches a legend that was stored before the chart was initialized, exactly once.
		if (_attachedLegend != null && _isLegendAttached == false)
		{
			this.attachDataLegendOverride(_attachedLegend);
		}
		// Duration, mode and behavior are written only when they differ, so an unchanged chart is
		// not touched.
		if (domainChart.getHighlightingTransitionDuration() != this.getHighlightingTransitionDuration())
		{
			domainChart.setHighlightingTransitionDuration(this.getHighlightingTransitionDuration());
		}
		if (domainChart.getHighlightingMode() != this.getHighlightingMode() || domainChart.getHighlightingBehavior() != this.getHighlightingBehavior())
		{
			domainChart.getView().ensureContainerPropagated(container);
			domainChart.setHighlightingMode(this.getHighlightingMode());
			domainChart.setHighlightingBehavior(this.getHighlightingBehavior());
		}
		domainChart.setHighlightingFadeOpacity(this.getHighlightingFadeOpacity());

		// The margin mode is set before the individual margins. A NaN margin means unset and
		// leaves the chart's value.
		domainChart.setComputedPlotAreaMarginMode(this.resolveComputedPlotAreaMarginMode());
		if (!Double.isNaN(this.getPlotAreaMarginLeft()))
		{
			domainChart.setPlotAreaMarginLeft(this.getPlotAreaMarginLeft());
		}
		if (!Double.isNaN(this.getPlotAreaMarginTop()))
		{
			domainChart.setPlotAreaMarginTop(this.getPlotAreaMarginTop());
		}
		if (!Double.isNaN(this.getPlotAreaMarginRight()))
		{
			domainChart.setPlotAreaMarginRight(this.getPlotAreaMarginRight());
		}
		if (!Double.isNaN(this.getPlotAreaMarginBottom()))
		{
			domainChart.setPlotAreaMarginBottom(this.getPlotAreaMarginBottom());
		}
		domainChart.setLegendHighlightingMode(this.getLegendHighlightingMode());
		domainChart.setUserAnnotationInformationRequested(FunctionDelegate.combine(domainChart.getUserAnnotationInformationRequested(), new UserAnnotationInformationRequestedEventHandler()
		{
			public void invoke(Object sender, UserAnnotationInformationEventArgs args)
			{
				DomainChart.this.raiseUserAnnotationInformationRequested(args);
			}
		}));

		domainChart.setUserAnnotationToolTipContentUpdating(FunctionDelegate.combine(domainChart.getUserAnnotationToolTipContentUpdating(), new UserAnnotationToolTipContentUpdatingEventHandler()
		{
			public void invoke(Object sender, UserAnnotationToolTipContentUpdatingEventArgs args)
			{
				DomainChart.this.raiseUserAnnotationToolTipContentUpdating(args);
			}
		}));

		domainChart.setSeriesMouseEnter(FunctionDelegate.combine(domainChart.getSeriesMouseEnter(), new DataChartMouseEventHandler()
		{
			public void invoke(Object sender, ChartMouseEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerEnter(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseLeave(FunctionDelegate.combine(domainChart.getSeriesMouseLeave(), new DataChartMouseEventHandler()
		{
			public void invoke(Object sender, ChartMouseEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerLeave(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseMove(FunctionDelegate.combine(domainChart.getSeriesMouseMove(), new DataChartMouseEventHandler()
		{
			public void invoke(Object sender, ChartMouseEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerMove(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseLeftButtonDown(FunctionDelegate.combine(domainChart.getSeriesMouseLeftButtonDown(), new DataChartMouseButtonEventHandler()
		{
			public void invoke(Object sender, DataChartMouseButtonEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerDown(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesMouseLeftButtonUp(FunctionDelegate.combine(domainChart.getSeriesMouseLeftButtonUp(), new DataChartMouseButtonEventHandler()
		{
			public void invoke(Object sender, DataChartMouseButtonEventArgs e)
			{
				DomainChart.this.raiseSeriesPointerUp(e.getSeries(), e.getItem(), e.getChartPosition());
			}
		}));
		domainChart.setSeriesClick(FunctionDelegate.combine(domainChart.getSeriesClick(), new DataChartMouseButtonEventHandler()
		{
			public void invoke(Object sender, DataChartMouseButtonEventArgs e)
			{
				// The args are kept in the closure state, and the cancel flag is copied back
				// afterwards. A click handler that sets cancelSelection therefore stops the
				// chart's own selection for that click.
				state.args = new DomainChartSeriesPointerEventArgs(e.getSeries(), e.getItem(), e.getChartPosition());
				DomainChart.this.raiseSeriesClick(e.getSeries(), state.args);
				e.setCancelSelection(state.args.getCancelSelection());
			}
		}));
		domainChart.setPlotAreaMouseEnter(FunctionDelegate.combine(domainChart.getPlotAreaMouseEnter(), new PlotAreaMouseEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerEnter(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseLeave(FunctionDelegate.combine(domainChart.getPlotAreaMouseLeave(), new PlotAreaMouseEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerLeave(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseOver(FunctionDelegate.combine(domainChart.getPlotAreaMouseOver(), new PlotAreaMouseEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerMove(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseLeftButtonDown(FunctionDelegate.combine(domainChart.getPlotAreaMouseLeftButtonDown(), new PlotAreaMouseButtonEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseButtonEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerDown(e.getChartPosition());
			}
		}));
		domainChart.setPlotAreaMouseLeftButtonUp(FunctionDelegate.combine(domainChart.getPlotAreaMouseLeftButtonUp(), new PlotAreaMouseButtonEventHandler()
		{
			public void invoke(Object sender, PlotAreaMouseButtonEventArgs e)
			{
				DomainChart.this.raisePlotAreaPointerUp(e.getChartPosition());
			}
		}));

		// The window rect is set after all handlers are attached.
		if (isDefaultChart)
		{
			domainChart.setWindowRect(this.getWindowRect());
		}
		if (isDefaultChart)
		{
			domainChart.setTitle(this.getTitle());
		}
		// Alignment is applied to every chart, but the title text only to the default chart.
		domainChart.setTitleHorizontalAlignment(this.getTitleAlignment());
		if (isDefaultChart)
		{
			domainChart.setSubtitle(this.getSubtitle());
		}
		domainChart.setSubtitleHorizontalAlignment(this.getSubtitleAlignment());
		domainChart.setAlignsGridLinesToPixels(this.getAlignsGridLinesToPixels());
		domainChart.setAnimateSeriesWhenAxisRangeChanges(this.getAnimateSeriesWhenAxisRangeChanges());

		if(domainChart == this.getDataChart())
		{
			// Repopulation and the highlight check run only for the default chart. They run before
			// the overrides, so overrides see the populated series.
			this.forceRepopulateSeriesFromAdapter();
		}
		if (this.getHighlightedItemsSource() != null && domainChart == this.getDataChart())
		{
			this.doCheckHighlightedData();
		}
		// The overrides run last so they can replace any value copied above. The common override
		// runs before the platform one.
		this.initializeChartOverride(domainChart);
		this.initializeChartOverridePlatform(domainChart);
		this.invalidateToolbarActions();
	}
	
	protected void forceRepopulateSeriesFromAdapter()
	{
		this.isRepopulatingSeries = true;
		this.doRepopulateSeriesFromDataAdapter();
	}
	
	/**
	 * In skeleton mock mode, meaning mock data is shown, skeleton style is on and the items source
	 * is null, this returns a new collection with each brush converted to grayscale, in the same
	 * order. In every other case the given collection is returned as is. For example, with mock
	 * display on, skeleton on and no items source, two brushes in give two grayscale brushes out.
	 * A null input returns null.
	 */
	protected BrushCollection resolveBrushCollection(BrushCollection brushes)
	{
		if (this.getShouldDisplayMockData() && this.getShouldUseSkeletonStyleForMockData() &&
			this.getItemsSource() == null)
		{
			if (brushes == null)
			{
				return null;
			}
			BrushCollection grayBrushes = new BrushCollection();
			IEnumerator__1<Brush> brushEnumerator = brushes.getEnumerator();
			while (brushEnumerator.moveNext())
			{
				Brush brush = brushEnumerator.getCurrent();
				grayBrushes.add(BrushUtil.toGrayscale(brush));
			}

			return grayBrushes;
		}
		else
		{
			return brushes;
		}
	}
	
	protected Brush resolvePossiblyTransparentBrush(Brush brush)
	{
		// Same skeleton condition as resolveBrushCollection. An alpha of 0 gives a fully
		// transparent brush in place of the given one.
		return this.getShouldDisplayMockData() && this.getShouldUseSkeletonStyleForMockData() && this.getItemsSource() == null ? BrushUtil.fromArgb((byte)0, (byte)0, (byte)0, (byte)0) : brush;
	}
}
