package com.lorvotor.mobile.controls;

// <summary>
// Controls the refresh of content within a data chart.
// Caches the chart elements, tracks pending refreshes and refreshes the cached content in order.
// </summary>
class ChartContentManager extends DependencyObject
{
	/**
	 * ChartContentManager
	 */
	public ChartContentManager(SeriesViewer viewer)
	{
		// All three flags start true so the first measure, arrange and refresh passes can each be
		// detected.
		this.setFirstTime(true);
		this.setFirstMeasure(true);
		this.setFirstArrange(true);

		// One dictionary per type is created up front so getItem for SERIES, AXIS or BACKGROUND
		// always finds one. Any other type has no entry here.
		this._content.add(ChartContentType.SERIES, new Dictionary__2<DependencyObject, ContentInfo>(new TypeInfo(DependencyObject.class), new TypeInfo(ContentInfo.class)));
		this._content.add(ChartContentType.AXIS, new Dictionary__2<DependencyObject, ContentInfo>(new TypeInfo(DependencyObject.class), new TypeInfo(ContentInfo.class)));
		this._content.add(ChartContentType.BACKGROUND, new Dictionary__2<DependencyObject, ContentInfo>(new TypeInfo(DependencyObject.class), new TypeInfo(ContentInfo.class)));

		this._owner = viewer;
	}


	private List__1<Series> _seriesList = new List__1<Series>(new TypeInfo(Series.class));
	private List__1<Series> setSeriesList(List__1<Series> value)
	{
		this._seriesList = value;
		return value;
	}
	private List__1<Series> getSeriesList()
	{
		return this._seriesList;
	}

	/**
	 *  A dictionary of dictionaries for every type.
	 */
	private Dictionary__2<ChartContentType, Dictionary__2<DependencyObject, ContentInfo>> _content = new Dictionary__2<ChartContentType, Dictionary__2<DependencyObject, ContentInfo>>(new TypeInfo(ChartContentType.class), (new TypeInfo(Dictionary__2.class, new TypeInfo[0])));

	/**
	 *  Indicates a refresh is pending.
	 */
	private boolean _pending;

	/**
	 *  Indicates a pending refresh has not yet been handed to a container.
	 */
	private boolean _pendingUnscheduled;

	/**
	 * Reference to the seriesViewer object that owns this content manager
	 */
	private SeriesViewer _owner = null;

	private boolean _previewRefreshPending;

	private boolean _firstTime;

	private ComponentContainer _container;

	private RenderingContext _mainContext;

	/**
	 * Subscribe is called from within the internals of a chart element so that
	 * its state is tracked and it can be refreshed later.
	 * Stores the given refresh action on the element's content info and returns that info.
	 */
	public ContentInfo subscribe(ChartContentType type, DependencyObject content, Action__1<Boolean> refresh)
	{
		// Creates and registers the info on first subscription. A second subscribe replaces only
		// the refresh action and keeps the existing info.
		ContentInfo info = this.getInfo(type, content);
		info.setRefresh(refresh);
		return info;
	}

	/**
	 * Unsubscribe is called when a chart element no longer needs to be tracked.
	 */
	public void unsubscribe(ChartContentType type, DependencyObject content)
	{
		// Removal is a no-op when the content was never subscribed.
		Dictionary__2<DependencyObject, ContentInfo> ofType = this._content.getItem(type);
		if (ofType.containsKey(content))
		{
			ofType.removeKey(content);
		}
		// A series is also removed from the ordered list, so inOrder never looks up a series whose
		// info is gone.
		Series s = (Series)Caster.dynamicCast(content, Series.class);
		if (s != null && this.getSeriesList().contains(s))
		{
			this.getSeriesList().remove(s);
		}
	}


	public ComponentContainer setContainer(ComponentContainer value$)
	{
	    this._container = value$;
	    return value$;
	}
	public ComponentContainer getContainer()
	{
	    return this._container;
	}

	public RenderingContext setMainContext(RenderingContext value$)
	{
	    this._mainContext = value$;
	    return value$;
	}
	public RenderingContext getMainContext()
	{
	    return this._mainContext;
	}

	/**
	 * Makes the content manager pending refresh.
	 */
	public void makePending()
	{
		// Only one refresh is scheduled per cycle. doRefresh clears the flag before it runs.
		if (!this._pending || this._pendingUnscheduled)
		{
			this._pending = true;
			this._pendingUnscheduled = false;

			// Without a container nothing can be scheduled, so the refresh stays pending for force
			// and a later call can schedule it.
			if (this.getContainer() == null)
			{
				this._pendingUnscheduled = true;
			}

			if (this.getContainer() != null)
			{
				// The container runs doRefresh later with the main rendering context. Set the
				// container and context before marking anything dirty.
				this.getContainer().makePending(
					new Action(this, "Lorvotor.Controls.Charts.ChartContentManager.DoRefresh")
					{
						public void invoke()
						{
							ChartContentManager.this.doRefresh();
						}
					}, this.getMainContext());
			}
		}
	}

	/**
	 * Refresh is called on a specified object to make it dirty and ultimately repass the data through the containers on next refresh.
	 * It triggers makePending once.
	 */
	public void refresh(ChartContentType type, DependencyObject target, ContentInfo info, boolean doAnimation)
	{
		// While the info is clean it takes this call's flag. Once dirty, a later false turns
		// animation off but a later true never turns it back on, so one non-animated request in a
		// cycle wins.
		if (!info.getIsDirty())
		{
			info.setDoAnimation(doAnimation);
		}
		else if (doAnimation == false)
		{
			info.setDoAnimation(false);
		}

		// Only the clean-to-dirty transition schedules a refresh, so repeated calls within a cycle
		// cost nothing extra.
		if (!info.getIsDirty())
		{
			info.setIsDirty(true);
			this.makePending();
		}
	}

	private boolean setPreviewRefreshPending(boolean value)
	{
		this._previewRefreshPending = value;
		return value;
	}
	private boolean getPreviewRefreshPending()
	{
		return this._previewRefreshPending;
	}

	/**
	 * Returns the content info. Will create one if none exists.
	 */
	private ContentInfo getInfo(ChartContentType type, DependencyObject obj)
	{
		class GetInfoState
		{
			public DependencyObject obj;
			public Dictionary__2<DependencyObject, ContentInfo> ofType;
			public ContentInfo info;

			public GetInfoState()
			{
			}
		}

		// Captured variables.
		final GetInfoState closure = new GetInfoState();
		closure.obj = obj;

		// Get the type set.
		closure.ofType = this._content.getItem(type);

		// Attempt to get the content information.
		closure.info = null;

		// A lookup hit keeps the existing info. A miss creates and registers a new one, so this
		// never returns null.
		if (new Object()
		{
			public boolean invoke()
			{
				final ByRefParam<ContentInfo> _info = new ByRefParam<ContentInfo>(closure.info);
				boolean retVal = closure.ofType.tryGetValue(closure.obj, _info);
				closure.info = _info.value;
				return retVal;
			}
		}.invoke())
		{
		}
		else
		{
			closure.info = new ContentInfo();
			closure.info.setContent(closure.obj);
			closure.ofType.add(closure.obj, closure.info);

			// Add to general list of series
			Series s = (Series)Caster.dynamicCast(closure.obj, Series.class);
			// Each series is added to the ordered list only once. This list, not the dictionary,
			// sets series refresh order.
			if (s != null && !this.getSeriesList().contains(s))
			{
				if (s.getIsFragment())
				{
					Series parent = s.resolveParentSeries();
					// A fragment goes right after its parent at its logical offset. For example, a
					// parent at 2 with fragment index 1 gives 2 + 1 + 1 = 4.
					int index = this.getSeriesList().indexOf(parent);
					index += 1 + s.getLogicalFragmentIndex();
					// It is inserted only when that slot lies inside the list and the parent has
					// sub-series. Otherwise it is appended, e.g. index 4 in a list of 4 appends.
					if (this.getSeriesList().getCount() > index &&
						parent.getSubSeriesCount() != 0 &&
						index != -1)
					{
						this.getSeriesList().insert(index, s);
					}
					else
					{
						this.getSeriesList().add(s);
					}
				}
				else
				{
					this.getSeriesList().add(s);
				}
			}
		}

		return closure.info;
	}

	/**
	 * Forces the rendering composition to be executed immediately.
	 */
	public void force()
	{
		// Without a container that handles forcing, the refresh runs at once. It still does
		// nothing unless a refresh is pending.
		if (this.getContainer() != null && this.getContainer().getHandlesForce())
		{
			this.getContainer().forcePending();
		}
		else
		{
			this.doRefresh();
		}
	}

	/**
	 * Performs the content manager's refresh for all cached elements.
	 */
	private void doRefresh()
	{
		if (this._owner == null || this._content == null)
		{
			return;
		}

		// Check if it's already been called.
		if (!this._pending)
		{
			// A scheduled call that arrives after a forced refresh finds the flag cleared and
			// returns.
			return;
		}
		// The flag is cleared before content refreshes, so any refresh or rangeDirty raised during
		// the loop schedules a new pass instead of being lost.
		this._pending = false;

		if (this._owner != null)
		{
			this._owner.beforeContentRefresh();
		}

		// Refresh all changed content.
		IEnumerator__1<ContentInfo> viewEnumerator = this.inOrder().getEnumerator();
		while (viewEnumerator.moveNext())
		{
			viewEnumerator.getCurrent().doRefresh();
		}

		// If pending has not restarted, then the whole refresh is complete...
		if (!this._pending)
		{
			// Completion is raised only when no content re-requested a refresh during this pass.
			this._owner.raiseRefreshCompleted();
		}
	}

	/**
	 * Enumerates the content in refresh order: axes, regular series, annotation layers, then background content.
	 */
	private IEnumerable__1<ContentInfo> inOrder()
	{
		// Holds loop state between moveNext calls so items are yielded lazily, one per call.
		class InOrderState
		{
			public Dictionary__2<DependencyObject, ContentInfo> ofType;
			public IEnumerator__1<ContentInfo> axisEnum;
			public IEnumerator__1<Series> seriesEnum;
			public IEnumerator__1<Series> annotationEnum;
			public List__1<ContentInfo> contentList;
			public IEnumerator__1<ContentInfo> contentEnum;
			public IEnumerator__1<ContentInfo> backgroundEnum;

			public Series series;
			public Series annotationSeries;

			public ContentInfo axisItem;
			public ContentInfo contentItem;
			public ContentInfo backgroundItem;

			public InOrderState()
			{
			}
		}

		return new EnumerableImpl__1<ContentInfo>(new TypeInfo(ContentInfo.class))
		{
			public IEnumerator getEnumeratorObject()
			{
				return this.getEnumerator();
			}

			public IEnumerator__1<ContentInfo> getEnumerator()
			{
				// Captured variables.
				final InOrderState closure = new InOrderState();

				return new EnumeratorImpl__1<ContentInfo>(new TypeInfo(ContentInfo.class))
				{
					public ContentInfo current;
					public int state = 0;

					public Object getCurrentObject()
					{
						return current;
					}

					public ContentInfo getCurrent()
					{
						return this.current;
					}

					public boolean moveNext()
					{
						do
						{
							switch (state)
							{
								case -1:
									break;
								case 0:
									// States 0-4 yield axis infos in dictionary order.
									closure.ofType = null;

									// Refresh all chart composite elements such as axes
									closure.ofType = ChartContentManager.this._content.getItem(ChartContentType.AXIS);

									state = 1;
									break;
								case 1:
									closure.axisEnum = closure.ofType.getValues().getEnumerator();
									state = 4;
									break;
								case 2:
									closure.axisItem = closure.axisEnum.getCurrent();

									current = closure.axisItem;

									state = 3;
									return true;
								case 3:
									state = 4;
									break;
								case 4:
									if (closure.axisEnum.moveNext())
									{
										state = 2;
										break;
									}
									state = 5;
									break;
								case 5:
									// States 5-19 collect all series infos into a list before the
									// first series is yielded. Regular series are taken in list
									// order, then annotation layers, so annotations always refresh
									// after the rest.
									closure.ofType = ChartContentManager.this._content.getItem(ChartContentType.SERIES);

									closure.contentList = new List__1<ContentInfo>(new TypeInfo(ContentInfo.class));
									state = 6;
									break;
								case 6:
									closure.seriesEnum = ChartContentManager.this.getSeriesList().getEnumerator();
									state = 11;
									break;
								case 7:
									closure.series = closure.seriesEnum.getCurrent();

									state = 8;
									break;
								case 8:
									if (!closure.series.getIsAnnotationLayer())
									{
										state = 9;
										break;
									}
									state = 10;
									break;
								case 9:
									// Each series in the ordered list must still have an info in
									// the SERIES dictionary.
									closure.contentList.add(closure.ofType.getItem(closure.series));

									state = 10;
									break;
								case 10:
									state = 11;
									break;
								case 11:
									if (closure.seriesEnum.moveNext())
									{
										state = 7;
										break;
									}

									state = 12;
									break;
								case 12:
									state = 13;
									break;
								case 13:
									closure.annotationEnum = ChartContentManager.this.getSeriesList().getEnumerator();
									state = 18;
									break;
								case 14:
									closure.annotationSeries = closure.annotationEnum.getCurrent();

									state = 15;
									break;
								case 15:
									if (closure.annotationSeries.getIsAnnotationLayer())
									{
										state = 16;
										break;
									}

									state = 17;
									break;
								case 16:
									closure.contentList.add(closure.ofType.getItem(closure.annotationSeries));
									state = 17;
									break;
								case 17:
									state = 18;
									break;
								case 18:
									if (closure.annotationEnum.moveNext())
									{
										state = 14;
										break;
									}

									state = 19;
									break;
								case 19:
									state = 20;
									break;
								case 20:
									closure.contentEnum = closure.contentList.getEnumerator();
									state = 23;
									break;
								case 21:
									closure.contentItem = closure.contentEnum.getCurrent();

									current = closure.contentItem;

									state = 22;
									return true;
								case 22:
									state = 23;
									break;
								case 23:
									if (closure.contentEnum.moveNext())
									{
										state = 21;
										break;
									}

									state = 24;
									break;
								case 24:
									// Then the background content
									closure.ofType = ChartContentManager.this._content.getItem(ChartContentType.BACKGROUND);

									state = 25;
									break;
								case 25:
									closure.backgroundEnum = closure.ofType.getValues().getEnumerator();
									state = 28;
									break;
								case 26:
									closure.backgroundItem = closure.backgroundEnum.getCurrent();
									current = closure.backgroundItem;

									state = 27;
									return true;
								case 27:
									state = 28;
									break;
								case 28:
									if (closure.backgroundEnum.moveNext())
									{
										state = 26;
										break;
									}

									state = 29;
									break;
								case 29:
									state = -1;
									break;
								default:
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

	/**
	 * Before rendering any layers, a preview render is done in order to get formatted axes.
	 * This is done by applying a viewport to them so it can establish render information off of that.
	 */
	public void ensureAxesRendered(Size availableSize)
	{
		// Apply a viewport to all axes that is appropriate sized for the chart.
		for (IEnumerator__1<ContentInfo> viewEnumerator = this._content.getItem(ChartContentType.AXIS).getValues().getEnumerator(); viewEnumerator.moveNext();)
		{
			((Axis)viewEnumerator.getCurrent().getContent()).overrideViewport(availableSize);
		}

		// This is a custom Render operation so all elements should be created as they stand before everything.

		// Refresh all chart composite elements such as axes
		IEnumerator__1<ContentInfo> view = this._content.getItem(ChartContentType.AXIS).getValues().getEnumerator();
		// All axes get the override before any refresh, and each refresh runs whether or not the
		// axis is dirty.
		while (view.moveNext())
		{
			view.getCurrent().doRefresh();
		}

		// Restore the viewport so that the original behavior is accounted for.
		for (IEnumerator__1<ContentInfo> viewEnumerator2 = this._content.getItem(ChartContentType.AXIS).getValues().getEnumerator(); viewEnumerator2.moveNext();)
		{
			((Axis)viewEnumerator2.getCurrent().getContent()).unOverrideViewport();
		}
	}

	/**
	 * indicates if the measure phase of this chart has yet to be processed.
	 */
	private boolean _firstMeasure;

	public boolean setFirstMeasure(boolean value)
	{
		this._firstMeasure = value;
		return value;
	}
	public boolean getFirstMeasure()
	{
		return this._firstMeasure;
	}

	/**
	 * Indicates if the arrange phase of this chart has yet to be processed
	 */
	private boolean _firstArrange;
	public boolean setFirstArrange(boolean value)
	{
		this._firstArrange = value;
		return value;
	}
	public boolean getFirstArrange()
	{
		return this._firstArrange;
	}

	/**
	 * indicates if the first pass of a refresh has occurred yet.
	 */
	public boolean setFirstTime(boolean value)
	{
		this._firstTime = value;
		return value;
	}
	public boolean getFirstTime()
	{
		return this._firstTime;
	}

	/**
	 * Call this to set a viewport on an individual item.
	 */
	public void viewportChanged(ChartContentType type, DependencyObject target, ContentInfo info, Rect viewport)
	{
		// Only stores the viewport. Nothing is scheduled here, so a refresh must be requested
		// separately.
		info.setViewport(viewport);
	}

	/**
	 * Call this on axes to mark range dirty.
	 */
	public void rangeDirty(Axis axis, ContentInfo info)
	{
		// Request a recalculation on the next pass.
		if (!info.getRangeDirty())
		{
			// Like refresh, only the first mark in a cycle schedules a pass.
			info.setRangeDirty(true);

			this.makePending();
		}
	}
}
