/*
 * Carries the outcome of a global filter values request, holding a result, an error, or both as
 * set.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;

public class GlobalFilterValuesResponse
{

    public GlobalFilterValuesResponse()
    {
    }

    /**
     * Both setters return their argument, so a caller can store a value and use it in the same
     * expression.
     */
    public GlobalFilterValuesResult setResult(GlobalFilterValuesResult result)
    {
        _result = result;
        return result;
    }

    public GlobalFilterValuesResult getResult()
    {
        return _result;
    }

	public ReportPlusError setError(ReportPlusError error)
    {
        _error = error;
        return error;
    }

    public ReportPlusError getError()
    {
        return _error;
    }

    private GlobalFilterValuesResult _result; 
    private ReportPlusError _error; 
}
