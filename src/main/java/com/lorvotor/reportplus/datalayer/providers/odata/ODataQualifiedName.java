/*
 * Holds a name and an optional namespace used to match ODataQualifiedElement instances. Note that
 * the constructor takes the name first, the reverse of ODataQualifiedElement.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataQualifiedName {
    private String _name;
    private String setName(String value) {
        this._name = value;
        return value;
    }

    public String getName() {
        return this._name;
    }

    private String _namespace;
    private String setNamespace(String value) {
        this._namespace = value;
        return value;
    }

    public String getNamespace() {
        return this._namespace;
    }

    public ODataQualifiedName(String name, String namespace) {
        setName(name);
        setNamespace(namespace);
    }

    public boolean matchesQualifiedElement(ODataQualifiedElement element) {
        // With a namespace set, both the namespace and the name must be equal. With a null
        // namespace, only the names are compared, so an element in any namespace can match.
        return getNamespace() != null ? getNamespace().equals(element.getNamespace()) && getName().equals(element.getName()) : getName().equals(element.getName());
    }
}
