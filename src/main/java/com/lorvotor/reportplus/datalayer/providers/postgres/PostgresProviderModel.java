/*
 * Chooses the PostgreSQL schema for a data source item: the item's own schema property wins, then
 * the data source's, and "public" is used when both are null or empty.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class PostgresProviderModel {

    public static String getSchema(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        String dbDS_schema = (String)(dataSource.getProperties().getObjectValue(EngineConstants.schemaPropertyName));
        String dsi_schema = (String)(dataSourceItem.getProperties().getObjectValue(EngineConstants.schemaPropertyName));

        if(!StringHelper.isNullOrEmpty(dsi_schema)){
            return dsi_schema;
        }else if(!StringHelper.isNullOrEmpty(dbDS_schema)){
            return dbDS_schema;
        }

        // For example, with an item schema of "" and a data source schema of null, "public" is
        // returned.
        return "public";
    }
}
