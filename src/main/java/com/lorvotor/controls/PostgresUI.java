/*
 * Postgres variant of the database data-source UI. It supplies the Postgres provider key and
 * builds the Postgres data-source view controller used for creating or editing a source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class PostgresUI extends RVDatabaseUI {
    public PostgresUI(String contextId)
    {
        super(contextId);
    }

    public PostgresUI(){ super(); }

    //region Overrides
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock handler ){
        return new RPPostgresDataSourceViewController(dataSource, isEditing, handler);
    }

    @Override
    protected String getProviderKey(){ return ProviderKeys.postgresProviderKey; }

    //endregion
}
