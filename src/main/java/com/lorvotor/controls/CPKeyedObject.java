/*
 * Mutable pair of a string key and a value of any type. Each setter returns the value it was
 * given, and the constructor sets both through the setters.
 */
package com.lorvotor.controls;

public class CPKeyedObject{
    private String _key;
    public String setKey( String key) {
        _key = key;           
        return key;   
    }

    public String getKey() {
        return _key;
    }

    private Object _value;
    public Object setValue( Object value) {
        _value = value;           
        return value;   
    }

    public Object getValue() {
        return _value;
    }

    public CPKeyedObject(String key, Object value) {

        setKey(key);
        setValue(value);

    }
}
