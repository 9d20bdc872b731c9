/*
 * Account sub-provider of the Instagram provider. It is configured from the "instagram-account"
 * JSON combined with the shared "instagram-commons" JSON. It reports that it supports neither
 * column selection nor filters for any data source or field.
 */
package com.lorvotor.reportplus.datalayer.providers.instagram;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.SimpleXmlaHierarchyHelper;

import java.util.HashMap;

public class InstagramAccountDataProvider extends SimpleXmlaHierarchyHelper {

    public InstagramAccountDataProvider()
    {
        // The configuration is built in a static method because it has to exist before the super
        // constructor runs, when no instance method may be called yet.
        super(createConfiguration(), "account", "Account", null, null, new HashMap<>());
    }

    private static RestApiConfiguration createConfiguration()
    {
        HashMap jsonConf                = RestApiConfiguration.readJson("instagram-account");
        HashMap commonJsonConf          = RestApiConfiguration.readJson("instagram-commons");
        // merge combines the shared settings with the account settings, and only jsonConf is then
        // passed on to the configuration.
        JsonUtility.merge(jsonConf, commonJsonConf);

        return new RestApiConfiguration(jsonConf, null);
    }

    @Override
    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return false;
    }

    @Override
    public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
        return false;
    }
}
