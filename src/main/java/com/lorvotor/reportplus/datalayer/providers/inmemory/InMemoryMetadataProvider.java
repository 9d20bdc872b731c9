/*
 * Describes the in-memory provider: its provider id, the fixed id of the in-memory data source, a
 * factory that builds that data source, and a localized provider name looked up from the id.
 */
package com.lorvotor.reportplus.datalayer.providers.inmemory;

import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerLocalizeUtil;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.providers.BaseFileMetadataProvider;

public class InMemoryMetadataProvider extends BaseFileMetadataProvider
{
    /**
     * Returned by InMemoryDataProvider.getProviderId, and set as the provider of every data source
     * built by getInMemoryDataSource.
     */
    public static final String InMemoryProviderId = "InMemory";
    public static final String InMemoryDataSourceId = "__INMEMORY";

    /**
     * Builds a new data source whose id is the in-memory data source id and whose provider is
     * the in-memory provider id, so each call returns a separate instance.
     */
    public static DataSource getInMemoryDataSource()
    {
        DataSource dataSource = new DataSource();
        dataSource.setId(InMemoryDataSourceId);
        dataSource.setProvider(InMemoryProviderId);
        return dataSource;
    }

    @Override
    protected String getProviderLocalizedName() {
        // The display name is the localization of the provider id, so changing InMemoryProviderId
        // also changes the lookup key.
        return NativeDataLayerLocalizeUtil.localize(getProviderId());
    }

    @Override
    protected String getProviderId() {
        return InMemoryProviderId;
    }

    @Override
    public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("not implemented"));
        return null;
    }
}
