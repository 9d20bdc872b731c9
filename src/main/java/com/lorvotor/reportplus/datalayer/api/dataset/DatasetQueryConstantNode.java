/*
 * Query node for a constant that keeps both a text form and a value object. The constructor sets
 * them separately and does not check that they agree.
 */
package com.lorvotor.reportplus.datalayer.api.dataset;

public class DatasetQueryConstantNode extends DatasetQueryNode {
    private String _stringValue; 
    private String setStringValue(String value) {
        this._stringValue = value;
        return value;
    } 
    public String getStringValue() { 
        return this._stringValue; 
    } 
    private Object _value; 
    private Object setValue(Object value) {
        this._value = value;
        return value;
    } 
    public Object getValue() { 
        return this._value; 
    } 
    public DatasetQueryConstantNode(String stringValue, Object value) {
        this.setStringValue(stringValue);
        this.setValue(value);
    } 
}
