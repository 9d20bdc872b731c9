/*
 * Holds one type string on a SalesForceParam; unlike the two classes above, it does not override
 * getName.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public class SalesForceStandardFilterInfo extends SalesForceParam {
    private String _type;

    public String setType(String type) {
        return this._type = type;
    }

    public String getType() {
        return this._type;
    }
}
