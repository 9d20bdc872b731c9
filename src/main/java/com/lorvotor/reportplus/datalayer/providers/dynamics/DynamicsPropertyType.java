/*
 * Holds a property name, set at construction or through the setter; DynamicsPrimitivePropertyType
 * extends it.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsPropertyType
{
    private String _name;
    public String setName(String value)
    {
        _name = value;
        return value;
    }
    public String getName()
    {
        return _name;
    }

    public DynamicsPropertyType(String name)
    {
        this.setName(name);
    }
}
