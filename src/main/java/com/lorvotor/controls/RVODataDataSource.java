/*
 * Describes an OData data source by its service URL and whether anonymous authentication is used;
 * the setters store the value and return it, and the fields start at the Java defaults, null and
 * false.
 */
package com.lorvotor.controls;

public class RVODataDataSource extends RVDashboardDataSource {
    
    public RVODataDataSource() {
        super();
    }
    
    private String _url;
    public String setUrl(String value)
    {
        this._url = value;
        return value;
    }
    public String getUrl()
    {
        return this._url;
    }
    
    private boolean _useAnonymousAuthentication;
    public boolean setUseAnonymousAuthentication(boolean value)
    {
        this._useAnonymousAuthentication = value;
        return value;
    }
    public boolean getUseAnonymousAuthentication()
    {
        return this._useAnonymousAuthentication;
    }
}
