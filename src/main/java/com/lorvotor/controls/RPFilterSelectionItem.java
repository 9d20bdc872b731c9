/*
 * Pairs a grouping string with an arbitrary value. Each setter returns the value it stored, so a
 * setter call can be used inside an expression.
 */
package com.lorvotor.controls;

public class RPFilterSelectionItem {
    
    public String setGrouping(String value) { _grouping = value; return value; }
    private String _grouping;
    public String getGrouping() { return _grouping; }
    
    public Object setValue(Object value) { _value = value; return value; }
    private Object _value;
    public Object getValue() { return _value; }
    
    public RPFilterSelectionItem(String group, Object value){
        setGrouping(group);
        setValue(value);
    }
}
