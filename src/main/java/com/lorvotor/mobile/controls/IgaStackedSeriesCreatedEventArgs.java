/*
 * Presents a StackedSeriesCreatedEventArgs through Iga-typed properties. _provideImplementation
 * binds the inner object, and every getter and setter then reads or writes that object. The brush
 * properties are converted with ComponentUtil.fromBrush and toBrush. Until binding,
 * _implementation is null and any property access throws NullPointerException.
 */
package com.lorvotor.mobile.controls;

public class IgaStackedSeriesCreatedEventArgs {
	
	/**
	 * The inner arguments that all properties read and write; it is set by _provideImplementation.
	 */
	StackedSeriesCreatedEventArgs _implementation;
	
	protected StackedSeriesCreatedEventArgs getStackedSeriesCreatedEventArgs_i()
    {
        return _implementation;
    }
	
	protected void _provideImplementation(Object implementation) {
		// Throws ClassCastException for anything other than a StackedSeriesCreatedEventArgs; the
		// inner object is then pointed back at this wrapper through setExternalObject before the
		// hook runs.
		this._implementation = (StackedSeriesCreatedEventArgs) implementation;
		((StackedSeriesCreatedEventArgs)implementation).setExternalObject(this);        
		this.onImplementationCreated();
    }

	public IgaBrush getBrush()
	{
		// Setters write straight into the inner arguments, so values set in a handler are stored
		// on the object passed to the inner event.
		return ComponentUtil.fromBrush(this.getStackedSeriesCreatedEventArgs_i().getBrush());
	}	
	
	public void setBrush(IgaBrush value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setBrush(ComponentUtil.toBrush(value));
	}
	

	
	public Visibility getLegendItemVisibility()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getLegendItemVisibility();
	}	
	
	public void setLegendItemVisibility(Visibility value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setLegendItemVisibility(value);
	}
	

	
	public IgaBrush getOutline()
	{
		return ComponentUtil.fromBrush(this.getStackedSeriesCreatedEventArgs_i().getOutline());
	}	
	
	public void setOutline(IgaBrush value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setOutline(ComponentUtil.toBrush(value));
	}
	

	/**
	 * Returned and stored without any conversion, unlike the brush properties.
	 */
	public com.lorvotor.mobile.controls.DoubleCollection getDashArray()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getDashArray();
	}	
	
	public void setDashArray(DoubleCollection value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setDashArray(value);
	}
	

	
	/**
	 * Read-only here: no setter is offered for the index.
	 */
	public int getIndex()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getIndex();
	}	
	

	
	public double getThickness()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getThickness();
	}	
	
	public void setThickness(double value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setThickness(value);
	}
	

	
	public Object getTitle()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getTitle();
	}	
	
	public void setTitle(Object value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setTitle(value);
	}
	

	
	public int getTransitionDuration()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getTransitionDuration();
	}	
	
	public void setTransitionDuration(int value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setTransitionDuration(value);
	}
	

	
	public IgaBrush getMarkerBrush()
	{
		return ComponentUtil.fromBrush(this.getStackedSeriesCreatedEventArgs_i().getMarkerBrush());
	}	
	
	public void setMarkerBrush(IgaBrush value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setMarkerBrush(ComponentUtil.toBrush(value));
	}
	

	
	public IgaBrush getMarkerOutline()
	{
		return ComponentUtil.fromBrush(this.getStackedSeriesCreatedEventArgs_i().getMarkerOutline());
	}	
	
	public void setMarkerOutline(IgaBrush value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setMarkerOutline(ComponentUtil.toBrush(value));
	}
	

	
	public Style getMarkerStyle()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getMarkerStyle();
	}	
	
	public void setMarkerStyle(Style value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setMarkerStyle(value);
	}
	

	
	public MarkerType getMarkerType()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getMarkerType();
	}	
	
	public void setMarkerType(MarkerType value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setMarkerType(value);
	}
	

	
	public double getMarkerThickness()
	{
		return this.getStackedSeriesCreatedEventArgs_i().getMarkerThickness();
	}	
	
	public void setMarkerThickness(double value)
	{
		this.getStackedSeriesCreatedEventArgs_i().setMarkerThickness(value);
	}
	

	/**
	 * Runs last in _provideImplementation and has no body.
	 */
	private void onImplementationCreated()
	{

	}
}
