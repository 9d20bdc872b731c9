/*
 * Every shared property is a dependency property whose callback calls raisePropertyChanged. That
 * raises PropertyChanged, then PropertyUpdated, and the handler the constructor hooks onto
 * PropertyUpdated routes each change into the propertyUpdatedOverride switch. Setting SeriesViewer
 * attaches the series: it subscribes to the viewer's content manager and keeps the returned
 * ContentInfo. renderSeries only works while both a viewer and a ContentInfo exist, and the
 * manager later calls back into doRenderSeries. The fast items source is taken from the SyncLink
 * for the current ItemsSource, and its events reach dataUpdatedOverride. Most other members are
 * defaults (null, NaN, false or empty) or hand the work to a lazily created interaction manager.
 */
package com.lorvotor.mobile.controls;

/**
 * Base of all series of the chart engine. It holds the properties that every series shares (as
 * dependency properties, so the property callbacks reach propertyUpdatedOverride), its view, its
 * data source, its animator and the render flow: renderSeries hands the work to the viewer's
 * content manager, which calls back into renderSeriesOverride, the step that each kind of series
 * overrides to prepare its frame and have its view draw it.
 */
abstract class Series extends Control implements INotifyPropertyChanged, ILegendSeries, IDataLegendSeries, IProvidesViewport
{
	/**
	 * Not backed by a dependency property: setSeriesViewer raises this name itself, and
	 * propertyUpdatedOverride and shouldSuppressOverlayPropagation match on it.
	 */
	public static final String SeriesViewerPropertyName = "SeriesViewer";

	/**
	 * Unique among the series of one viewer, given when the series joins it; the hit-test colour
	 * of the series is made from it.
	 */
	public int uniqueIndex;

	/**
	 * Set by the public wrapper; runs when the series joins a viewer, to add what only the
	 * platform can make (legend item content).
	 */
	public Action__1<SeriesViewer> ensurePlatformSettings;

	/**
	 * Public field, also reachable through getRenderRequested and setRenderRequested. renderSeries
	 * invokes it right after asking the content manager for a refresh.
	 */
	public RenderRequestedEventHandler renderRequested = null;

	/**
	 * Updated only in the ActualBrush branch of propertyUpdatedOverride, so it stays null until
	 * ActualBrush first changes.
	 */
	public Brush cachedActualBrush;
	/**
	 * The actual thickness as last set, read where the property lookup would cost too much.
	 */
	public double cachedActualThickness;

	private SRProvider _sr = null;

	/**
	 * The provider is made on the first call and then reused. The two lazy manager factories below
	 * read their messages from it.
	 */
	public SRProvider getRes()
	{
		if (_sr == null)
		{
			_sr = new SRProvider();
		}
		return _sr;
	}

	/**
	 * Makes the view first, so that the view's defaults (onInit) land on the new series, then wires
	 * every property change to propertyUpdatedOverride and the animator's progress to
	 * TransitionProgress.
	 */
	public Series()
	{
		VisualDataFactoryManager.register();
		// createView is overridable and runs inside this constructor, so a subclass override
		// executes before that subclass's field initializers and constructor body. It must not
		// rely on them.
		setView(createView());
		onViewCreated(getView());
		// onInit runs before the PropertyUpdated handler below is combined in. Property changes
		// made during onInit therefore do not reach propertyUpdatedOverride.
		getView().onInit();

		// combine keeps any handler already present. From here on, every raisePropertyChanged
		// call, including those for subclass properties, ends up in propertyUpdatedOverride.
		setPropertyUpdated(FunctionDelegate.combine(getPropertyUpdated(), new PropertyUpdatedEventHandler()
		{
			public void invoke(Object sender, PropertyUpdatedEventArgs args)
			{
				propertyUpdatedOverride(sender, args.getPropertyName(), args.getOldValue(), args.getNewValue());
			}
		}));

		// The animator runs from 0.0 to 1.0. At this point TransitionDuration still has its
		// metadata default of 0; later changes reach the animator through the TransitionDuration
		// branch of propertyUpdatedOverride.
		_animator = new DoubleAnimator(0.0, 1.0, getTransitionDuration());
		_animator.setPropertyChanged(FunctionDelegate.combine(_animator.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.Series.Animator_PropertyChanged")
		{
			public void invoke(Object sender, PropertyChangedEventArgs args)
			{
				// Each animator property change copies its progress into TransitionProgress. That
				// is a dependency property, so the copy is itself raised through
				// raisePropertyChanged.
				setTransitionProgress(_animator.getTransitionProgress());
			}
		}));

		setDefaultStyleKey(Series.class);
	}

	/*
	 * #region view
	 */

	private SeriesView _view;

	/**
	 * Plain field with no change notification. getViewport, validateSeries and most view calls in
	 * this class read it.
	 */
	public SeriesView setView(SeriesView value)
	{
		_view = value;
		return value;
	}

	public SeriesView getView()
	{
		return _view;
	}

	private SeriesView _thumbnailView;

	public SeriesView setThumbnailView(SeriesView value)
	{
		_thumbnailView = value;
		return value;
	}

	/**
	 * Made on first use, from the same createView as the main view, and marked as thumbnail view.
	 */
	public SeriesView getThumbnailView()
	{
		// Made on first request. Unlike the main view and requestView, onViewCreated is not called
		// for the thumbnail view.
		if (_thumbnailView == null)
		{
			_thumbnailView = createView();
			_thumbnailView.setIsThumbnailView(true);
			_thumbnailView.onInit();
		}
		return _thumbnailView;
	}

	/**
	 * Base version returns a plain SeriesView bound to this series. Subclasses return their own
	 * kind of view, and the thumbnail and requested views use the same method.
	 */
	protected SeriesView createView()
	{
		return new SeriesView(this);
	}

	public void onViewCreated(SeriesView view)
	{
	}

	/**
	 * A request for another view of the series (a tile or an alternate rendering): a fresh view of
	 * the same kind.
	 */
	public SeriesView requestView()
	{
		// The new view is not stored on the series, so the caller keeps the only reference.
		SeriesView view = createView();
		onViewCreated(view);
		return view;
	}

	public Rect getViewport()
	{
		return getView().getViewport();
	}

	/**
	 * The viewer's effective viewport where the series is in one, else the view's own viewport.
	 */
	public Rect getEffectiveViewport(SeriesView view)
	{
		// Thumbnail and alternate views keep their own viewport. The viewer's effective viewport
		// is used only when it exists and is not empty.
		if (view != null && !view.getIsThumbnailView() && !view.getIsAlternateView() && getSeriesViewer() != null)
		{
			Rect effective = getSeriesViewer().getEffectiveViewport();
			if (effective != null && !effective.getIsEmpty())
			{
				return effective;
			}
		}
		// A null view gives an empty rect, not an exception.
		return view == null ? Rect.getEmpty() : view.getViewport();
	}

	public Rect getEffectiveViewport()
	{
		return getEffectiveViewport(getView());
	}

	/**
	 * The viewer's effective viewport in units of the view's viewport: (0,0,200,100) and an
	 * effective (20,10,160,80) give (0.1,0.1,0.8,0.8). Empty without a viewer or an effective
	 * viewport.
	 */
	public Rect getEffectiveViewportForUnitViewport(SeriesView view)
	{
		if (getSeriesViewer() == null || getSeriesViewer().getEffectiveViewport() == null || getSeriesViewer().getEffectiveViewport().getIsEmpty())
		{
			return Rect.getEmpty();
		}
		Rect effective = getSeriesViewer().getEffectiveViewport();
		// view is dereferenced here without a null check, so callers must pass a view.
		Rect current = view.getViewport();
		// Each edge is divided by the view's width or height. A viewport of zero width or height
		// therefore yields infinite or NaN edges.
		double left = (effective._left - current._left) / current._width;
		double top = (effective._top - current._top) / current._height;
		double right = (effective._right - current._left) / current._width;
		double bottom = (effective._bottom - current._top) / current._height;
		return new Rect(left, top, right - left, bottom - top);
	}

	/**
	 * The axis values (x axis, y axis) at a pixel of the series; NaN where the series has no such
	 * axis.
	 */
	public Point getUnscaledPosition(Point pixel)
	{
		// axes[0] is read as the horizontal axis and axes[1] as the vertical. The base getAxes
		// returns an empty array, so a series that does not override it always gets (NaN, NaN).
		Axis[] axes = getAxes();
		if (axes.length < 2 || axes[0] == null || axes[1] == null || getSeriesViewer() == null)
		{
			return new Point(Double.NaN, Double.NaN);
		}
		// Both conversions use the viewer's actual window rect and the main view's viewport,
		// regardless of any other view.
		Rect window = getSeriesViewer().getActualWindowRect();
		Rect viewport = getViewport();
		return new Point(axes[0].getUnscaledValue(pixel.getX(), window, viewport), axes[1].getUnscaledValue(pixel.getY(), window, viewport));
	}

	public boolean getIsPrimaryAxisSortingAxis()
	{
		return false;
	}

	public Rect getContentViewport(SeriesView view)
	{
		// Thumbnail views, alternate views and a series without a viewer fall back to the view's
		// own viewport. getSeriesViewer is tested first, but view is still dereferenced.
		if (getSeriesViewer() == null || view.getIsThumbnailView() || view.getIsAlternateView())
		{
			return view.getViewport();
		}
		return getSeriesViewer().getContentViewport();
	}

	public void getViewInfo(ByRefParam<Rect> viewportRect, ByRefParam<Rect> windowRect)
	{
		// Fills the two ByRefParam holders from the main view. getViewportViewInfo below goes
		// through this method, so an override of getViewInfo changes both.
		getView().getViewportViewInfo(viewportRect, windowRect);
	}

	public void getViewportViewInfo(ByRefParam<Rect> viewportRect, ByRefParam<Rect> windowRect)
	{
		getViewInfo(viewportRect, windowRect);
	}

	/**
	 * Hands the drawing surfaces to the view, and to the thumbnail view's scheduler nothing: the
	 * viewer's view calls this when it attaches or removes the series.
	 */
	public void provideContext(RenderingContext context, RenderingContext hitContext)
	{
		// The view gets its drawing contexts first, then a render is requested. That request is
		// dropped unless the series already has a viewer and a ContentInfo.
		getView().onContextProvided(context, hitContext);
		renderSeries(false);
	}

	private Rect _customClipRect;

	public Rect setCustomClipRect(Rect value)
	{
		_customClipRect = value;
		return value;
	}

	public Rect getCustomClipRect()
	{
		return _customClipRect;
	}

	/*
	 * #region viewer
	 */

	private SeriesViewer _seriesViewer;

	public SeriesViewer getSeriesViewer()
	{
		return _seriesViewer;
	}

	/**
	 * Nothing happens when the same viewer is set again. The old value is captured before
	 * assignment so the SeriesViewer branch of propertyUpdatedOverride can detach from it and
	 * attach to the new one. By the time that branch runs, getSeriesViewer already returns the new
	 * viewer.
	 */
	public SeriesViewer setSeriesViewer(SeriesViewer value)
	{
		if (_seriesViewer != value)
		{
			SeriesViewer oldValue = _seriesViewer;
			_seriesViewer = value;
			raisePropertyChanged(SeriesViewerPropertyName, oldValue, _seriesViewer);
		}
		return value;
	}

	public SeriesViewer getChart()
	{
		return getSeriesViewer();
	}

	private ContentInfo _contentInfo;

	/**
	 * Set by the SeriesViewer branch from the content manager's subscribe call and cleared to null
	 * on detach. renderSeries and onViewportChanged only talk to the manager while it is non-null.
	 */
	public ContentInfo setContentInfo(ContentInfo value)
	{
		_contentInfo = value;
		return value;
	}

	public ContentInfo getContentInfo()
	{
		return _contentInfo;
	}

	private Canvas _rootCanvas;

	public Canvas setRootCanvas(Canvas value)
	{
		_rootCanvas = value;
		return value;
	}

	public Canvas getRootCanvas()
	{
		return _rootCanvas;
	}

	/**
	 * Kept in a field so that the same instance is combined on attach and removed on detach.
	 * Without a viewer the change is always forwarded. With one, it is skipped while the viewer
	 * ignores window changes.
	 */
	public RectChangedEventHandler seriesViewer_ActualWindowRectChanged = new RectChangedEventHandler()
	{
		@Override
		public void invoke(Object sender, RectChangedEventArgs args)
		{
			if (getSeriesViewer() == null || !getSeriesViewer().getIgnoreWindowChanges())
			{
				windowRectChangedOverride(args.getOldRect(), args.getNewRect());
			}
		}
	};

	/*
	 * #region render flow
	 */

	/**
	 * Asks the viewer's content manager for a refresh of this series; the manager calls
	 * renderSeriesOverride in its pass. Without a viewer nothing is drawn.
	 */
	public void renderSeries(boolean animate)
	{
		// Requests made before joining a viewer, or after leaving one (ContentInfo is cleared
		// then), are dropped, and renderRequested is not raised either.
		if (getSeriesViewer() == null || getContentInfo() == null)
		{
			return;
		}
		// The content manager decides when the render happens. It later calls doRenderSeries
		// through the action registered at subscribe, passing animate along.
		getSeriesViewer().getChartContentManager().refresh(ChartContentType.SERIES, this, getContentInfo(), animate);
		if (renderRequested != null)
		{
			// A fresh args object is made on every request and carries only the animate flag.
			RenderRequestedEventArgs args = new RenderRequestedEventArgs();
			args.setAnimate(animate);
			renderRequested.invoke(this, args);
		}
	}

	/**
	 * Called by the content manager. Each kind of series prepares its frame here and has its view
	 * draw it.
	 */
	public void renderSeriesOverride(boolean animate)
	{
	}

	/**
	 * Reached only through the Action handed to the content manager at subscribe. The override
	 * draws first, and RenderValid is raised afterwards, so its subscribers see the finished
	 * render.
	 */
	private void doRenderSeries(boolean animate)
	{
		if (getView() == null)
		{
			return;
		}
		renderSeriesOverride(animate);
		if (getRenderValid() != null)
		{
			getRenderValid().invoke(this, new RenderValidEventArgs());
		}
	}

	public boolean getIsRenderValid()
	{
		// Requires a drawing surface on the main view, plus validateSeries on the main view's
		// viewport and window rect.
		return getView() != null && getView().hasSurface() && validateSeries(getViewport(), getView().getWindowRect(), getView());
	}

	/**
	 * The series can draw when it is in a viewer, visible, has a drawing surface and a viewport and
	 * window that are not empty.
	 */
	public boolean validateSeries(Rect viewportRect, Rect windowRect, SeriesView view)
	{
		// && binds tighter than ||, so the test reads as: view is null, or (no viewer and not a
		// thumbnail view). A thumbnail view can therefore pass without a viewer.
		if (view == null || getSeriesViewer() == null && !view.getIsThumbnailView())
		{
			return false;
		}
		// Any visibility other than VISIBLE, such as collapsed, prevents drawing.
		if (getVisibility() != Visibility.VISIBLE)
		{
			return false;
		}
		// A null or empty viewport or window rect also fails the check.
		if (viewportRect == null || viewportRect.getIsEmpty() || windowRect == null || windowRect.getIsEmpty())
		{
			return false;
		}
		// A series that reports getIsIndexed false may draw with no fast items source. An indexed
		// one (the base default) needs one.
		return getFastItemsSource() != null || !getIsIndexed();
	}

	/**
	 * When the series cannot be drawn, its drawing is cleared and true returned.
	 */
	public boolean clearAndAbortIfInvalid(SeriesView view)
	{
		// Checks the given view's own viewport and window, not the main view's, so thumbnail and
		// alternate views are judged by their own geometry.
		if (!validateSeries(view.getViewport(), view.getWindowRect(), view))
		{
			clearRendering(true, view);
			return true;
		}
		return false;
	}

	public void clearRendering(boolean wipeClean, SeriesView view)
	{
		// The base version ignores wipeClean and just has the view render a frame. Overrides
		// decide what clearing means for their kind of series.
		view.onRenderFrame();
	}

	public void onViewportChanged(Rect oldViewport, Rect newViewport)
	{
		// The view's viewport is updated first, so the content manager and
		// viewportRectChangedOverride both read the new rect.
		getView().setViewport(newViewport);
		if (getSeriesViewer() != null && getContentInfo() != null)
		{
			// The content manager hears about the viewport change only while the series is
			// attached to a viewer.
			getSeriesViewer().getChartContentManager().viewportChanged(ChartContentType.SERIES, this, getContentInfo(), newViewport);
		}
		viewportRectChangedOverride(oldViewport, newViewport);
	}

	protected void viewportRectChangedOverride(Rect oldViewportRect, Rect newViewportRect)
	{
	}

	protected void windowRectChangedOverride(Rect oldWindowRect, Rect newWindowRect)
	{
	}

	public void invalidateAxes()
	{
	}

	public Axis[] getAxes()
	{
		// Base version has no axes. Loops in this class skip null entries of whatever array an
		// override returns.
		return new Axis[0];
	}

	public void clearAxes()
	{
		removeAxes();
	}

	/**
	 * Drops the series' axes: each axis that a property of this series holds is set to null.
	 */
	public void removeAxes()
	{
		// Each non-null axis from getAxes has this series deregistered. The series' axis
		// properties themselves are not changed here.
		Axis[] axes = getAxes();
		for (int i = 0; i < axes.length; i++)
		{
			if (axes[i] != null)
			{
				deregisterForAxis(axes[i]);
			}
		}
	}

	public void registerForAxis(Axis axis)
	{
		// A null axis is ignored. Otherwise the axis is told about this series.
		if (axis != null)
		{
			axis.registerSeries(this);
		}
	}

	public void deregisterForAxis(Axis axis)
	{
		if (axis != null)
		{
			axis.deregisterSeries(this);
		}
	}

	public Axis getMatchingAxis(Axis axis)
	{
		return null;
	}

	public CategoryAxisBase getCategoryAxisIfPresent()
	{
		return null;
	}

	public AxisRange getRange(Axis axis)
	{
		return null;
	}

	public AxisRange getVisibleRange(Rect windowRect)
	{
		return null;
	}

	public SeriesVisibleRangeMode resolveVisibleRangeMode()
	{
		return getVisibleRangeMode();
	}

	public SeriesVisibleRangeMode getCachedVisibleRangeMode()
	{
		return resolveVisibleRangeMode();
	}

	/**
	 * Widens the range by the visible-range margins (pixels) of the series, read against the value
	 * axis's pixel extent.
	 */
	public AxisRange expandRangeForMargin(AxisRange range, NumericAxisBase axis, Rect windowRect)
	{
		// A null range or null axis comes back unchanged.
		if (range == null || axis == null)
		{
			return range;
		}
		// For a vertical axis the bottom margin widens the minimum end and the top margin the
		// maximum end. For a horizontal axis, left and right play those roles. The windowRect
		// argument is not read.
		double before = axis.getIsVertical() ? getVisibleRangeMarginBottom() : getVisibleRangeMarginLeft();
		double after = axis.getIsVertical() ? getVisibleRangeMarginTop() : getVisibleRangeMarginRight();
		if (before == 0 && after == 0)
		{
			return range;
		}
		Rect viewport = getViewport();
		// Without a usable viewport the extent is 0, so the next test returns the range unchanged.
		double extent = viewport == null || viewport.getIsEmpty() ? 0 : (axis.getIsVertical() ? viewport._height : viewport._width);
		// Margins that fill the whole pixel extent would leave no room for data, so the range is
		// left as it is.
		if (extent <= before + after)
		{
			return range;
		}
		double span = range.getMaximum() - range.getMinimum();
		// Example: range 0..100, a viewport 500 wide, left and right margins of 25 each. perPixel
		// is 100 / 450 ≈ 0.222, and the result is about -5.56..105.56.
		double perPixel = span / (extent - before - after);
		return new AxisRange(range.getMinimum() - before * perPixel, range.getMaximum() + after * perPixel);
	}

	public double getReferenceValue()
	{
		return Double.NaN;
	}

	/**
	 * The change from the reference (first) value to the final value, in percent of the reference.
	 */
	protected void updatePercentChange()
	{
		// Any NaN input, or a reference of 0, sets PercentChange to NaN instead of dividing by
		// zero.
		double reference = getReferenceValue();
		double finalValue = getFinalValue();
		if (Double.isNaN(reference) || Double.isNaN(finalValue) || reference == 0)
		{
			setPercentChange(Double.NaN);
			return;
		}
		// Example: reference 50, final 60 gives (60-50)/50×100 = 20. Because of the absolute
		// value, reference -50 and final -40 also give +20, so a rise reads as positive.
		setPercentChange((finalValue - reference) / Math.abs(reference) * 100.0);
	}

	/**
	 * The first known value of the column, in the sorting axis's order where there is one: the
	 * value that percent changes are counted from.
	 */
	public static double getReferenceValue(IList__1<Double> values, ISortingAxis sortingAxis)
	{
		// A null list has no reference value.
		if (values == null)
		{
			return Double.NaN;
		}
		for (int i = 0; i < values.getCount(); i++)
		{
			// With a sorting axis, position i is looked up through its sorted indices, which must
			// hold at least as many entries as values. Example: values [NaN, 4, 7] give 4 without
			// a sorting axis, and 7 with sorted indices [2, 0, 1].
			int index = sortingAxis == null ? i : sortingAxis.getSortedIndices().getItem(i);
			Double value = values.getItem(index);
			// Null and NaN entries are skipped, so the first real number wins.
			if (value != null && !Double.isNaN(value))
			{
				return value;
			}
		}
		// Also returned for an empty list or one holding only null and NaN.
		return Double.NaN;
	}

	/*
	 * #region resolution
	 */

	private double _actualResolution = 1.0;

	/**
	 * Set from resolveActualResolution whenever Resolution changes. The default of 1.0 matches the
	 * Resolution property's metadata default.
	 */
	public double setActualResolution(double value)
	{
		_actualResolution = value;
		return value;
	}

	public double getActualResolution()
	{
		return _actualResolution;
	}

	/**
	 * Base version takes Resolution as it is. Subclasses can adjust it before it becomes the
	 * actual resolution.
	 */
	protected double resolveActualResolution()
	{
		return getResolution();
	}

	/*
	 * #region data
	 */

	protected IFastItemColumn__1<Double> registerDoubleColumn(String memberPath)
	{
		// A null path or no fast items source yields a null column, so callers must expect null.
		if (memberPath == null || getFastItemsSource() == null)
		{
			return null;
		}
		// resolveMemberPath lets a subclass rewrite the path before the column is registered. The
		// base version returns the path unchanged.
		return getFastItemsSource().registerColumn(resolveMemberPath(memberPath));
	}

	protected IFastItemColumn__1<Object> registerObjectColumn(String memberPath)
	{
		if (memberPath == null || getFastItemsSource() == null)
		{
			return null;
		}
		return getFastItemsSource().registerColumnObject(resolveMemberPath(memberPath));
	}

	public String resolveMemberPath(String memberPath)
	{
		return memberPath;
	}

	public String getPrimaryValueMemberPath()
	{
		return null;
	}

	public String getMemberPathValue(String pathType)
	{
		return null;
	}

	public Object getItemValue(Object item, String memberPath)
	{
		if (item == null || memberPath == null)
		{
			return null;
		}
		// A new FastReflectionHelper is built on every call and reads the value at memberPath from
		// the item.
		return new FastReflectionHelper(false, memberPath).getPropertyValue(item);
	}

	public Object getItemValueByMemberPath(Object item, String memberPath, String path)
	{
		// Answers only when path equals memberPath exactly (case-sensitive String.equals);
		// otherwise null.
		if (path == null || !path.equals(memberPath))
		{
			return null;
		}
		return getItemValue(item, path);
	}

	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int position, int count, String propertyName)
	{
	}

	private void fastItemsSource_Event(Object sender, FastItemsSourceEventArgs e)
	{
		// The subclass handles the data change first, then the thumbnail is marked stale and the
		// viewer is told.
		dataUpdatedOverride(e.getAction(), e.getPosition(), e.getCount(), e.getPropertyName());
		notifyThumbnailDataChanged();
	}

	/**
	 * Held in a final field so that the same instance is combined onto a new fast items source and
	 * later removed from the old one.
	 */
	private final EventHandler__1<FastItemsSourceEventArgs> _fastItemsSourceHandler = new EventHandler__1<FastItemsSourceEventArgs>(this, "Lorvotor.Controls.Charts.Series.FastItemsSource_Event")
	{
		public void invoke(Object sender, FastItemsSourceEventArgs e)
		{
			fastItemsSource_Event(sender, e);
		}
	};

	/*
	 * #region property changes
	 */

	public PropertyChangedEventHandler propertyChanged = null;

	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		// Replaces the whole handler chain. To add a handler, combine it with getPropertyChanged
		// first.
		propertyChanged = value;
	}

	public PropertyChangedEventHandler getPropertyChanged()
	{
		return propertyChanged;
	}

	public PropertyUpdatedEventHandler propertyUpdated = null;

	/**
	 * The constructor has already combined the propertyUpdatedOverride handler into this chain.
	 * Setting a value that was not combined with the current one drops it, and property changes
	 * then stop reaching the switch.
	 */
	public void setPropertyUpdated(PropertyUpdatedEventHandler value)
	{
		propertyUpdated = value;
	}

	public PropertyUpdatedEventHandler getPropertyUpdated()
	{
		return propertyUpdated;
	}

	public RenderRequestedEventHandler setRenderRequested(RenderRequestedEventHandler value)
	{
		renderRequested = value;
		return value;
	}

	public RenderRequestedEventHandler getRenderRequested()
	{
		return renderRequested;
	}

	private RenderValidEventHandler _renderValid;

	public RenderValidEventHandler setRenderValid(RenderValidEventHandler value)
	{
		// Raised by doRenderSeries after each render pass that reaches renderSeriesOverride.
		_renderValid = value;
		return value;
	}

	public RenderValidEventHandler getRenderValid()
	{
		return _renderValid;
	}

	private String _updatingProperty;

	/**
	 * Tells a handler whether raisePropertyChanged is currently raising events for the given name.
	 * A null name answers false.
	 */
	public boolean isUpdatingProperty(String propertyName)
	{
		return propertyName != null && propertyName.equals(_updatingProperty);
	}

	protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue)
	{
		// The previous name is saved so nested raises restore it. Example: while Brush is raised,
		// a handler sets ActualBrush; during the inner raise the name is ActualBrush, and
		// afterwards it is Brush again.
		String previous = _updatingProperty;
		_updatingProperty = propertyName;
		try
		{
			// PropertyChanged goes first and carries only the name. PropertyUpdated goes second
			// with old and new values, and is the route into propertyUpdatedOverride.
			if (getPropertyChanged() != null)
			{
				getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
			}
			if (getPropertyUpdated() != null)
			{
				getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
			}
		}
		finally
		{
			// Restored in finally, so a handler that throws does not leave a stale name behind.
			_updatingProperty = previous;
		}
	}

	/**
	 * The changes that every series handles: joining and leaving a viewer, the data source, the
	 * appearance, the transition settings and the visibility.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// Names not listed in the switch, such as Unit, ToolTip or HighlightedItemsSource, pass
		// through without any action.
		if (propertyName == null)
		{
			return;
		}
		switch (propertyName)
		{
		case SeriesViewerPropertyName:
			SeriesViewer oldViewer = (SeriesViewer)oldValue;
			SeriesViewer newViewer = (SeriesViewer)newValue;
			if (oldViewer != null)
			{
				// Detaching happens in order: stop listening to window changes, leave the content
				// manager, clear ContentInfo so renderSeries goes quiet, then settle the legend
				// and the view.
				oldViewer.setActualWindowRectChanged(FunctionDelegate.remove(oldViewer.getActualWindowRectChanged(), seriesViewer_ActualWindowRectChanged));
				oldViewer.getChartContentManager().unsubscribe(ChartContentType.SERIES, this);
				setContentInfo(null);
				// getActualLegend already resolves against the new viewer (or the series' own
				// legend). The item leaves the old viewer's legend and may join the new one here.
				assertLegendItems(oldViewer.getLegend(), getActualLegend());
				getView().detachFromChart(oldViewer);
				getView().onSeriesDetached();
			}
			if (newViewer != null)
			{
				// Taken from the viewer on every join, so the index can differ after a series
				// moves between viewers.
				uniqueIndex = newViewer.getNextUniqueIndex();
				newViewer.setActualWindowRectChanged(FunctionDelegate.combine(newViewer.getActualWindowRectChanged(), seriesViewer_ActualWindowRectChanged));
				// The ContentInfo returned by subscribe is what renderSeries later passes back to
				// the manager. The action given here is the only caller of doRenderSeries.
				setContentInfo(newViewer.getChartContentManager().subscribe(ChartContentType.SERIES, this, new Action__1<Boolean>(this, "Lorvotor.Controls.Charts.Series.DoRenderSeries")
				{
					@Override
					public void invoke(Boolean animate)
					{
						doRenderSeries(animate);
					}
				}));
				getView().attachToChart(newViewer);
				getView().onSeriesAttached();
				// Palette colours depend on the viewer, so the actual brush, outline and their
				// derived values are recomputed once attached.
				updateIndexedProperties();
			}
			// Runs on both join and leave. Without a viewer, updateFastItemsSource sets the fast
			// source to null, which in turn unhooks its event handler in the FastItemsSource
			// branch.
			updateFastItemsSource(null, null);
			break;
		case ItemsSourcePropertyName:
			if (getSyncLink() != null && oldValue != null)
			{
				// The previous items source is given back to the current sync link before a new
				// fast source is taken for the new one.
				getSyncLink().releaseFastItemsSource((IEnumerable)oldValue);
			}
			updateFastItemsSource(null, null);
			break;
		case SyncLinkPropertyName:
			// Passing both links lets the old link release the current items source and the new
			// link supply the replacement.
			updateFastItemsSource((SyncLink)oldValue, (SyncLink)newValue);
			break;
		case FastItemsSourcePropertyName:
			IFastItemsSource oldSource = (IFastItemsSource)oldValue;
			IFastItemsSource newSource = (IFastItemsSource)newValue;
			if (oldSource != null)
			{
				// The shared _fastItemsSourceHandler moves from the old source to the new one, so
				// data events follow the current source only.
				oldSource.setEvent(FunctionDelegate.remove(oldSource.getEvent(), _fastItemsSourceHandler));
			}
			if (newSource != null)
			{
				newSource.setEvent(FunctionDelegate.combine(newSource.getEvent(), _fastItemsSourceHandler));
			}
			notifyThumbnailDataChanged();
			renderSeries(false);
			break;
		case BrushPropertyName:
		case OutlinePropertyName:
		case ThicknessPropertyName:
		case DashArrayPropertyName:
		case AreaFillOpacityPropertyName:
		case MarkerFillOpacityPropertyName:
		case OutlineModePropertyName:
			// Recomputes the actual values from the user values. Each setActual... call can raise
			// its own change and its own render request before the render below.
			updateIndexedProperties();
			notifyThumbnailAppearanceChanged();
			renderSeries(false);
			break;
		case ActualBrushPropertyName:
			// The cached copy lets drawing code read the brush without a property lookup. The
			// legend badge and thumbnail are refreshed as well.
			cachedActualBrush = getActualBrush();
			updateLegendItemVisuals();
			notifyThumbnailAppearanceChanged();
			renderSeries(false);
			break;
		case ActualThicknessPropertyName:
			cachedActualThickness = getActualThickness();
			updateLegendItemVisuals();
			notifyThumbnailAppearanceChanged();
			renderSeries(false);
			break;
		case ActualOutlinePropertyName:
		case ActualAreaFillOpacityPropertyName:
		case ActualMarkerFillOpacityPropertyName:
			updateLegendItemVisuals();
			notifyThumbnailAppearanceChanged();
			renderSeries(false);
			break;
		case ResolutionPropertyName:
			// The actual resolution is re-derived and the series redrawn. Nothing else is touched.
			setActualResolution(resolveActualResolution());
			renderSeries(false);
			break;
		case TransitionDurationPropertyName:
			// Only the animator's interval changes. No render is requested, so the new duration
			// applies to the next animation.
			_animator.setIntervalMilliseconds(getTransitionDuration());
			break;
		case TransitionEasingFunctionPropertyName:
			// Like the duration, the easing function is handed to the animator without a render.
			_animator.setEasingFunction(getTransitionEasingFunction());
			break;
		case TitlePropertyName:
			getView().onTitlePropertyChanged();
			break;
		case LegendPropertyName:
			LegendBase oldLegend = (LegendBase)oldValue;
			// The item is removed from the old legend if that legend holds it. The view then
			// updates the item's visual; joining a new legend is not handled here.
			if (oldLegend != null && getLegendItem() != null && oldLegend.containsChild(getLegendItem()))
			{
				oldLegend.removeChild(getLegendItem());
			}
			getView().updateLegendItemVisual();
			break;
		case LegendItemVisibilityPropertyName:
			getView().onLegendItemVisibilityChanged();
			break;
		case LegendItemBadgeShapePropertyName:
		case LegendItemBadgeModePropertyName:
		case LegendItemBadgeTemplatePropertyName:
		case LegendItemTemplatePropertyName:
		case DiscreteLegendItemTemplatePropertyName:
			getView().updateLegendItemVisual();
			break;
		case HitTestModePropertyName:
			// AUTO resolves to COMPUTATIONAL in getResolvedHitTestMode. The viewer then recomputes
			// its own hit-test mode, since that can depend on its series.
			setActualHitTestMode(getResolvedHitTestMode());
			if (getSeriesViewer() != null)
			{
				getSeriesViewer().recalculateResolvedHitTestMode();
			}
			break;
		case IsDropShadowEnabledPropertyName:
			// The view rebuilds its shadow handling before the render request, so the next frame
			// uses the new setting.
			getView().handleIsDropShadowEnabledChanged();
			renderSeries(false);
			break;
		case ShadowColorPropertyName:
		case ShadowBlurPropertyName:
		case ShadowOffsetXPropertyName:
		case ShadowOffsetYPropertyName:
		case UseSingleShadowPropertyName:
		case DashCapPropertyName:
		case StartCapPropertyName:
		case EndCapPropertyName:
		case LineJoinPropertyName:
		case MiterLimitPropertyName:
		case HighlightingFadeOpacityPropertyName:
		case IsHighlightingEnabledPropertyName:
			renderSeries(false);
			break;
		case VisibleRangeModePropertyName:
		case VisibleRangeMarginTopPropertyName:
		case VisibleRangeMarginBottomPropertyName:
		case VisibleRangeMarginLeftPropertyName:
		case VisibleRangeMarginRightPropertyName:
			// Visible range settings change what the axes should show, so each non-null axis
			// recomputes its range. No render is requested here.
			Axis[] axes = getAxes();
			for (int i = 0; i < axes.length; i++)
			{
				if (axes[i] != null)
				{
					axes[i].updateRange();
				}
			}
			break;
		}
	}

	@Override
	protected void onVisibilityChanged(Visibility oldVisibility, Visibility newVisibility)
	{
		// The base handling runs first. The rest needs a view and is skipped without one.
		super.onVisibilityChanged(oldVisibility, newVisibility);
		if (getView() == null)
		{
			return;
		}
		getView().visibilityChanged();
		getView().onLegendItemVisibilityChanged();
		// Each non-null axis recomputes its range, then a render is requested. While the series is
		// not VISIBLE, validateSeries rejects drawing.
		Axis[] axes = getAxes();
		for (int i = 0; i < axes.length; i++)
		{
			if (axes[i] != null)
			{
				axes[i].updateRange();
			}
		}
		renderSeries(false);
	}

	/**
	 * Takes the fast items source from the sync link for the current items source, giving the old
	 * one back to the link it came from.
	 */
	private void updateFastItemsSource(SyncLink oldLink, SyncLink newLink)
	{
		// The old link releases the current items source, not an earlier one, because an
		// ItemsSource change is released separately in its own branch.
		if (oldLink != null && getItemsSource() != null)
		{
			oldLink.releaseFastItemsSource(getItemsSource());
		}
		// A new link passed in takes priority over the SyncLink property.
		SyncLink link = newLink != null ? newLink : getSyncLink();
		// Missing link, items source or viewer: the fast items source becomes null, which unhooks
		// the data handler.
		if (link == null || getItemsSource() == null || getSeriesViewer() == null)
		{
			setFastItemsSource(null);
			return;
		}
		// The link supplies the fast source for the items source. Setting it raises
		// FastItemsSource, whose branch hooks the data events and renders.
		setFastItemsSource(link.getFastItemsSource(getItemsSource()));
	}

	public static final String BrushPropertyName = "Brush";

	/**
	 * Pattern for every dependency property below: register the name, value type, owner Series and
	 * a metadata default, plus a callback that casts the sender to Series and forwards through
	 * raisePropertyChanged to propertyUpdatedOverride.
	 */
	public static final DependencyProperty brushProperty = DependencyProperty.register(BrushPropertyName, Brush.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(BrushPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Brush setBrush(Brush value) {
		this.setValue(brushProperty, value);
		return value;
	}

	public Brush getBrush() {
		return (Brush)this.getValue(brushProperty);
	}

	public static final String ActualBrushPropertyName = "ActualBrush";

	/**
	 * Not meant for users to set directly: updateIndexedProperties fills it from the palette, or
	 * the view binds it to Brush.
	 */
	public static final DependencyProperty actualBrushProperty = DependencyProperty.register(ActualBrushPropertyName, Brush.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualBrushPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Brush setActualBrush(Brush value) {
		this.setValue(actualBrushProperty, value);
		return value;
	}

	public Brush getActualBrush() {
		return (Brush)this.getValue(actualBrushProperty);
	}

	public static final String OutlinePropertyName = "Outline";

	public static final DependencyProperty outlineProperty = DependencyProperty.register(OutlinePropertyName, Brush.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(OutlinePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Brush setOutline(Brush value) {
		this.setValue(outlineProperty, value);
		return value;
	}

	public Brush getOutline() {
		return (Brush)this.getValue(outlineProperty);
	}

	public static final String ActualOutlinePropertyName = "ActualOutline";

	public static final DependencyProperty actualOutlineProperty = DependencyProperty.register(ActualOutlinePropertyName, Brush.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualOutlinePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Brush setActualOutline(Brush value) {
		this.setValue(actualOutlineProperty, value);
		return value;
	}

	public Brush getActualOutline() {
		return (Brush)this.getValue(actualOutlineProperty);
	}

	public static final String ThicknessPropertyName = "Thickness";

	/**
	 * The default of 1.5 is converted by DeviceUtils.toPixelUnits, so the stored thickness is in
	 * device pixels.
	 */
	public static final DependencyProperty thicknessProperty = DependencyProperty.register(ThicknessPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.5)), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ThicknessPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setThickness(double value) {
		this.setValue(thicknessProperty, value);
		return value;
	}

	public double getThickness() {
		// Unboxes the stored Double. Storing null through setValue would make this getter throw
		// NullPointerException.
		return (Double)this.getValue(thicknessProperty);
	}

	public static final String ActualThicknessPropertyName = "ActualThickness";

	public static final DependencyProperty actualThicknessProperty = DependencyProperty.register(ActualThicknessPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.5)), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualThicknessPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setActualThickness(double value) {
		this.setValue(actualThicknessProperty, value);
		return value;
	}

	public double getActualThickness() {
		return (Double)this.getValue(actualThicknessProperty);
	}

	public static final String ItemsSourcePropertyName = "ItemsSource";

	public static final DependencyProperty itemsSourceProperty = DependencyProperty.register(ItemsSourcePropertyName, IEnumerable.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ItemsSourcePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public IEnumerable setItemsSource(IEnumerable value) {
		this.setValue(itemsSourceProperty, value);
		return value;
	}

	public IEnumerable getItemsSource() {
		return (IEnumerable)this.getValue(itemsSourceProperty);
	}

	public static final String FastItemsSourcePropertyName = "FastItemsSource";

	/**
	 * Normally set by updateFastItemsSource from the sync link rather than by users.
	 */
	public static final DependencyProperty fastItemsSourceProperty = DependencyProperty.register(FastItemsSourcePropertyName, IFastItemsSource.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(FastItemsSourcePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public IFastItemsSource setFastItemsSource(IFastItemsSource value) {
		this.setValue(fastItemsSourceProperty, value);
		return value;
	}

	public IFastItemsSource getFastItemsSource() {
		return (IFastItemsSource)this.getValue(fastItemsSourceProperty);
	}

	/**
	 * Hand a change of the items source to the fast items source, as CategoryAxisBase does;
	 * dropped when none is attached.
	 */
	public void notifyInsertItem(int index, Object newItem) {
		// Item changes are turned into collection-change events on the fast source. With no fast
		// source they are dropped.
		if (getFastItemsSource() != null) {
			getFastItemsSource().handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, newItem, index));
		}
	}

	public void notifyRemoveItem(int index, Object oldItem) {
		if (getFastItemsSource() != null) {
			getFastItemsSource().handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REMOVE, oldItem, index));
		}
	}

	public void notifySetItem(int index, Object oldItem, Object newItem) {
		if (getFastItemsSource() != null) {
			// REPLACE carries the new item, then the old item, then the index.
			getFastItemsSource().handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, newItem, oldItem, index));
		}
	}

	public static final String HighlightedItemsSourcePropertyName = "HighlightedItemsSource";

	public static final DependencyProperty highlightedItemsSourceProperty = DependencyProperty.register(HighlightedItemsSourcePropertyName, IEnumerable.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(HighlightedItemsSourcePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public IEnumerable setHighlightedItemsSource(IEnumerable value) {
		this.setValue(highlightedItemsSourceProperty, value);
		return value;
	}

	public IEnumerable getHighlightedItemsSource() {
		return (IEnumerable)this.getValue(highlightedItemsSourceProperty);
	}

	public static final String TitlePropertyName = "Title";

	/**
	 * Typed Object. getDataLegendKey, getDataLegendSeriesTitle and resolveValidMatcher use its
	 * toString.
	 */
	public static final DependencyProperty titleProperty = DependencyProperty.register(TitlePropertyName, Object.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TitlePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Object setTitle(Object value) {
		this.setValue(titleProperty, value);
		return value;
	}

	public Object getTitle() {
		return this.getValue(titleProperty);
	}

	public static final String UnitPropertyName = "Unit";

	public static final DependencyProperty unitProperty = DependencyProperty.register(UnitPropertyName, String.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(UnitPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public String setUnit(String value) {
		this.setValue(unitProperty, value);
		return value;
	}

	public String getUnit() {
		return (String)this.getValue(unitProperty);
	}

	public static final String LegendPropertyName = "Legend";

	/**
	 * A legend set here wins over the viewer's legend in getActualLegend.
	 */
	public static final DependencyProperty legendProperty = DependencyProperty.register(LegendPropertyName, LegendBase.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LegendPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public LegendBase setLegend(LegendBase value) {
		this.setValue(legendProperty, value);
		return value;
	}

	public LegendBase getLegend() {
		return (LegendBase)this.getValue(legendProperty);
	}

	public static final String LegendItemPropertyName = "LegendItem";

	/**
	 * Filled lazily by provideLegendItem. Its change is raised but not handled in
	 * propertyUpdatedOverride.
	 */
	public static final DependencyProperty legendItemProperty = DependencyProperty.register(LegendItemPropertyName, UIElement.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LegendItemPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public UIElement setLegendItem(UIElement value) {
		this.setValue(legendItemProperty, value);
		return value;
	}

	public UIElement getLegendItem() {
		return (UIElement)this.getValue(legendItemProperty);
	}

	public static final String LegendItemVisibilityPropertyName = "LegendItemVisibility";

	/**
	 * COLLAPSED keeps the item out of a legend in assertLegendItems. Any other value lets it join.
	 */
	public static final DependencyProperty legendItemVisibilityProperty = DependencyProperty.register(LegendItemVisibilityPropertyName, Visibility.class, Series.class,
			new PropertyMetadata(Visibility.VISIBLE, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LegendItemVisibilityPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Visibility setLegendItemVisibility(Visibility value) {
		this.setValue(legendItemVisibilityProperty, value);
		return value;
	}

	public Visibility getLegendItemVisibility() {
		return (Visibility)this.getValue(legendItemVisibilityProperty);
	}

	public static final String HighlightedLegendItemVisibilityPropertyName = "HighlightedLegendItemVisibility";

	public static final DependencyProperty highlightedLegendItemVisibilityProperty = DependencyProperty.register(HighlightedLegendItemVisibilityPropertyName, Visibility.class, Series.class,
			new PropertyMetadata(Visibility.VISIBLE, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(HighlightedLegendItemVisibilityPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Visibility setHighlightedLegendItemVisibility(Visibility value) {
		this.setValue(highlightedLegendItemVisibilityProperty, value);
		return value;
	}

	public Visibility getHighlightedLegendItemVisibility() {
		return (Visibility)this.getValue(highlightedLegendItemVisibilityProperty);
	}

	public static final String LegendItemBadgeShapePropertyName = "LegendItemBadgeShape";

	/**
	 * AUTOMATIC is resolved in getActualLegendItemBadgeShape through getActualLegendBadgeOverride
	 * and the kind-of-series checks.
	 */
	public static final DependencyProperty legendItemBadgeShapeProperty = DependencyProperty.register(LegendItemBadgeShapePropertyName, LegendItemBadgeShape.class, Series.class,
			new PropertyMetadata(LegendItemBadgeShape.AUTOMATIC, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LegendItemBadgeShapePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public LegendItemBadgeShape setLegendItemBadgeShape(LegendItemBadgeShape value) {
		this.setValue(legendItemBadgeShapeProperty, value);
		return value;
	}

	public LegendItemBadgeShape getLegendItemBadgeShape() {
		return (LegendItemBadgeShape)this.getValue(legendItemBadgeShapeProperty);
	}

	public static final String LegendItemBadgeModePropertyName = "LegendItemBadgeMode";

	public static final DependencyProperty legendItemBadgeModeProperty = DependencyProperty.register(LegendItemBadgeModePropertyName, LegendItemBadgeMode.class, Series.class,
			new PropertyMetadata(LegendItemBadgeMode.SIMPLIFIED, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LegendItemBadgeModePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public LegendItemBadgeMode setLegendItemBadgeMode(LegendItemBadgeMode value) {
		this.setValue(legendItemBadgeModeProperty, value);
		return value;
	}

	public LegendItemBadgeMode getLegendItemBadgeMode() {
		return (LegendItemBadgeMode)this.getValue(legendItemBadgeModeProperty);
	}

	public static final String LegendItemBadgeTemplatePropertyName = "LegendItemBadgeTemplate";

	public static final DependencyProperty legendItemBadgeTemplateProperty = DependencyProperty.register(LegendItemBadgeTemplatePropertyName, DataTemplate.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LegendItemBadgeTemplatePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public DataTemplate setLegendItemBadgeTemplate(DataTemplate value) {
		this.setValue(legendItemBadgeTemplateProperty, value);
		return value;
	}

	public DataTemplate getLegendItemBadgeTemplate() {
		return (DataTemplate)this.getValue(legendItemBadgeTemplateProperty);
	}

	public static final String LegendItemTemplatePropertyName = "LegendItemTemplate";

	public static final DependencyProperty legendItemTemplateProperty = DependencyProperty.register(LegendItemTemplatePropertyName, DataTemplate.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LegendItemTemplatePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public DataTemplate setLegendItemTemplate(DataTemplate value) {
		this.setValue(legendItemTemplateProperty, value);
		return value;
	}

	public DataTemplate getLegendItemTemplate() {
		return (DataTemplate)this.getValue(legendItemTemplateProperty);
	}

	public static final String DiscreteLegendItemTemplatePropertyName = "DiscreteLegendItemTemplate";

	public static final DependencyProperty discreteLegendItemTemplateProperty = DependencyProperty.register(DiscreteLegendItemTemplatePropertyName, DataTemplate.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(DiscreteLegendItemTemplatePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public DataTemplate setDiscreteLegendItemTemplate(DataTemplate value) {
		this.setValue(discreteLegendItemTemplateProperty, value);
		return value;
	}

	public DataTemplate getDiscreteLegendItemTemplate() {
		return (DataTemplate)this.getValue(discreteLegendItemTemplateProperty);
	}

	public static final String ActualLegendItemBadgeBrushPropertyName = "ActualLegendItemBadgeBrush";

	public static final DependencyProperty actualLegendItemBadgeBrushProperty = DependencyProperty.register(ActualLegendItemBadgeBrushPropertyName, Brush.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualLegendItemBadgeBrushPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Brush setActualLegendItemBadgeBrush(Brush value) {
		this.setValue(actualLegendItemBadgeBrushProperty, value);
		return value;
	}

	public Brush getActualLegendItemBadgeBrush() {
		return (Brush)this.getValue(actualLegendItemBadgeBrushProperty);
	}

	public static final String ActualLegendItemBadgeOutlinePropertyName = "ActualLegendItemBadgeOutline";

	public static final DependencyProperty actualLegendItemBadgeOutlineProperty = DependencyProperty.register(ActualLegendItemBadgeOutlinePropertyName, Brush.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualLegendItemBadgeOutlinePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Brush setActualLegendItemBadgeOutline(Brush value) {
		this.setValue(actualLegendItemBadgeOutlineProperty, value);
		return value;
	}

	public Brush getActualLegendItemBadgeOutline() {
		return (Brush)this.getValue(actualLegendItemBadgeOutlineProperty);
	}

	public static final String ResolutionPropertyName = "Resolution";

	public static final DependencyProperty resolutionProperty = DependencyProperty.register(ResolutionPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(1.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ResolutionPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setResolution(double value) {
		this.setValue(resolutionProperty, value);
		return value;
	}

	public double getResolution() {
		return (Double)this.getValue(resolutionProperty);
	}

	public static final String TransitionDurationPropertyName = "TransitionDuration";

	/**
	 * In milliseconds. The default of 0 makes shouldAnimate false unless a transition-in is due.
	 */
	public static final DependencyProperty transitionDurationProperty = DependencyProperty.register(TransitionDurationPropertyName, Integer.class, Series.class,
			new PropertyMetadata(Integer.valueOf(0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionDurationPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public int setTransitionDuration(int value) {
		this.setValue(transitionDurationProperty, value);
		return value;
	}

	public int getTransitionDuration() {
		return (Integer)this.getValue(transitionDurationProperty);
	}

	public static final String TransitionEasingFunctionPropertyName = "TransitionEasingFunction";

	public static final DependencyProperty transitionEasingFunctionProperty = DependencyProperty.register(TransitionEasingFunctionPropertyName, EasingFunctionHandler.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionEasingFunctionPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public EasingFunctionHandler setTransitionEasingFunction(EasingFunctionHandler value) {
		this.setValue(transitionEasingFunctionProperty, value);
		return value;
	}

	public EasingFunctionHandler getTransitionEasingFunction() {
		return (EasingFunctionHandler)this.getValue(transitionEasingFunctionProperty);
	}

	public static final String TransitionInDurationPropertyName = "TransitionInDuration";

	/**
	 * 0 means unset: getTotalTransitionInMilliseconds falls back to TransitionDuration, then to
	 * 1000.
	 */
	public static final DependencyProperty transitionInDurationProperty = DependencyProperty.register(TransitionInDurationPropertyName, Integer.class, Series.class,
			new PropertyMetadata(Integer.valueOf(0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionInDurationPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public int setTransitionInDuration(int value) {
		this.setValue(transitionInDurationProperty, value);
		return value;
	}

	public int getTransitionInDuration() {
		return (Integer)this.getValue(transitionInDurationProperty);
	}

	public static final String TransitionInEasingFunctionPropertyName = "TransitionInEasingFunction";

	public static final DependencyProperty transitionInEasingFunctionProperty = DependencyProperty.register(TransitionInEasingFunctionPropertyName, EasingFunctionHandler.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionInEasingFunctionPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public EasingFunctionHandler setTransitionInEasingFunction(EasingFunctionHandler value) {
		this.setValue(transitionInEasingFunctionProperty, value);
		return value;
	}

	public EasingFunctionHandler getTransitionInEasingFunction() {
		return (EasingFunctionHandler)this.getValue(transitionInEasingFunctionProperty);
	}

	public static final String TransitionInSpeedTypePropertyName = "TransitionInSpeedType";

	public static final DependencyProperty transitionInSpeedTypeProperty = DependencyProperty.register(TransitionInSpeedTypePropertyName, TransitionInSpeedType.class, Series.class,
			new PropertyMetadata(TransitionInSpeedType.AUTO, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionInSpeedTypePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public TransitionInSpeedType setTransitionInSpeedType(TransitionInSpeedType value) {
		this.setValue(transitionInSpeedTypeProperty, value);
		return value;
	}

	public TransitionInSpeedType getTransitionInSpeedType() {
		return (TransitionInSpeedType)this.getValue(transitionInSpeedTypeProperty);
	}

	public static final String TransitionOutDurationPropertyName = "TransitionOutDuration";

	public static final DependencyProperty transitionOutDurationProperty = DependencyProperty.register(TransitionOutDurationPropertyName, Integer.class, Series.class,
			new PropertyMetadata(Integer.valueOf(0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionOutDurationPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public int setTransitionOutDuration(int value) {
		this.setValue(transitionOutDurationProperty, value);
		return value;
	}

	public int getTransitionOutDuration() {
		return (Integer)this.getValue(transitionOutDurationProperty);
	}

	public static final String TransitionOutEasingFunctionPropertyName = "TransitionOutEasingFunction";

	public static final DependencyProperty transitionOutEasingFunctionProperty = DependencyProperty.register(TransitionOutEasingFunctionPropertyName, EasingFunctionHandler.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionOutEasingFunctionPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public EasingFunctionHandler setTransitionOutEasingFunction(EasingFunctionHandler value) {
		this.setValue(transitionOutEasingFunctionProperty, value);
		return value;
	}

	public EasingFunctionHandler getTransitionOutEasingFunction() {
		return (EasingFunctionHandler)this.getValue(transitionOutEasingFunctionProperty);
	}

	public static final String TransitionProgressPropertyName = "TransitionProgress";

	/**
	 * Written by the animator handler from the constructor on every animator property change, from
	 * 0.0 up to 1.0.
	 */
	public static final DependencyProperty transitionProgressProperty = DependencyProperty.register(TransitionProgressPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(TransitionProgressPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setTransitionProgress(double value) {
		this.setValue(transitionProgressProperty, value);
		return value;
	}

	public double getTransitionProgress() {
		return (Double)this.getValue(transitionProgressProperty);
	}

	public static final String SyncLinkPropertyName = "SyncLink";

	public static final DependencyProperty syncLinkProperty = DependencyProperty.register(SyncLinkPropertyName, SyncLink.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(SyncLinkPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public SyncLink setSyncLink(SyncLink value) {
		this.setValue(syncLinkProperty, value);
		return value;
	}

	public SyncLink getSyncLink() {
		return (SyncLink)this.getValue(syncLinkProperty);
	}

	public static final String ToolTipPropertyName = "ToolTip";

	public static final DependencyProperty toolTipProperty = DependencyProperty.register(ToolTipPropertyName, Object.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ToolTipPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Object setToolTip(Object value) {
		this.setValue(toolTipProperty, value);
		return value;
	}

	public Object getToolTip() {
		return this.getValue(toolTipProperty);
	}

	public static final String AreaFillOpacityPropertyName = "AreaFillOpacity";

	/**
	 * NaN means unset, and updateActualAreaFillOpacity turns it into 1.0. The same holds for
	 * MarkerFillOpacity.
	 */
	public static final DependencyProperty areaFillOpacityProperty = DependencyProperty.register(AreaFillOpacityPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(AreaFillOpacityPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setAreaFillOpacity(double value) {
		this.setValue(areaFillOpacityProperty, value);
		return value;
	}

	public double getAreaFillOpacity() {
		return (Double)this.getValue(areaFillOpacityProperty);
	}

	public static final String ActualAreaFillOpacityPropertyName = "ActualAreaFillOpacity";

	public static final DependencyProperty actualAreaFillOpacityProperty = DependencyProperty.register(ActualAreaFillOpacityPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(1.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualAreaFillOpacityPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setActualAreaFillOpacity(double value) {
		this.setValue(actualAreaFillOpacityProperty, value);
		return value;
	}

	public double getActualAreaFillOpacity() {
		return (Double)this.getValue(actualAreaFillOpacityProperty);
	}

	public static final String MarkerFillOpacityPropertyName = "MarkerFillOpacity";

	public static final DependencyProperty markerFillOpacityProperty = DependencyProperty.register(MarkerFillOpacityPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(MarkerFillOpacityPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setMarkerFillOpacity(double value) {
		this.setValue(markerFillOpacityProperty, value);
		return value;
	}

	public double getMarkerFillOpacity() {
		return (Double)this.getValue(markerFillOpacityProperty);
	}

	public static final String ActualMarkerFillOpacityPropertyName = "ActualMarkerFillOpacity";

	public static final DependencyProperty actualMarkerFillOpacityProperty = DependencyProperty.register(ActualMarkerFillOpacityPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(1.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualMarkerFillOpacityPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setActualMarkerFillOpacity(double value) {
		this.setValue(actualMarkerFillOpacityProperty, value);
		return value;
	}

	public double getActualMarkerFillOpacity() {
		return (Double)this.getValue(actualMarkerFillOpacityProperty);
	}

	public static final String HighlightingFadeOpacityPropertyName = "HighlightingFadeOpacity";

	/**
	 * NaN means unset. getActualHighlightingFadeOpacity then answers 0.3.
	 */
	public static final DependencyProperty highlightingFadeOpacityProperty = DependencyProperty.register(HighlightingFadeOpacityPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(HighlightingFadeOpacityPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setHighlightingFadeOpacity(double value) {
		this.setValue(highlightingFadeOpacityProperty, value);
		return value;
	}

	public double getHighlightingFadeOpacity() {
		return (Double)this.getValue(highlightingFadeOpacityProperty);
	}

	public static final String IsHighlightingEnabledPropertyName = "IsHighlightingEnabled";

	public static final DependencyProperty isHighlightingEnabledProperty = DependencyProperty.register(IsHighlightingEnabledPropertyName, Boolean.class, Series.class,
			new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(IsHighlightingEnabledPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public boolean setIsHighlightingEnabled(boolean value) {
		this.setValue(isHighlightingEnabledProperty, value);
		return value;
	}

	public boolean getIsHighlightingEnabled() {
		return (Boolean)this.getValue(isHighlightingEnabledProperty);
	}

	public static final String MouseOverEnabledPropertyName = "MouseOverEnabled";

	public static final DependencyProperty mouseOverEnabledProperty = DependencyProperty.register(MouseOverEnabledPropertyName, Boolean.class, Series.class,
			new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(MouseOverEnabledPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public boolean setMouseOverEnabled(boolean value) {
		this.setValue(mouseOverEnabledProperty, value);
		return value;
	}

	public boolean getMouseOverEnabled() {
		return (Boolean)this.getValue(mouseOverEnabledProperty);
	}

	public static final String HitTestModePropertyName = "HitTestMode";

	public static final DependencyProperty hitTestModeProperty = DependencyProperty.register(HitTestModePropertyName, SeriesHitTestMode.class, Series.class,
			new PropertyMetadata(SeriesHitTestMode.AUTO, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(HitTestModePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public SeriesHitTestMode setHitTestMode(SeriesHitTestMode value) {
		this.setValue(hitTestModeProperty, value);
		return value;
	}

	public SeriesHitTestMode getHitTestMode() {
		return (SeriesHitTestMode)this.getValue(hitTestModeProperty);
	}

	public static final String ActualHitTestModePropertyName = "ActualHitTestMode";

	/**
	 * The default COMPUTATIONAL matches what getResolvedHitTestMode gives for the AUTO default of
	 * HitTestMode.
	 */
	public static final DependencyProperty actualHitTestModeProperty = DependencyProperty.register(ActualHitTestModePropertyName, SeriesHitTestMode.class, Series.class,
			new PropertyMetadata(SeriesHitTestMode.COMPUTATIONAL, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ActualHitTestModePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public SeriesHitTestMode setActualHitTestMode(SeriesHitTestMode value) {
		this.setValue(actualHitTestModeProperty, value);
		return value;
	}

	public SeriesHitTestMode getActualHitTestMode() {
		return (SeriesHitTestMode)this.getValue(actualHitTestModeProperty);
	}

	public static final String VisibleRangeModePropertyName = "VisibleRangeMode";

	public static final DependencyProperty visibleRangeModeProperty = DependencyProperty.register(VisibleRangeModePropertyName, SeriesVisibleRangeMode.class, Series.class,
			new PropertyMetadata(SeriesVisibleRangeMode.AUTO, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(VisibleRangeModePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public SeriesVisibleRangeMode setVisibleRangeMode(SeriesVisibleRangeMode value) {
		this.setValue(visibleRangeModeProperty, value);
		return value;
	}

	public SeriesVisibleRangeMode getVisibleRangeMode() {
		return (SeriesVisibleRangeMode)this.getValue(visibleRangeModeProperty);
	}

	public static final String VisibleRangeMarginTopPropertyName = "VisibleRangeMarginTop";

	/**
	 * The four margins are in pixels and are read by expandRangeForMargin. Changing any of them
	 * makes the axes update their range.
	 */
	public static final DependencyProperty visibleRangeMarginTopProperty = DependencyProperty.register(VisibleRangeMarginTopPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(VisibleRangeMarginTopPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setVisibleRangeMarginTop(double value) {
		this.setValue(visibleRangeMarginTopProperty, value);
		return value;
	}

	public double getVisibleRangeMarginTop() {
		return (Double)this.getValue(visibleRangeMarginTopProperty);
	}

	public static final String VisibleRangeMarginBottomPropertyName = "VisibleRangeMarginBottom";

	public static final DependencyProperty visibleRangeMarginBottomProperty = DependencyProperty.register(VisibleRangeMarginBottomPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(VisibleRangeMarginBottomPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setVisibleRangeMarginBottom(double value) {
		this.setValue(visibleRangeMarginBottomProperty, value);
		return value;
	}

	public double getVisibleRangeMarginBottom() {
		return (Double)this.getValue(visibleRangeMarginBottomProperty);
	}

	public static final String VisibleRangeMarginLeftPropertyName = "VisibleRangeMarginLeft";

	public static final DependencyProperty visibleRangeMarginLeftProperty = DependencyProperty.register(VisibleRangeMarginLeftPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(VisibleRangeMarginLeftPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setVisibleRangeMarginLeft(double value) {
		this.setValue(visibleRangeMarginLeftProperty, value);
		return value;
	}

	public double getVisibleRangeMarginLeft() {
		return (Double)this.getValue(visibleRangeMarginLeftProperty);
	}

	public static final String VisibleRangeMarginRightPropertyName = "VisibleRangeMarginRight";

	public static final DependencyProperty visibleRangeMarginRightProperty = DependencyProperty.register(VisibleRangeMarginRightPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(VisibleRangeMarginRightPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setVisibleRangeMarginRight(double value) {
		this.setValue(visibleRangeMarginRightProperty, value);
		return value;
	}

	public double getVisibleRangeMarginRight() {
		return (Double)this.getValue(visibleRangeMarginRightProperty);
	}

	public static final String OutlineModePropertyName = "OutlineMode";

	public static final DependencyProperty outlineModeProperty = DependencyProperty.register(OutlineModePropertyName, SeriesOutlineMode.class, Series.class,
			new PropertyMetadata(SeriesOutlineMode.AUTO, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(OutlineModePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public SeriesOutlineMode setOutlineMode(SeriesOutlineMode value) {
		this.setValue(outlineModeProperty, value);
		return value;
	}

	public SeriesOutlineMode getOutlineMode() {
		return (SeriesOutlineMode)this.getValue(outlineModeProperty);
	}

	public static final String DashArrayPropertyName = "DashArray";

	public static final DependencyProperty dashArrayProperty = DependencyProperty.register(DashArrayPropertyName, DoubleCollection.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(DashArrayPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public DoubleCollection setDashArray(DoubleCollection value) {
		this.setValue(dashArrayProperty, value);
		return value;
	}

	public DoubleCollection getDashArray() {
		return (DoubleCollection)this.getValue(dashArrayProperty);
	}

	public static final String DashCapPropertyName = "DashCap";

	public static final DependencyProperty dashCapProperty = DependencyProperty.register(DashCapPropertyName, PenLineCap.class, Series.class,
			new PropertyMetadata(PenLineCap.FLAT, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(DashCapPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public PenLineCap setDashCap(PenLineCap value) {
		this.setValue(dashCapProperty, value);
		return value;
	}

	public PenLineCap getDashCap() {
		return (PenLineCap)this.getValue(dashCapProperty);
	}

	public static final String StartCapPropertyName = "StartCap";

	public static final DependencyProperty startCapProperty = DependencyProperty.register(StartCapPropertyName, PenLineCap.class, Series.class,
			new PropertyMetadata(PenLineCap.ROUND, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(StartCapPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public PenLineCap setStartCap(PenLineCap value) {
		this.setValue(startCapProperty, value);
		return value;
	}

	public PenLineCap getStartCap() {
		return (PenLineCap)this.getValue(startCapProperty);
	}

	public static final String EndCapPropertyName = "EndCap";

	public static final DependencyProperty endCapProperty = DependencyProperty.register(EndCapPropertyName, PenLineCap.class, Series.class,
			new PropertyMetadata(PenLineCap.ROUND, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(EndCapPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public PenLineCap setEndCap(PenLineCap value) {
		this.setValue(endCapProperty, value);
		return value;
	}

	public PenLineCap getEndCap() {
		return (PenLineCap)this.getValue(endCapProperty);
	}

	public static final String LineJoinPropertyName = "LineJoin";

	public static final DependencyProperty lineJoinProperty = DependencyProperty.register(LineJoinPropertyName, PenLineJoin.class, Series.class,
			new PropertyMetadata(PenLineJoin.ROUND, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(LineJoinPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public PenLineJoin setLineJoin(PenLineJoin value) {
		this.setValue(lineJoinProperty, value);
		return value;
	}

	public PenLineJoin getLineJoin() {
		return (PenLineJoin)this.getValue(lineJoinProperty);
	}

	public static final String MiterLimitPropertyName = "MiterLimit";

	public static final DependencyProperty miterLimitProperty = DependencyProperty.register(MiterLimitPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(10.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(MiterLimitPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setMiterLimit(double value) {
		this.setValue(miterLimitProperty, value);
		return value;
	}

	public double getMiterLimit() {
		return (Double)this.getValue(miterLimitProperty);
	}

	public static final String IsDropShadowEnabledPropertyName = "IsDropShadowEnabled";

	public static final DependencyProperty isDropShadowEnabledProperty = DependencyProperty.register(IsDropShadowEnabledPropertyName, Boolean.class, Series.class,
			new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(IsDropShadowEnabledPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public boolean setIsDropShadowEnabled(boolean value) {
		this.setValue(isDropShadowEnabledProperty, value);
		return value;
	}

	public boolean getIsDropShadowEnabled() {
		return (Boolean)this.getValue(isDropShadowEnabledProperty);
	}

	public static final String UseSingleShadowPropertyName = "UseSingleShadow";

	public static final DependencyProperty useSingleShadowProperty = DependencyProperty.register(UseSingleShadowPropertyName, Boolean.class, Series.class,
			new PropertyMetadata(Boolean.valueOf(true), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(UseSingleShadowPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public boolean setUseSingleShadow(boolean value) {
		this.setValue(useSingleShadowProperty, value);
		return value;
	}

	public boolean getUseSingleShadow() {
		return (Boolean)this.getValue(useSingleShadowProperty);
	}

	public static final String ShadowColorPropertyName = "ShadowColor";

	public static final DependencyProperty shadowColorProperty = DependencyProperty.register(ShadowColorPropertyName, Color.class, Series.class,
			new PropertyMetadata(null, new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ShadowColorPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public Color setShadowColor(Color value) {
		this.setValue(shadowColorProperty, value);
		return value;
	}

	public Color getShadowColor() {
		return (Color)this.getValue(shadowColorProperty);
	}

	public static final String ShadowBlurPropertyName = "ShadowBlur";

	public static final DependencyProperty shadowBlurProperty = DependencyProperty.register(ShadowBlurPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ShadowBlurPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setShadowBlur(double value) {
		this.setValue(shadowBlurProperty, value);
		return value;
	}

	public double getShadowBlur() {
		return (Double)this.getValue(shadowBlurProperty);
	}

	public static final String ShadowOffsetXPropertyName = "ShadowOffsetX";

	public static final DependencyProperty shadowOffsetXProperty = DependencyProperty.register(ShadowOffsetXPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ShadowOffsetXPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setShadowOffsetX(double value) {
		this.setValue(shadowOffsetXProperty, value);
		return value;
	}

	public double getShadowOffsetX() {
		return (Double)this.getValue(shadowOffsetXProperty);
	}

	public static final String ShadowOffsetYPropertyName = "ShadowOffsetY";

	public static final DependencyProperty shadowOffsetYProperty = DependencyProperty.register(ShadowOffsetYPropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(ShadowOffsetYPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setShadowOffsetY(double value) {
		this.setValue(shadowOffsetYProperty, value);
		return value;
	}

	public double getShadowOffsetY() {
		return (Double)this.getValue(shadowOffsetYProperty);
	}

	public static final String FinalValuePropertyName = "FinalValue";

	/**
	 * NaN until set. updatePercentChange treats a NaN final value as no change to report.
	 */
	public static final DependencyProperty finalValueProperty = DependencyProperty.register(FinalValuePropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(FinalValuePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setFinalValue(double value) {
		this.setValue(finalValueProperty, value);
		return value;
	}

	public double getFinalValue() {
		return (Double)this.getValue(finalValueProperty);
	}

	public static final String PercentChangePropertyName = "PercentChange";

	/**
	 * Derived by updatePercentChange from the reference and final values. NaN when either is
	 * missing or the reference is 0.
	 */
	public static final DependencyProperty percentChangeProperty = DependencyProperty.register(PercentChangePropertyName, Double.class, Series.class,
			new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(PercentChangePropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public double setPercentChange(double value) {
		this.setValue(percentChangeProperty, value);
		return value;
	}

	public double getPercentChange() {
		return (Double)this.getValue(percentChangeProperty);
	}

	public static final String IsComponentHighlightingModeIgnoredPropertyName = "IsComponentHighlightingModeIgnored";

	public static final DependencyProperty isComponentHighlightingModeIgnoredProperty = DependencyProperty.register(IsComponentHighlightingModeIgnoredPropertyName, Boolean.class, Series.class,
			new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(IsComponentHighlightingModeIgnoredPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public boolean setIsComponentHighlightingModeIgnored(boolean value) {
		this.setValue(isComponentHighlightingModeIgnoredProperty, value);
		return value;
	}

	public boolean getIsComponentHighlightingModeIgnored() {
		return (Boolean)this.getValue(isComponentHighlightingModeIgnoredProperty);
	}

	public static final String IsActualLegendFinancialPropertyName = "IsActualLegendFinancial";

	public static final DependencyProperty isActualLegendFinancialProperty = DependencyProperty.register(IsActualLegendFinancialPropertyName, Boolean.class, Series.class,
			new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {
				public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
					((Series)sender).raisePropertyChanged(IsActualLegendFinancialPropertyName, e.getOldValue(), e.getNewValue());
				}
			}));

	public boolean setIsActualLegendFinancial(boolean value) {
		this.setValue(isActualLegendFinancialProperty, value);
		return value;
	}

	public boolean getIsActualLegendFinancial() {
		return (Boolean)this.getValue(isActualLegendFinancialProperty);
	}

	/*
	 * #region index and appearance
	 */

	private int _index = -1;

	public int setIndex(int value)
	{
		// The value is assigned before the comparison, so onIndexChanged already sees the new
		// index. An equal value skips the update.
		int oldValue = _index;
		_index = value;
		if (oldValue != value)
		{
			onIndexChanged();
		}
		return value;
	}

	public int getIndex()
	{
		// -1 until set, which updateIndexedProperties treats as having no palette entry.
		return _index;
	}

	protected void onIndexChanged()
	{
		updateIndexedProperties();
	}

	public void updateSeriesIndexedPropertiesInternal()
	{
		if (getSeriesViewer() != null)
		{
			// Only a series inside a viewer takes a new index. The indexed values are recomputed
			// either way.
			setIndex(XamDataChart.findSeriesIndex(this));
		}
		updateIndexedProperties();
	}

	public void notifyIndexedPropertiesChanged()
	{
		// Recomputes the actual values, then asks for a render, which is dropped without a viewer.
		updateIndexedProperties();
		renderSeries(false);
	}

	/**
	 * The user's brush, outline and thickness become the actual ones; where none is set, the
	 * viewer's palette gives the brush and outline for the series' index.
	 */
	protected void updateIndexedProperties()
	{
		if (getView() == null)
		{
			return;
		}
		// Priority for the actual brush: the user's brush through the view's binding; else the
		// viewer's palette entry for the index, when there is a viewer and an index of 0 or more;
		// else the view's reset.
		if (getBrush() != null)
		{
			getView().bindActualToUserBrush();
		}
		else if (getSeriesViewer() != null && getIndex() >= 0)
		{
			setActualBrush(getSeriesViewer().getBrushByIndex(getIndex()));
		}
		else
		{
			getView().resetActualBrush();
		}
		// The outline follows the same three-step priority as the brush.
		if (getOutline() != null)
		{
			getView().bindActualToUserOutline();
		}
		else if (getSeriesViewer() != null && getIndex() >= 0)
		{
			setActualOutline(getSeriesViewer().getOutlineByIndex(getIndex()));
		}
		else
		{
			getView().resetActualOutlineBrush();
		}
		setActualThickness(getThickness());
		updateActualAreaFillOpacity();
		// NaN becomes 1.0, and any other value, such as 0.5, is kept as it is.
		setActualMarkerFillOpacity(Double.isNaN(getMarkerFillOpacity()) ? 1.0 : getMarkerFillOpacity());
		// Runs after the brush and outline are resolved, so the legend badge copies the final
		// actual values.
		setActualLegendItemBadgeBrush(getActualBrush());
		setActualLegendItemBadgeOutline(getActualOutline());
	}

	public void updateActualAreaFillOpacity()
	{
		setActualAreaFillOpacity(Double.isNaN(getAreaFillOpacity()) ? 1.0 : getAreaFillOpacity());
	}

	public Brush resolveNegativeBrush()
	{
		return null;
	}

	public Brush resolveNegativeOutline()
	{
		return null;
	}

	public void setNegativeColors(Brush fill, Brush outline)
	{
	}

	public Brush fetchActualMarkerBrush()
	{
		return getActualBrush();
	}

	public Brush fetchActualMarkerOutlineBrush()
	{
		return getActualOutline();
	}

	public DataTemplate fetchActualMarkerTemplate()
	{
		return null;
	}

	public String fetchActualMarkerShape()
	{
		return null;
	}

	/**
	 * The name of the marker shape that a template of the engine's marker templates stands for;
	 * null for a template of one's own, or none.
	 */
	public static String getActualMarkerShapeFor(MarkerSeries series, DataTemplate template)
	{
		// Only a null template yields null. Otherwise the name is the series' MarkerType constant
		// name, or null when it has no marker type.
		if (template == null)
		{
			return null;
		}
		MarkerType type = series.getMarkerType();
		return type == null ? null : type.name();
	}

	public double getActualMarkerThickness()
	{
		return getActualThickness();
	}

	public void updateMarkerOutlineMode(MarkerOutlineMode mode)
	{
	}

	public void updateMarkerFillMode(MarkerFillMode mode)
	{
	}

	public void updateMarkerThickness(double thickness)
	{
	}

	public Thickness resolveDesiredAutoMargin()
	{
		return new Thickness(0, 0, 0, 0);
	}

	public void onVisualPropertiesChanged()
	{
		// Handed to the view. The Immediate variant below asks for a render instead.
		getView().onVisualPropertiesChanged();
	}

	public void onVisualPropertiesChangedImmediate()
	{
		renderSeries(false);
	}

	public void notifyVisualPropertiesChanged()
	{
		onVisualPropertiesChanged();
	}

	public void notifyBrushScalesDirty()
	{
		renderSeries(false);
	}

	public void notifySizeScalesDirty()
	{
		renderSeries(false);
	}

	/*
	 * #region highlighting and selection
	 */

	/**
	 * The series' own choice where it is highlighted, else the viewer's; NONE unless highlighting is
	 * on.
	 */
	public SeriesHighlightingMode getActualHighlightingMode()
	{
		// This class answers false in getIsHighlightingSupported, so a series that does not
		// override it always gets NONE.
		if (getSeriesViewer() == null || !getIsHighlightingSupported())
		{
			return SeriesHighlightingMode.NONE;
		}
		SeriesHighlightingMode mode = getSeriesViewer().getHighlightingMode();
		// A viewer mode that is null or AUTO falls back to the series' own IsHighlightingEnabled:
		// BRIGHTEN when on, NONE when off. Any other viewer mode is returned as it is.
		if (mode == null || mode == SeriesHighlightingMode.AUTO)
		{
			return getIsHighlightingEnabled() ? SeriesHighlightingMode.BRIGHTEN : SeriesHighlightingMode.NONE;
		}
		return mode;
	}

	public boolean getHasSpecificHighlightingMode()
	{
		return isSpecificHighlightingMode(getActualHighlightingMode());
	}

	public static boolean isSpecificHighlightingMode(SeriesHighlightingMode mode)
	{
		return mode == SeriesHighlightingMode.BRIGHTEN_SPECIFIC || mode == SeriesHighlightingMode.FADE_OTHERS_SPECIFIC;
	}

	protected boolean getIsHighlightingSupported()
	{
		return false;
	}

	public double getActualHighlightingFadeOpacity()
	{
		// NaN means unset, and 0.3 is used then.
		if (!Double.isNaN(getHighlightingFadeOpacity()))
		{
			return getHighlightingFadeOpacity();
		}
		return 0.3;
	}

	public SeriesSelectionMode getActualSelectionMode()
	{
		return SeriesSelectionMode.AUTO;
	}

	public SeriesSelectionMode getActualFocusMode()
	{
		return SeriesSelectionMode.AUTO;
	}

	public HighlightingInfo getHighlightingInfo(Object item, Point position, boolean isFullSeries)
	{
		return null;
	}

	public HighlightingInfo getMarkerHighlightingInfo(Object item, Point position, boolean isFullSeries)
	{
		return null;
	}

	public void clearHighlights()
	{
	}

	public void updateProximityHighlights(Point world)
	{
	}

	/*
	 * #region positions
	 */

	/**
	 * From the viewer's world space (0..1 over the whole data) to pixels of this series.
	 */
	public Point fromWorldPosition(Point world)
	{
		// Without a viewer, XamDataChart.standardRect stands in for the window. Example: viewport
		// (0,0,400,300) and window (0,0,1,1) map world (0.25,0.5) to pixel (100,150). With window
		// (0.5,0,0.5,1), world x 0.75 maps to 400×0.25/0.5 = 200.
		Rect window = getSeriesViewer() == null ? XamDataChart.standardRect : getSeriesViewer().getActualWindowRect();
		Rect viewport = getViewport();
		return new Point(viewport._left + viewport._width * (world.getX() - window._left) / window._width,
				viewport._top + viewport._height * (world.getY() - window._top) / window._height);
	}

	/**
	 * From pixels of this series to the viewer's world space.
	 */
	public Point toWorldPosition(Point pixel)
	{
		Rect window = getSeriesViewer() == null ? XamDataChart.standardRect : getSeriesViewer().getActualWindowRect();
		Rect viewport = getViewport();
		// The inverse of fromWorldPosition. With window (0.5,0,0.5,1) and viewport width 400,
		// pixel x 200 gives 0.5 + 0.5×200/400 = 0.75.
		return new Point(window._left + window._width * (pixel.getX() - viewport._left) / viewport._width,
				window._top + window._height * (pixel.getY() - viewport._top) / viewport._height);
	}

	public Object getItem(Point world)
	{
		return null;
	}

	public int getItemIndex(Point world)
	{
		return -1;
	}

	public double getExactItemIndex(Point world)
	{
		return Double.NaN;
	}

	public int getItemIndexSorted(Point world)
	{
		return getItemIndex(world);
	}

	public Object getItemFromSeriesPixel(Point pixel)
	{
		// The FromSeriesPixel variants all convert pixels to world space first, then call the
		// world-based method, so overriding that one covers both.
		return getItem(toWorldPosition(pixel));
	}

	public int getItemIndexFromSeriesPixel(Point pixel)
	{
		return getItemIndex(toWorldPosition(pixel));
	}

	public double getItemSpan()
	{
		return 0.0;
	}

	public int getPreviousOrExactIndex(Point world, boolean skipUnknowns)
	{
		return -1;
	}

	public int getNextOrExactIndex(Point world, boolean skipUnknowns)
	{
		return -1;
	}

	public double getSeriesValue(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return Double.NaN;
	}

	public Point getSeriesValuePosition(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return new Point(Double.NaN, Double.NaN);
	}

	public double getSeriesHighValue(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		// High and low values fall back to the single series value. Range and financial kinds can
		// override them.
		return getSeriesValue(world, useInterpolation, skipUnknowns);
	}

	public Point getSeriesHighValuePosition(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return getSeriesValuePosition(world, useInterpolation, skipUnknowns);
	}

	public double getSeriesLowValue(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return getSeriesValue(world, useInterpolation, skipUnknowns);
	}

	public Point getSeriesLowValuePosition(Point world, boolean useInterpolation, boolean skipUnknowns)
	{
		return getSeriesValuePosition(world, useInterpolation, skipUnknowns);
	}

	public double getSeriesValueFromSeriesPixel(Point pixel, boolean useInterpolation, boolean skipUnknowns)
	{
		return getSeriesValue(toWorldPosition(pixel), useInterpolation, skipUnknowns);
	}

	public Point getSeriesValuePositionFromSeriesPixel(Point pixel, boolean useInterpolation, boolean skipUnknowns)
	{
		return getSeriesValuePosition(toWorldPosition(pixel), useInterpolation, skipUnknowns);
	}

	public Rect getSeriesValueBoundingBox(Point world)
	{
		return Rect.getEmpty();
	}

	public Rect getSeriesValueBoundingBoxFromSeriesPixel(Point pixel)
	{
		return getSeriesValueBoundingBox(toWorldPosition(pixel));
	}

	public Rect[] getSeriesValueFineGrainedBoundingBoxes(Point world)
	{
		return null;
	}

	public Rect[] getSeriesValueFineGrainedBoundingBoxesFromSeriesPixel(Point pixel)
	{
		return getSeriesValueFineGrainedBoundingBoxes(toWorldPosition(pixel));
	}

	public Rect getSeriesValueMarkerBoundingBox(Point world)
	{
		return Rect.getEmpty();
	}

	public Rect getSeriesValueMarkerBoundingBoxFromSeriesPixel(Point pixel)
	{
		return getSeriesValueMarkerBoundingBox(toWorldPosition(pixel));
	}

	public double[] getSeriesValueType(ValueLayerValueMode mode)
	{
		// A one-element array holding NaN, so getSeriesValueTypePosition passes on a value that is
		// unknown but not empty.
		return new double[] { Double.NaN };
	}

	public double getSeriesValueTypeFromAxis(ValueLayerValueMode mode, Axis axis)
	{
		return Double.NaN;
	}

	public Point getSeriesValueTypePosition(ValueLayerValueMode mode)
	{
		return getSeriesValueTypePositionFromValue(getSeriesValueType(mode));
	}

	public Point getSeriesValueTypePositionFromValue(double[] values)
	{
		return new Point(Double.NaN, Double.NaN);
	}

	public Object getDataLegendSeriesContextAt(double x, double y)
	{
		return null;
	}

	public String getDataLegendSeriesFamily()
	{
		return null;
	}

	/**
	 * The name under which the data legend and the tooltip layers know the series.
	 */
	public String getDataLegendKey()
	{
		// Example: no name and no title with uniqueIndex 3 gives the key "3". An empty name counts
		// as no name.
		if (getName() != null && getName().length() > 0)
		{
			return getName();
		}
		return getTitle() != null ? getTitle().toString() : Integer.toString(uniqueIndex);
	}

	public boolean scrollIntoView(Object item)
	{
		return false;
	}

	public void moveCursorPoint(Point world)
	{
		// The base onCursorPointMoved does nothing, so subclasses supply the reaction.
		onCursorPointMoved(world);
	}

	protected void onCursorPointMoved(Point world)
	{
	}

	/**
	 * Hovers the series at the given pixel, as the pointer would.
	 */
	public void simulateHover(Point pixel)
	{
		// Like the helper methods below, this asks the interaction manager to do the work on this
		// series; the first call creates that manager.
		getSeriesInteractionManager().simulateHover(this, pixel);
	}

	public double getDistanceToIndex(Point pixel, int index, Axis indexAxis, ScalerParams indexParams, double offset)
	{
		return Double.NaN;
	}

	protected double getDistanceToIndexHelper(Point pixel, int index, Axis indexAxis, ScalerParams indexParams, double offset, int count, Func__2<Point, Double> pointToIndex)
	{
		// The helpers from here on add no logic of their own: each passes this series and its
		// arguments to the interaction manager.
		return getSeriesInteractionManager().getDistanceToIndexHelper(this, pixel, index, indexAxis, indexParams, offset, count, pointToIndex);
	}

	public double getInterpolatedSeriesValue(double proportion, IList__1<Double> values, int lowerIndex, int upperIndex, int lowerUnsortedIndex, int upperUnsortedIndex, double offset, boolean isSorting)
	{
		return getSeriesInteractionManager().getInterpolatedSeriesValue(this, proportion, values, lowerIndex, upperIndex, lowerUnsortedIndex, upperUnsortedIndex, offset, isSorting);
	}

	protected int getPreviousOrExactIndexHelper(Point world, boolean skipUnknowns, Axis indexAxis, Func__2<Point, Double> pointToIndex, IList__1<Double> values)
	{
		return getSeriesInteractionManager().getPreviousOrExactIndexHelper(this, world, skipUnknowns, indexAxis, pointToIndex, values);
	}

	protected int getNextOrExactIndexHelper(Point world, boolean skipUnknowns, Axis indexAxis, Func__2<Point, Double> pointToIndex, IList__1<Double> values)
	{
		return getSeriesInteractionManager().getNextOrExactIndexHelper(this, world, skipUnknowns, indexAxis, pointToIndex, values);
	}

	protected double getExactUnsortedItemIndexHelper(Point world, Axis indexAxis)
	{
		return getSeriesInteractionManager().getExactUnsortedItemIndexHelper(this, world, indexAxis);
	}

	protected double getSeriesValueHelper(IList__1<Double> values, Point world, Axis indexAxis, ScalerParams indexParams, double offset, Func__2<Point, Double> pointToIndex, boolean useInterpolation, boolean skipUnknowns)
	{
		return getSeriesInteractionManager().getSeriesValueHelper(this, values, world, indexAxis, indexParams, offset, pointToIndex, useInterpolation, skipUnknowns);
	}

	protected Point getSeriesValuePositionHelper(Point world, boolean useInterpolation, boolean skipUnknowns, double offset, Axis valueAxis, Axis indexAxis,
			Func__4<Point, Boolean, Boolean, Double> getSeriesValue, Func__3<Point, Boolean, Integer> getPreviousIndex, Func__3<Point, Boolean, Integer> getNextIndex)
	{
		return getSeriesInteractionManager().getSeriesValuePositionHelper(this, world, useInterpolation, skipUnknowns, offset, valueAxis, indexAxis, getSeriesValue, getPreviousIndex, getNextIndex);
	}

	public double[][] getMatchingBuckets(CategoryAxisBase axis, List__1<double[]> buckets, int firstBucket, int lastBucket, Point world, boolean skipUnknowns)
	{
		return getSeriesInteractionManager().getMatchingBuckets(this, axis, buckets, firstBucket, lastBucket, world, skipUnknowns);
	}

	public boolean getVisiblePointsOfInterest(List__1<SeriesPointOfInterest> points, boolean useValueAsLabel, boolean useInterpolatedValueForLabel, int labelPrecision)
	{
		return false;
	}

	public double getValueForMarker(Marker marker)
	{
		return Double.NaN;
	}

	/*
	 * #region hit testing
	 */

	protected SeriesHitTestMode getResolvedHitTestMode()
	{
		if (getHitTestMode() == SeriesHitTestMode.AUTO)
		{
			// AUTO resolves to COMPUTATIONAL. Any other value is used as it is.
			return SeriesHitTestMode.COMPUTATIONAL;
		}
		return getHitTestMode();
	}

	public double getHitTestAllowance(boolean touch)
	{
		// Chooses the view's touch allowance or its pointer allowance by the touch flag.
		return touch ? SeriesView.TOUCH_HIT_THICKNESS_AUGMENT : SeriesView.HIT_THICKNESS_AUGMENT;
	}

	public boolean testHit(Point pixel, boolean touch)
	{
		// Hit testing goes through testShapesOver to the interaction manager, which gets this
		// series and the pixel.
		return testShapesOver(pixel, touch);
	}

	protected boolean testShapesOver(Point pixel, boolean touch)
	{
		return getSeriesInteractionManager().testShapesOver(this, pixel, touch);
	}

	public boolean testHighLowStrokeOver(Point pixel, boolean touch)
	{
		return getSeriesInteractionManager().testHighLowStrokeOver(this, pixel, touch);
	}

	public Point[][] getHighStrokeSegments(Point pixel)
	{
		return null;
	}

	public Point[][] getLowStrokeSegments(Point pixel)
	{
		return null;
	}

	public boolean testNearStroke(Point pixel, boolean touch, PathGeometry geometry)
	{
		return getSeriesInteractionManager().testNearStroke(this, pixel, touch, geometry);
	}

	public boolean testOverPoly(Point pixel, PathGeometry geometry)
	{
		return getSeriesInteractionManager().testOverPoly(this, pixel, geometry);
	}

	public DataContext getHitDataContext(Point pixel, boolean touch)
	{
		return null;
	}

	public Object item(Object sender, Point pixel)
	{
		return null;
	}

	/*
	 * #region interaction
	 */

	private ISeriesInteractionManager _seriesInteractionManager;

	public ISeriesInteractionManager getSeriesInteractionManager()
	{
		if (_seriesInteractionManager == null)
		{
			// Created through DVContainer on first use and reused afterwards. The supplier passed
			// along yields the resource message for interactivity not being loaded.
			_seriesInteractionManager = (ISeriesInteractionManager)DVContainer.getInstance().createInstance(ISeriesInteractionManager.class, new Func__1<String>()
			{
				@Override
				public String invoke()
				{
					return getRes().getDataChart_InteractivityNotLoaded();
				}
			});
		}
		return _seriesInteractionManager;
	}

	public boolean getIsInteractivityLoaded()
	{
		return getSeriesViewer() != null && getSeriesViewer().getIsInteractivityLoaded();
	}

	private ISeriesVisualDataManager _seriesVisualDataManager;

	public ISeriesVisualDataManager getSeriesVisualDataManager()
	{
		if (_seriesVisualDataManager == null)
		{
			// Same lazy pattern as the interaction manager, with the visual-data message from
			// resources.
			_seriesVisualDataManager = (ISeriesVisualDataManager)DVContainer.getInstance().createInstance(ISeriesVisualDataManager.class, new Func__1<String>()
			{
				@Override
				public String invoke()
				{
					return getRes().getDataChart_VisualDataNotLoaded();
				}
			});
		}
		return _seriesVisualDataManager;
	}

	/**
	 * The drawn shapes of the series, for tests and tools, over the viewer's viewport.
	 */
	public SeriesVisualData exportVisualData()
	{
		// Uses the viewer's viewport rect when attached, else the series' own viewport.
		Rect plotArea = getSeriesViewer() == null ? getViewport() : getSeriesViewer().getViewportRect();
		Object visualData = getSeriesVisualDataManager().exportVisualData(this, plotArea);
		// The manager fills the object first, then the override adds the view's shapes to that
		// same object before the cast.
		exportVisualDataOverride(visualData);
		return (SeriesVisualData)visualData;
	}

	protected void exportVisualDataOverride(Object visualData)
	{
		getView().exportViewShapes(visualData);
	}

	public SeriesComponentsForView getSeriesComponentsForView()
	{
		return new SeriesComponentsForView();
	}

	public boolean getShouldDeferEnterAndLeave()
	{
		return false;
	}

	public void onMouseEnter(Point pixel, DataContext context, MouseEventArgs args, boolean touch)
	{
		getSeriesInteractionManager().onMouseEnter(this, pixel, context, args, touch);
	}

	public void showTooltip(Point pixel, Action__1<Object> addToInfoBox)
	{
		getSeriesInteractionManager().showToolTip(this, pixel, addToInfoBox);
	}

	public void hideToolTips()
	{
		getView().hideTooltip();
	}

	public void hideToolTipsImmediate()
	{
		hideToolTips();
	}

	public DataContext getTooltipContext(Object item)
	{
		// The item is set on the view's tool tip context when one exists. Otherwise null is
		// returned.
		DataContext context = getView().getToolTipContext();
		if (context != null)
		{
			context.setItem(item);
		}
		return context;
	}

	private CompositeCustomContent _currentToolTipParent;

	public CompositeCustomContent setCurrentToolTipParent(CompositeCustomContent value)
	{
		_currentToolTipParent = value;
		return value;
	}

	public CompositeCustomContent getCurrentToolTipParent()
	{
		return _currentToolTipParent;
	}

	public void removeToolTipFromCurrentParent()
	{
		getView().removeToolTipFromCurrentParent();
	}

	/*
	 * #region legend
	 */

	public LegendBase getActualLegend()
	{
		// The series' own legend first, then the viewer's, else null when neither exists.
		if (getLegend() != null)
		{
			return getLegend();
		}
		return getSeriesViewer() == null ? null : getSeriesViewer().getLegend();
	}

	public void assertLegendItems(LegendBase oldLegend, LegendBase newLegend)
	{
		// The item leaves the old legend and joins the new one unless it is collapsed.
		if (oldLegend != null && getLegendItem() != null && oldLegend.containsChild(getLegendItem()))
		{
			oldLegend.removeChild(getLegendItem());
		}
		// provideLegendItem creates the item if needed before the membership test, so
		// getLegendItem on the next line is non-null. addChildInOrder receives the series to
		// decide where the item goes.
		if (newLegend != null && getLegendItemVisibility() != Visibility.COLLAPSED && !newLegend.containsChild(provideLegendItem()))
		{
			newLegend.addChildInOrder(getLegendItem(), this);
		}
		// The view refreshes the item's visual whether or not it moved.
		getView().updateLegendItemVisual();
	}

	public void updateLegendItemVisuals()
	{
		getView().updateLegendItemVisual();
	}

	public int resolveLegendIndex()
	{
		return getIndex();
	}

	public Object provideLegendItem()
	{
		// Made once and then reused. setLegendItem raises LegendItem, which
		// propertyUpdatedOverride does not act on.
		if (getLegendItem() == null)
		{
			ContentControl item = new ContentControl();
			// The legend and its view read the content as the item's DataContext.
			DataContext context = new DataContext();
			context.setSeries(this);
			item.setContent(context);
			// The series' own template wins; the view's default is used only when none is set.
			DataTemplate template = getLegendItemTemplate();
			item.setContentTemplate(template != null ? template : getView().resolveLegendItemTemplate(getDefaultLegendItemTemplateType()));
			setLegendItem(item);
		}
		return getLegendItem();
	}

	private StandardLegendItems _defaultLegendItemTemplateType;

	public StandardLegendItems setDefaultLegendItemTemplateType(StandardLegendItems value)
	{
		_defaultLegendItemTemplateType = value;
		return value;
	}

	public StandardLegendItems getDefaultLegendItemTemplateType()
	{
		return _defaultLegendItemTemplateType;
	}

	private StandardLegendItems _defaultDiscreteLegendItemTemplateType;

	public StandardLegendItems setDefaultDiscreteLegendItemTemplateType(StandardLegendItems value)
	{
		_defaultDiscreteLegendItemTemplateType = value;
		return value;
	}

	public StandardLegendItems getDefaultDiscreteLegendItemTemplateType()
	{
		return _defaultDiscreteLegendItemTemplateType;
	}

	private CreateCustomContentHandler _createLegendItemContent;

	public CreateCustomContentHandler setCreateLegendItemContent(CreateCustomContentHandler value)
	{
		_createLegendItemContent = value;
		return value;
	}

	public CreateCustomContentHandler getCreateLegendItemContent()
	{
		return _createLegendItemContent;
	}

	private CustomContent _currentLegendItemContent;

	public CustomContent setCurrentLegendItemContent(CustomContent value)
	{
		_currentLegendItemContent = value;
		return value;
	}

	public CustomContent getCurrentLegendItemContent()
	{
		return _currentLegendItemContent;
	}

	private CustomRenderingContainer _currentLegendBadge;

	public CustomRenderingContainer setCurrentLegendBadge(CustomRenderingContainer value)
	{
		_currentLegendBadge = value;
		return value;
	}

	public CustomRenderingContainer getCurrentLegendBadge()
	{
		return _currentLegendBadge;
	}

	private RenderingContext _currentLegendBadgeRenderingContext;

	public RenderingContext setCurrentLegendBadgeRenderingContext(RenderingContext value)
	{
		_currentLegendBadgeRenderingContext = value;
		return value;
	}

	public RenderingContext getCurrentLegendBadgeRenderingContext()
	{
		return _currentLegendBadgeRenderingContext;
	}

	/**
	 * The badge drawn before the legend item's title, from the viewer's platform factory.
	 */
	public CustomRenderingContainer createLegendBadgeContainer()
	{
		// Null when there is no viewer or its view manager has no badge factory.
		if (getSeriesViewer() == null || getSeriesViewer().getView().getViewManager().getCreateLegendBadgeContainer() == null)
		{
			return null;
		}
		return getSeriesViewer().getView().getViewManager().getCreateLegendBadgeContainer().invoke();
	}

	public CustomContent getDiscreteLegendItem(DataContext context)
	{
		// Null until a content factory is set with setCreateLegendItemContent.
		return getCreateLegendItemContent() == null ? null : getCreateLegendItemContent().invoke();
	}

	private LRUCache__2<Object, DiscreteLegendBadgeInformation> _discreteLegendBadges = null;

	/**
	 * The badge container of a discrete legend item and its rendering context, kept per data item
	 * (the 100 most recently used).
	 */
	public DiscreteLegendBadgeInformation getDiscreteLegendBadgeInfo(DataContext dataContext)
	{
		if (_discreteLegendBadges == null)
		{
			// Created on first use with room for 100 entries.
			_discreteLegendBadges = new LRUCache__2<Object, DiscreteLegendBadgeInformation>(new TypeInfo(Object.class), new TypeInfo(DiscreteLegendBadgeInformation.class), 100);
		}
		if (_discreteLegendBadges.containsKey(dataContext.getItem()))
		{
			// Keyed by the context's item, so contexts sharing an item share one badge.
			return _discreteLegendBadges.getItem(dataContext.getItem());
		}
		DiscreteLegendBadgeInformation info = new DiscreteLegendBadgeInformation();
		// The badge can be null without a viewer or factory. That info, with a null context, is
		// cached too, and later calls for the same item return it unchanged.
		info.setBadge(this.createLegendBadgeContainer());
		info.setContext(info.getBadge() == null ? null : info.getBadge().getRenderingContext());
		_discreteLegendBadges.setItem(dataContext.getItem(), info);
		return info;
	}

	protected void forLegendSubItemsOverride(Action__1<Object> action)
	{
	}

	public void forSubItems(Action__1<Object> action)
	{
		// The base override does nothing, so series without sub-items never invoke the action.
		forLegendSubItemsOverride(action);
	}

	public boolean getHasSubItems()
	{
		return false;
	}

	public ILegendOwner getContainer()
	{
		return getSeriesViewer();
	}

	/*
	 * #region data legend
	 */

	public Object getDataLegendAxisLabelFromCursorPosition(double x, double y)
	{
		return null;
	}

	public Object getDataLegendAxisLabelFromTargetAxisValue(Object targetAxisValue)
	{
		return null;
	}

	public Object getDataLegendBadgeContext()
	{
		return getView().getToolTipContext();
	}

	public DataTemplate getDataLegendBadge()
	{
		return getLegendItemBadgeTemplate();
	}

	public String getDataLegendBadgeShapeAndMarker()
	{
		String marker = fetchActualMarkerShape();
		// Example: with badge shape LINE_WITH_MARKER and marker shape m the result is
		// "LINE_WITH_MARKER,m". With no marker shape, as in this base class, only the shape name
		// is returned.
		String shape = getActualLegendItemBadgeShape().name();
		return marker == null ? shape : shape + "," + marker;
	}

	public String getDataLegendSeriesTitle()
	{
		return getTitle() == null ? null : getTitle().toString();
	}

	public String getDataLegendSeriesUnit()
	{
		return getUnit();
	}

	/**
	 * The value under the cursor, given in the viewer's world space.
	 */
	public double getDataLegendValueFromCursorPosition(double x, double y)
	{
		// The cursor position is treated as a world point, with interpolation and skipping of
		// unknown values turned on.
		return getSeriesValue(new Point(x, y), true, true);
	}

	public double getDataLegendValueFromTargetAxisValue(Object targetAxisValue)
	{
		return Double.NaN;
	}

	/**
	 * The badge shape that the legend draws: the series' own choice, else the one that suits the
	 * kind of series.
	 */
	public ActualLegendItemBadgeShape getActualLegendItemBadgeShape()
	{
		LegendItemBadgeShape shape = getLegendItemBadgeShape();
		if (shape == LegendItemBadgeShape.AUTOMATIC)
		{
			// The base override returns AUTOMATIC unchanged, which leads to the default branch
			// below.
			shape = getActualLegendBadgeOverride(shape);
		}
		switch (shape)
		{
		case CIRCLE:
			return ActualLegendItemBadgeShape.CIRCLE_SHAPE;
		case LINE:
			return getHasMarkers() ? ActualLegendItemBadgeShape.LINE_WITH_MARKER : ActualLegendItemBadgeShape.LINE_MARKERLESS;
		case SQUARE:
			return ActualLegendItemBadgeShape.SQUARE_SHAPE;
		case MARKER:
			return ActualLegendItemBadgeShape.MARKER_SHAPE;
		case BAR:
			return ActualLegendItemBadgeShape.BAR_SHAPE;
		case COLUMN:
			return ActualLegendItemBadgeShape.COLUMN_SHAPE;
		case HIDDEN:
			return ActualLegendItemBadgeShape.HIDDEN_SHAPE;
		default:
			// Kinds are checked in order: column, bar, area or line, markers only, then a square.
			// Example: a series answering false to all of them gets SQUARE_SHAPE.
			if (getIsColumn())
			{
				return ActualLegendItemBadgeShape.COLUMN_SHAPE;
			}
			if (getIsBar())
			{
				return ActualLegendItemBadgeShape.BAR_SHAPE;
			}
			if (getIsAreaOrLine() || getIsLineOnly())
			{
				return getHasMarkers() ? ActualLegendItemBadgeShape.LINE_WITH_MARKER : ActualLegendItemBadgeShape.LINE_MARKERLESS;
			}
			if (getHasOnlyMarkers())
			{
				return ActualLegendItemBadgeShape.MARKER_SHAPE;
			}
			return ActualLegendItemBadgeShape.SQUARE_SHAPE;
		}
	}

	protected LegendItemBadgeShape getActualLegendBadgeOverride(LegendItemBadgeShape baseShape)
	{
		return baseShape;
	}

	/*
	 * #region transitions and animation
	 */

	private DoubleAnimator _animator;

	public DoubleAnimator getAnimator()
	{
		return _animator;
	}

	public boolean animationActive()
	{
		// False before the animator exists and while it is idle.
		return _animator != null && _animator.animationActive();
	}

	public void startAnimation()
	{
		// Stopping first restarts the animation from its beginning, even in the middle of a run.
		_animator.stop();
		_animator.start();
	}

	public void onAnimationCompleted()
	{
	}

	/**
	 * An animated render is made only when asked for, a duration is set, and the series is in a
	 * viewer; a transition-in that is due animates too.
	 */
	public boolean shouldAnimate(boolean animate)
	{
		// A due transition-in animates even when animate is false.
		if (getTransitionInViableResolved())
		{
			return true;
		}
		// Example: animate true with TransitionDuration 0 gives false, so the render happens
		// without animation.
		return animate && getTransitionDuration() > 0 && getSeriesViewer() != null;
	}

	protected boolean shouldTransitionIn()
	{
		return false;
	}

	private boolean _transitionInViable = true;

	public boolean setTransitionInViable(boolean value)
	{
		_transitionInViable = value;
		return value;
	}

	public boolean getTransitionInViable()
	{
		return _transitionInViable;
	}

	public boolean getTransitionInViableResolved()
	{
		// The base shouldTransitionIn answers false, so a series that does not override it never
		// has a due transition-in.
		return _transitionInViable && shouldTransitionIn() && getSeriesViewer() != null && getTotalTransitionInMilliseconds() > 0;
	}

	private boolean _transitionInIsInProgress;

	public boolean setTransitionInIsInProgress(boolean value)
	{
		_transitionInIsInProgress = value;
		return value;
	}

	public boolean getTransitionInIsInProgress()
	{
		return _transitionInIsInProgress;
	}

	private boolean _transitionOutIsInProgress;

	public boolean getTransitionOutIsInProgress()
	{
		return _transitionOutIsInProgress;
	}

	/**
	 * A transition-in that is interrupted before its end no longer holds: the ordinary duration and
	 * easing come back.
	 */
	public void checkTransitionInterrupted()
	{
		// Acts only while a transition-in is flagged and the animator is still running. It
		// restores the ordinary duration and easing for the next animation.
		if (getTransitionInIsInProgress() && animationActive())
		{
			setTransitionInIsInProgress(false);
			clearSpeedModifiers();
			_animator.setIntervalMilliseconds((int)getTotalMilliseconds());
			_animator.setEasingFunction(getTransitionEasingFunction());
		}
	}

	protected void clearSpeedModifiers()
	{
	}

	public double getTotalMilliseconds()
	{
		return getTransitionDuration();
	}

	/**
	 * The transition-in duration where set, else the ordinary duration, else a default of one
	 * second.
	 */
	public double getTotalTransitionInMilliseconds()
	{
		if (getTransitionInDuration() > 0)
		{
			// Example: TransitionInDuration 0 with TransitionDuration 500 gives 500. Both at 0
			// give 1000.
			return getTransitionInDuration();
		}
		if (getTransitionDuration() > 0)
		{
			return getTransitionDuration();
		}
		return 1000;
	}

	protected TransitionInSpeedType getDefaultTransitionInSpeedType()
	{
		return TransitionInSpeedType.NORMAL;
	}

	public void playTransitionIn()
	{
		// Marks the transition-in as allowed again, then asks for an animated render, which
		// shouldAnimate can turn into a transition-in.
		setTransitionInViable(true);
		renderSeries(true);
	}

	public void replayTransitionIn()
	{
		playTransitionIn();
	}

	/**
	 * Without a viewer to animate in, the series leaves its viewer's series at once.
	 */
	public void playTransitionOutAndRemove()
	{
		// The flag is cleared before removal, and without a viewer nothing else happens.
		_transitionOutIsInProgress = false;
		if (getSeriesViewer() != null)
		{
			getSeriesViewer().getSeries().remove(this);
		}
	}

	private boolean _skipPrepare;

	public boolean setSkipPrepare(boolean value)
	{
		_skipPrepare = value;
		return value;
	}

	public boolean getSkipPrepare()
	{
		return _skipPrepare;
	}

	private boolean _skipThumbnailPrepare;

	public boolean setSkipThumbnailPrepare(boolean value)
	{
		_skipThumbnailPrepare = value;
		return value;
	}

	public boolean getSkipThumbnailPrepare()
	{
		return _skipThumbnailPrepare;
	}

	public void onFlush()
	{
	}

	/*
	 * #region thumbnail and alternate views
	 */

	private boolean _thumbnailDirty = true;

	public boolean setThumbnailDirty(boolean value)
	{
		_thumbnailDirty = value;
		return value;
	}

	public boolean getThumbnailDirty()
	{
		return _thumbnailDirty;
	}

	public void notifyThumbnailAppearanceChanged()
	{
		// Marked stale even without a viewer. Only the viewer notification needs one.
		setThumbnailDirty(true);
		if (getSeriesViewer() != null)
		{
			getSeriesViewer().notifyThumbnailAppearanceChanged();
		}
	}

	public void notifyThumbnailDataChanged()
	{
		setThumbnailDirty(true);
		if (getSeriesViewer() != null)
		{
			getSeriesViewer().notifyThumbnailDataChanged();
		}
	}

	public void renderThumbnail(Rect viewportRect, RenderSurface surface)
	{
		// The base version only gives the thumbnail view its viewport and draws nothing with the
		// surface.
		SeriesView view = getThumbnailView();
		view.setViewport(viewportRect);
	}

	public void renderThumbnailFrame()
	{
	}

	public void renderAlternateView(Rect viewportRect, Rect windowRect, RenderSurface surface, String identifier, double scale)
	{
	}

	public boolean useParentMarkerCanvas()
	{
		return false;
	}

	/*
	 * #region layers, fragments and sub-series
	 */

	public void forSubVisualSeries(Func__2<Series, Boolean> action)
	{
	}

	public int getSubSeriesCount()
	{
		return 0;
	}

	public Series resolveParentSeries()
	{
		return this;
	}

	public int getFragmentIndex()
	{
		return -1;
	}

	public int getLogicalFragmentIndex()
	{
		return -1;
	}

	public String resolveFragmentName()
	{
		return getName();
	}

	public Series resolveHostedSeries()
	{
		return null;
	}

	private SeriesLayerCollection _layers;

	public SeriesLayerCollection getLayers()
	{
		if (_layers == null)
		{
			_layers = new SeriesLayerCollection();
		}
		return _layers;
	}

	private SeriesLayerCollection _autoLayers;

	public SeriesLayerCollection getAutoLayers()
	{
		if (_autoLayers == null)
		{
			_autoLayers = new SeriesLayerCollection();
		}
		return _autoLayers;
	}

	private SeriesLayerCollection _actualLayers;

	public SeriesLayerCollection getActualLayers()
	{
		if (_actualLayers == null)
		{
			_actualLayers = new SeriesLayerCollection();
		}
		return _actualLayers;
	}

	public boolean getHasLayers()
	{
		// Counts only user and automatic layers. The actual-layers collection is not consulted
		// here.
		return _layers != null && _layers.getCount() > 0 || _autoLayers != null && _autoLayers.getCount() > 0;
	}

	public void forLayers(Func__2<Series, Boolean> action)
	{
		IEnumerator__1<SeriesLayer> layers = getActualLayers().getEnumerator();
		while (layers.moveNext())
		{
			Series target = layers.getCurrent().getTarget();
			// Layers whose target is null are skipped. The walk stops as soon as the action
			// returns false.
			if (target != null && !action.invoke(target))
			{
				return;
			}
		}
	}

	private Dictionary__2<SeriesLayer, Series> _trackedClones;

	/**
	 * The copy of this series that draws the given layer; one copy a layer, made on first use.
	 */
	public Series getTrackedClone(int index, SeriesLayer layer)
	{
		if (_trackedClones == null)
		{
			_trackedClones = new Dictionary__2<SeriesLayer, Series>(new TypeInfo(SeriesLayer.class), new TypeInfo(Series.class));
		}
		if (_trackedClones.containsKey(layer))
		{
			return _trackedClones.getItem(layer);
		}
		// The base createCloneInstance returns null. A null clone is not cached, so the next call
		// tries again.
		Series clone = createCloneInstance();
		if (clone != null)
		{
			_trackedClones.add(layer, clone);
		}
		return clone;
	}

	public void dismissTrackedClone(SeriesLayer layer)
	{
		if (_trackedClones != null && _trackedClones.containsKey(layer))
		{
			// Removes only the dictionary entry. The clone object itself is not touched here.
			_trackedClones.removeKey(layer);
		}
	}

	protected Series createCloneInstance()
	{
		return null;
	}

	/**
	 * The properties that a layer must not copy from the series it overlays.
	 */
	public boolean shouldSuppressOverlayPropagation(String propertyName)
	{
		// Viewer, sync link, fast items source and transition progress belong to one series and
		// are never copied to a layer.
		return SeriesViewerPropertyName.equals(propertyName) || SyncLinkPropertyName.equals(propertyName)
				|| FastItemsSourcePropertyName.equals(propertyName) || TransitionProgressPropertyName.equals(propertyName);
	}

	private boolean _suppressingOverlayPropagation;

	public boolean isSuppressingOverlayPropagation()
	{
		return _suppressingOverlayPropagation;
	}

	/**
	 * The dependency property of the given name, looked up on this series' class and its bases.
	 */
	public DependencyProperty getSeriesDP(String propertyName)
	{
		// Uses the runtime class, so properties registered by subclasses are found as well as
		// those of Series.
		return DependencyProperty.queryRegisteredProperty(propertyName, getClass());
	}

	/**
	 * Public names carry an "Actual" prefix on the internal side where both exist: the layer reads
	 * the resolved value.
	 */
	public static String toInternalPropertyName(String propertyName)
	{
		if (propertyName == null)
		{
			return null;
		}
		switch (propertyName)
		{
		// Matching is case-sensitive. Example: "Brush" becomes "ActualBrush"; "Title" or "brush"
		// come back unchanged.
		case "Brush":
		case "Outline":
		case "Thickness":
		case "Resolution":
			return "Actual" + propertyName;
		default:
			return propertyName;
		}
	}

	/**
	 * A matcher that finds this series again: by name where it has one, else by title, else by its
	 * place.
	 */
	public SeriesMatcher resolveValidMatcher()
	{
		SeriesMatcher matcher = new SeriesMatcher();
		// Exactly one criterion is set: name when non-empty, else title text, else index, which is
		// -1 for a series not yet indexed.
		if (getName() != null && getName().length() > 0)
		{
			matcher.setName(getName());
		}
		else if (getTitle() != null)
		{
			matcher.setTitle(getTitle().toString());
		}
		else
		{
			matcher.setIndex(getIndex());
		}
		return matcher;
	}

	/*
	 * #region enumerables
	 */

	public static IEnumerable__1<Double> toEnumerable(final Func__2<Integer, Double> getItem, final Integer count)
	{
		return toEnumerableRange(getItem, 0, count);
	}

	public static IEnumerable__1<Double> toEnumerableRange(final Func__2<Integer, Double> getItem, final Integer start, final Integer count)
	{
		// Builds the list eagerly, calling getItem once per index right away. Example: start 2
		// with count 3 reads indices 2, 3 and 4.
		List__1<Double> values = new List__1<Double>(new TypeInfo(Double.class));
		for (int i = start; i < start + count; i++)
		{
			values.add(getItem.invoke(i));
		}
		return values;
	}

	/*
	 * #region kinds of series (overridden by the kinds that are one)
	 */

	public boolean getIsAnnotationLayer() { return false; }

	/**
	 * A user annotation layer (UserAnnotationLayer) answers true and keeps the user's annotations:
	 * the viewer saves, loads and completes them through these members, which do nothing on other
	 * series.
	 */
	public boolean getIsUserAnnotationLayer() { return false; }

	public String saveAnnotationsToJson() { return null; }

	public void loadAnnotationsFromJson(String text) { }

	public void cancelAnnotationFlow(String annotationId) { }

	public void finishAnnotationFlow(UserAnnotationInformation info) { }
	public boolean getIsAnnotationCrosshairLayer() { return false; }
	public boolean getIsAnnotationCalloutLayer() { return false; }
	public boolean getIsAnnotationHoverLayer() { return false; }
	public boolean getIsAnnotationFinalValue() { return false; }
	public boolean getIsAnnotationValueLayer() { return false; }
	public boolean getIsAnnotationDataLayer() { return false; }
	public boolean getIsToolTipLayer() { return false; }
	public boolean getIsUserAnnotationToolTipLayer() { return false; }
	public boolean getIsDefaultCrosshairBehaviorDisabled() { return false; }
	public boolean getIsDefaultTooltipBehaviorDisabled() { return false; }
	public boolean getIsDefaultToolTipSelected() { return false; }
	public boolean getIsVertical() { return false; }
	public boolean getIsFragment() { return false; }
	public boolean getIsAreaOrLine() { return false; }
	public boolean getIsArea() { return false; }
	public boolean getIsLineOnly() { return false; }
	public boolean getIsLineContour() { return false; }
	public boolean getIsSpline() { return false; }
	public boolean getIsColumn() { return false; }
	public boolean getIsBar() { return false; }
	public boolean getIsWaterfall() { return false; }
	public boolean getIsPolyline() { return false; }
	public boolean getIsPolygon() { return false; }
	public boolean getIsPixel() { return false; }
	public boolean getIsPie() { return false; }
	public boolean getIsTile() { return false; }
	public boolean getIsStep() { return false; }
	public boolean getIsShapeControl() { return false; }
	public boolean getIsPolar() { return false; }
	public boolean getIsScatter() { return false; }
	public boolean getIsRadial() { return false; }
	public boolean getIsStacked() { return false; }
	public boolean getIsFinancial() { return false; }
	public boolean getIsRange() { return false; }
	public boolean getIsCategory() { return false; }
	public boolean getIsGeographic() { return false; }
	public boolean getIsShape() { return false; }
	public boolean getIsValueOverlay() { return false; }
	public boolean getIsFinancialSeries() { return false; }
	public boolean getIsFinancialOverlay() { return false; }
	public boolean getIsFinancialIndicator() { return false; }
	public boolean getIsFinancialWaterfall() { return false; }
	public boolean getIsNegativeColorSupported() { return false; }
	public boolean getIsMarkerlessDisplayPreferred() { return false; }
	/**
	 * The only kind flag in this group that defaults to true, so drop shadows work unless a series
	 * opts out.
	 */
	public boolean getIsDropShadowSupported() { return true; }
	public boolean getIsSummarizationSupported() { return false; }
	public boolean getHasMarkers() { return false; }
	public boolean getHasOnlyMarkers() { return false; }
	public boolean getHasIndividualElements() { return false; }
	public boolean getUsesPresortedValueColumn() { return false; }
	public boolean getUseOverlayScheduler() { return false; }
	/**
	 * Defaults to true, so every series needs preparing unless it overrides this.
	 */
	protected boolean requiresPrepare() { return true; }

	/**
	 * Only series over an items source are indexed; layers are not.
	 */
	public boolean getIsIndexed()
	{
		// validateSeries requires a fast items source whenever this answers true, which is the
		// base default.
		return true;
	}

	public boolean getIsUsableInLegend()
	{
		return true;
	}

	public boolean targets(Series series)
	{
		return false;
	}

	public void onBeforeContentRefresh()
	{
	}

	protected void updateAppearanceSettings()
	{
	}

	private boolean _isAutomaticSeries;

	/**
	 * A plain flag with no change event, set for series that were made automatically.
	 */
	public boolean setIsAutomaticSeries(boolean value)
	{
		_isAutomaticSeries = value;
		return value;
	}

	public boolean getIsAutomaticSeries()
	{
		return _isAutomaticSeries;
	}

	private String _createdBy;

	public String setCreatedBy(String value)
	{
		_createdBy = value;
		return value;
	}

	public String getCreatedBy()
	{
		return _createdBy;
	}

	/*
	 * #region labels of the values (financial and scatter series name theirs)
	 */

	public String getActualOpenLabel() { return null; }
	/**
	 * Base versions return no labels, so callers must handle null.
	 */
	public String getActualCloseLabel() { return null; }
	public String getActualHighLabel() { return null; }
	public String getActualLowLabel() { return null; }
	public String getActualVolumeLabel() { return null; }
	public String getActualValueLabel() { return null; }
	public String getActualRadiusLabel() { return null; }

	protected Object getItemLabel(Object item)
	{
		return null;
	}

	/*
	 * #region external object
	 */

	private Object _externalObject;

	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * Each kind of series makes its own public wrapper.
	 */
	Object _createExternal()
	{
		// Package-private. The base version makes no wrapper and returns null.
		return null;
	}

	/**
	 * Plain field with no change event. It starts at HIDDEN, and changing it triggers no render.
	 */
	private SeriesHighlightedValuesDisplayMode _highlightedValuesDisplayMode = SeriesHighlightedValuesDisplayMode.HIDDEN;

	/**
	 * How the series shows its highlighted values; this engine shows none (HIDDEN).
	 */
	public SeriesHighlightedValuesDisplayMode setHighlightedValuesDisplayMode(SeriesHighlightedValuesDisplayMode value)
	{
		_highlightedValuesDisplayMode = value;
		return value;
	}

	public SeriesHighlightedValuesDisplayMode getHighlightedValuesDisplayMode()
	{
		return _highlightedValuesDisplayMode;
	}
}
