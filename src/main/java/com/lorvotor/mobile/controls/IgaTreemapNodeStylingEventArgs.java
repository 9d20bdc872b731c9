/*
 * Wraps a TreemapNodeStylingEventArgs implementation and forwards node data unchanged: value, sum,
 * custom value, item, label, the parent's item, value, label and sum, and the parent flag. The
 * implementation is created by the constructor or supplied through _provideImplementation, and is
 * linked back to this wrapper with setExternalObject. The style slot is the only property that
 * needs translation. Reading it finds or creates the IgaTreemapNodeStyle recorded on the internal
 * style, and writing it stores the internal style held by the given wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaTreemapNodeStylingEventArgs {
	
	TreemapNodeStylingEventArgs _implementation;

	
	protected TreemapNodeStylingEventArgs createImplementation()
	{
		return new TreemapNodeStylingEventArgs();
	}

	protected TreemapNodeStylingEventArgs getTreemapNodeStylingEventArgs_i()
	{
		return _implementation;
	}
	public IgaTreemapNodeStylingEventArgs ()
	{

		_implementation = createImplementation();

		_implementation.setExternalObject(this);

		onImplementationCreated();
	}

	/**
	 * Replaces the constructor's implementation with the given one and links it back; a wrong type
	 * throws ClassCastException, and null throws NullPointerException.
	 */
	protected void _provideImplementation ( Object obj ) 
	{
		_implementation = (TreemapNodeStylingEventArgs) obj;
		_implementation.setExternalObject(this);

		onImplementationCreated();
	}


	public double getValue()
	{
		return getTreemapNodeStylingEventArgs_i().getValue();
	}

	public void setValue(double value)
	{
		getTreemapNodeStylingEventArgs_i().setValue(value);
	}

	public double getSum()
	{
		return getTreemapNodeStylingEventArgs_i().getSum();
	}

	public void setSum(double value)
	{
		getTreemapNodeStylingEventArgs_i().setSum(value);
	}

	public Object getCustomValue()
	{
		return getTreemapNodeStylingEventArgs_i().getCustomValue();
	}

	public void setCustomValue(Object value)
	{
		getTreemapNodeStylingEventArgs_i().setCustomValue(value);
	}

	public Object getItem()
	{
		return getTreemapNodeStylingEventArgs_i().getItem();
	}

	public void setItem(Object value)
	{
		getTreemapNodeStylingEventArgs_i().setItem(value);
	}

	public Object getParentItem()
	{
		return getTreemapNodeStylingEventArgs_i().getParentItem();
	}

	public void setParentItem(Object value)
	{
		getTreemapNodeStylingEventArgs_i().setParentItem(value);
	}

	public String getLabel()
	{
		return getTreemapNodeStylingEventArgs_i().getLabel();
	}

	public void setLabel(String value)
	{
		getTreemapNodeStylingEventArgs_i().setLabel(value);
	}

	public double getParentValue()
	{
		return getTreemapNodeStylingEventArgs_i().getParentValue();
	}

	public void setParentValue(double value)
	{
		getTreemapNodeStylingEventArgs_i().setParentValue(value);
	}

	public String getParentLabel()
	{
		return getTreemapNodeStylingEventArgs_i().getParentLabel();
	}

	public void setParentLabel(String value)
	{
		getTreemapNodeStylingEventArgs_i().setParentLabel(value);
	}

	public double getParentSum()
	{
		return getTreemapNodeStylingEventArgs_i().getParentSum();
	}

	public void setParentSum(double value)
	{
		getTreemapNodeStylingEventArgs_i().setParentSum(value);
	}

	public boolean getIsParent()
	{
		return getTreemapNodeStylingEventArgs_i().getIsParent();
	}

	public void setIsParent(boolean value)
	{
		getTreemapNodeStylingEventArgs_i().setIsParent(value);
	}

	public IgaTreemapNodeStyle getStyle()
	{
		// Each step re-reads the style from the implementation; a missing style yields null.
		if (getTreemapNodeStylingEventArgs_i().getStyle() == null)
		{
			return null;
		}

		// The first read of a style with no wrapper builds one through _createFromInternal, points
		// it at this style and records it as the style's external object, so later reads return
		// that same wrapper.
		if (getTreemapNodeStylingEventArgs_i().getStyle().getExternalObject() == null)
		{
			IgaTreemapNodeStyle newWrapper = IgaTreemapNodeStyle._createFromInternal(getTreemapNodeStylingEventArgs_i().getStyle());

			if (newWrapper != null)
			{
				newWrapper._implementation = getTreemapNodeStylingEventArgs_i().getStyle();
			}

			getTreemapNodeStylingEventArgs_i().getStyle().setExternalObject(newWrapper);
		}

		// The cast throws ClassCastException if the style's external object is not an
		// IgaTreemapNodeStyle.
		return (IgaTreemapNodeStyle)getTreemapNodeStylingEventArgs_i().getStyle().getExternalObject();
	}

	public void setStyle(IgaTreemapNodeStyle value)
	{
		if (value == null)
		{
			getTreemapNodeStylingEventArgs_i().setStyle(null);
		}
		else
		{
			// Stores the wrapper's implementation, not the wrapper itself; passing null clears the
			// style.
			getTreemapNodeStylingEventArgs_i().setStyle(value.getTreemapNodeStyle_i());
		}
	}

	private void onImplementationCreated()
	{
	}
	
}
