/*
 * Configures the Azure SQL variant of the SQL Server provider. It reports its own provider key and
 * uses that key as its id. It builds a SQL Server metadata provider for that key and refuses
 * anonymous authentication.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class AzureSqlProvider extends MsSqlServerProvider {
    @Override
	public String getProviderKey() {
		return ProviderKeys.azureSQLProviderKey;
	}

	@Override
	public String getProviderId() {
		return this.getProviderKey();
	}

	@Override
	public IMetadataProvider getMetadataProvider() {
		return new MsSqlServerMetadataProvider(this.getProviderKey(), false, true, true);
	}

	@Override
    protected boolean supportAnonymousAuthentication(IDataLayerContext context, BaseDataSource dataSource) {
		return false;
	}
}
