package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

/**
 * A data source connection that can carry a catalog id. It can be built from a catalog data source
 * or a catalog server connection.
 */
public class RVRemovableDataSourceConnection extends RVDataSourceConnection {

    private String _catalogId;

    private String setCatalogId(String value) {
        _catalogId = value;
        return value;
    }
    public String getCatalogId() {
        return _catalogId;
    }
    public RVRemovableDataSourceConnection(String catalogId, String provider, NativeTypedDictionary properties, String accountId) {
        super(provider, properties, accountId);
        setCatalogId(catalogId);
    }
    public RVRemovableDataSourceConnection(String provider, NativeTypedDictionary properties, String accountId) {
        super(provider, properties, accountId);
    }
    public RVRemovableDataSourceConnection(RevealDataCatalogDataSource dataSource) {
        // The properties are converted from the catalog data source's own set. No account id is
        // passed.
        super(dataSource.getProvider(), getDataSourceProperties(dataSource.getProperties()), null);
        getDatasources().add(dataSource);
    }

    /**
     * Keeps the server connection as the document. No catalog id and no account id are set.
     */
    public static RVRemovableDataSourceConnection initWithConnection(RevealDataCatalogServerConnection serverConnection) {
        RVRemovableDataSourceConnection connection = new RVRemovableDataSourceConnection(serverConnection.getProvider(), getDataSourceProperties(serverConnection.getProperties()), null);
        connection.setDocument(serverConnection);
        return connection;
    }

}
