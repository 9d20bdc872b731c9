package com.lorvotor.mobile.controls;

/**
 * Provides information about a required range of values to be found in a linear gauge. 
*/
public class IgaLinearGraphRange {
	/**
	 * The object to be used to provide the implementation for a variety of operations. 
	*/
	XamLinearGraphRange _implementation;
	
	/**
	 * Called from the constructor, so an override runs before a subclass's own fields are
	 * initialized.
	 */
	protected XamLinearGraphRange createImplementation()
	{
		return new XamLinearGraphRange();
	}

	protected XamLinearGraphRange getXamLinearGraphRange_i()
	{
		return _implementation;
	}
	/**
	 * Null in, null out. Otherwise the implementation supplies its external wrapper, and the cast
	 * assumes that wrapper is an IgaLinearGraphRange.
	 */
	static IgaLinearGraphRange _createFromInternal(Object implementation)
	{
	if (implementation == null)
	{
	return null;
	}
	return (IgaLinearGraphRange)((XamLinearGraphRange)implementation)._createExternal();
	}

	/**
	 * Initializes a new instance of the IgaLinearGraphRange class. 
	*/
	public IgaLinearGraphRange()
	{
		// Order: create, link back so the implementation can reach this wrapper, then run the
		// creation hook.
		_implementation = createImplementation();
		_implementation.setExternalObject(this);
				onImplementationCreated();
	}
	/**
	 * The name to be shown for the range. 
	*/
	public String getName(){  
return getXamLinearGraphRange_i().getName();
}
	/**
	 * The name to be shown for the range. 
	*/
	public void setName(String value)
	{
getXamLinearGraphRange_i().setName(value); 
	}
	/**
	 * The brush to be used for the range. 
	*/
	public IgaBrush getBrush(){  
// Brushes are converted through ComponentUtil on every get and every set; nothing is cached here.
return ComponentUtil.fromBrush(getXamLinearGraphRange_i().getBrush());
}
	/**
	 * The brush to be used for the range. 
	*/
	public void setBrush(IgaBrush value)
	{
getXamLinearGraphRange_i().setBrush(ComponentUtil.toBrush(value)); 
	}
	/**
	 * The outline to be used for the range. 
	*/
	public IgaBrush getOutline(){  
return ComponentUtil.fromBrush(getXamLinearGraphRange_i().getOutline());
}
	/**
	 * The outline to be used for the range. 
	*/
	public void setOutline(IgaBrush value)
	{
getXamLinearGraphRange_i().setOutline(ComponentUtil.toBrush(value)); 
	}
	/**
	 * The value at which the range should start.
	*/
	public double getStartValue(){  
return getXamLinearGraphRange_i().getStartValue();
}
	/**
	 * The value at which the range should start.
	*/
	public void setStartValue(double value)
	{
// Start and end values are not checked against each other here; any pair is passed through.
getXamLinearGraphRange_i().setStartValue(value); 
	}
	/**
	 * The value at which the range should end.
	*/
	public double getEndValue(){  
return getXamLinearGraphRange_i().getEndValue();
}
	/**
	 * The value at which the range should end.
	*/
	public void setEndValue(double value)
	{
getXamLinearGraphRange_i().setEndValue(value); 
	}
	/**
	 * Inner start extent for the range
	*/
	public double getInnerStartExtent(){  
// Extents are forwarded without any range check.
return getXamLinearGraphRange_i().getInnerStartExtent();
}
	/**
	 * Inner start extent for the range
	*/
	public void setInnerStartExtent(double value)
	{
getXamLinearGraphRange_i().setInnerStartExtent(value); 
	}
	/**
	 * Inner end extent for the range
	*/
	public double getInnerEndExtent(){  
return getXamLinearGraphRange_i().getInnerEndExtent();
}
	/**
	 * Inner end extent for the range
	*/
	public void setInnerEndExtent(double value)
	{
getXamLinearGraphRange_i().setInnerEndExtent(value); 
	}
	/**
	 * Outer start extent for the range
	*/
	public double getOuterStartExtent(){  
return getXamLinearGraphRange_i().getOuterStartExtent();
}
	/**
	 * Outer start extent for the range
	*/
	public void setOuterStartExtent(double value)
	{
getXamLinearGraphRange_i().setOuterStartExtent(value); 
	}
	/**
	 * Outer end extent for the range
	*/
	public double getOuterEndExtent(){  
return getXamLinearGraphRange_i().getOuterEndExtent();
}
	/**
	 * Outer end extent for the range
	*/
	public void setOuterEndExtent(double value)
	{
getXamLinearGraphRange_i().setOuterEndExtent(value); 
	}
	private void onImplementationCreated() {}}
