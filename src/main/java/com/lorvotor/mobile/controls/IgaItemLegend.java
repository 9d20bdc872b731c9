package com.lorvotor.mobile.controls;

/**
 * Defines an item legend control.
 */
public class IgaItemLegend
	extends IgaLegendBase
{
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected ItemLegend getItemLegend_i()
	{
		// Throws ClassCastException if the implementation is not an ItemLegend.
		return (ItemLegend)_implementation;
	}
	
	/**
	 * Initializes a new instance of the IgaItemLegend class.
	 *
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 *
	 */
	public IgaItemLegend(android.content.Context context)
	{
		// The public constructor supplies a fresh ItemLegend. The package-private one lets code in
		// this package pass its own implementation instead.
		this(context, new ItemLegend());
	}
	
	/**
	 * Initializes a new instance of the IgaItemLegend class.
	 *
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 *
	 * @param impl    An instance of an implementation class suitable for the view.
	 *
	 */
	IgaItemLegend(android.content.Context context, ItemLegend impl)
	{
		super(context, impl);
	}
	
    /**
     * Gets a value indicating whether this layer visualizes Item-wise information.
     *
     * @return Returns whether this layer visualizes Item-wise information.
     *
     */
    public boolean getIsItemwise()
	{
		return getItemLegend_i().getIsItemwise();
	}
}
