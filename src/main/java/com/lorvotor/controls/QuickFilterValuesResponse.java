/*
 * Pairs a values result with an error from loading quick filter values. Each setter stores its
 * argument and returns it, so a caller can assign and pass on the value in one expression.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

public class QuickFilterValuesResponse
{
    private ValuesResult _result;
    private ReportPlusError _error;

    public ValuesResult setResult(ValuesResult result)
    {
        return _result = result;
    }

    public ValuesResult getResult()
    {
        return _result;
    }

    public ReportPlusError setError(ReportPlusError error)
    {
        return _error = error;
    }

    public ReportPlusError getError()
    {
        return _error;
    }
}
