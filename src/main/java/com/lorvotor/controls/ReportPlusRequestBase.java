/*
 * Shared base for ReportPlus requests. Any reply carrying an "error" object is turned into a
 * CloudError and passed to error(). Every other reply goes to processJSONSuccessfulResponse, which
 * defaults to LorvotorAPIRequestBase's handling and can be overridden while keeping the error
 * check. parseReportPlusResponse covers replies shaped as "error" plus "values".
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class ReportPlusRequestBase extends LorvotorAPIRequestBase {

    public ReportPlusRequestBase(String opName, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(opName, successBlock, errorBlock);
    }

    /**
     * Sets the inherited _contextId after the shorter constructor has run.
     */
    public ReportPlusRequestBase(String contextId, String opName, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        this(opName, successBlock, errorBlock);
        _contextId = contextId;
    }

    /**
     * The result list comes from "values"; only the error's "errorMessage" goes into the
     * CloudError.
     */
    protected ReportPlusResponse parseReportPlusResponse(CPJSONObject json) {
        CPJSONObject errorJson = json.resolveJSONForKey("error");
        ArrayList<Object> values = json.resolveListForKey("values");
        CloudError error = null;
        if (json.containsKey("error")) {
            errorJson.resolveIntegerForKey("errorCode");
            error = new CloudError(errorJson.resolveStringForKey("errorMessage"), null);
        }

        ReportPlusResponse response = new ReportPlusResponse();
        response.setError(error);
        response.setResult(values);
        return response;
    }

    /**
     * For an error reply, error() is called first and then null is returned, so no result object
     * is produced.
     */
    @Override
    public Object processJSONResponse(CPJSONObject jsonResponse) {
        if (jsonResponse.containsKey("error")) {
            CPJSONObject errorJson = CPJSONObject.createFromJSONObject(jsonResponse.resolveObjectForKey("error"));
            CloudError error = new CloudError(errorJson.resolveStringForKey("errorMessage"), null);
            error(error);
            
            return null;
        }

        return processJSONSuccessfulResponse(jsonResponse);
    }

    protected Object processJSONSuccessfulResponse(CPJSONObject jsonResponse) {
        return super.processJSONResponse(jsonResponse);
    }

    @Override
    public String resolveAction() {
        return "RevealFile/";
    }

}
