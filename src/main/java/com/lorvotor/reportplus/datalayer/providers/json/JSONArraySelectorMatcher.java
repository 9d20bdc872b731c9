/*
 * Selects, from a parsed JSON array, the first object whose named property equals a given value.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import java.util.ArrayList;
import java.util.HashMap;

public class JSONArraySelectorMatcher implements IJSONPathComponentMatcher
{
    public JSONArraySelectorMatcher(String propertyName, Object propertyValue)
    {
        this.setPropertyName(propertyName);
        this.setPropertyValue(propertyValue);
    }
    
    /**
     * Items that are not maps are skipped; a component that is not an ArrayList, or no match,
     * yields null. propertyValue must not be null, since equals is called on it. A missing
     * property gives a null dictValue, which a non-null value never equals.
     */
    public Object match(Object component)
    {
        if (component instanceof ArrayList)
        {
            ArrayList arrayList = (ArrayList)component;
            
            for(int i = 0; i < arrayList.size(); i++)
            {                
                Object item = arrayList.get(i);
                
                if (item instanceof HashMap)
                {
                    HashMap dict = (HashMap)item;
                    Object dictValue = dict.get(this.getPropertyName());
                    
                    if (this.getPropertyValue().equals(dictValue))
                    {
                        return item;
                    }
                }
            }            
        }
        
        return null;
    }

    private String _propertyName;
    
    private String setPropertyName(String propertyName)
    {
        return _propertyName = propertyName;
    }
    
    public String getPropertyName()
    {
        return _propertyName;
    }
    
    private Object _propertyValue;

    private Object setPropertyValue(Object value)
    {
        return _propertyValue = value;
    }
    
    public Object getPropertyValue()
    {
        return _propertyValue;
    }
}
