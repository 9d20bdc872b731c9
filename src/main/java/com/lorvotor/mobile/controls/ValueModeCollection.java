package com.lorvotor.mobile.controls;

/** 
 * Collection of ValueLayerValueMode values.
 *  */
class ValueModeCollection extends ObservableCollection__1<ValueLayerValueMode>
{
	/** 
	 * Gets or sets the externally managed object associated with this collection.
	 *  */
	private Object _externalObject = null;
	public Object setExternalObject(Object value)
	{
		this._externalObject = value;
		return value;
	}
	public Object getExternalObject()
	{
		return this._externalObject;
	}
	
	/** 
	 * Initializes a new instance of the ValueModeCollection\1 class.
	 *  */
	public ValueModeCollection()
	{
		// The element type is passed to the base collection as a TypeInfo.
		super(new TypeInfo(ValueLayerValueMode.class));
	}
	
	/** 
	 * Initializes the collection for an external object system.
	 * @return 
	 */
	Object _createExternal()
	{
		// Each call returns a new IgaValueModeCollection. This method does not store it in the
		// external object.
		return new IgaValueModeCollection();
	}


}
