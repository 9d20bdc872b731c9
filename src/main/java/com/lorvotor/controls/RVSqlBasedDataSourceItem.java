package com.lorvotor.controls;

/**
 * Base class for items of SQL-based data sources
 */
public abstract class RVSqlBasedDataSourceItem extends RVDataSourceItem {

    private String _database;

    private String _table;

    private String _customQuery;

    /*
     * Create a new dataSource Item for an existing or null dataSource.
     */
    protected RVSqlBasedDataSourceItem(RVDashboardDataSource dataSource)
    {
        super(dataSource);
    }

    public String setDatabase(String value) {
        _database = value;
        return value;
    }

    public String getDatabase() {
        return _database;
    }

    public String setTable(String value) {
        _table = value;
        return value;
    }

    public String getTable() {
        return _table;
    }

    /**
     * The custom query is stored apart from the table. Nothing here decides which one is used or
     * clears the other.
     */
    public String setCustomQuery(String value) {
        _customQuery = value;
        return value;
    }

    public String getCustomQuery() {
        return _customQuery;
    }
}
