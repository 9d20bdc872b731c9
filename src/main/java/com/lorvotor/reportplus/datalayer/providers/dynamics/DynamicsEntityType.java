/*
 * Models an entity type as an id, a name and two growable lists, one of plain properties and one
 * of navigation properties leading to other types. The add methods append without checking names.
 * The by-name lookups scan in order and return the first match, so an earlier duplicate hides
 * later ones. getProperty combines them: it resolves a DynamicsEntitiesQueryField by following its
 * path through navigation properties, then looks up the field name on the type it reaches.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import java.util.ArrayList;

public class DynamicsEntityType {
    /**
     * Public flag that the constructor sets to false; nothing in this class sets it to true.
     */
    public boolean isLoaded;
    private String _typeId;
    public String getTypeId() {
        return _typeId;
    }
    public String setTypeId(String value) {
        this._typeId = value;
        return value;
    }
    private String _name;
    public String getName() {
        return _name;
    }
    public String setName(String value) {
        this._name = value;
        return value;
    }
    private ArrayList _properties;
    public ArrayList getProperties() {
        return _properties;
    }
    public ArrayList setProperties(ArrayList value) {
        this._properties = value;
        return value;
    }
    private ArrayList _navigationProperties;
    public ArrayList getNavigationProperties() {
        return _navigationProperties;
    }
    public ArrayList setNavigationProperties(ArrayList value) {
        this._navigationProperties = value;
        return value;
    }
    private Object _providerObject;
    public Object getProviderObject() {
        return _providerObject;
    }
    public Object setProviderObject(Object value) {
        this._providerObject = value;
        return value;
    }

    public DynamicsEntityType(String typeId, String name)  {

        this.setTypeId(typeId);
        this.setName(name);
        this.setProperties(new ArrayList());
        this.setNavigationProperties(new ArrayList());
        this.isLoaded = false;
    }

    public void addProperty(DynamicsEntityProperty aprop) {
    	this.getProperties().add(aprop);
    }

    /**
     * Appends each element in order without checking its type. A null list throws when its size is
     * read, and entries that are not DynamicsEntityProperty fail later when getPropertyWithName
     * casts them.
     */
    public void addAllProperties(ArrayList aprops) {
        for (int i = 0; i < aprops.size(); i++) {
        	this.getProperties().add(aprops.get(i));
        }
    }

    public void addNavigationProperty(DynamicsEntityNavigationProperty aprop) {
    	this.getNavigationProperties().add(aprop);
    }

    public void addAllNavigationProperties(ArrayList aprops) {
        for (int i = 0; i < aprops.size(); i++) {
        	this.getNavigationProperties().add(aprops.get(i));
        }
    }

    public DynamicsEntityProperty getPropertyWithName(String name) {
        for (int i = 0; i < this.getProperties().size(); i++) {
            DynamicsEntityProperty p = (DynamicsEntityProperty) this.getProperties().get(i);
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }
    public DynamicsEntityNavigationProperty getNativationPropertyWithName(String name) {
        for (int i = 0; i < this.getNavigationProperties().size(); i++) {
            DynamicsEntityNavigationProperty np = (DynamicsEntityNavigationProperty) this.getNavigationProperties().get(i);
            if (np.getName().equals(name)) {
                return np;
            }
        }
        return null;
    }

    /**
     * With path ["primarycontactid"] and name "fullname", it finds the navigation property
     * "primarycontactid" here, moves to its type and returns that type's "fullname" property. A
     * null or empty path searches this type directly, and any unmatched step returns null.
     */
    public DynamicsEntityProperty getProperty(DynamicsEntitiesQueryField field) {
        DynamicsEntityType currentType = this;
        // Follow the navigation path down to the type that owns the field
        for (int i = 0; field.getPath() != null && i < field.getPath().size(); i++) {
            DynamicsEntityNavigationProperty np = currentType.getNativationPropertyWithName((String) field.getPath().get(i));
            if (np == null) {
                return null;
            }
            currentType = np.getType();
        }
        return currentType.getPropertyWithName(field.getName());
    }

}
