/*
 * Pairs a display label with a value; SSRSReportParameter.validValuesFromElement builds these,
 * leaving the value null when a ValidValue element has no Value child.
 */
package com.lorvotor.controls;

public class SSRSNameValue {
    public String setName(String name) {
        _name = name;
        return _name;
    }

    private String _name;


    public String getName() {
        return _name;
    }
    public String setValue(String value) {
        _value = value;
        return _value;
    }

    private String _value;


    public String getValue() {
        return _value;
    }

    public SSRSNameValue(String name, String value) {
        setName(name);
        setValue(value);

    }

}
