package com.lorvotor.reportplus.datalayer;

/**
 * Used internally to return a result object or an error object (in case of failure).
 */
public class RPObjectResult {
    /**
     * Each constructor sets only one of error or result; the other stays null.
     */
    private ReportPlusError _error;

    private ReportPlusError setError(ReportPlusError value)
    {
        _error = value;
        return value;
    }

    /**
     * Gets error information about the ReportPlusError object
     * @return error information about the ReportPlusError object
     */
    public ReportPlusError getError()
    {
        return _error;
    }

    private Object _result;

    /**
     * Property for internal use only
     * @hide
     */
    private Object setResult(Object value)
    {
        _result = value;
        return value;
    }

    /**
     * Property for internal use only
     * @hide
     */
    public Object getResult()
    {
        return _result;
    }

    /**
     * @hide
     */
    public RPObjectResult(ReportPlusError error)
    {

        setError(error);
    }

    /**
     * @hide
     */
    public RPObjectResult(Object result)
    {

        // Overloads resolve on the static type, so an error passed as a plain Object lands here as
        // the result.
        setResult(result);
    }

}
