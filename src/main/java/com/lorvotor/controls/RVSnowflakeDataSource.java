package com.lorvotor.controls;

/**
 * Adds the database and account on top of the SQL-based source fields.
 */
public class RVSnowflakeDataSource extends RVSqlPDSDataSource {
    private String _account;
    /**
     * The Database for this source
     */
    public String setDatabase(String value) {
        // Like the other setters, this returns the value it was given.
        _database = value;
        return value;
    }

    /**
     * The Database for this source
     */
    public String getDatabase() {
        return _database;
    }

    private String _database;

    /**
     * The user account for this source
     */
    public String setAccount(String value) {
        _account = value;
        return value;
    }

    /**
     * The user account for this source
     */
    public String getAccount() {
        return _account;
    }
}
