/*
 * Describes one named property of an entity type, with a property type, a collection flag and an
 * untyped provider object slot. The constructor sets the name, type and flag. The provider object
 * stays null until setProviderObject is called. SalesForceEntityType finds these properties by
 * exact, case-sensitive name.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceEntityProperty {

    private String _name;
    public String setName(String param) {_name = param; return param;}
    public String getName() {return _name;}
    private SalesForcePropertyType _type;
    public SalesForcePropertyType setType(SalesForcePropertyType param) {_type = param; return param;}
    public SalesForcePropertyType getType() {return _type;}
    /**
     * Declared as Object, so readers must cast back to whatever type was stored.
     */
    private Object _providerObject;
    public Object setProviderObject(Object param) {_providerObject = param; return param;}
    public Object getProviderObject() {return _providerObject;}
    private boolean _isCollection;
    public boolean setIsCollection(boolean param) {_isCollection = param; return param;}
    public boolean getIsCollection() {return _isCollection;}

    public SalesForceEntityProperty(String name, SalesForcePropertyType type, boolean isCollection) {
        setName(name);
        setType(type);
        setIsCollection(isCollection);
    }

}
