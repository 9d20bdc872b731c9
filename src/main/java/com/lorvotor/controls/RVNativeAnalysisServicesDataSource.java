/*
 * Holds the host and port of an analysis services data source on top of its base type; each setter
 * stores the value and returns it unchanged.
 */
package com.lorvotor.controls;

public class RVNativeAnalysisServicesDataSource extends RVAnalysisServicesDataSource {
    private String _host;
    public String setHost(String value)
    {
        this._host = value;
        return value;
    }
    public String getHost()
    {
        return this._host;
    }
    private int _port;
    public int setPort(int value)
    {
        this._port = value;
        return value;
    }
    public int getPort()
    {
        return this._port;
    }

    public RVNativeAnalysisServicesDataSource()
    {
        super();
    }
}
