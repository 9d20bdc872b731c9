/*
 * Serves the Instagram "media" table through SimpleXmlaHierarchyHelper, with "m.timestamp" as its
 * date field and a configuration from the "instagram-media" JSON merged with "instagram-commons".
 * Only the pagination factory is registered, and column selection and filters are always reported
 * unsupported.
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

public class InstagramMediaDataProvider extends SimpleXmlaHierarchyHelper
{
    public InstagramMediaDataProvider()
    {
        super(
            createConfiguration(), 
            "media", 
            "Media", 
            "m.timestamp",
            null, 
            new HashMap());
    }

    private static RestApiConfiguration createConfiguration()
    {
        HashMap parameterFactories = new HashMap();
        // No "instagram_range" factory is registered here, so the range-end value that the
        // pagination reads falls back to -1 unless something else sets it.
        parameterFactories.put("instagram-next-page-url", new InstagramTimeBasedPagination());
        HashMap restApiObject = RestApiConfiguration.readJson("instagram-media");
        JsonUtility.merge(restApiObject, RestApiConfiguration.readJson("instagram-commons"));
        return new RestApiConfiguration(restApiObject, parameterFactories);
    }

    @Override
    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem item)
    {
        return false;
    }

    @Override
    public boolean isFilterSupported(
    BaseDataSource dataSource, 
    BaseDataSourceItem dataSourceItem, 
    Field field, 
    Filter filter)
    {
        return false;
    }
}
