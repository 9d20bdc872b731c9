/*
 * Wraps an AlignRadialGaugeLabelEventArgs built by createImplementation. Width, height and the x
 * and y offsets are read and written through getAlignRadialGaugeLabelEventArgs_i on the inherited
 * _implementation. The wrapper stores none of these values itself.
 */
package com.lorvotor.mobile.controls;

public class IgaAlignRadialGaugeLabelEventArgs extends IgaFormatRadialGaugeLabelEventArgs
{
	@Override
	protected AlignRadialGaugeLabelEventArgs createImplementation()
	{
		return new AlignRadialGaugeLabelEventArgs();
	}
	
	protected AlignRadialGaugeLabelEventArgs getAlignRadialGaugeLabelEventArgs_i()
	{
		// The cast throws ClassCastException if _implementation holds another type, and each
		// accessor below throws NullPointerException if it is null.
		return (AlignRadialGaugeLabelEventArgs)_implementation;
	}



	public double getWidth()
	{
		return getAlignRadialGaugeLabelEventArgs_i().getWidth();
	}

	/**
	 * Values pass through without checks, so any range rule belongs to the wrapped object.
	 */
	public void setWidth(double value)
	{
		getAlignRadialGaugeLabelEventArgs_i().setWidth(value);
	}

	public double getHeight()
	{
		return getAlignRadialGaugeLabelEventArgs_i().getHeight();
	}

	public void setHeight(double value)
	{
		getAlignRadialGaugeLabelEventArgs_i().setHeight(value);
	}

	public double getOffsetX()
	{
		return getAlignRadialGaugeLabelEventArgs_i().getOffsetX();
	}

	public void setOffsetX(double value)
	{
		getAlignRadialGaugeLabelEventArgs_i().setOffsetX(value);
	}

	public double getOffsetY()
	{
		return getAlignRadialGaugeLabelEventArgs_i().getOffsetY();
	}

	public void setOffsetY(double value)
	{
		getAlignRadialGaugeLabelEventArgs_i().setOffsetY(value);
	}
}
