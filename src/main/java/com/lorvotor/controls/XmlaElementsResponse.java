/*
 * Carries the result of an elements request as an untyped ArrayList together with a
 * ReportPlusError. Both start as null, and each setter returns the value it stored.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;

public class XmlaElementsResponse
{
    private ReportPlusError _error;

    private ArrayList _result;

    public ArrayList setResult(ArrayList value)
    {
        this._result = value;
        return value;
    }
    public ArrayList getResult()
    {
        return this._result;
    }

    public ReportPlusError setError(ReportPlusError value)
    {
        this._error = value;
        return value;
    }
    public ReportPlusError getError()
    {
        return this._error;
    }
}
