/*
 * Public arguments for a slice-click event, forwarding index, bounds and item to an implementation
 * object. The constructor creates its own implementation, which IgaFunnelChart replaces through
 * _provideImplementation with the chart's own args when a click is raised.
 */
package com.lorvotor.mobile.controls;

public class IgaFunnelSliceClickedEventArgs
 {
	FunnelSliceClickedEventArgs _implementation;
	protected FunnelSliceClickedEventArgs createImplementation()
 {
		return new FunnelSliceClickedEventArgs();
	}

	protected FunnelSliceClickedEventArgs getFunnelSliceClickedEventArgs_i()
 {
		return _implementation;
	}

	public IgaFunnelSliceClickedEventArgs()
 {

		_implementation = createImplementation();
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}



	protected void _provideImplementation(Object i)
 {
		_implementation = (FunnelSliceClickedEventArgs)i;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}

	private void onImplementationCreated()
    {
	}

	public int getIndex()
 {
		return getFunnelSliceClickedEventArgs_i().getIndex();
	}
	public void setIndex(int value)
	{
		getFunnelSliceClickedEventArgs_i().setIndex(value);
	}
	public IgaRect getBounds()
	{
		// Bounds are converted between IgaRect and the implementation's rectangle by ComponentUtil
		// on each get and set.
		return ComponentUtil.fromRect(getFunnelSliceClickedEventArgs_i().getBounds());
	}
	public void setBounds(IgaRect value)
	{
		getFunnelSliceClickedEventArgs_i().setBounds(ComponentUtil.toRect(value));
	}
	public Object getItem()
	{
		return getFunnelSliceClickedEventArgs_i().getItem();
	}
	public void setItem(Object value)
	{
		getFunnelSliceClickedEventArgs_i().setItem(value);
	}

 }
