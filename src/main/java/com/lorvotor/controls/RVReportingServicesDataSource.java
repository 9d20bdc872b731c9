/*
 * Holds the settings of a reporting services data source as four strings: server URL, path, server
 * mode and server version. Each setter returns the value it stored, and each getter returns null
 * until its setter runs.
 */
package com.lorvotor.controls;

public class RVReportingServicesDataSource extends RVDashboardDataSource {

    private String _url;
    private String _path;
    private String _serverMode;
    private String _serverVersion;

    public String setUrl(String value) {
        _url = value;
        return value;
    }

    public String getUrl() {
        return _url;
    }

    public String setPath(String value) {
        _path = value;
        return value;
    }

    public String getPath() {
        return _path;
    }

    public String setServerMode(String value) {
        _serverMode = value;
        return value;
    }

    public String getServerMode() {
        return _serverMode;
    }

    public String setServerVersion(String value) {
        _serverVersion = value;
        return value;
    }

    public String getServerVersion() {
        return _serverVersion;
    }

}
