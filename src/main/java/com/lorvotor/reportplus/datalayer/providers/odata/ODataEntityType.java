/*
 * Entity type that adds an ordered list of key property names to the base structured type. addKey
 * appends without checking for duplicates or that a property with that name exists.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.ArrayList;

public class ODataEntityType extends ODataBaseType
{
    private ArrayList<String> _keyPropertyNames;

	private ArrayList<String> setKeyPropertyNames(ArrayList<String> value)
	{
		_keyPropertyNames = value;
		return value;
	}

    public ArrayList<String> getKeyPropertyNames()
    {
        return _keyPropertyNames;
    }
 

    public ODataEntityType(String namespace, String name)
    {
        super(namespace, name);
        this.setKeyPropertyNames(new ArrayList<String>());
    }

    public void addKey(String propertyName)
    {
        getKeyPropertyNames().add(propertyName);
    }
}
