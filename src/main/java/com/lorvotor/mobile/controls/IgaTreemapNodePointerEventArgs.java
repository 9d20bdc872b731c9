/*
 * Wraps a TreemapNodePointerEventArgs implementation and exposes its pointer-event data through
 * plain getters and setters: node and parent values, sums, items and labels, a custom value, the
 * position, and the right-button, handled and over-header flags. The wrapper keeps one
 * implementation in _implementation and registers itself on it with setExternalObject, so the
 * implementation can lead back to this wrapper. Each accessor reads or writes straight through to
 * that implementation, so a change made here is seen by anything else holding it.
 */
package com.lorvotor.mobile.controls;

public class IgaTreemapNodePointerEventArgs {
	
	/**
	 * Set by the constructor or replaced by _provideImplementation; every accessor dereferences
	 * it, so it must not be null.
	 */
	TreemapNodePointerEventArgs _implementation;

	
	/**
	 * Called from the constructor, so a subclass override decides which implementation type is
	 * built.
	 */
	protected TreemapNodePointerEventArgs createImplementation()
	{
		return new TreemapNodePointerEventArgs();
	}

	protected TreemapNodePointerEventArgs getTreemapNodePointerEventArgs_i()
	{
		return _implementation;
	}
	public IgaTreemapNodePointerEventArgs ()
	{

		// Creation, back-link and hook run in this order, so the implementation already points to
		// this wrapper when onImplementationCreated runs.
		_implementation = createImplementation();

		_implementation.setExternalObject(this);

		onImplementationCreated();
	}

	/**
	 * Swaps an existing implementation in for the one the constructor built and links it back to
	 * this wrapper; an object of another type throws ClassCastException, and null throws
	 * NullPointerException at setExternalObject.
	 */
	protected void _provideImplementation ( Object obj ) 
	{
		_implementation = (TreemapNodePointerEventArgs) obj;
		_implementation.setExternalObject(this);

		onImplementationCreated();
	}


	public double getValue()
	{
		return getTreemapNodePointerEventArgs_i().getValue();
	}

	public void setValue(double value)
	{
		getTreemapNodePointerEventArgs_i().setValue(value);
	}

	public double getSum()
	{
		return getTreemapNodePointerEventArgs_i().getSum();
	}

	public void setSum(double value)
	{
		getTreemapNodePointerEventArgs_i().setSum(value);
	}

	public Object getCustomValue()
	{
		return getTreemapNodePointerEventArgs_i().getCustomValue();
	}

	public void setCustomValue(Object value)
	{
		getTreemapNodePointerEventArgs_i().setCustomValue(value);
	}

	public Object getItem()
	{
		return getTreemapNodePointerEventArgs_i().getItem();
	}

	public void setItem(Object value)
	{
		getTreemapNodePointerEventArgs_i().setItem(value);
	}

	public Object getParentItem()
	{
		return getTreemapNodePointerEventArgs_i().getParentItem();
	}

	public void setParentItem(Object value)
	{
		getTreemapNodePointerEventArgs_i().setParentItem(value);
	}

	public IgaPoint getPosition()
	{
		// Position is the only property here that changes type: ComponentUtil maps between the
		// implementation's point type and IgaPoint on both the get and the set path.
		return ComponentUtil.fromPoint(getTreemapNodePointerEventArgs_i().getPosition());
	}

	public void setPosition(IgaPoint value)
	{
		getTreemapNodePointerEventArgs_i().setPosition(ComponentUtil.toPoint(value));
	}

	public boolean getIsRightButton()
	{
		return getTreemapNodePointerEventArgs_i().getIsRightButton();
	}

	public void setIsRightButton(boolean value)
	{
		getTreemapNodePointerEventArgs_i().setIsRightButton(value);
	}

	public boolean getIsHandled()
	{
		return getTreemapNodePointerEventArgs_i().getIsHandled();
	}

	public void setIsHandled(boolean value)
	{
		getTreemapNodePointerEventArgs_i().setIsHandled(value);
	}

	public boolean getIsOverHeader()
	{
		return getTreemapNodePointerEventArgs_i().getIsOverHeader();
	}

	public void setIsOverHeader(boolean value)
	{
		getTreemapNodePointerEventArgs_i().setIsOverHeader(value);
	}

	public String getLabel()
	{
		return getTreemapNodePointerEventArgs_i().getLabel();
	}

	public void setLabel(String value)
	{
		getTreemapNodePointerEventArgs_i().setLabel(value);
	}

	public double getParentValue()
	{
		return getTreemapNodePointerEventArgs_i().getParentValue();
	}

	public void setParentValue(double value)
	{
		getTreemapNodePointerEventArgs_i().setParentValue(value);
	}

	public String getParentLabel()
	{
		return getTreemapNodePointerEventArgs_i().getParentLabel();
	}

	public void setParentLabel(String value)
	{
		getTreemapNodePointerEventArgs_i().setParentLabel(value);
	}

	public double getParentSum()
	{
		return getTreemapNodePointerEventArgs_i().getParentSum();
	}

	public void setParentSum(double value)
	{
		getTreemapNodePointerEventArgs_i().setParentSum(value);
	}

	private void onImplementationCreated()
	{
	}
	
}
