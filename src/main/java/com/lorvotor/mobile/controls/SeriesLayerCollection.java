/*
 * Observable collection of SeriesLayer items that raises collectionResetting before its items are
 * cleared. Because the handler runs first, listeners still see the old layers. It also holds an
 * arbitrary external object and creates an IgaSeriesLayerCollection as its external counterpart.
 */
package com.lorvotor.mobile.controls;

class SeriesLayerCollection extends ObservableCollection__1<com.lorvotor.mobile.controls.SeriesLayer> {
    public EventHandler__1<EventArgs> collectionResetting = null;

    public SeriesLayerCollection() {
        super(new TypeInfo(SeriesLayer.class));
    }

    public void setCollectionResetting(EventHandler__1<EventArgs> value) {
        this.collectionResetting = value;
    }

    public EventHandler__1<EventArgs> getCollectionResetting() {
        return this.collectionResetting;
    }

    @Override
    protected void doClearItems() {
        if (this.getCollectionResetting() != null) {
            // The handler gets this collection as sender and null event args.
            this.getCollectionResetting().invoke(this, null);
        }

        // Runs after the handler, so the items are removed only once listeners have been told.
        super.doClearItems();
    }

    private Object _externalObject = null;

    public Object setExternalObject(Object value) {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }

    Object _createExternal() {
        return new IgaSeriesLayerCollection();
    }
}
