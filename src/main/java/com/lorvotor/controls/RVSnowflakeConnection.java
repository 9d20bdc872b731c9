/*
 * Database connection that also keeps an account string, read once at construction from the
 * provider properties and exposed through getAccount. The navigation classes in this package use
 * that account for connection equality and for titles.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

public class RVSnowflakeConnection extends RVDatabaseConnection
{
    private String _account;
    private String setAccount(String value)
    {
        _account = value;
        return _account;
    }
    
    public String getAccount()
    {
        return _account;
    }
    
    public RVSnowflakeConnection(String catalogId, String provider, NativeTypedDictionary properties, String accountId) 
    {
        super(catalogId, provider, properties, accountId);
        // The account is derived from the raw properties after the base constructor has taken
        // them.
        setAccount(SnowflakeProviderModel.accountFromProperties(properties));
    }

    public RVSnowflakeConnection(RevealDataCatalogDataSource dataSource) 
    {
        super(dataSource);
        // This path reads the account from the catalog data source's properties through
        // accountFromConnection, a different helper from the one the properties constructor uses.
        setAccount(SnowflakeProviderModel.accountFromConnection(dataSource.getProperties()));
    }
    
    /**
     * Converts the server connection's properties with getDataSourceProperties before the
     * constructor reads the account from them.
     */
    public static RVSnowflakeConnection initWithSnowflakeConnection(RevealDataCatalogServerConnection connection)
    {
        // The identifier is passed as the catalog id, with a null account id.
        // The catalog connection is attached as the document afterwards.
        RVSnowflakeConnection snowflakeConnection = new RVSnowflakeConnection(connection.getIdentifier(), connection.getProvider(),RVSnowflakeConnection.getDataSourceProperties(connection.getProperties()), null);
        snowflakeConnection.setDocument(connection);
        return snowflakeConnection;
    }
}
