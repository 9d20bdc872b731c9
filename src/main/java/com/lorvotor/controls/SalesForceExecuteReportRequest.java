/*
 * Builds a POST request that runs a report. The action path is the report ID under
 * /analytics/reports, and the caller's body is sent unchanged. JSON response handling comes from
 * the shared Salesforce request base.
 */
package com.lorvotor.controls;

public class SalesForceExecuteReportRequest extends SalesForceRequestBase {
    public SalesForceExecuteReportRequest(String name, 
                                                TokenState tokens, 
                                                String baseURL, 
                                                String reportId, 
                                                String postBody,
                                                RequestSuccessBlock success, 
                                                RequestErrorBlock error)
    {
        super(name, tokens, success, error);
        // Set after super so the caller's URL replaces the instance_url that the parent took from
        // the token.
        _baseURL = baseURL;
        _reportId = reportId;
        _postContent = postBody;
    }

    private String _reportId;
    private String _postContent;
    
    @Override
    public String resolveAction() {
        return "/analytics/reports/" + _reportId;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }    

    /**
     * Sends the given post body as is
     * @return The post body passed to the constructor
     */
    @Override
    public String resolvePostContent()
    {
        return this._postContent;
    }
}
