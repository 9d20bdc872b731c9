package com.lorvotor.mobile.controls;

public class FilterExpressionEnvironment implements IFilterExpressionEnvironment
{
    
    public FilterExpressionEnvironment()
    {
    }
    
    @Override
    public Object getVariableValue(String variable)
    {
        return this._environemntValues.getItem(variable);
    }
    
    @Override
    public void setVariableValue(String variable, Object value)
    {
        this._environemntValues.setItem(variable, value);
    }
    
    @Override
    public boolean hasVariable(String variable)
    {
        return this._environemntValues.containsKey(variable);
    }
    
    /**
     * Holds the variable values keyed by name. getVariableValue, setVariableValue and hasVariable
     * all work on this one map.
     */
    private Dictionary__2<String, Object> _environemntValues = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
    
}
