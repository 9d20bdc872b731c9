/*
 * Builds the data provider for Databricks by wiring one DatabricksConnector into SQL adapter
 * classes. The connector supplies the metadata provider, dialect, database store, query loader and
 * connection verifier, and dataProviderKey tags both adapters with the same provider key.
 */
package com.lorvotor.reportplus.datalayer.providers.databricks;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.reportplus.datalayer.IDataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

public class DatabricksDataProviderFactory {
    public static IDataProvider createDataProvider() {

        com.lorvotor.reportplus.datalayer.providers.databricks.DatabricksConnector connector = new com.lorvotor.reportplus.datalayer.providers.databricks.DatabricksConnector();

        String dataProviderKey = ProviderKeys.databricksProviderKey;
        com.lorvotor.reveal.e2adapter.sql.SqlMetadataProviderAdapter metadataAdapter = new com.lorvotor.reveal.e2adapter.sql.SqlMetadataProviderAdapter(connector.getDbMetadataProvider(), connector.getSqlDialect(), dataProviderKey, new com.lorvotor.reveal.e2adapter.sql.DefaultSqlDataSourceDatabaseChecker(), connector.getSqlDatabaseStore(),

                new Action__1<ProviderMetadata>() {
                    @Override
                    public void invoke(ProviderMetadata obj) {
                        // The callback sets the provider's account options: it accepts two-legged
                        // OAuth accounts, rejects generic and anonymous accounts, and is not
                        // marked as OAuth based.
                        obj.setAllowsTwoLeggedOAuthAccountType(true);
                        obj.setAllowsGenericAccountType(false);
                        obj.setIsAnonymousAuthenticationSupported(false);
                        obj.setIsOAuthBased(false);
                    }
                });

        // The metadata adapter built above is passed in here, so both adapters share the same key
        // and dialect.
        return new com.lorvotor.reveal.e2adapter.sql.SqlDataProviderAdapter(connector.getDbMetadataProvider(), dataProviderKey, metadataAdapter, connector.getSqlDialect(), connector.getSqlQueryLoader(), connector.getConnectionVerifier(), true);
    }
}
