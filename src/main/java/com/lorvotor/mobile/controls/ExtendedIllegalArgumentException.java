/*
 * IllegalArgumentException that can also carry the name of the offending parameter. Only the
 * two-argument constructor sets that name; the others leave it null.
 */
package com.lorvotor.mobile.controls;

public class ExtendedIllegalArgumentException extends IllegalArgumentException
{
	private String _parameterName;
	public String setParameterName(String value){_parameterName = value; return value;}
	public String getParameterName(){return _parameterName;}

	public ExtendedIllegalArgumentException()
	{
		super();
	}

	public ExtendedIllegalArgumentException(String message)
	{
		super(message);
	}

	public ExtendedIllegalArgumentException(String message, String paramName)
	{
		super(message);
		setParameterName(paramName);
	}
}
