package com.lorvotor.mobile.controls;

/**
	Represents a set of {@link DataSourceSummaryDescription} objects.
*/
class DataSourceSummaryDescriptionCollection
{
	/**
	 * Keeps the wrapper passed to setSyncTarget, because _inner is only given its getInner() value
	 * and cannot hand the wrapper back.
	 */
	private SummaryDescriptionCollection _syncTarget;

	/**
		Specifies whether or not the {@link DataSourceSummaryDescriptionCollection} will detach from its syncable summary collections when its sync target changes.
	*/
	public boolean setShouldDetachOnTargetChange(boolean value) {
		// Returns the argument as given, not the value read back from _inner.
		_inner.setShouldDetachOnTargetChange(value);
		return value;
	}
	public boolean getShouldDetachOnTargetChange() {
		return _inner.getShouldDetachOnTargetChange();
	}

	/**
		Attaches a new Syncable Summary Collection
		@param target The {@link SummaryDescriptionCollection} to attach.
	*/
	public void addOneWayTarget(SummaryDescriptionCollection target) {
		
		// Only the target's inner collection is registered, so the same wrapper must be passed to
		// removeOneWayTarget to detach it again.
		_inner.addOneWayTarget(target.getInner());	
		

		
	}

	/**
		Detaches a Syncable Summary Collection
		@param target The {@link SummaryDescriptionCollection} to detach.
	*/
	public void removeOneWayTarget(SummaryDescriptionCollection target) {
		
		_inner.removeOneWayTarget(target.getInner());
				

			
	}

	/**
		Specifies a two-way sync target for the source collection.
		
		@param value Specifies the collection with which to sync contents.
	*/
	public SummaryDescriptionCollection setSyncTarget(SummaryDescriptionCollection value)
	{
		// A null target clears the inner link and the cached wrapper together; the non-null path
		// would otherwise call getInner() on null.
		if (value == null) {
			_inner.setSyncTarget(null);
			this._syncTarget = null;
			return value;
		}

		this._syncTarget = value;
	
		
		// _syncTarget is assigned first, so getSyncTarget already returns the new wrapper while
		// _inner is switching over.
		_inner.setSyncTarget(value.getInner());	
				
		return value;
	}

	public SummaryDescriptionCollection getSyncTarget() {
		return _syncTarget;
	}

	/**
		Adds a new description to the collection.
	*/
	public boolean add(DataSourceSummaryDescription desc)
	{
		return _inner.add(desc);
	}
	/**
		Adds a new description to the collection.
	*/
	public void add(int index, DataSourceSummaryDescription desc) {
		_inner.add(index, desc);
	}

	/**
		Clears the collection.
	*/
	public void clear() {
		_inner.clear();
	}

	public DataSourceSummaryDescription get(int index) {
		return _inner.get(index);
	}

	public int indexOf(DataSourceSummaryDescription desc) {
		return _inner.indexOf(desc);
	}
	
	public boolean remove(DataSourceSummaryDescription obj) {
		return _inner.remove(obj);
	}

	public DataSourceSummaryDescription remove(int index) {
		return _inner.remove(index);
	}

	public DataSourceSummaryDescription set(int index, DataSourceSummaryDescription desc) {
		return _inner.set(index, desc);
	}
	
	public int size() {
		return _inner.size();
	}

	public void addChangedListener(SyncableObservableCollectionChangedListener listener)
	{
		_inner.addChangedListener(listener);
	}
	
	public void removeChangedListener(SyncableObservableCollectionChangedListener listener)
	{
		_inner.removeChangedListener(listener);
	}

	public void addListener(NotifyCollectionChangedEventHandler listener)
	{
		_inner.addListener(listener);
	}
	public void removeListener(NotifyCollectionChangedEventHandler listener)
	{
		_inner.removeListener(listener);
	}

	public IList__1<DataSourceSummaryDescription> getAll() {
		return _inner.getAll();
	}

	public DataSourceSummaryDescriptionCollection () {
		_inner.setCompare(new Func__3<DataSourceSummaryDescription, SummaryDescription, Boolean>() {
			public Boolean invoke(DataSourceSummaryDescription source, SummaryDescription target) {
				// Two descriptions match only if every field agrees and the source is already
				// linked to this exact target instance. A look-alike target that was not created
				// through this pairing never matches.
				return 
					StringHelper.areEqual(source.getField(), target.getPropertyName()) &&
					(source.getOperand() == target.getOperand()) &&
					(source.getCalculator() == target.getCalculator()) &&
					StringHelper.areEqual(source.getAlias(), target.getAlias()) &&
					(source.getDataSourceSummaryDesc() == target);
				
			}
		});
		// Builds a source from a target and links it back to that target, so the identity test in
		// the compare function holds for the pair.
		_inner.setCreateFrom(new Func__2<SummaryDescription, DataSourceSummaryDescription>() {
			public DataSourceSummaryDescription invoke(SummaryDescription obj) {
				DataSourceSummaryDescription desc = new DataSourceSummaryDescription(obj.getPropertyName());
				desc.setOperand(obj.getOperand());
				desc.setCalculator(obj.getCalculator());
				desc.setAlias(obj.getAlias());
				desc.setDataSourceSummaryDesc(obj);
				return desc;
			}
		});
		_inner.setCreateTo(new Func__2<DataSourceSummaryDescription, SummaryDescription>() {
			public SummaryDescription invoke(DataSourceSummaryDescription obj) {
				SummaryDescription desc = new SummaryDescription(obj.getField());
				desc.setOperand(obj.getOperand());
				desc.setCalculator(obj.getCalculator());
				desc.setAlias(obj.getAlias());
				// The link is stored on the source object, so after this call the source always
				// points at the target most recently created from it.
				obj.setDataSourceSummaryDesc(desc);
				return desc;
			}
		});
	}

	/**
	 * Field initializers run before the constructor body, so _inner exists when the constructor
	 * installs the compare and create functions.
	 */
	private SyncableObservableCollection__2<DataSourceSummaryDescription, SummaryDescription> _inner = 
		new SyncableObservableCollection__2<DataSourceSummaryDescription, SummaryDescription>(new TypeInfo(DataSourceSummaryDescription.class), new TypeInfo(SummaryDescription.class));

	private Object _externalObject = null;
	/**
		Specifies the external 'wrapper' Object that contains this collection.  Used for external 'sync' event support.
	*/
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}

	Object _createExternal()
	{
		return new IgaDataSourceSummaryDescriptionCollection();
	}
}
