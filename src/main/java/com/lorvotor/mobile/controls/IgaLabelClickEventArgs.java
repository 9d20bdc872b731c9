package com.lorvotor.mobile.controls;

/**
 * Represents event args for PieChart label click event.
 */
public class IgaLabelClickEventArgs
{
	/**
	 * This class has no constructor or createImplementation, so the field stays null until
	 * _provideImplementation runs. Any getter or setter called before that throws
	 * NullPointerException.
	 */
	LabelClickEventArgs _implementation;
	
	/**
	 * Returns the internal implementation class.
	 *
	 * @return The internal implementation class.
	 *
	 */
	protected LabelClickEventArgs getLabelClickEventArgs_i()
	{
		return _implementation;
	}
	
	/**
	 * Provides the specified implementation object to be used internally.
	 *
	 * @param implementation The internal implementation object.
	 *
	 */
	protected void _provideImplementation(Object implementation)
	{
		// The cast throws ClassCastException for other types. The link back to this wrapper is set
		// before the hook runs.
		_implementation = (LabelClickEventArgs)implementation;
		_implementation.setExternalObject(this);
		onImplementationCreated();
	}
	
    /**
     * Gets an item that was clicked.
     *
     * @return An item that was clicked.
     *
     */
    public Object getItem()
	{
		return getLabelClickEventArgs_i().getItem();
	}

    /**
     * Gets or sets whether the slice click event is allowed.
     *
     * @return Whether the slice click event is allowed.
     *
     */
    public boolean getAllowSliceClick()
	{
		return getLabelClickEventArgs_i().getAllowSliceClick();
	}

	/**
     * Gets or sets whether the slice click event is allowed.
     *
     * @param value Whether the slice click event is allowed.
     *
     */
    public void setAllowSliceClick(boolean value)
	{
		getLabelClickEventArgs_i().setAllowSliceClick(value);
	}
	
	private void onImplementationCreated()
	{
	}
}
