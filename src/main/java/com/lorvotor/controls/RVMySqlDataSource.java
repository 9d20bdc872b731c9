/*
 * A MySQL data source that adds a stored database name to the SQL base source.
 */
package com.lorvotor.controls;

public class RVMySqlDataSource extends RVSqlPDSDataSource {
    private String _database;
    /**
     * Returns the value it was given, unchanged.
     */
    public String setDatabase(String database) {
        _database = database;
        return database;
    }

    
    public String getDatabase() {
      return _database;
    }
}
