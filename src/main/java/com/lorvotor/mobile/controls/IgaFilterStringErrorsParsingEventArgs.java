/*
 * Holds a property name and an error text for a filter string parsing event by reading and writing
 * them on a FilterStringErrorsParsingEventArgs. That inner object is created in the constructor or
 * swapped in by _provideImplementation.
 */
package com.lorvotor.mobile.controls;

public class IgaFilterStringErrorsParsingEventArgs
{
	FilterStringErrorsParsingEventArgs _implementation;
	protected FilterStringErrorsParsingEventArgs createImplementation()
	{
		return new FilterStringErrorsParsingEventArgs();
	}

	protected FilterStringErrorsParsingEventArgs getFilterStringErrorsParsingEventArgs_i()
	{
		return this._implementation;
	}

	public IgaFilterStringErrorsParsingEventArgs()
	{
		this._implementation = this.createImplementation();
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	/**
	 * Replaces the inner args made by the constructor. Nothing here unlinks the previous inner
	 * object, and later reads and writes go only to the new one.
	 */
	protected void _provideImplementation(Object implementation)
	{
		this._implementation = (FilterStringErrorsParsingEventArgs) implementation;
		this._implementation.setExternalObject(this);
		this.onImplementationCreated();
	}

	public String getPropertyName()
	{
		return getFilterStringErrorsParsingEventArgs_i().getPropertyName();
	}
	public void setPropertyName(String value)
	{
		getFilterStringErrorsParsingEventArgs_i().setPropertyName(value);
	}

	public String getErrors()
	{
		return getFilterStringErrorsParsingEventArgs_i().getErrors();
	}
	public void setErrors(String value)
	{
		getFilterStringErrorsParsingEventArgs_i().setErrors(value);
	}

	private void onImplementationCreated() {}

}
