/*
 * Holds the data, errors and resources maps of a data reply as public fields, and offers the first
 * error.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusGetDataPayload {

    public HashMap data;
    public HashMap errors;
    public HashMap resources;

    public ReportPlusGetDataPayload( HashMap data, HashMap errors, HashMap resources)
    {
        this.data = data;
        this.errors = errors;
        this.resources = resources;
    }

    public ReportPlusGetDataError getFirstError()
    {
        if( errors == null )
            return null;
        // Returns the value of whichever key getKeys lists first, cast to ReportPlusGetDataError;
        // returns null when errors is null or has no keys.
        ArrayList keys = NativeDictionaryUtility.getKeys(errors);
        if( keys != null && keys.size() > 0 )
        {
            Object first = keys.get(0);
            ReportPlusGetDataError error = (ReportPlusGetDataError) errors.get(first);
            return error;
        }
        return null;
    }
}
