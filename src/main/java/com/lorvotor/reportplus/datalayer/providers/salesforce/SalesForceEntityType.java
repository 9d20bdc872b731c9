/*
 * Models an entity type as an id, a name and two ordered lists: plain properties and navigation
 * properties. Both lists start empty in the constructor and grow through the add methods.
 * getProperty resolves a field by following navigation properties along the field's path, then
 * looking up the final property on the type it reaches. isLoaded is a public field that starts
 * false, and in this class only the constructor writes it.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import java.util.ArrayList;

public class SalesForceEntityType {
    private String _typeId;
    public String setTypeId(String param) {_typeId = param; return param;}
    public String getTypeId() {return _typeId;}
    private String _name;
    public String setName(String param) {_name = param; return param;}
    public String getName() {return _name;}
    private ArrayList _properties;
    public ArrayList setProperties(ArrayList param) {_properties = param; return param;}
    public ArrayList getProperties() {return _properties;}
    private ArrayList _navigationProperties;
    public ArrayList setNavigationProperties(ArrayList param) {_navigationProperties = param; return param;}
    public ArrayList getNavigationProperties() {return _navigationProperties;}
    private Object _providerObject;
    public Object setProviderObject(Object param) {_providerObject = param; return param;}
    public Object getProviderObject() {return _providerObject;}

    public SalesForceEntityType(String typeId, String name) {
        setTypeId(typeId);
        setName(name);

        setProperties(new ArrayList());
        setNavigationProperties(new ArrayList());

        isLoaded = false;
    }

    public boolean isLoaded;

    public void addProperty( SalesForceEntityProperty value) {
        getProperties().add(value);
    }

    /**
     * Appends the elements in order without checking for duplicates or element type. A null values
     * list throws.
     */
    public void addAllProperties( ArrayList values) {
        for (int i = 0; i < values.size(); i++) {
            getProperties().add(values.get(i));
        }
    }

    public void addNavigationProperty(SalesForceEntityNavigationProperty value) {
        getNavigationProperties().add(value);
    }

    public void addAllNavigationProperties(ArrayList values) {
        for (int i = 0; i < values.size(); i++) {
            getNavigationProperties().add(values.get(i));
        }
    }


    /**
     * Linear scan using equals that returns the first match, so with duplicate names the earliest
     * wins. Every stored property must have a non-null name, or the comparison throws.
     */
    public SalesForceEntityProperty getPropertyWithName( String name) {

        for (int i = 0; i < getProperties().size(); i++) {
            SalesForceEntityProperty p = (SalesForceEntityProperty)getProperties().get(i);
            if (p.getName().equals(name)) return p;
        }

        return null;
    }
    
    public SalesForceEntityNavigationProperty getNativationPropertyWithName( String name) {

        for (int i = 0; i < getNavigationProperties().size(); i++) {
            SalesForceEntityNavigationProperty p = (SalesForceEntityNavigationProperty)getNavigationProperties().get(i);
            if (p.getName().equals(name)) return p;
        }

        return null;
    }

    /**
     * For example, a path of ["Owner", "Manager"] with name "Email" finds navigation "Owner" on
     * this type, then "Manager" on that target type, then property "Email" on the last type. A
     * missing hop returns null. An empty path looks the name up on this type.
     */
    public SalesForceEntityProperty getProperty( SalesForceEntitiesQueryField field) {

        SalesForceEntityType targetType = this;
        for (int i = 0; i < field.getPath().size(); i++) {            
            SalesForceEntityNavigationProperty np = targetType.getNativationPropertyWithName((String) field.getPath().get(i));

            if (np == null) return null;

            targetType = np.getType();
        }

        return targetType.getPropertyWithName( field.getName());
    }


}
