package com.lorvotor.mobile.controls;

/**
 Provides data noting that a summary value's string representation is being specified. 
 
 Notes: This type is internal.
 */
class FormatSummaryValueTextEventArgs extends EventArgs
{
	
	/**
	Gets the value.
	
	Notes: This member is internal.
	*/
	private double _value;
	public double getValue()
	{
		return _value;
	}
	/**
	 * The setter is private, so the value is fixed once the constructor stores it; handlers can
	 * only replace the summary text.
	 */
	private double setValue(double value)
	{
		this._value = value;
		return value;
	}
	private String _summaryText;
	/**
	An overridable string that stores the default representation of the summary value.
	
	Notes: This member is internal.
	*/
	public String getSummaryText()
	{
		return _summaryText;
	}
	public String setSummaryText(String summaryText)
	{
		this._summaryText = summaryText;
		return summaryText;
	}
	private Object _externalObject = null;
	
	/**
	 * Each call builds a new external wrapper and does not store it in _externalObject; that field
	 * changes only through setExternalObject.
	 */
	Object _createExternal()
	{
		return new IgaFormatSummaryValueTextEventArgs();
	}
	/**
	Returns the external object corresponding to the current implementation 
	object for use by implementors of native mapped classes. 
	
	 Note:  
	 <br>For internal implementation use only.  
	 Notes: This member is internal.
	*/
	public Object getExternalObject()
	{
		return _externalObject;
	}
	public Object setExternalObject(Object externalObject)
	{
		this._externalObject = externalObject;
		return externalObject;
	}

	public FormatSummaryValueTextEventArgs(double value)
	{
		this.setValue(value);
	}
}
