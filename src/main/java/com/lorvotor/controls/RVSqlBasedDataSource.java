/*
 * Holds host and port for SQL-based data sources; each setter stores and returns the given value,
 * and the port is zero until set.
 */
package com.lorvotor.controls;

/**
 * Base class for SQL-based data sources
 */
public abstract class RVSqlBasedDataSource extends RVDashboardDataSource {

    private String _host;

    private int _port;

    public String setHost(String value) {
        _host = value;
        return value;
    }

    public String getHost() {
        return _host;
    }

    public int setPort(int value) {
        _port = value;
        return value;
    }

    public int getPort() {
        return _port;
    }
}
