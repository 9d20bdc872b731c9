/*
 * Observable list of stacked fragment series that raises CollectionResetting just before its items
 * are cleared, and can hold an external object.
 */
package com.lorvotor.mobile.controls;

class StackedSeriesCollection extends ObservableCollection__1<StackedFragmentSeries> {
    public StackedSeriesCollection() {
        super(new TypeInfo(StackedFragmentSeries.class));

    }

    public void setCollectionResetting(EventHandler__1<EventArgs> value) {
        collectionResetting = value;
    }

    public EventHandler__1<EventArgs> getCollectionResetting() {
        return collectionResetting;
    }

    public EventHandler__1<EventArgs> collectionResetting = null;


    @Override
    protected void doClearItems() {
        if (this.getCollectionResetting() != null) {
            this.getCollectionResetting().invoke(this, null);
        }

        super.doClearItems();
    }

    private Object _externalObject = null;
    public Object setExternalObject (Object value)
    {
       _externalObject = value;
       return value;
    }
    public Object getExternalObject ()
    {
       return _externalObject;
    }
    
    Object _createExternal() {
        return new IgaStackedSeriesCollection();
    }

}
