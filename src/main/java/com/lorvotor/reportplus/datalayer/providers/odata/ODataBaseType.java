/*
 * Models a structured OData type as a list of properties and navigation properties with an
 * optional parent type, and answers lookups that walk up that parent chain. Property and
 * navigation lookups check this type's own list first and then recurse into the base type, so an
 * inherited member is found unless a local one has the same name. Open-type status is inherited
 * the same way. existPropertyPath walks a list of path segments through properties, complex types
 * and navigation targets, and uses the service metadata to resolve the type at each step.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.ArrayList;

public class ODataBaseType extends ODataQualifiedElement
{
    /**
     * Holds only the base type's name; the parent object is set separately through setBaseType,
     * and nothing here keeps the two in sync.
     */
    private String _baseTypeName;

	public String setBaseTypeName(String value)
	{
		_baseTypeName = value;
		return value;
	}

    public String getBaseTypeName()
    {
        return _baseTypeName;
    }

    /**
     * Parent in the inheritance chain; null ends the recursion in the lookups and in
     * getIsOpenType.
     */
    private ODataBaseType _baseType;

	public ODataBaseType setBaseType(ODataBaseType value)
	{
		_baseType = value;
		return value;
	}

    public ODataBaseType getBaseType()
    {
        return _baseType;
    }

    /**
     * Holds ODataProperty items in insertion order; the setter is private, so the list object is
     * fixed by the constructor and only addProperty grows it.
     */
    private ArrayList _properties;

	private ArrayList setProperties(ArrayList value)
	{
		_properties = value;
		return value;
	}

    public ArrayList getProperties()
    {
        return _properties;
    }

    /**
     * Holds ODataBaseNavigationProperty items and is set up the same way as the property list.
     */
    private ArrayList _navigationProperties;

	private ArrayList setNavigationProperties(ArrayList value)
	{
		_navigationProperties = value;
		return value;
	}

    public ArrayList getNavigationProperties()
    {
        return _navigationProperties;
    }
    
    private boolean _openTypePropertiesAlreadyInfered;

    public boolean setOpenTypePropertiesAlreadyInfered(boolean value)
    {
        _openTypePropertiesAlreadyInfered = value;
        return value;
    }

    public boolean getOpenTypePropertiesAlreadyInfered()
    {
        return _openTypePropertiesAlreadyInfered;
    }
    
    public ODataBaseType(String namespace, String name)
    {
        super(namespace, name);
        _isOpenType = false;
        
        setOpenTypePropertiesAlreadyInfered(false);
        
        setProperties(new ArrayList());
        setNavigationProperties(new ArrayList());
    }

    public void addProperty(ODataProperty property)
    {
        getProperties().add(property);
    }
    
    /**
     * Linear, case-sensitive search by exact name; a local match wins over the base type, and null
     * means no type in the chain declares the name.
     */
    public ODataProperty propertyByName(String name)
    {
        for(int i=0; i<getProperties().size(); i++)
        {
            ODataProperty prop = (ODataProperty)getProperties().get(i);
            if(prop.getName().equals(name))
            {
                return prop;
            }
        }
        if (getBaseType() != null)
        {
            return getBaseType().propertyByName(name);
        }
        return null;
    }

    public void addNavigationProperty(ODataBaseNavigationProperty property)
    {
        getNavigationProperties().add(property);
    }

    public ODataBaseNavigationProperty navigationPropertyByName(String name)
    {
        for(int i=0; i<getNavigationProperties().size(); i++)
        {
            ODataBaseNavigationProperty prop = (ODataBaseNavigationProperty)getNavigationProperties().get(i);
            if(prop.getName().equals(name))
            {
                return prop;
            }
        }
        if (getBaseType() != null)
        {
            return getBaseType().navigationPropertyByName(name);
        }
        return null;
    }

    
    private boolean _isOpenType;
    
    public boolean setIsOpenType(boolean value)
    {
        _isOpenType = value;
        return value;
    }
    
    /**
     * A type counts as open if it or any ancestor was marked open; a local false never overrides
     * an open ancestor.
     */
    public boolean getIsOpenType()
    {
        if (_isOpenType == false && getBaseType() != null)
        {
            return getBaseType().getIsOpenType();
        }
        return _isOpenType;
    }
    
    public boolean existPropertyPath(ArrayList propertyPath, ODataServiceMetadata metadata)
    {
        return existPropertyPath(propertyPath, 0, metadata);
    }
    
    /**
     * The segment at index is matched as a structural property first and as a navigation property
     * only if no property matches. The result is true only when the last segment is a primitive
     * Edm property; for example ["Customer","Address","City"] passes if Customer navigates to an
     * entity type, Address is a complex property there, and City is an Edm property of that
     * complex type.
     */
    protected boolean existPropertyPath(ArrayList propertyPath, int index, ODataServiceMetadata metadata)
    {
        if (propertyPath.size() > index)
        {
            String nextProperty = (String)propertyPath.get(index);
            ODataProperty propertyDefinition = this.propertyByName(nextProperty);
            if (propertyDefinition != null)
            {
                // A non-final Edm segment falls through to the complex type lookup. A complex
                // property as the last segment recurses with index equal to the size, so it
                // returns false.
                if (propertyDefinition.isEdmType() && propertyPath.size() == index + 1)
                {
                    return true;
                }
                else
                {
                    ODataComplexType type = metadata.getComplexType(propertyDefinition.getType());
                    if (type != null)
                    {
                        return type.existPropertyPath(propertyPath, index + 1, metadata);
                    }
                }
            }
            else
            {
                ODataBaseNavigationProperty navigationPropertyDefinition = this.navigationPropertyByName(nextProperty);
                if (navigationPropertyDefinition != null)
                {
                    ODataEntityType toEntityType = metadata.getNavigationPropertyToEntityType(navigationPropertyDefinition);
                    if (toEntityType != null)
                    {
                        return toEntityType.existPropertyPath(propertyPath, index + 1, metadata);
                    }
                }
            }

        }

        // Reached for an empty or exhausted path, an unknown name, or a type the metadata cannot
        // resolve.
        return false;
    }
	
}
