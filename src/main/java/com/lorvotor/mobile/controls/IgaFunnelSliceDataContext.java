package com.lorvotor.mobile.controls;

/**
 * Represents the data context for a IgaFunnelSlice.
 */
public class IgaFunnelSliceDataContext 
	extends IgaDataContext
{
	/**
	 * Creates the appropriate instance of the implementation class.
	 *
	 * @return The new instance of the implementation class. 
	 *
	 */
	protected FunnelSliceDataContext createImplementation()
	{
		// Each call builds a new FunnelSliceDataContext. The cast in getFunnelSliceDataContext_i
		// only holds while the implementation is of this type.
		return new FunnelSliceDataContext();
	}
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected FunnelSliceDataContext getFunnelSliceDataContext_i()
	{
		// Throws ClassCastException if _implementation holds any other type.
		return (FunnelSliceDataContext)_implementation;
	}
	
    /**
     * Defines the outline of outer edge of slice item.
     *
     * @return Returns the outline.
     *
     */
    public IgaBrush getItemOutline()
	{
		// The internal brush is converted to an IgaBrush on every call.
		return ComponentUtil.fromBrush(getFunnelSliceDataContext_i().getItemOutline());
	}

	/**
     * Defines the outline of outer edge of slice item.
     *
     * @param value Defines the outline.
     *
     */
    public void setItemOutline(IgaBrush value)
	{
		getFunnelSliceDataContext_i().setItemOutline(ComponentUtil.toBrush(value));
	}
}
