/*
 * Holds named values that filter expressions can look up. Reading, writing and the existence check
 * all delegate to one string-keyed dictionary.
 */
package com.lorvotor.mobile.controls;

public class FilterExpressionEnvironment implements IFilterExpressionEnvironment
{
    
    public FilterExpressionEnvironment()
    {
    }
    
    @Override
    public Object getVariableValue(String variable)
    {
        return this._environmentValues.getItem(variable);
    }
    
    @Override
    public void setVariableValue(String variable, Object value)
    {
        this._environmentValues.setItem(variable, value);
    }
    
    @Override
    public boolean hasVariable(String variable)
    {
        // Lets callers test for a name before reading it.
        return this._environmentValues.containsKey(variable);
    }
    
    private Dictionary__2<String, Object> _environmentValues = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
    
}
