/*
 * An item wrapper that passes a MySQL data source to the SQL item base without adding behaviour.
 */
package com.lorvotor.controls;

public class RVMySqlDataSourceItem extends RVSqlPDSDataSourceItem {
    public RVMySqlDataSourceItem(RVMySqlDataSource pds) {
        super(pds);
    }
}
