package com.lorvotor.mobile.controls;

/**
 * Specifies information of the FunnelSliceItem when any other event is fired.
 */
public class IgaFunnelSliceEventArgs
{
	FunnelSliceEventArgs _implementation;
	
	/**
	 * Creates the appropriate instance of the implementation class.
	 *
	 * @return The new instance of the implementation class. 
	 *
	 */
	protected FunnelSliceEventArgs createImplementation()
	{
		return new FunnelSliceEventArgs();
	}
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected FunnelSliceEventArgs getFunnelSliceEventArgs_i()
	{
		return _implementation;
	}
	
	/**
	 * Initializes a new instance of the IgaFunnelSliceEventArgs class.
	 */
	public IgaFunnelSliceEventArgs()
	{
		// Order matters: the implementation must exist before it is linked back to this wrapper.
		// Moving the link first would call setExternalObject on null.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
	/**
	 * Provides the specified implementation object to be used internally.
	 *
	 * @param implementation The internal implementation object.
	 *
	 */
	protected void _provideImplementation(Object implementation)
	{
		// Replaces the implementation the constructor made. A non-FunnelSliceEventArgs argument
		// throws ClassCastException, and null throws NullPointerException at the next line.
		_implementation = (FunnelSliceEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

    /**
     * Index of the slice item.
     *
     * @return Returns the index.
     *
     */
    public int getIndex()
	{
		return getFunnelSliceEventArgs_i().getIndex();
	}

	/**
     * Index of the slice item.
     *
     * @param value Defines the index.
     *
     */
    public void setIndex(int value)
	{
		getFunnelSliceEventArgs_i().setIndex(value);
	}

    /**
     * Defined bounds of the slice item.
     *
     * @return Returns the bounds.
     *
     */
    public IgaRect getBounds()
	{
		// Rectangles are converted between IgaRect and the internal type on each get and set.
		return ComponentUtil.fromRect(getFunnelSliceEventArgs_i().getBounds());
	}

	/**
     * Defined bounds of the slice item.
     *
     * @param value Defines the bounds.
     *
     */
    public void setBounds(IgaRect value)
	{
		getFunnelSliceEventArgs_i().setBounds(ComponentUtil.toRect(value));
	}

    /**
     * Represents an item in the data source which contributes to this slice.
     *
     * @return Returns the item.
     *
     */
    public Object getItem()
	{
		return getFunnelSliceEventArgs_i().getItem();
	}

	/**
     * Represents an item in the data source which contributes to this slice.
     *
     * @param value Defines the item.
     *
     */
    public void setItem(Object value)
	{
		getFunnelSliceEventArgs_i().setItem(value);
	}
	
	/**
	 * Hook that runs after every attach, from both the constructor and _provideImplementation.
	 */
	private void onImplementationCreated()
	{
	}
}
