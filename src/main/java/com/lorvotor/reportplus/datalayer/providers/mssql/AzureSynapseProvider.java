/*
 * Adapts the SQL Server provider for Azure Synapse. Key and id are the same value, and the
 * metadata provider is built with all three flags false. Anonymous authentication is refused, and
 * every aggregation is reported as supported.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class AzureSynapseProvider extends MsSqlServerProvider {
	@Override
    public String getProviderKey()  {
		return ProviderKeys.azureSynapseProviderKey;
	}

	@Override
	public String getProviderId()  {
		return this.getProviderKey();
	}

    @Override
	public IMetadataProvider getMetadataProvider() {
		return new MsSqlServerMetadataProvider(this.getProviderKey(), false, false, false);
	}

	@Override
	public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem item, SummarizationSpec aggregation) {
		return true;
	}
	
	@Override
    protected boolean supportAnonymousAuthentication(IDataLayerContext context, BaseDataSource dataSource){
		return false;
	}
}
