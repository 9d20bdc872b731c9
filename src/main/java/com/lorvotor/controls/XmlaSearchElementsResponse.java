/*
 * Carries the result of a search elements request as an untyped HashMap together with a
 * ReportPlusError. Both start as null, and each setter returns the value it stored.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.HashMap;

public class XmlaSearchElementsResponse
{
    private ReportPlusError _error;

    private HashMap _result;

    public HashMap setResult(HashMap value)
    {
        this._result = value;
        return value;
    }
    public HashMap getResult()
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
