/*
 * Extends a dashboard data source with a web resource URL and an anonymous-authentication flag,
 * each with a setter that returns the value it stored.
 */
package com.lorvotor.controls;

public class RVWebResourceDataSource extends RVDashboardDataSource {

    private String _url;
    public String setUrl(String value)
    {
        return _url = value;
    }
    public String getUrl()
    {
        return _url;
    }
    
    
    private boolean _useAnonymousAuthentication;
    public boolean setUseAnonymousAuthentication(boolean value)
    {
        return _useAnonymousAuthentication = value;
    }
    public boolean getUseAnonymousAuthentication()
    {
        return _useAnonymousAuthentication;
    }
}
