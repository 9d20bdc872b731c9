/*
 * Resolves a database name from the item's database property, falling back to the data source's
 * property.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class SqlBaseProviderModel {

    public static String getDatabaseName(BaseDataSource dataSource, BaseDataSourceItem dsItem) {
        String databaseName = dsItem != null ? (String)dsItem.getProperties().getObjectValue(EngineConstants.databasePropertyName) : null;
        // A null item, or a null or empty value on the item, triggers the fallback. An empty value
        // on the data source is returned as is.
        if(StringHelper.isNullOrEmpty(databaseName)) {
            // With no item value and no data source, the result is null.
            if(dataSource == null) return null;
            databaseName = (String)dataSource.getProperties().getObjectValue(EngineConstants.databasePropertyName);
        }
        return databaseName;
    }

}
