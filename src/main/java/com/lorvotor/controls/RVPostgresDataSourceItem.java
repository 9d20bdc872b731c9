package com.lorvotor.controls;

import java.util.HashMap;

public class RVPostgresDataSourceItem extends RVSqlPDSDataSourceItem {

    /*  What is this DataSourceItem used for?
        Can be used to display data on a postgres server.
        Also, it can be used to retrieve and edit data on a postgres server.
     */
    public RVPostgresDataSourceItem(RVPostgresDataSource dataSource) {
        super(dataSource);
    }

    private String _schema;
    public String setSchema(String value) { return _schema = value; }
    public String getSchema() { return _schema; }

    private String _functionName;
    /**
     * With a function name set, the item is meant to read a function rather than a table.
     */
    public String setFunctionName(String value) { return _functionName = value; }
    public String getFunctionName() { return _functionName; }

    private HashMap _functionParameters;
    /**
     * The caller's map is stored as given, so later changes to it show here.
     */
    public HashMap setFunctionParameters(HashMap value) { return _functionParameters = value; }
    public HashMap getFunctionParameters() { return _functionParameters; }
}
