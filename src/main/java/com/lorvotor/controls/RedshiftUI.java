/*
 * Database UI for the Redshift provider. It supplies the Redshift provider key, places the
 * provider in the big data catalog group, and opens an RPRedshiftDataSourceViewController to edit
 * a data source.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

/**
 *
 * UI class for Amazon Redshift.
 *
 */
public class RedshiftUI extends
    RVDatabaseUI {
    public RedshiftUI() { }

    public RedshiftUI(String contextId)
    {
        // The context id is handed to RVDatabaseUI unchanged.
        super(contextId);
    }

    @Override
    public ViewControllerBase dataSourceViewController(BaseDataSource dataSource,
            boolean inPopover,
            ObjectBlock saveBlock) {
        // The data source, popover flag and save block are forwarded to the controller as given.
        return new RPRedshiftDataSourceViewController(dataSource,
                                                      inPopover,
                                                      saveBlock);
    }

    @Override
    protected String getProviderKey() {
        return ProviderKeys.redshiftProviderKey;
    }

    @Override
    public String getCatalogGroup() {
        String catalogGroup = RVProviderGroupHelper.PROVIDER_GROUP_ID_BIGDATA;
        return catalogGroup;
    }
}
