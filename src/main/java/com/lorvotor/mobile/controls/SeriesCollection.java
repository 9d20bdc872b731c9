/*
 * Holds a collection of Series that raises collectionResetting, if one is set, before the base
 * class clears its items. It also keeps an external-object slot, which starts null, and
 * _createExternal builds an IgaSeriesCollection.
 */
package com.lorvotor.mobile.controls;

class SeriesCollection extends ObservableCollection__1<Series> {
	/**
	Indicates that the items of the collection are beginning to be removed.
	*/
	public EventHandler__1<EventArgs> collectionResetting;

	public void setCollectionResetting(EventHandler__1<EventArgs> value) {
		this.collectionResetting = value;
		} public EventHandler__1<EventArgs> getCollectionResetting() {
			return this.collectionResetting;
	}

	public SeriesCollection() {
		super(new TypeInfo(Series.class));
		this.collectionResetting= null;
	}

	protected void doClearItems() {
		if (this.getCollectionResetting() != null) {
			// The event gets null args and fires before super.doClearItems, so handlers run while
			// the items are still present.
			this.getCollectionResetting().invoke(this, null);
		}
		super.doClearItems();
	}

	private Object _externalObject;

	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}

	public Object getExternalObject() {
		return this._externalObject;
	}

	Object _createExternal() {
		return new IgaSeriesCollection();
	}

	{
		// The instance initializer runs before the constructor body, so the slot is null on every
		// new collection.
		this._externalObject = null;
	}

}
