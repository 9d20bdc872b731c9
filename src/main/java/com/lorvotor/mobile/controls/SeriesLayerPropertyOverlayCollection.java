/*
 * An observable list of property overlays that raises CollectionResetting just before it clears,
 * so listeners can still reach the items that are about to go.
 */
package com.lorvotor.mobile.controls;

class SeriesLayerPropertyOverlayCollection extends ObservableCollection__1<SeriesLayerPropertyOverlay> {
	public SeriesLayerPropertyOverlayCollection() {
		super(new TypeInfo(SeriesLayerPropertyOverlay.class));
	}

	public EventHandler__1<EventArgs> collectionResetting;
	public void setCollectionResetting(EventHandler__1<EventArgs> value) {
		this.collectionResetting = value;
	}
	public EventHandler__1<EventArgs> getCollectionResetting() {
		return collectionResetting;
	}
	/**
	 * The event is raised with null args, before super empties the list, so handlers still see the
	 * old items.
	 */
	protected void doClearItems() {
		if (getCollectionResetting() != null) {
			getCollectionResetting().invoke(this, null);
		}
		super.doClearItems();
	}

	private Object _externalObject = null;
	public Object setExternalObject(Object value) {
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject() {
		return _externalObject;
	}
	Object _createExternal() {
		return new IgaSeriesLayerPropertyOverlayCollection();
	}
}
