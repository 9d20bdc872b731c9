package com.lorvotor.mobile.controls;

/// <summary>
/// Provides an extensible base class for creating a series that stacks another stacking series type on the Y-axis.
/// </summary>
abstract public class IgaVerticalStackedSeriesBase extends IgaStackedSeriesBase
{
	/// <summary>
	/// Gets the VerticalStackedSeriesBase d__implementation of this instance.
	/// </summary>
	protected VerticalStackedSeriesBase getVerticalStackedSeriesBase_i()
	{
		// Assumes the implementation is a VerticalStackedSeriesBase; any other type makes this
		// cast throw ClassCastException.
		return (VerticalStackedSeriesBase)_implementation;
	}

	/// <summary>
	/// Gets or sets the <see cref="XAxis"/> associated with this <see cref="VerticalStackedSeriesBase"/>.
	/// </summary>
	/// <seealso cref="YAxis"/>
	public IgaNumericXAxis getXAxis()
	{ 
		if (getVerticalStackedSeriesBase_i().getXAxis() == null)
		{ 
			return null; 
		}
		// The wrapper is created once and cached on the internal axis, so repeated calls return
		// the same instance.
		if (getVerticalStackedSeriesBase_i().getXAxis().getExternalObject() == null)
		{ 
			IgaNumericXAxis c = (IgaNumericXAxis)IgaNumericXAxis._createFromInternal(getVerticalStackedSeriesBase_i().getXAxis()); 
			// If the factory returns null, null is cached and returned, and the next call tries to
			// create the wrapper again.
			if (c != null) c._implementation = getVerticalStackedSeriesBase_i().getXAxis(); 
			getVerticalStackedSeriesBase_i().getXAxis().setExternalObject(c); 
		}
		return (IgaNumericXAxis)getVerticalStackedSeriesBase_i().getXAxis().getExternalObject() ;
	}

	/**
	 * Null clears the axis; otherwise the wrapper's internal axis is stored.
	 */
	public void setXAxis(IgaNumericXAxis value)
	{ 
		if (value == null)
			getVerticalStackedSeriesBase_i().setXAxis(null);
		else
			getVerticalStackedSeriesBase_i().setXAxis(value.getNumericXAxis_i()); 
	}

	/// <summary>
	/// Gets or sets the <see cref="YAxis"/> associated with this <see cref="VerticalStackedSeriesBase"/>.
	/// </summary>
	/// <seealso cref="XAxis"/>
	public IgaCategoryYAxis getYAxis()
	{ 
		if (getVerticalStackedSeriesBase_i().getYAxis() == null)
		{ 
			return null; 
		}
		// Same lazy, per-axis wrapper caching as the X axis getter.
		if (getVerticalStackedSeriesBase_i().getYAxis().getExternalObject() == null)
		{ 
			IgaCategoryYAxis c = (IgaCategoryYAxis)IgaCategoryYAxis._createFromInternal(getVerticalStackedSeriesBase_i().getYAxis()); 
			if (c != null) c._implementation = getVerticalStackedSeriesBase_i().getYAxis(); 
			getVerticalStackedSeriesBase_i().getYAxis().setExternalObject(c); 
		}
		return (IgaCategoryYAxis)getVerticalStackedSeriesBase_i().getYAxis().getExternalObject() ;
	}

	/**
	 * Null clears the axis; otherwise the wrapper's internal axis is stored.
	 */
	public void setYAxis(IgaCategoryYAxis value)
	{ 
		if (value == null)
			getVerticalStackedSeriesBase_i().setYAxis(null);
		else
			getVerticalStackedSeriesBase_i().setYAxis(value.getCategoryYAxis_i()); 
	}

	/// <summary>
	/// Gets whether this vertical anchored series is aligned with the Y-Axis.
	/// </summary>
	/// <returns><b>true</b> if the series is vertically oriented, <b>false</b> otherwise.</returns>
	public boolean getIsVertical()
	{
		return getVerticalStackedSeriesBase_i().getIsVertical();
	}
	/// <summary>
	/// Gets the distance between zero and the offset axis value.
	/// </summary>
	public double getOffsetValue()
	{
		return getVerticalStackedSeriesBase_i().getOffsetValue();
	}
	/// <summary>
	/// Gets the distance between categories.
	/// </summary>
	public double getCategoryWidth()
	{
		return getVerticalStackedSeriesBase_i().getCategoryWidth();
	}


	/// <summary>
	/// Gets whether a specific Y-axis can be swapped to another YAxis implementation
	/// </summary>
	public boolean canUseAsYAxis(Object newAxis)
	{
		return getVerticalStackedSeriesBase_i().canUseAsYAxis(newAxis);
	}

	/// <summary>
	/// Gets whether a specific X-axis can be swapped to another XAxis implementation
	/// </summary>
	public boolean canUseAsXAxis(Object newAxis)
	{
		return getVerticalStackedSeriesBase_i().canUseAsXAxis(newAxis);
	}
}
