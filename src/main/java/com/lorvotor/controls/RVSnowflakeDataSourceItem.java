package com.lorvotor.controls;

public class RVSnowflakeDataSourceItem extends RVSqlPDSDataSourceItem {
    private String _schema;

    /**
     * The schema stays null until set. Nothing here checks it against the data source.
     */
    public String setSchema(String value) {
        _schema = value;
        return value;
    }

    public String getSchema() {
        return _schema;
    }

    /**
     * Create a new dataSource Item for an existing or null dataSource.
     */
    public RVSnowflakeDataSourceItem(RVSnowflakeDataSource dataSource) 
    {
        super(dataSource);
    }
}
