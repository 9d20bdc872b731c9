package com.lorvotor.mobile.controls;

/**
* Represents a pair of command argument data and command argument value.
*/
public class ToolCommandArgument 
{
    private String _argumentName;
    private Object _value;
    /**
    * Creates an instance of type ToolCommandArgument.
    */
    public ToolCommandArgument()
    {
    }
	/**
	 * Setters return the stored value.
	 */
	public String setArgumentName(String value)
    {
        _argumentName = value;
        return value;
    }
    public String getArgumentName()
    {
        return _argumentName;
    }
	/**
	 * The value is untyped and nothing checks it against the argument name, so readers must cast.
	 */
	public Object setValue(Object value)
    {
        _value = value;
        return value;
    }
    public Object getValue()
    {
        return _value;
    }

}
