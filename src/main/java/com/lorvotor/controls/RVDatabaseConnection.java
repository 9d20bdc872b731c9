/*
 * A database server connection that reads host and port from its connection properties, on top of
 * the removable connection base. It can be built directly, from a single catalog data source that
 * is then added to its data source list, or from a catalog server connection. In the last case the
 * server connection's identifier becomes the catalog id and the server connection is kept as the
 * document. The port is -1 when the property is absent.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RVDatabaseConnection extends RVRemovableDataSourceConnection
{
    /**
     * Host
     */
    private String _host;


    private String setHost(String value)
    {
    	_host = value;
    	return value;
    }

    public String getHost()
    {
        return _host;
    }

    /**
     * Port
     */
    private int _port;


    private int setPort(int value)
    {
    	_port = value;
    	return value;
    }

    public int getPort()
    {
        return _port;
    }

    
    public RVDatabaseConnection(String catalogId, String provider, NativeTypedDictionary connectionProperties, String accountId)
    {
    	super(catalogId, provider, connectionProperties, accountId);
    	setHost((String)connectionProperties.getObjectValue(EngineConstants.hostPropertyName));
    	// Defaults to -1 when no port is set, so two connections without a port match on port when
    	// they are compared by host and port.
    	setPort(connectionProperties.getIntValue(EngineConstants.portPropertyName, -1));
    }

    public RVDatabaseConnection(RevealDataCatalogDataSource dataSource)
    {
    	// Builds the connection from one catalog data source with no catalog id or account id,
    	// then lists that data source under it.
    	this(null, dataSource.getProvider(), RVDataSourceConnection.getDataSourceProperties(dataSource.getProperties()), null);

        this.getDatasources().add(dataSource);
    }

    public static RVDatabaseConnection initWithDbConnection(RevealDataCatalogServerConnection dbConnection)
    {
        // No account id is given; the server connection's identifier serves as the catalog id.
        RVDatabaseConnection items = new RVDatabaseConnection(dbConnection.getIdentifier(), dbConnection.getProvider(), RVDataSourceConnection.getDataSourceProperties(dbConnection.getProperties()), null);
        // Keeps the server connection itself as this connection's document.
        items.setDocument(dbConnection);
        return items;
    }
}
