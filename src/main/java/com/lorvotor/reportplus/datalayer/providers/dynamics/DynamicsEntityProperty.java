/*
 * Describes one named property of an entity type: its DynamicsPropertyType, whether it holds a
 * collection, and an untyped provider object. DynamicsEntityType looks these up by exact name.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

public class DynamicsEntityProperty {

    private String _name;
    public String getName() {
        return _name;
    }
    public String setName(String value) {
        this._name = value;
        return value;
    }
    private DynamicsPropertyType _type;
    public DynamicsPropertyType getType() {
        return _type;
    }
    public DynamicsPropertyType setType(DynamicsPropertyType value) {
        this._type = value;
        return value;
    }
    /**
     * An opaque value kept for the caller. The constructor does not set it, so it is null until
     * setProviderObject is called.
     */
    private Object _providerObject;
    public Object getProviderObject() {
        return _providerObject;
    }
    public Object setProviderObject(Object value) {
        this._providerObject = value;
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

    public DynamicsEntityProperty(String name, DynamicsPropertyType type, boolean isCollection)  {

        this.setName(name);
        this.setType(type);
        this.setIsCollection(isCollection);
    }
}
