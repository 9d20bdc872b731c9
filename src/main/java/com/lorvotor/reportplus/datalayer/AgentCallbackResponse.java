/*
 * Holds one callback message from an agent: the request id and agent id it answers, the method
 * name, an optional error and an untyped data payload. fromJson builds an instance from a parsed
 * map and toJson writes it back, using the same five key names in both directions.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public class AgentCallbackResponse {

    public AgentCallbackResponse()
    {
    }

    private Object _data;
    /**
     * Like every setter in this class, stores the value and returns it, so the call can also be
     * used as an expression.
     */
    public Object setData(Object data)
    {
        _data = data;
        return _data;
    }

    public Object getData()
    {
        return _data;
    }

    private String _requestId;
    public String setRequestId(String requestId)
    {
        _requestId = requestId;
        return _requestId;
    }

    public String getRequestId()
    {
        return _requestId;
    }

    private ReportPlusError _error;
    public ReportPlusError setError(ReportPlusError error)
    {
        _error = error;
        return _error;
    }

    public ReportPlusError getError()
    {
        return _error;
    }

    /**
     * Derived rather than stored: true exactly when an error is set, so setError(null) also clears
     * it.
     */
    public boolean getHasError()
    {
        return (this.getError() != null);
    }


    private String _agentId;
    public String setAgentId(String agentId)
    {
        _agentId = agentId;
        return _agentId;
    }

    public String getAgentId()
    {
        return _agentId;
    }

    private String _method;
    public String setMethod(String method)
    {
        _method = method;
        return _method;
    }

    public String getMethod()
    {
        return _method;
    }



    /**
     * Each key is read through JsonUtility; Error must be a map when present and is wrapped in a
     * ReportPlusError, while an absent Error leaves the error null so getHasError reports false.
     */
    public static AgentCallbackResponse fromJson(HashMap jsonObject)
    {
        AgentCallbackResponse obj = new AgentCallbackResponse();

        obj.setRequestId(JsonUtility.loadString(jsonObject, "RequestId"));
        obj.setAgentId(JsonUtility.loadString(jsonObject, "AgentId"));

        HashMap errorObject = (HashMap) JsonUtility.loadObject(jsonObject, "Error");
        if (errorObject != null) obj.setError(new ReportPlusError(errorObject));

        obj.setMethod(JsonUtility.loadString(jsonObject, "Method"));
        obj.setData(JsonUtility.loadObject(jsonObject, "Data"));

        return obj;
    }

    /**
     * Writes only fields that are set, so a response without an error has no Error key; the error
     * is written as its own toJson map, and Data goes through JsonUtility.saveObject rather than a
     * direct put.
     */
    public HashMap toJson()
    {
        HashMap jsonObject = new HashMap();

        if (this.getData() != null)
            JsonUtility.saveObject(jsonObject, "Data", this.getData());
        if (this.getRequestId() != null)
            jsonObject.put("RequestId", this.getRequestId());
        if (this.getAgentId() != null)
            jsonObject.put("AgentId", this.getAgentId());
        if (this.getError() != null)
            jsonObject.put("Error", this.getError().toJson());
        if (this.getMethod() != null)
            jsonObject.put("Method", this.getMethod());

        return jsonObject;
    }
}
