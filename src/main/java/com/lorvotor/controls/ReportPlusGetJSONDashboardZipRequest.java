/*
 * GET request that fetches a dashboard model by id as a plain string; the success and error
 * overrides only delegate to the base class.
 */
package com.lorvotor.controls;

public class ReportPlusGetJSONDashboardZipRequest extends ReportPlusRequestBase {

    String _dashboardId;
    public ReportPlusGetJSONDashboardZipRequest( String dashboardId, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetDashboardZip", success, error);
        _dashboardId = dashboardId;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    @Override
    public String resolveAction()
    {
        // For id d1 the action is Dashboard/model/d1/0; the trailing segment is always 0.
        String action = "Dashboard/model" + "/" + _dashboardId + "/0";
        return action;
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }

    @Override
    public void success(Object result) {
        super.success(result);
    }
    @Override
    public void error(CloudError error) {
        super.error(error);
    }

    @Override
    public Object processStringResponse(String response) {
        // The STRING response type routes the body here, and it is returned unparsed.
        return response;
    }
}
