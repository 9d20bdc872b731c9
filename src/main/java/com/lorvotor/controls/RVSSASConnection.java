/*
 * Database connection for SSAS that also reads a URL, an account id and a connection mode from the
 * property dictionary. It can be built from a catalog data source, with no identifier and that
 * data source added to its list, or from a catalog server connection, keeping the identifier and
 * storing the connection as its document.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RVSSASConnection extends RVDatabaseConnection {

    private String setUrl(String value) {
        _url = value;
        return value;
    }

    /**
     * Server URL read from the properties; areEqualConnections in the tab item compares it.
     */
    private String _url;

    public String getUrl() {
        return _url;
    }

    private String setConnectionMode(String value) {
        this._connectionMode = value;
        return value;
    }

    private String _connectionMode;

    public String getConnectionMode() {
        return this._connectionMode;
    }

    public RVSSASConnection(String identifier, String provider, NativeTypedDictionary properties, String accountId) {
        super(identifier, provider, properties, accountId);
        this.setUrl((String) properties.getObjectValue(EngineConstants.urlPropertyName));

        // An account id argument that is null or empty falls back to the properties' account id;
        // otherwise the value the base constructor holds is kept. Both factory paths here pass
        // null, so they always use the properties value.
        accountId = CPStringUtility.isNullOrEmpty(accountId) ? (String) properties.getObjectValue(EngineConstants.accountIdPropertyName) : this.getAccountId();
        this.setAccountId(accountId);
        this.setConnectionMode((String) properties.getObjectValue(EngineConstants.modePropertyName));
    }

    public RVSSASConnection(RevealDataCatalogDataSource revealDataSource) {
        // No identifier is passed, so this connection is identified only through the data source
        // added to its list.
        this(null, revealDataSource.getProvider(), getDataSourceProperties(revealDataSource.getProperties()), null);
        this.getDatasources().add(revealDataSource);
    }

    public static RVSSASConnection initWithSSASConnection(RevealDataCatalogServerConnection revealServerConnection) {

        RVSSASConnection connection = new RVSSASConnection(revealServerConnection.getIdentifier(),
                revealServerConnection.getProvider(),
                getDataSourceProperties(revealServerConnection.getProperties()), null);

        // The server connection is stored as the document.
        connection.setDocument(revealServerConnection);

        return connection;

    }
}
