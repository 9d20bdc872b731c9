/*
 * Base type for an OData navigation property that holds only its name, set once through the
 * constructor.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataBaseNavigationProperty {
	private String _name;
    private String setName(String value)
    {
        _name = value; 
	     return value;
     }
    public String getName() { return _name; }

    public ODataBaseNavigationProperty(String name)
    {
        setName(name);
    }
}
