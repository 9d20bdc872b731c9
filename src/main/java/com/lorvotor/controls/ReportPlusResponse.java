package com.lorvotor.controls;

/**
 * A wrapper class for the ReportPlus JSON responses
 */
public class ReportPlusResponse
{
    /**
     * Holds the outcome of a ReportPlus call: an error on failure or a result on success.
     */
    public ReportPlusResponse()
    {
    }

    /**
     * Stays null unless setError is called; there is no separate success flag.
     */
    private CloudError _error;

    /**
     * If the ReportPlus response generated an error, the cloud exception will be populated
     * after failure
     * 
     */
    public CloudError setError(CloudError value)
    {
        _error = value;
        return value;
    }

    /**
     * If the ReportPlus response generated an error, the cloud exception will be populated
     * after failure
     * 
     */
    public CloudError getError()
    {
        return _error;
    }

    /**
     * ReportPlusValidateExpressionRequest only sets the error, so for that request this stays
     * null.
     */
    private Object _result;

    /**
     * If the ReportPlus response results in a JSON object, the object will be populated on success
     * 
     */
    public Object setResult(Object value)
    {
        _result = value;
        return value;
    }

    /**
     * If the ReportPlus response results in a JSON object, the object will be populated on success
     * 
     */
    public Object getResult()
    {
        return _result;
    }
}
