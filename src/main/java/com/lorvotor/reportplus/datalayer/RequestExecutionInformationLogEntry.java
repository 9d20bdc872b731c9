/*
 * Holds one message that addLogEntry appends to a request's execution log.
 */
package com.lorvotor.reportplus.datalayer;

public class RequestExecutionInformationLogEntry
{
    private String _message;
    public String setMessage(String value) { return _message = value; }
    public String getMessage() { return _message; }
}
