/*
 * Picks the connection-editing view for a data source by its provider key, after rebuilding the
 * source as a typed DataSource from its JSON. Each listed provider gets its own view, except that
 * SSAS and Azure Analysis Services share one. SSRS and any unlisted provider return null, so
 * callers must handle a null view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class RVDataCatalogAppHelper {

	public static RVPopupContentView resolveAddServerConnectionView(String contextId, String parentPopupId, BaseDataSource dataSource, boolean canImport, ObjectBlock completeBlock) {
		// Every test below calls equals on getProvider(), so a data source with a null provider
		// throws a NullPointerException at the first check.
		DataSource typedSource = new DataSource(dataSource.toJson());

		if(typedSource.getProvider().equals(ProviderKeys.sQLServerProviderKey)) {
			return new RVAddMsSqlServerView(contextId, typedSource, canImport, parentPopupId,completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.sSRSProviderKey)) {
			// Gives the same null that an unknown provider would reach at the end of the method.
			return null; // No connection view for SSRS
		}
		if(typedSource.getProvider().equals(ProviderKeys.azureSynapseProviderKey)) {
			return new RVAddAzureSynapseServerView(contextId, typedSource, canImport, parentPopupId,completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.azureSQLProviderKey)) {
			return new RVAddAzureSqlServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.mySQLProviderKey)) {
			return new RVAddMySqlServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.postgresProviderKey)) {
			return new RVAddPostgresServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.redshiftProviderKey)) {
			return new RVAddRedshiftServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.sybaseProviderKey)) {
			return new RVAddSybaseServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.oracleProviderKey)) {
			return new RVAddOracleServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.snowflakeProviderKey)) {
			return new RVAddSnowflakeServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.sSASProviderKey) || typedSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)) {
			return new RVAddSSASServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}
		if(typedSource.getProvider().equals(ProviderKeys.databricksProviderKey)) {
			return new RVAddDatabricksServerView(contextId, typedSource, canImport, parentPopupId, completeBlock);
		}

		return null;
	}
}
