package com.lorvotor.mobile.controls;

/**
 * Represents a collection of {@link SummaryDescription} instances.
 */
public class SummaryDescriptionCollection  {

	/**
	 * Kept next to the inner collection's own sync target so that getSyncTarget returns this
	 * wrapper type rather than the inner collection.
	 */
	private SummaryDescriptionCollection _syncTarget;
	private Object _externalObject = null;
	/**
	 * Every member delegates to this one instance. It is never reassigned, so listeners and sync
	 * links attached to it stay attached for the wrapper's lifetime.
	 */
	private SyncableObservableCollection__1<SummaryDescription> _inner = new SyncableObservableCollection__1<SummaryDescription>(new TypeInfo(SummaryDescription.class));
	/**
	 * @hide 
	 */
	public SyncableObservableCollection__1<SummaryDescription> getInner(){
		return _inner;
	}
	/**
	 * @hide 
	 */
	public SummaryDescriptionCollection setSyncTarget(SummaryDescriptionCollection value)
	{
		// A null value clears the link on both the wrapper and the inner collection, so the two
		// targets never disagree.
		if (value == null)
		{
			_inner.setSyncTarget(null);
			_syncTarget = null;
		}
		else
		{
			_syncTarget = value;
			// Inner collections are linked to each other directly. The wrapper field only records
			// which wrapper owns that inner collection.
			_inner.setSyncTarget(value._inner);
		}
		// Returns the argument as given, including null.
		return value;
	}
	/**
	 * @hide 
	 */
	public SummaryDescriptionCollection getSyncTarget()
	{
		return _syncTarget;
	}
	/**
	 *  Adds an item to the collection.
	 * @param item The item to add.
	 */
	public boolean add(SummaryDescription item)
	{
		return _inner.add(item);
	}
	/**
	 *  Inserts an item to the collection at the specified index.
	 * @param index The index at which the item must be inserted.
	 * @param item The item to insert.
	 */
	public void add(int index, SummaryDescription item)
	{
		_inner.add(index, item);
	}
	/**
	 * Removes all items from the collection.
	 */
	public void clear(){
		_inner.clear();
	}
	/**
	 * Retrieves the item at the specified index.
	 * @param index the index of the item to retrieve.
	 * @return The item at the specified index.
	 */
	public SummaryDescription get(int index) {
		return _inner.get(index);
	}
	/**
	 * Returns the index of the specified item in the current collection.
	 * @param item The item to locate in the collection.
	 * @return The index of the specified item if it is in the collection; Otherwise returns -1.
	 */
	public int indexOf( SummaryDescription item){
		return _inner.indexOf(item);
	}
	/**
	 * Removes the specified item.
	 * @param item The item to remove.
	 */
	public boolean remove(SummaryDescription item)
	{
		return _inner.remove(item);
	}
	/**
	 * Removes the item at the specified index.
	 * @param index The index of the item to remove.
	 */
	public SummaryDescription remove(int index)
	{
		return _inner.remove(index);
	}
	/**
	 * Replaces the item at the specified index with a new item.
	 * @param index The index of the item to replace.
	 * @param item The item to insert at the specified index.
	 * @return The item that was replaced.
	 */
	public SummaryDescription set(int index, SummaryDescription item){
		return _inner.set(index, item);
	}
	/**
	 * Gets the number of elements contained in the collection.
	 * @return The number of elements contained in the collection. 
	 */
	public int size()
	{
		return _inner.size();
	}
	/**
	 * @hide 
	 */
	public void addChangedListener(SyncableObservableCollectionChangedListener v)
	{
		_inner.addChangedListener(v);
	}

	/**
	 * @hide 
	 */
	public void removeChangedListener(SyncableObservableCollectionChangedListener v)
	{
		_inner.removeChangedListener(v);
	}
	/**
	 * @hide 
	 */
	public void addListener(NotifyCollectionChangedEventHandler v)
	{
		_inner.addListener(v);
	}

	/**
	 * @hide 
	 */
	public void removeListener(NotifyCollectionChangedEventHandler v)
	{
		_inner.removeListener(v);
	}
	/**
	 * @hide 
	 */
	public void addOneWayTarget(SummaryDescriptionCollection v)
	{
		// A null argument throws NullPointerException when its inner collection is read.
		_inner.addOneWayTarget(v._inner);
	}
	/**
	 * @hide 
	 */
	public void removeOneWayTarget(SummaryDescriptionCollection v)
	{
		_inner.removeOneWayTarget(v._inner);
	}
	/**
	 * @hide 
	 */
	public Action setOnChanged(Action v) {
		// Returns the argument itself, not whatever the inner collection then reports.
		_inner.setOnChanged(v);
		return v;
	}
	/**
	 * @hide 
	 */
	public Action getOnChanged() {
		return _inner.getOnChanged();
	}
	/**
	 * @hide 
	 */
	public IList__1<SummaryDescription> getAll()
	{
		return _inner.getAll(); 
	}

	/**
	 * @hide 
	 */

	public Object setExternalObject(Object value){
		_externalObject = value;
		return value;
	}

	/**
	 * @hide 
	 */
	public  Object getExternalObject() {
		return _externalObject;
	}

	/**
	 * @hide 
	 */
	Object _createExternal()
	{
		// Creates a new external object on each call and does not store it in _externalObject.
		return new IgaSummaryDescriptionCollection();
	}
}
