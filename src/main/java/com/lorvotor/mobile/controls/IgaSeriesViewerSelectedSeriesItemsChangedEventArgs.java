/*
 * Wraps the args of a selected-series-items-changed event and exposes its old, new and current
 * item lists as IgaChartSelectedItemCollection objects. The class has no constructor that creates
 * an inner object, so _implementation stays null until _provideImplementation supplies one, and
 * every accessor needs that call first. Each list wrapper is built lazily on first read and then
 * cached, and each setter drops the cached wrapper's sync link before making a new one.
 */
package com.lorvotor.mobile.controls;

public class IgaSeriesViewerSelectedSeriesItemsChangedEventArgs  {

	SeriesViewerSelectedSeriesItemsChangedEventArgs		_implementation;
	protected SeriesViewerSelectedSeriesItemsChangedEventArgs getSeriesViewerSelectedSeriesItemsChangedEventArgs_i()
	{ 
		return _implementation;
	}

	/**
	 * The only way this class gets an inner object; it also sets this wrapper as the inner args'
	 * external object.
	 */
	protected void _provideImplementation(Object implementation)
	{
		_implementation = (SeriesViewerSelectedSeriesItemsChangedEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	@SuppressWarnings("unused")
	private void onImplementationCreated() {
	}




	/**
	 * Cached wrapper for the old items; null means it has not been built yet or was just replaced.
	 */
	private IgaChartSelectedItemCollection _oldItems = null;

	public IgaChartSelectedItemCollection getOldItems()
	{
 
		// On first read a wrapper is filled from the inner args' list, and later reads return the
		// same wrapper, so edits to it stay visible.
		if (_oldItems == null)
		{
			IgaChartSelectedItemCollection rea = new IgaChartSelectedItemCollection();
			ChartSelectedItemCollection inner = getSeriesViewerSelectedSeriesItemsChangedEventArgs_i().getOldItems();
			// If the inner args have no list, an empty one is used so the wrapper is never left
			// unloaded.
			rea._fromInner(inner != null ? inner : new ChartSelectedItemCollection());
			_oldItems = rea;
		}
		return _oldItems;
	}
 
		public void setOldItems( IgaChartSelectedItemCollection value)
	{
		// The previous wrapper is unlinked from its sync target so it stops mirroring into the
		// inner list.
		if (_oldItems != null)
		{
			_oldItems._setSyncTarget(null);
			_oldItems = null;
		}
		// The kept wrapper is what _fromOuter returns for the given value.
		_oldItems = new IgaChartSelectedItemCollection()._fromOuter(value);
		// Builds a sync collection whose backing list is the inner args' own old-items list, or a
		// new empty list when there is none.
		SyncableObservableCollection__1<ChartSelection> inner = new SyncableObservableCollection__1<ChartSelection>(
		new TypeInfo(ChartSelection.class));
		ChartSelectedItemCollection inn = getSeriesViewerSelectedSeriesItemsChangedEventArgs_i().getOldItems();
		inner._inner = (inn != null ? inn : new ChartSelectedItemCollection());
		// The backing list is cleared through the sync collection before linking, so the inner
		// list starts empty rather than keeping its earlier items.
		inner.clear();
// From here on the kept wrapper is synced to the inner args' list.
_oldItems._setSyncTarget(inner);
	}
	private IgaChartSelectedItemCollection _newItems = null;

	/**
	 * Same lazy build and caching as the old items, reading the inner args' new-items list.
	 */
	public IgaChartSelectedItemCollection getNewItems()
	{
 
		if (_newItems == null)
		{
			IgaChartSelectedItemCollection rea = new IgaChartSelectedItemCollection();
			ChartSelectedItemCollection inner = getSeriesViewerSelectedSeriesItemsChangedEventArgs_i().getNewItems();
			rea._fromInner(inner != null ? inner : new ChartSelectedItemCollection());
			_newItems = rea;
		}
		return _newItems;
	}
 
		/**
		 * Same steps as setOldItems, applied to the new-items list.
		 */
		public void setNewItems( IgaChartSelectedItemCollection value)
	{
		if (_newItems != null)
		{
			_newItems._setSyncTarget(null);
			_newItems = null;
		}
		_newItems = new IgaChartSelectedItemCollection()._fromOuter(value);
		SyncableObservableCollection__1<ChartSelection> inner = new SyncableObservableCollection__1<ChartSelection>(
		new TypeInfo(ChartSelection.class));
		ChartSelectedItemCollection inn = getSeriesViewerSelectedSeriesItemsChangedEventArgs_i().getNewItems();
		inner._inner = (inn != null ? inn : new ChartSelectedItemCollection());
		inner.clear();
_newItems._setSyncTarget(inner);
	}
	private IgaChartSelectedItemCollection _currentItems = null;

	/**
	 * Same lazy build and caching, reading the inner args' current-items list.
	 */
	public IgaChartSelectedItemCollection getCurrentItems()
	{
 
		if (_currentItems == null)
		{
			IgaChartSelectedItemCollection rea = new IgaChartSelectedItemCollection();
			ChartSelectedItemCollection inner = getSeriesViewerSelectedSeriesItemsChangedEventArgs_i().getCurrentItems();
			rea._fromInner(inner != null ? inner : new ChartSelectedItemCollection());
			_currentItems = rea;
		}
		return _currentItems;
	}
 
		/**
		 * Same steps as setOldItems, applied to the current-items list.
		 */
		public void setCurrentItems( IgaChartSelectedItemCollection value)
	{
		if (_currentItems != null)
		{
			_currentItems._setSyncTarget(null);
			_currentItems = null;
		}
		_currentItems = new IgaChartSelectedItemCollection()._fromOuter(value);
		SyncableObservableCollection__1<ChartSelection> inner = new SyncableObservableCollection__1<ChartSelection>(
		new TypeInfo(ChartSelection.class));
		ChartSelectedItemCollection inn = getSeriesViewerSelectedSeriesItemsChangedEventArgs_i().getCurrentItems();
		inner._inner = (inn != null ? inn : new ChartSelectedItemCollection());
		inner.clear();
_currentItems._setSyncTarget(inner);
	}


}
