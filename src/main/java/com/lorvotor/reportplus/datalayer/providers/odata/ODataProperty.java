/*
 * Holds one OData property as a name and a type string. The provider's schema builder keeps only
 * properties whose type passes isEdmType.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataProperty {
    private String _name;
    private String setName(String value) {
        this._name = value;
        return value;
    }

    public String getName() {
        return this._name;
    }

    private String _type;
    private String setType(String value) {
        this._type = value;
        return value;
    }

    public String getType() {
        return this._type;
    }

    public ODataProperty(String _name, String _type) {
        setName(_name);
        setType(_type);
    }

    /**
     * Matches on the literal "Edm." prefix, so "Edm.String" passes and a type such as "NS.Address"
     * does not. A null type throws NullPointerException here.
     */
    public boolean isEdmType()
    {
        return this.getType().startsWith("Edm.");
    }
}
