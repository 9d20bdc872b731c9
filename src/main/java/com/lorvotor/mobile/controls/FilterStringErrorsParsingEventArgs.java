/*
 * Serves as the args object passed to FilterStringErrorsParsingEventHandler.invoke, holding a
 * property name, an error text and an external object; each setter stores its value and returns
 * it.
 */
package com.lorvotor.mobile.controls;

class FilterStringErrorsParsingEventArgs
{
	private String _propertyName;
	private String _errors;
	private Object _externalObject = null;
	public FilterStringErrorsParsingEventArgs()
	{
	}

	public String setPropertyName(String value)
	{
		_propertyName = value;
		return value;
	}

	public String getPropertyName()
	{
		return _propertyName;
	}

	public String setErrors(String value)
	{
		_errors = value;
		return value;
	}

	public String getErrors()
	{
		return _errors;
	}

	public Object setExternalObject(Object value)
	{
		_externalObject = value;
		return value;
	}

	public Object getExternalObject()
	{
		return _externalObject;
	}

	/**
	 * Returns a new IgaFilterStringErrorsParsingEventArgs on each call, not the stored external
	 * object.
	 */
	Object _createExternal()
	{
		return new IgaFilterStringErrorsParsingEventArgs();
	}
}
