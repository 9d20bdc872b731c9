/*
 * Stores an element's namespace and name and precomputes its qualified name by joining them with a
 * dot. An element without a namespace keeps its bare name.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataQualifiedElement {
    private String _namespace;
    private String setNamespace(String value) {
        this._namespace = value;
        return value;
    }

    public String getNamespace() {
        return this._namespace;
    }

    private String _name;
    private String setName(String value) {
        this._name = value;
        return value;
    }

    public String getName() {
        return this._name;
    }

    private String _qualifiedName;
    private String setQualifiedName(String value) {
        this._qualifiedName = value;
        return value;
    }

    public String getQualifiedName() {
        return this._qualifiedName;
    }

    public ODataQualifiedElement(String namespace, String name) {
        setNamespace(namespace);
        setName(name);
        // A null or empty namespace is treated as absent. For example, namespace "Sales" with name
        // "Order" gives "Sales.Order", while an empty namespace gives just "Order".
        if (getNamespace() != null && getNamespace().length() != 0) {
            setQualifiedName(getNamespace() + "." + getName());
        } else {
            setQualifiedName(getName());
        }
    }
}
