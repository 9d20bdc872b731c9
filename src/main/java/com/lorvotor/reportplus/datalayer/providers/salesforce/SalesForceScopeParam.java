/*
 * Holds a string value for a parameter whose name is always "scope"; setValue returns the value it
 * stores.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceScopeParam extends SalesForceParam {
    private String _value;

    public String setValue(String value) {
        return this._value = value;
    }

    public String getValue() {
        return _value;
    }

    @Override
    public String getName() {
        return "scope";
    }
}
