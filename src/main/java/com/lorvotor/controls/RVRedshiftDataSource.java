/*
 * SQL-based data source for Redshift that adds a database name and a schema, each set through a
 * setter that returns the stored value.
 */
package com.lorvotor.controls;

public class RVRedshiftDataSource extends RVSqlBasedDataSource
{
    private String _database; 
    
    private String _schema;

    public RVRedshiftDataSource() 
    { 
            
    }

    public String setDatabase(String database)
    {
        _database = database;
        return database;
    }
    public String getDatabase()
    {
        return _database;
    }

    public String setSchema(String schema)
    {
        _schema = schema;
        return schema;
    }
    public String getSchema()
    {
        return _schema;
    }
}
