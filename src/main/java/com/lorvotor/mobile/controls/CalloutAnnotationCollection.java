/*
 * Observable list of CalloutAnnotation items that raises a resetting event just before a clear
 * removes its items.
 */
package com.lorvotor.mobile.controls;

class CalloutAnnotationCollection extends ObservableCollection__1<CalloutAnnotation> {

	public CalloutAnnotationCollection() {
		// The TypeInfo passes the element type to the base collection.
		super(new TypeInfo(CalloutAnnotation.class));
	}
	public EventHandler__1<EventArgs> collectionResetting;
	public void setCollectionResetting(EventHandler__1<EventArgs> value) {
		this.collectionResetting = value;
	}
	public EventHandler__1<EventArgs> getCollectionResetting() {
		return this.collectionResetting;
	}
	/**
	 * The handler runs before the base clear, with null event args, so it can still see every item
	 * about to be removed.
	 */
	protected void doClearItems() {
		if (this.getCollectionResetting() != null) {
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
	/**
	 * Builds a new external object on each call without storing it.
	 */
	Object _createExternal() {
		return new IgaCalloutAnnotationCollection();
	}
}
