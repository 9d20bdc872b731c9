/*
 * Holds the three values that describe one binding: a context key, a property name and a
 * ToolContextBindingMode that says whether the binding runs one way or both ways. The fields start
 * null, change only through the setters, and each setter returns the value it stored.
 */
package com.lorvotor.mobile.controls;

/**
* Provides information for binding toolbar action context to element context.
*/
public class ToolContextBindingInfo 
{
    private ToolContextBindingMode _bindingMode;
    private String _contextKey;
    private String _propertyName;
    /**
    * Creates an instance of type ToolContextBindingInfo.
    */
    public ToolContextBindingInfo()
    {
    }
	public String setContextKey(String value)
    {
        _contextKey = value;
        return value;
    }
    public String getContextKey()
    {
        return _contextKey;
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

	public ToolContextBindingMode setBindingMode(ToolContextBindingMode value)
    {
        _bindingMode = value;
        return value;
    }
    public ToolContextBindingMode getBindingMode()
    {
        return _bindingMode;
    }
};
