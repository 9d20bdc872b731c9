package com.lorvotor.mobile.controls;

/**
 * Defines a legend control.
 */
public class IgaLegend
	extends IgaLegendBase
{
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected Legend getLegend_i()
	{
		// Throws ClassCastException if the implementation is not a Legend.
		return (Legend)_implementation;
	}
	
	/**
	 * Initializes a new instance of the IgaLegend class.
	 *
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 *
	 */
	public IgaLegend(android.content.Context context)
	{
		// Supplies a fresh Legend. The package-private constructor takes a caller-provided
		// implementation instead.
		this(context, new Legend());
	}
	
	/**
	 * Initializes a new instance of the IgaLegend class.
	 *
	 * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
	 *
	 * @param impl    An instance of an implementation class suitable for the view.
	 *
	 */
	IgaLegend(android.content.Context context, Legend impl)
	{
		super(context, impl);
	}
	
}
