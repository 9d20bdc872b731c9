package com.lorvotor.mobile.controls;

/**
 * Observable collection whose items must be MarkerType. The TypeInfo passed to the base
 * constructor records that element type.
 */
class MarkerTypeCollection extends ObservableCollection__1<com.lorvotor.mobile.controls.MarkerType>
{
    /**
     * Initializes a new instance of the MarkerTypeCollection class.
     */
    public MarkerTypeCollection()
    {
        super(new TypeInfo(MarkerType.class));
    }
    private Object _externalObject = null;
    /**
     * Gets or sets the IgniteUI for Android object that is the public equivalent of this Android object.
     * @return
     * type: Object
     * This property is not meant to be used dirctly by developers.
     */
    public Object setExternalObject(Object value)
    {
        return (_externalObject = value);
    }
    public Object getExternalObject()
    {
        return _externalObject;
    }
    /**
     * Creates the public-side wrapper paired with this collection. Each call returns a new
     * instance.
     */
    Object _createExternal()
    {
        return new IgaMarkerTypeCollection();
    }


}
