/*
 * Holds a SharePoint data source's URL and authentication method on top of the dashboard data
 * source; each setter stores its value and returns it.
 */
package com.lorvotor.controls;

public class RVSharePointDataSource extends RVDashboardDataSource
{

    private String _url;

    private RVSharePointAuthenticationMethod _authenticationMethod;

    public String setUrl(String value)
    {
        _url = value;
        return value;
    }

    public String getUrl()
    {
        return _url;
    }

    public RVSharePointAuthenticationMethod setAuthenticationMethod(RVSharePointAuthenticationMethod value)
    {
        _authenticationMethod = value;
        return value;
    }

    public RVSharePointAuthenticationMethod getAuthenticationMethod()
    {
        return _authenticationMethod;
    }
}
