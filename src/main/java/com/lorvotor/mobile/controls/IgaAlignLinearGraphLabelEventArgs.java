/*
 * Wraps an AlignLinearGraphLabelEventArgs built by createImplementation. Width, height and the x
 * and y offsets are read and written through getAlignLinearGraphLabelEventArgs_i on the inherited
 * _implementation. The wrapper stores none of these values itself.
 */
package com.lorvotor.mobile.controls;

public class IgaAlignLinearGraphLabelEventArgs extends IgaFormatLinearGraphLabelEventArgs
{
	@Override
	protected AlignLinearGraphLabelEventArgs createImplementation()
	{
		return new AlignLinearGraphLabelEventArgs();
	}
	
	protected AlignLinearGraphLabelEventArgs getAlignLinearGraphLabelEventArgs_i()
	{
		// The cast throws ClassCastException if _implementation holds another type, and each
		// accessor below throws NullPointerException if it is null.
		return (AlignLinearGraphLabelEventArgs)_implementation;
	}



	public double getWidth()
	{
		return getAlignLinearGraphLabelEventArgs_i().getWidth();
	}

	/**
	 * Values pass through without checks, so any range rule belongs to the wrapped object.
	 */
	public void setWidth(double value)
	{
		getAlignLinearGraphLabelEventArgs_i().setWidth(value);
	}

	public double getHeight()
	{
		return getAlignLinearGraphLabelEventArgs_i().getHeight();
	}

	public void setHeight(double value)
	{
		getAlignLinearGraphLabelEventArgs_i().setHeight(value);
	}

	public double getOffsetX()
	{
		return getAlignLinearGraphLabelEventArgs_i().getOffsetX();
	}

	public void setOffsetX(double value)
	{
		getAlignLinearGraphLabelEventArgs_i().setOffsetX(value);
	}

	public double getOffsetY()
	{
		return getAlignLinearGraphLabelEventArgs_i().getOffsetY();
	}

	public void setOffsetY(double value)
	{
		getAlignLinearGraphLabelEventArgs_i().setOffsetY(value);
	}
}
