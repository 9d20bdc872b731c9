package com.lorvotor.controls;

public class RVPostgresDataSource extends RVSqlPDSDataSource {

    /*  What is this DataSource used for?
        Can be used to display, retrieve or edit data on a postgres server.
     */

    /**
     * The name of the database.
     */
    //Setters & Getters
    private String _database;
    public String setDatabase(String database) { return _database = database; }
    public String getDatabase() { return _database; }

    private String _schema;
    /**
     * The source-level schema. RVPostgresDataSourceItem keeps its own schema separately.
     */
    public String setSchema(String value) { return _schema = value; }
    public String getSchema() { return _schema; }

}
