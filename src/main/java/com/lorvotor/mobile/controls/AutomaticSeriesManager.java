/*
 * Builds the target series collection from the user series in the source collection plus the
 * series asked for by automatic series requests, placed in rendering order. Any change to the
 * request collection, or a call to onSourceChanged or onSourceReset, runs refresh, and a suspend
 * flag guards refresh against re-entry. refreshInternal sorts the requests into buckets, builds an
 * ordered resolved list and rebuilds the set of active purposes. sync then edits the target in
 * place until it matches that list. The remove and query methods act only on the request list.
 */
package com.lorvotor.mobile.controls;

/** @hide 
*/ class AutomaticSeriesManager  {
	/**
	 * True while refreshInternal runs; refresh returns at once while it is set, so nested calls
	 * are dropped rather than queued.
	 */
	private boolean _suspendRefresh;
	private SeriesViewer _viewer;
	private SeriesCollection _sourceCollection;
	private SeriesCollection _targetCollection;
	/**
	 * Holds the purposes of the requests placed by the last refresh; it is cleared and refilled
	 * each time, so hasPurpose reflects only that refresh.
	 */
	private HashSet__1<AutomaticSeriesPurpose> _purposes = new HashSet__1<AutomaticSeriesPurpose>(new TypeInfo(AutomaticSeriesPurpose.class));
	private AutomaticSeriesRequestCollection _automaticSeries;
	public  AutomaticSeriesRequestCollection getAutomaticSeries() {
		return _automaticSeries;
	}
	public AutomaticSeriesManager(SeriesViewer viewer, SeriesCollection sourceCollection, SeriesCollection targetCollection)
	{
		_viewer = viewer;
		_automaticSeries = new AutomaticSeriesRequestCollection();
		// Combines with any handler already present rather than replacing it, so any change to the
		// request list triggers a refresh.
		_automaticSeries.setCollectionChanged(FunctionDelegate.combine(_automaticSeries.getCollectionChanged(), 
			new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.AutomaticSeriesManager._automaticSeries_CollectionChanged") {
				public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
					_automaticSeries_CollectionChanged(sender, args);
				}
			}));

		_sourceCollection = sourceCollection;
		_targetCollection = targetCollection;
	}
	/**
	 * This class subscribes neither handler itself; each ignores its arguments and refreshes only
	 * when some caller invokes it.
	 */
	public void onSourceChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		refresh();
	}
	public void onSourceReset(Object sender, EventArgs e)
	{
		refresh();
	}
	public boolean hasPurpose(AutomaticSeriesPurpose purpose)
	{
		return _purposes.contains(purpose);
	}
	private void _automaticSeries_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		refresh();
	}
	protected boolean setSuspendRefresh(boolean value)
	{
		return (_suspendRefresh = value);
	}
	protected boolean getSuspendRefresh()
	{
		return _suspendRefresh;
	}
	private void refresh()
	{
		// Don't allow re-entrancy
		if (getSuspendRefresh()) {
			return;
		}
		setSuspendRefresh(true);

		try {
			refreshInternal();
		} finally {
			setSuspendRefresh(false);
		}
	}
	private void refreshInternal()
	{
		List__1<AutomaticSeriesRequest> underlayRequests = new  List__1<AutomaticSeriesRequest>(new TypeInfo(AutomaticSeriesRequest.class));
		List__1<AutomaticSeriesRequest> overlayRequests =  new List__1<AutomaticSeriesRequest>(new TypeInfo(AutomaticSeriesRequest.class));
		List__1<AutomaticSeriesRequest> underOverlayRequests =  new List__1<AutomaticSeriesRequest>(new TypeInfo(AutomaticSeriesRequest.class));

		Dictionary__2<Series, List__1<AutomaticSeriesRequest>> beforeSeriesMap = new Dictionary__2<Series, List__1<AutomaticSeriesRequest>>(new TypeInfo(Series.class), new TypeInfo(List__1.class, new TypeInfo[0]));
		Dictionary__2<Series, List__1<AutomaticSeriesRequest>> afterSeriesMap = new Dictionary__2<Series, List__1<AutomaticSeriesRequest>>(new TypeInfo(Series.class), new TypeInfo(List__1.class, new TypeInfo[0]));
		List__1<AutomaticSeriesRequest> plainRequests = new  List__1<AutomaticSeriesRequest>(new TypeInfo(AutomaticSeriesRequest.class));
		// Sort Series
		_purposes.clear();

		// First pass is to collect logical ordering clues.
		for (int i = 0; i < _automaticSeries.getCount(); i++)
		{
			// Each request lands in exactly one bucket, chosen by the first of these that is set:
			// underlay, overlay, under-overlays, before series, after series. A request with none
			// of them set is plain.
			AutomaticSeriesRequest request = _automaticSeries.inner[i];
			if (request.getIsUnderlay())
			{
				underlayRequests.add(request);
			}
			else if (request.getIsOverlay())
			{
				overlayRequests.add(request);
			}
			else if (request.getIsUnderOverlays())
			{
				underOverlayRequests.add(request);
			}
			else if (request.getBeforeSeries() != null)
			{
				// Several requests may name the same anchor series; they keep their request order
				// in that series' list.
				if (!beforeSeriesMap.containsKey(request.getBeforeSeries()))
				{
					beforeSeriesMap.add(request.getBeforeSeries(), new List__1<AutomaticSeriesRequest>(new TypeInfo(AutomaticSeriesRequest.class)));
				}

				beforeSeriesMap.getItem(request.getBeforeSeries()).add(request);
			}
			else if (request.getAfterSeries() != null)
			{
				if (!afterSeriesMap.containsKey(request.getAfterSeries()))
				{
					afterSeriesMap.add(request.getAfterSeries(), new List__1<AutomaticSeriesRequest>(new TypeInfo(AutomaticSeriesRequest.class)));
				}

				afterSeriesMap.getItem(request.getAfterSeries()).add(request);
			}
			else
			{
				plainRequests.add(request);
			}
		}

		// Now insert into target collection according to sorted requests
		List__1<Series> resolved = new List__1<Series>(new TypeInfo(Series.class));

		// Now re-sort automatic series to be in the preferred rendering order.
		for (int i = 0; i < underlayRequests.getCount(); i++)
		{
			// Underlay series are added directly rather than through addToResolved, so they are
			// not flagged as automatic here.
			_purposes.add(underlayRequests.inner[i].getPurpose());
			resolved.add(underlayRequests.inner[i].getSeries());
		}
		boolean highestTypeAdded = false;

		// user Series
		for (int i = 0; i < _sourceCollection.getCount(); i++)
		{
			Series series = _sourceCollection.inner[i];
			// The before and after maps are read only for series found in the source, so a request
			// anchored to a series not in the source is never placed.
			if (beforeSeriesMap.containsKey(series))
			{
				List__1<AutomaticSeriesRequest> requests = beforeSeriesMap.getItem(series);
				for (int j = 0; j < requests.getCount(); j++)
				{
					addToResolved(resolved, requests.inner[j]);
				}
			}

			// Under-overlay requests are placed once, just before the first source series that
			// passes isHighestType. If no source series passes, they go after the plain requests
			// instead.
			if (isHighestType(series))
			{
				if (!highestTypeAdded)
				{
					for (int j = 0; j < underOverlayRequests.getCount(); j++)
					{
						addToResolved(resolved, underOverlayRequests.inner[j]);
					}

					highestTypeAdded = true;
				}
			}

			// First add the user-series
			resolved.add(series);

			// Then if any requests come after this series add them here
			if (afterSeriesMap.containsKey(series))
			{
				List__1<AutomaticSeriesRequest> requests = afterSeriesMap.getItem(series);
				for (int j = 0; j < requests.getCount(); j++)
				{
					addToResolved(resolved, requests.inner[j]);
				}
			}
		}

		// Requests without ordering hints go after the user series
		for (int i = 0; i < plainRequests.getCount(); i++)
		{
			addToResolved(resolved, plainRequests.inner[i]);
		}

		if (!highestTypeAdded)
		{
			for (int i = 0; i < underOverlayRequests.getCount(); i++)
			{
				addToResolved(resolved, underOverlayRequests.inner[i]);
			}
		}

		// Overlays come last. The final order is underlays, then user series with their anchored
		// and under-overlay requests, then plain requests, then any remaining under-overlays, then
		// overlays.
		for (int i = 0; i < overlayRequests.getCount(); i++)
		{
			addToResolved(resolved, overlayRequests.inner[i]);
		}

		// We will sync the _targetCollection so that it is exactly equal to the default collection + automatic series
		sync(resolved, _targetCollection);
	}
	/**
	 * Records the purpose and marks the series automatic; sync later checks that flag to decide
	 * whether to call onRemovingAutomaticSeries.
	 */
	private void addToResolved(List__1<Series> resolved, AutomaticSeriesRequest request)
	{
		_purposes.add(request.getPurpose());
		request.getSeries().setIsAutomaticSeries(true);
		resolved.add(request.getSeries());
	}
	/**
	 * Walks the collection with cursor i and the resolved list with cursor r, inserting or moving
	 * series until the prefix matches and collecting indices to drop. It then removes those and
	 * appends whatever remains. Example: with collection [A, C] and resolved [A, B, C], A matches.
	 * At i=1, C differs from B, and B is absent, so it is inserted, giving [A, B, C]. C then
	 * matches at i=2, and nothing is removed or appended.
	 */
	private void sync(List__1<Series> resolved, SeriesCollection collection)
	{
		// newSet lets the removal pass tell entries that are still wanted from entries being
		// dropped.
		HashSet__1<Series> newSet = new  HashSet__1<Series>(new TypeInfo(Series.class));
		for (int i = 0; i < resolved.getCount(); i++)
		{
			newSet.add(resolved.inner[i]);
		}

		HashSet__1<Series> existingSet = new HashSet__1<Series>(new TypeInfo(Series.class));
		for (int i = 0; i < collection.getCount(); i++)
		{
			existingSet.add(collection.inner[i]);
		}

		// indices of elements in the collection which need to be removed
		IntList toRemove = new  IntList();

		//// sync up for adding and sorting stuff:

		int r = 0;
		int i = 0;
		for (; i < collection.getCount(); i++)
		{

			if (collection.inner[i] == null)
			{
				toRemove.add(i);
				continue;
			}

			// Every resolved series is already in place, so whatever follows is surplus.
			if (r > resolved.getCount() - 1)
			{
				toRemove.add(i);
				continue;
			}

			// sanity check
			if (!collection.inner[i].equals(resolved.inner[r]))
			{
				// we need to set or move

				// if it's already in there then we need to remove because it's out of order...
				if (existingSet.contains(resolved.inner[r]))
				{
					int currentIndex = collection.indexOf(resolved.inner[r]);
					// never remove before the current cursor
					if (currentIndex > i)
					{
						// Removing only above i leaves every index already in toRemove unshifted;
						// data cleanup is skipped because the series is reinserted at i straight
						// away.
						_viewer.setSkipDataCleanup(true);
						collection.removeAt(currentIndex);
						_viewer.setSkipDataCleanup(false);
					}
				}

				collection.insert(i, resolved.inner[r]);
			}

			// r advances only when a slot is matched or filled; null or surplus slots leave it in
			// place.
			r++;
		}

		//// sync up for removing stuff:

		for (int k = toRemove.getCount() - 1; k >= 0; k--)
		{
			// Indices are visited from highest to lowest so each removal leaves the smaller
			// indices still valid. A series still in newSet is being moved rather than dropped, so
			// its data cleanup is skipped.
			if (newSet.contains(collection.inner[toRemove.inner[k]]))
			{
				_viewer.setSkipDataCleanup(true);
				collection.removeAt(toRemove.inner[k]);
				_viewer.setSkipDataCleanup(false);
			}
			else
			{
				// Only dropped automatic series reach the onRemovingAutomaticSeries hook, whose
				// body is empty.
				if (collection.inner[toRemove.inner[k]] != null && collection.inner[toRemove.inner[k]].getIsAutomaticSeries())
				{
					onRemovingAutomaticSeries(collection.inner[toRemove.inner[k]]);
				}

				collection.removeAt(toRemove.inner[k]);
			}
		}

		// Resolved series beyond the end of the collection are appended in order.
		for (; r < resolved.getCount();r++)
		{
			collection.add(resolved.inner[r]);
		}
	}
	private void onRemovingAutomaticSeries(Series series)
	{
	}
	public void removeRequestsWithPurpose(AutomaticSeriesPurpose purpose)
	{
		// Walks backward so removeAt does not shift the indices not yet checked.
		for (int i = _automaticSeries.getCount() - 1; i >= 0; i--)
		{
			if (_automaticSeries.inner[i].getPurpose() == purpose)
			{
				_automaticSeries.removeAt(i);
			}
		}
	}
	public void removeSpecificSeries(Series series)
	{
		for (int i = _automaticSeries.getCount() - 1; i >= 0; i--)
		{
			if (_automaticSeries.inner[i].getSeries() == series)
			{
				_automaticSeries.removeAt(i);
			}
		}
	}
	public void removeSeriesWith(String name, AutomaticSeriesPurpose purpose)
	{
		for (int i = _automaticSeries.getCount() - 1; i >= 0; i--)
		{
			// Matches by purpose and by comparing the series' createdBy with
			// StringHelper.areEqual; requests with no series are skipped.
			if (_automaticSeries.inner[i].getPurpose() == purpose && _automaticSeries.inner[i].getSeries() != null && StringHelper.areEqual(_automaticSeries.inner[i].getSeries().getCreatedBy(), name))
			{
				_automaticSeries.removeAt(i);
			}
		}
	}
	public List__1<Series> getSeriesWith(String createdBy, AutomaticSeriesPurpose purpose)
	{
		List__1<Series> coll = new  List__1<Series>(new TypeInfo(Series.class));
		// Scans from the end, so the new list comes back in reverse request order, and it is empty
		// when nothing matches.
		for (int i = _automaticSeries.getCount() - 1; i >= 0; i--)
		{
			if (_automaticSeries.inner[i].getPurpose() == purpose && _automaticSeries.inner[i].getSeries() != null && StringHelper.areEqual(_automaticSeries.inner[i].getSeries().getCreatedBy(), createdBy))
			{
				coll.add(_automaticSeries.inner[i].getSeries());
			}
		}

		return coll;
	}
	private boolean isHighestType(Series series)
	{
		// A series counts only if it is an annotation layer and also a tooltip, crosshair or final
		// value layer.
		return series.getIsAnnotationLayer() && (series.getIsToolTipLayer() || series.getIsAnnotationCrosshairLayer() || series.getIsAnnotationFinalValue());
	}

}
