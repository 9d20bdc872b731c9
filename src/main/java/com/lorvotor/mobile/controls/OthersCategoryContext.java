package com.lorvotor.mobile.controls;

public class OthersCategoryContext
{
	/**
	 * Gets or sets the items that have been grouped into the Other category.
	 */
	private Object[] _items;
	public Object[] setItems(Object[] value)
	{
		_items = value;
		return value;
	}

	public Object[] getItems()
	{
		return _items;
	}

	/**
	 * The external form of the OthersCategoryContext object.
	 */
	private Object _externalObject;
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * The external wrapper is created once and cached on the internal context, so repeated calls
	 * return the same object.
	 */
	public static Object ensureExternal(OthersCategoryContext internalContext, SeriesViewer owner)
	{
		// Create a new "others category context" object that will represent our
		// internal object.
		Object externalContext = internalContext.getExternalObject();

		if (externalContext == null)
		{
			IgaOthersCategoryContext createdContext = IgaOthersCategoryContext._createFromInternal(internalContext);
			externalContext = createdContext;
			// The wrapper receives its implementation before it is cached and returned.
			createdContext.provideImplementation(internalContext);

			// keep the external object so later calls reuse it
			internalContext.setExternalObject(externalContext);
		}

		return externalContext;
	}

	/**
	 * Creates an external object for this context.
	 */
	Object _createExternal()
	{
		// Each call returns a new object, and nothing is cached here.
		return new IgaOthersCategoryContext();
	}

}
