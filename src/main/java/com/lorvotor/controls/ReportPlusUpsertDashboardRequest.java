/*
 * Creates or updates a dashboard with a POST. The JSON body holds the dashboard model under
 * "model", the fixed type "dashboard", the parent location and the name. An "id" is added only
 * when an identifier was given. The reply is read as a string.
 */
package com.lorvotor.controls;

public class ReportPlusUpsertDashboardRequest extends ReportPlusRequestBase
{
    public ReportPlusUpsertDashboardRequest(String name, String identifier, CPJSONObject dashboard, String location, RequestSuccessBlock successDelegate, RequestErrorBlock errorDelegate)
    {
        super("RPUpsertDashboard", successDelegate, errorDelegate);

        _dashboard = dashboard;
        // The location argument is written as the "parent" key.
        _parentId = location;
        _name = name;
        _dashboardId = identifier;
    }

    String _name;
    String _dashboardId;
    CPJSONObject _dashboard;
    String _parentId;

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject jsonObject = new CPJSONObject();
        jsonObject.setJSONForKey("model", _dashboard);
        jsonObject.setValueForKey("type", "dashboard");
        jsonObject.setValueForKey("parent", _parentId);
        jsonObject.setValueForKey("name", _name);

        // With a null identifier the body has no "id" key at all, rather than an "id" set to null.
        if (_dashboardId != null)
        {
            jsonObject.setValueForKey("id", _dashboardId);
        }

        return jsonObject.convertToString();
    }

    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
}
