/*
 * Holds one label string, set by the constructor and replaceable through setLabel, which returns
 * the value it stores.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsLocLabel
{

    private String _label;
    public String setLabel( String value )
    {
        this._label = value;
        return value;
    }
    public String getLabel()
    {
        return _label;
    }

    public DynamicsLocLabel( String value )
    {
        this.setLabel( value );
    }
}
