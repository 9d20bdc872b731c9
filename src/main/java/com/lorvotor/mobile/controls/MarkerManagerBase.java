package com.lorvotor.mobile.controls;

/**
 * Provides a base class for all the MarkerManager classes
 * in order to sort out used markers, return unused markers,
 * figure out which markers to use, etc.
 */
abstract class MarkerManagerBase
{
	/**
	 * Gets an array of Point structs
	 * which represent the location
	 * of each data item as a percentage
	 * of the domain and range of the Chart.
	 * For instance, if an item is exactly
	 * in the middle of a Chart, then the location
	 * will be
	 * <c>new Point(0.5, 0.5)</c>
	 * .
	 */
	private Func__1<Point[]> _getItemLocationsStrategy;
	public Func__1<Point[]> setGetItemLocationsStrategy(Func__1<Point[]> value)
	{
		_getItemLocationsStrategy = value;
		return value;
	}

	public Func__1<Point[]> getGetItemLocationsStrategy()
	{
		return _getItemLocationsStrategy;
	}

	/**
	 * Gets or sets a delegate to provide a Marker
	 * for a given item. If there isn't one available,
	 * it can be passed a null value so it can create one.
	 */
	private Func__2<Object, Marker> _provideMarkerStrategy;
	public Func__2<Object, Marker> setProvideMarkerStrategy(Func__2<Object, Marker> value)
	{
		_provideMarkerStrategy = value;
		return value;
	}

	public Func__2<Object, Marker> getProvideMarkerStrategy()
	{
		return _provideMarkerStrategy;
	}

	/**
	 * Gets or sets a delegate used to remove
	 * items from the list of used markers,
	 * removing them from the Chart and reclaiming
	 * them for later use.
	 */
	private Action__1<IDictionary__2<Object, OwnedPoint>> _removeUnusedMarkers;
	public Action__1<IDictionary__2<Object, OwnedPoint>> setRemoveUnusedMarkers(Action__1<IDictionary__2<Object, OwnedPoint>> value)
	{
		_removeUnusedMarkers = value;
		return value;
	}

	public Action__1<IDictionary__2<Object, OwnedPoint>> getRemoveUnusedMarkers()
	{
		return _removeUnusedMarkers;
	}

	/**
	 * Gets or sets a delegate for getting
	 * the data item by index.
	 */
	private Func__2<Integer, Object> _provideItemStrategy;
	public Func__2<Integer, Object> setProvideItemStrategy(Func__2<Integer, Object> value)
	{
		_provideItemStrategy = value;
		return value;
	}

	public Func__2<Integer, Object> getProvideItemStrategy()
	{
		return _provideItemStrategy;
	}

	/**
	 * Gets or sets a delegate that provides
	 * a array of indexes to priority items.
	 */
	private Func__1<IntList> _activeMarkerIndexesStrategy;
	public Func__1<IntList> setActiveMarkerIndexesStrategy(Func__1<IntList> value)
	{
		_activeMarkerIndexesStrategy = value;
		return value;
	}

	public Func__1<IntList> getActiveMarkerIndexesStrategy()
	{
		return _activeMarkerIndexesStrategy;
	}

	/**
	 * The indexes of each successive item in each
	 * successive update in a Winnow operation will be
	 * the same if true.
	 */
	private static boolean _useDeterministicSelection;
	/**
	 * Static, so this setting applies to every manager instance at once.
	 */
	public static boolean setUseDeterministicSelection(boolean value)
	{
		_useDeterministicSelection = value;
		return value;
	}

	public static boolean getUseDeterministicSelection()
	{
		return _useDeterministicSelection;
	}

	/**
	 * Instantiates the MarkerManagerBase instance.
	 * 
	 * /@param provideMarker Get a Marker to associate with an item.
	 * /@param provideItem Returns the datasource item for an index.
	 * /@param removeUnusedMarkers Removes the markers which are unused.
	 * /@param getItemLocations Provides the item locations.
	 * /@param activeMarkerIndexes Provides the current prioritized indexes.
	 */
	protected MarkerManagerBase(Func__2<Object, Marker> provideMarker, Func__2<Integer, Object> provideItem, Action__1<IDictionary__2<Object, OwnedPoint>> removeUnusedMarkers, Func__1<Point[]> getItemLocations, Func__1<IntList> activeMarkerIndexes)
	{
		this.setProvideMarkerStrategy(provideMarker);
		this.setProvideItemStrategy(provideItem);
		this.setRemoveUnusedMarkers(removeUnusedMarkers);
		this.setGetItemLocationsStrategy(getItemLocations);
		this.setActiveMarkerIndexesStrategy(activeMarkerIndexes);
	}

	/**
	 * Handles calculation of which control, and the
	 * location to set it at.
	 * 
	 * /@param viewState The current view window state.
	 * /@param updateLayout Whether to update the layout after rendering,
	 * or to just throw elements into XamDataShape.
	 */
	public abstract void render(IDictionary__2<Object, OwnedPoint> viewState, boolean updateLayout);

	/**
	 * Reduces the number of visible Markers
	 * to at most the given count.
	 * 
	 * /@param viewState An enumerable of all of the currently used markers
	 * /@param itemCount What is the maximum number of markers allowed to exist at a time
	 * /@param visibleRange The range of the control which has data displayed
	 * /@param simpleProviderSlop The slop allotted to the visible range.
	 * /@param gridCellRatio The size of a grid cell used to group markers.
	 */
	public abstract void winnowMarkers(IDictionary__2<Object, OwnedPoint> viewState, int itemCount, Rect visibleRange, Rect simpleProviderSlop, double gridCellRatio);

	/**
	 * Gets the indexes of every item that's
	 * in view.
	 * 
	 * /@param simpleProvider The visible range.
	 * /@param simpleProviderSlop The range within which items are counted.
	 * /@param markIndexes The array of declared marker locations
	 * /@param visibleItems The result is placed in this array, which
	 * is an array of the indexes of markIndexes which are visible.
	 */
	protected void getVisibleItems(Rect simpleProvider, Rect simpleProviderSlop, IList__1<Point> markIndexes, IntList visibleItems)
	{
		Rect handleSlop=simpleProviderSlop;
		double maxX = handleSlop._right;
		double minX = handleSlop._left;

		double maxY = handleSlop._bottom;
		double minY = handleSlop._top;

		// An empty view or slop returns without touching visibleItems; the bounds read above go
		// unused.
		if (simpleProvider.getIsEmpty() || handleSlop.getIsEmpty())
		{
			return;
		}

		// Bounds are inclusive, so points on the slop edge count as visible. Points with a NaN
		// coordinate are skipped. Results are appended positions in markIndexes; the list is never
		// cleared here.
		for (int i = 0; i < markIndexes.getCount(); i++)
		{
			double x,y;

			x = markIndexes.getItem(i).getX();
			if (Double.isNaN(x))
				continue;

			y = markIndexes.getItem(i).getY();
			if (Double.isNaN(y))
				continue;

			if (x < minX)
			{
				continue;
			}
			else if (x > maxX)
			{
				continue;
			}
			else if (y < minY)
			{
				continue;
			}
			else if (y > maxY)
			{
				continue;
			}
			else
			{
				visibleItems.add(i);
			}

		}
	}

	class __closure_MarkerManagerBase_GetBuckets
	{
		public Dictionary__2<Integer, MarkerManagerBucket> buckets;
		public int offset;
		public MarkerManagerBucket bucket;
	}

	/**
	 * Groups the given item indexes into grid cells of the given size,
	 * keeping priority items apart from the others.
	 */
	protected Dictionary__2<Integer, MarkerManagerBucket> getBuckets(Rect simpleProvider, IntList markIndexes, double markerSize, IList__1<Point> itemLocations)
	{
		__closure_MarkerManagerBase_GetBuckets closure = new __closure_MarkerManagerBase_GetBuckets();

		// Flags are indexed by item location; -1 entries are skipped, and any other prioritized
		// index must be below itemLocations.getCount().
		boolean[] computed = new boolean[itemLocations.getCount()];
		IntList prioritizedIndexes;
		prioritizedIndexes = this.getActiveMarkerIndexesStrategy().invoke();
		IEnumerator__1<Integer> indexer = prioritizedIndexes.getEnumerator();
		while (indexer.moveNext())
		{
			int indexOfActiveIndex = indexer.getCurrent();
			if (indexOfActiveIndex != -1)
			{
				computed[indexOfActiveIndex] = true;
			}
		}

		// Buckets are keyed row-major as y * columns + x. Width 100 and markerSize 10 give 10
		// columns; a point at (35, 27) lands in cell x 3, y 2, key 23.
		int columns = (int)Math.floor(simpleProvider._width / markerSize);
		int x, y;

		closure.buckets = new Dictionary__2<Integer, MarkerManagerBucket>(new TypeInfo(Integer.class), new TypeInfo(MarkerManagerBucket.class));


		IEnumerator__1<Integer> enumerator = markIndexes.getEnumerator();
		while (enumerator.moveNext())
		{
			int index = enumerator.getCurrent();

			x = (int)Math.floor(itemLocations.getItem(index).getX() / markerSize);
			y = (int)Math.floor(itemLocations.getItem(index).getY() / markerSize);
			closure.offset = y * columns + x;

			closure.bucket = null;
			ByRefParam<MarkerManagerBucket> p = new ByRefParam<>(closure.bucket);
			boolean found = closure.buckets.tryGetValue(closure.offset, p);
			closure.bucket = p.value;
			if (!found)
			{
				closure.bucket = new MarkerManagerBucket();
				closure.buckets.add(closure.offset, closure.bucket);
			}

			// Priority items are kept apart so the bucket hands them out before ordinary items.
			if (computed[index])
			{
				closure.bucket.getPriorityItems().add(index);
			}
			else
			{
				closure.bucket.getItems().add(index);
			}
		}
		return closure.buckets;
	}

	/**
	 * Orders the given bucket keys so that buckets holding
	 * priority items come first.
	 */
	protected IntList activeFirstKeys(Dictionary__2<Integer, MarkerManagerBucket> buckets, IntList keys)
	{
		IntList priorityKeys = new IntList();
		IntList otherKeys = new IntList();
		IEnumerator__1<Integer> enumerator = keys.getEnumerator();
		while (enumerator.moveNext())
		{
			int key = enumerator.getCurrent();
			// Each group keeps the incoming key order, so a shuffled order survives within the
			// priority and non-priority groups.
			if (buckets.getItem(key).getPriorityItems().getCount() > 0)
			{
				priorityKeys.add(key);
			}
			else
			{
				otherKeys.add(key);
			}
		}
		IntList result = new IntList();
		result.addRange(ListCaster.toIEnumerableInt(priorityKeys));
		result.addRange(ListCaster.toIEnumerableInt(otherKeys));
		return result;
	}

	/**
	 * Select a certain number of markers
	 * from a collection of markers.
	 * 
	 * Modifies selectedMarkerIndexes.
	 * 
	 * Modifies buckets.
	 * 
	 * /@param itemCount The number of markers to select
	 * /@param buckets The collection of buckets to remove items from so that empty buckets can be indicated
	 * /@param availableIndexes The indices of every available item
	 * /@param selectedMarkerIndexes A result value, the marker indexes which should be reused.
	 */
	protected void selectMarkerItems(int itemCount, Dictionary__2<Integer, MarkerManagerBucket> buckets, IntList availableIndexes, IntList selectedMarkerIndexes)
	{
		__closure_MarkerManagerBase_SelectMarkerItems closure = new __closure_MarkerManagerBase_SelectMarkerItems();

		// itemCount must not exceed the total items in all buckets; otherwise the keys run out and
		// this loop never ends.
		while (itemCount > 0)
		{
			// Strictly fewer: a count equal to the bucket count takes the branch below, which
			// draws one item from every bucket.
			if (itemCount < availableIndexes.getCount())
			{
				// Skipped when deterministic selection is on, so the same input picks the same
				// buckets on every update.
				if (!MarkerManagerBase.getUseDeterministicSelection())
				{
					IList__1<Integer> listofInts = ListCaster.toIListInt(availableIndexes);
					ArrayUtil.<Integer>shuffle(new TypeInfo(Integer.class), listofInts);
				}

				// Priority buckets are moved to the front so the first itemCount picks favour
				// them.
				availableIndexes = this.activeFirstKeys(buckets, availableIndexes);

				int remaining = itemCount;
				for (int i = 0; i < itemCount; i++)
				{
					closure.bucket = buckets.getItem(availableIndexes.inner[i]);
					closure.wasPriority = false;
					selectedMarkerIndexes.add(new Object()
					{
						public int invoke()
						{
							ByRefParam<Boolean> p = new ByRefParam<>(closure.wasPriority);
							int intResult = closure.bucket.getItem(p);
							closure.wasPriority = p.value;
							return intResult;
						}
					}.invoke());
					remaining--;

					if (closure.bucket.getIsEmpty())
					{
						// Emptied buckets are removed so later passes and key lists skip them.
						buckets.removeKey(availableIndexes.inner[i]);
					}
				}
				// remaining is 0 here, so the outer loop ends after this branch.
				itemCount = remaining;
			}
			else
			{
				IEnumerator__1<Integer> enumerator = availableIndexes.getEnumerator();
				while (enumerator.moveNext())
				{
					int index = enumerator.getCurrent();
					closure.remainingBucket = buckets.getItem(index);
					closure.remainingWasPriority = false;
					selectedMarkerIndexes.add(new Object()
					{
						public int invoke()
						{
							ByRefParam<Boolean> p = new ByRefParam<>(closure.remainingWasPriority);
							int intResult = closure.remainingBucket.getItem(p);
							closure.remainingWasPriority = p.value;
							return intResult;
						}
					}.invoke());
					itemCount--;

					if (closure.remainingBucket.getIsEmpty())
					{
						buckets.removeKey(index);
					}
				}

				// Rebuilds the key list from the surviving buckets for the next round of one item
				// per bucket.
				availableIndexes = new IntList(buckets.getKeys());

			}
		}
	}

	class __closure_MarkerManagerBase_SelectMarkerItems
	{
		public MarkerManagerBucket bucket;
		public boolean wasPriority;
		public MarkerManagerBucket remainingBucket;
		public boolean remainingWasPriority;
	}
}
