/*
 * Requests a dashboard model from the "api/dashboard/" path with the dashboard id appended, and
 * wraps the JSON response in a DashboardDocument. Errors go to the base handler.
 */
package com.lorvotor.controls;

public class RPGetDashboardModelRequest extends RPRequestBase
{
    String _dashboardId;

    public RPGetDashboardModelRequest(String dashboardId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("GetDashboardModel", successBlock, errorBlock);
        _dashboardId = dashboardId;
    }

    public String resolveAction() {
        return "api/dashboard/" + _dashboardId;
    }

    public Object processJSONResponse(CPJSONObject json) {
        return new DashboardDocument(json);
    }

    public void error(CloudError errorObj) {
        super.error(errorObj);
    }
}
