/*
 * Pairs a string key with a long value. Each setter returns the value it stores, and the
 * constructor sets both fields through the setters.
 */
package com.lorvotor.controls;

public class CPKeyedNumber{

    public CPKeyedNumber(String key, long value) {

        setKey(key);
        setValue(value);
        
    }


    private String _key;
    private long _value;

    public String setKey( String key) {
        _key = key;
        return key;
    }

    public String getKey() {
        return _key;
    }

    public long setValue(long value) {
        _value = value;
        return value;
    }

    public long getValue() {
        return _value;   
    }
    
}
