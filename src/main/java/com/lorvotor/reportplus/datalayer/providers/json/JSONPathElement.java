/*
 * Describes one step of a path into a JSON document. A plain step carries only a name. An array
 * step sets the array-lookup flag and picks an element either by index or by matching an attribute
 * name and value. JSONPropertiesMapping builds lists of these steps and stores them as a
 * JSONProperty path.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

public class JSONPathElement {
    
    private String _name;
    private boolean _arrayLookup;
    private int _arrayIndex;
    private String _attributeName;
    private String _attributeValue;
 
    /**
     * Name-only step: the array-lookup flag stays false and the index stays 0.
     */
    public JSONPathElement(String pathElementName) {
        setName(pathElementName);
    }
    
    /**
     * Chains to the index constructor with -1 and then adds the value, so this step selects by
     * name and value match, not by position.
     */
    public JSONPathElement(String pathElementName, String attrName, String attrValue) {
        this(pathElementName, -1, attrName);
        setAttributeValue(attrValue);
    }
    
    public JSONPathElement(String pathElementName, int index, String attrName) {
        setName(pathElementName);
        setArrayLookup(true);
        setArrayIndex(index);
        setAttributeName(attrName);
    }
    
    /**
     * Attribute name is left null here, unlike the three-argument form.
     */
    public JSONPathElement(String pathElementName, int index) {
        setName(pathElementName);
        setArrayLookup(true);
        setArrayIndex(index);
    }
    
    /**
     * Each setter returns the value it stored.
     */
    public String setName(String value) {
        _name = value;
        return value;
    }
    public String getName() {
        return _name;
    }
    
    public boolean setArrayLookup(boolean value) {
        _arrayLookup = value;
        return value;
    }
    public boolean getArrayLookup() {
        return _arrayLookup;
    }
    
    public int setArrayIndex(int value) {
        _arrayIndex = value;
        return value;
    }
    public int getArrayIndex() {
        return _arrayIndex;
    }
    
    public String setAttributeName(String value) {
        _attributeName = value;
        return value;
    }
    public String getAttributeName() {
        return _attributeName;
    }
    
    public String setAttributeValue(String value) {
        _attributeValue = value;
        return value;
    }
    public String getAttributeValue() {
        return _attributeValue;
    }
}
