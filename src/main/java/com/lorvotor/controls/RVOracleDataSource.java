package com.lorvotor.controls;

public abstract class RVOracleDataSource extends RVSqlBasedDataSource {

    /*  What is this DataSource used for?
        This is abstract class and it is never used directly.
     */

    /**
     * The name of the database.
     */
    //Setters & Getters
    private String _database;
    /**
     * Shared by the SID and service-name subclasses, which add only how the server is addressed.
     */
    public String setDatabase(String database) { return this._database = database; }
    public String getDatabase() { return this._database; }

}
