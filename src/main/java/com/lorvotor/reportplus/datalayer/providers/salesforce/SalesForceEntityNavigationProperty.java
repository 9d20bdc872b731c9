/*
 * Names a link from one entity type to another SalesForceEntityType and carries a collection flag.
 * SalesForceEntityType.getProperty follows these links by exact name when resolving a field path.
 * Setters return the value they store.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceEntityNavigationProperty {

    private String _name;
    public String setName(String param) {_name = param; return param;}
    public String getName() {return _name;}
    private SalesForceEntityType _type;
    public SalesForceEntityType setType(SalesForceEntityType param) {_type = param; return param;}
    public SalesForceEntityType getType() {return _type;}
    private boolean _isCollection;
    public boolean setIsCollection(boolean param) {_isCollection = param; return param;}
    public boolean getIsCollection() {return _isCollection;}

    public SalesForceEntityNavigationProperty(String name, SalesForceEntityType type, boolean isCollection) {
        setName(name);
        setType(type);
        setIsCollection(isCollection);
    }

}
