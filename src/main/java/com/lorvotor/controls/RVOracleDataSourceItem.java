package com.lorvotor.controls;

public class RVOracleDataSourceItem extends RVSqlBasedDataSourceItem {

    /*  What is this DataSourceItem used for?
        It can be used to display data on an Oracle server.
        Also, it can be used to retrieve and edit data on an Oracle server.
     */

    public RVOracleDataSourceItem(RVOracleDataSource dataSource) {

        // Any RVOracleDataSource subclass is accepted, whether SID or service name.
        super(dataSource);
    }

}
