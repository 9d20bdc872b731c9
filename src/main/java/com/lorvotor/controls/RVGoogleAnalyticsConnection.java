package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Represents a connection with a Google Analytics account.
 */
public class RVGoogleAnalyticsConnection extends RVRemovableDataSourceConnection {
    
    // Store the display name of the user.
    private String _displayName;
    /**
     * The setters are private, so these values are only set from the properties in the
     * constructor.
     */
    private String setDisplayName(String value) { return _displayName = value; }
    public String getDisplayName() {
        return _displayName;
    }

    // Store the identifier of the google analytics account which the user has access to.
    private String _gAAccountId;
    private String setGAAccountId(String value) { return _gAAccountId = value; }
    public String getGAAccountId() {
        return _gAAccountId;
    }

    /**
     * Instantiates a new rv google analytics connection.
     *
     * @param catalogId the catalog id
     * @param properties the properties
     * @param accountId the account id
     */
    public RVGoogleAnalyticsConnection(String catalogId, NativeTypedDictionary properties, String accountId)
    {
        super(catalogId, ProviderKeys.googleAnalyticsProviderKey, properties, accountId);
        // All three values are read from the property dictionary. The account id goes through the
        // base-class setter.
        setDisplayName((String) properties.getObjectValue(EngineConstants.displayNamePropertyName));
        setAccountId((String) properties.getObjectValue(EngineConstants.accountIdPropertyName));
        setGAAccountId((String) properties.getObjectValue(EngineConstants.gAAccountIdPropertyName));
    }

    /**
     * Instantiates a new RV google analytics connection using a data source. Will use its 
     * properties to create the connection and also add the data source.
     *
     * @param dataSource the data source to create the connection from.
     */
    public RVGoogleAnalyticsConnection(RevealDataCatalogDataSource dataSource)
    {
        // Builds a connection with no catalog id or account id, then adds the given data source to its
        // data sources.
        this(null, getDataSourceProperties(dataSource.getProperties()), null);
        
        getDatasources().add(dataSource);
    }

    public static RVGoogleAnalyticsConnection initWithGAConnection(RevealDataCatalogServerConnection catalogServerConnection)
    {
        // Keeps the catalog connection's identifier and attaches the catalog connection as the
        // document. No document id is passed.
        RVGoogleAnalyticsConnection result = new RVGoogleAnalyticsConnection(catalogServerConnection.getIdentifier(), getDataSourceProperties(catalogServerConnection.getProperties()), null);
        result.setDocument(catalogServerConnection);
        return result;
    }
}
