/*
 * AxisAnnotationCollection is an observable list of AxisAnnotation that raises collectionResetting
 * just before a clear runs. It also holds an external wrapper object.
 */
package com.lorvotor.mobile.controls;

class AxisAnnotationCollection extends ObservableCollection__1<AxisAnnotation>
{
    private Object _externalObject;
    public AxisAnnotationCollection()
    {
        super(new TypeInfo(AxisAnnotation.class));
        _externalObject = null;
    }
    public EventHandler__1<EventArgs> collectionResetting = null;
    
    public void setCollectionResetting(EventHandler__1<EventArgs> collectionResetting)
    {
        this.collectionResetting = collectionResetting;
    }
    public EventHandler__1<EventArgs> getCollectionResetting()
    {
        return collectionResetting;
    }
    /**
     * The resetting handler is invoked before the base clear, so it can still read the items about
     * to be removed; it receives null args.
     */
    protected void doClearItems()
    {
        if (getCollectionResetting() != null)
        {
            getCollectionResetting().invoke(this, (EventArgs)null);
        }
    
        super.doClearItems();
    }
    public Object setExternalObject(Object externalObject)
    {
        _externalObject = externalObject;
        return externalObject;
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    
    Object _createExternal()
    {
        // Returns a new wrapper on each call without storing it.
        return new IgaAxisAnnotationCollection();
    }
}
