/*
 * Describes one node of a query tree: a named entity or complex type, the property names to read
 * from it, and nested child queries added through addChildEntity. Both lists start empty and grow
 * only through the add methods.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.ArrayList;

public class ODataEntityQuery
{
    private String _name;

	private String setName(String value)
	{
		_name = value;
		return value;
	}

    public String getName()
    {
        return _name;
    }

    private boolean _isComplexType;

	private boolean setIsComplexType(boolean value)
	{
		_isComplexType = value;
		return value;
	}

    public boolean getIsComplexType()
    {
        return _isComplexType;
    }

    /**
     * Plain property names, kept in the order added and with no duplicate checks.
     */
    private ArrayList<String> _properties;

	private ArrayList<String> setProperties(ArrayList<String> value)
	{
		_properties = value;
		return value;
	}

    public ArrayList<String> getProperties()
    {
        return _properties;
    }

    private ArrayList _childEntities;

	private ArrayList setChildEntities(ArrayList value)
	{
		_childEntities = value;
		return value;
	}

    public ArrayList getChildEntities()
    {
        return _childEntities;
    }
 
    
    public ODataEntityQuery(String name, boolean isComplexType)
    {
        setName(name);
        setIsComplexType(isComplexType);
        setProperties(new ArrayList<String>());
        setChildEntities(new ArrayList());
    }

    public void addProperty(String name)
    {
        getProperties().add(name);
    }
    
    public void addChildEntity(ODataEntityQuery entity)
    {
        getChildEntities().add(entity);
    }
    
    /**
     * Linear, case-sensitive search; when two children share a name the first one added is
     * returned, and null means no match.
     */
    public ODataEntityQuery getChildEntityByName(String name)
    {
        for(int i=0; i<getChildEntities().size(); i++)
        {
            ODataEntityQuery entity = (ODataEntityQuery)getChildEntities().get(i);
            if(entity.getName().equals(name))
            {
                return entity;
            }
        }
        return null;
    }
}
