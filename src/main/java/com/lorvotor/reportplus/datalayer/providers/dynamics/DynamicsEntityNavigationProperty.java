/*
 * Describes a named link from one entity type to another, with a flag saying whether it leads to a
 * collection. DynamicsEntityType.getProperty follows these links by name to reach the type that
 * owns a field.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsEntityNavigationProperty {

    private String _name;
    public String getName() {
        return _name;
    }
    public String setName(String value) {
        this._name = value;
        return value;
    }
    private DynamicsEntityType _type;
    public DynamicsEntityType getType() {
        return _type;
    }
    public DynamicsEntityType setType(DynamicsEntityType value) {
        this._type = value;
        return value;
    }
    private boolean _isCollection;
    public boolean getIsCollection() {
        return _isCollection;
    }
    public boolean setIsCollection(boolean value) {
        this._isCollection = value;
        return value;
    }

    /**
     * Assigns every argument through its setter, so the object is complete once constructed.
     */
    public DynamicsEntityNavigationProperty(String name, DynamicsEntityType type, boolean isCollection)  {

        this.setName(name);
        this.setType(type);
        this.setIsCollection(isCollection);
    }
}
