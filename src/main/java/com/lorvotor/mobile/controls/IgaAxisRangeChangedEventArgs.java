package com.lorvotor.mobile.controls;

/**
 * {@link Object} that represents event parameters passed when an axis range changes.
 */
public class IgaAxisRangeChangedEventArgs 
{
	// IMPLEMENTATION INFO
	AxisRangeChangedEventArgs _implementation;

	protected AxisRangeChangedEventArgs createImplementation() 
	{
		return new AxisRangeChangedEventArgs();
	}
	
	protected AxisRangeChangedEventArgs getAxisRangeChangedEventArgs_i() 
	{
		return _implementation;
	}

	/**
	 * Initializes a new instance of the {@link IgaAxisRangeChangedEventArgs} class.
	 */
	public IgaAxisRangeChangedEventArgs()
	{
		// The implementation is created and bound back to this wrapper before
		// onImplementationCreated runs.
		_implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		
		this.onImplementationCreated();
	}
	
	/**
	 * This method is called after every instance creation.
	 */
	private void onImplementationCreated()
	{
	}
	
	protected void _provideImplementation(Object implementation)
	{	
		// A non-AxisRangeChangedEventArgs argument makes the cast throw ClassCastException.
		this._implementation = (AxisRangeChangedEventArgs)implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	/**
	 * The args are read-only here: there are no setters, so the old and new minimum and maximum
	 * always come from the implementation.
	 */
	public double getOldMinimumValue() 
	{
		return this.getAxisRangeChangedEventArgs_i().getOldMinimumValue(); 
	}
	
	
	public double getMinimumValue() 
	{
		return this.getAxisRangeChangedEventArgs_i().getMinimumValue(); 
	}
	
	public double getOldMaximumValue() 
	{
		return this.getAxisRangeChangedEventArgs_i().getOldMaximumValue(); 
	}
	
	
	public double getMaximumValue() 
	{
		return this.getAxisRangeChangedEventArgs_i().getMaximumValue(); 
	}
}
