/*
 * Metadata provider for Redshift that reuses the Postgres metadata logic under the Redshift
 * provider key, marks server-side aggregation as required, and queries through the Redshift
 * client.
 */
package com.lorvotor.reportplus.datalayer.providers.redshift;

import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresSqlClient;

public class RedshiftMetadataProvider extends PostgresMetadataProvider {

    @Override
    protected String getProviderId() {
        return ProviderKeys.redshiftProviderKey;
    }

    @Override
    public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
        ProviderMetadata providerMetadata = super.getProviderMetadata(context);
        // The Postgres metadata is kept as is, except that aggregation on the server is no longer
        // optional.
        providerMetadata.setServerSideAggregationOptional(false);
        return providerMetadata;
    }

    @Override
    protected PostgresSqlClient createPostgresClient() {
        return new RedshiftClient();
    }
}
