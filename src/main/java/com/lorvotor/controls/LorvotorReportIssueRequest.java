/*
 * Builds the POST request that sends an issue report as JSON to the tools/reportissuejson action.
 * createRequest wraps a no-argument success callback and stores the caller's attribute map. The
 * base class runs preExecute before sending. resolvePostContent then copies every attribute into
 * one JSON object.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class LorvotorReportIssueRequest extends LorvotorReportIssueRequestBase
{
    // region Construction

    public static IRequest createRequest(final HashMap attributes,
                                         final String caseReason,
                                         final String caseType,
                                         final ExecutionBlock success,
                                         RequestErrorBlock error)
    {
        // The adapter drops both the request and the response data, so the caller's block only
        // learns that the call succeeded.
        final LorvotorReportIssueRequest request = new LorvotorReportIssueRequest(new RequestSuccessBlock()
        {
            @Override
            public void invoke(RequestBase request, Object data)
            {
                success.invoke();
            }
        }, error);

        request.setAttributes(attributes);

        return request;
    }

    private LorvotorReportIssueRequest(RequestSuccessBlock success, RequestErrorBlock error)
    {
        super (success, error);
    }

    // endregion

    // region IURLRequest

    public SessionContentType resolveContentType()
    {
        return SessionContentType.JSON;
    }

    public String resolvePostContent() {
        CPJSONObject json= new CPJSONObject();

        //Put the entries into json object.
        ArrayList keys = NativeDictionaryUtility.getKeys(this.getAttributes());

        // Each key and value is cast to String, so a map that holds any non-string key or value
        // fails with ClassCastException while the body is built.
        for (int i = 0; i < keys.size(); i++) {
            String key = (String)keys.get(i);
            json.add(key, (String) this.getAttributes().get(key));
        }

        return json.convertToString();
    }

    /**
     * Left empty: nothing has to be prepared before the base class sends this request.
     */
    @Override
    protected void preExecute ()
    {

    }

    public String resolveAction() {
        return "tools/reportissuejson";
    }

    // endregion
}
