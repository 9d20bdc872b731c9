/*
 * Wraps a database connection that also carries an HTTP path read from the connection properties.
 * Both constructors assign that path through a helper after the base constructor runs. The static
 * factory builds an instance from a catalog server connection.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;

public class RVDatabricksConnection extends RVDatabaseConnection
{
    private String _httpPath;
    /**
     * Private setter called from both constructors; it returns the value just stored, which
     * neither caller uses.
     */
    private String setHttpPath(String value)
    {
        this._httpPath = value;
        return this._httpPath;
    }
    public String getHttpPath() {return this._httpPath;}

    public RVDatabricksConnection(String catalogId, String provider, NativeTypedDictionary connectionProperties, String accountId)
    {
        super(catalogId, provider, connectionProperties, accountId);
        this.setHttpPath(DatabricksDataSourceHelper.getHttpPathFromProperties(connectionProperties));
    }

    public RVDatabricksConnection(RevealDataCatalogDataSource dataSource)
    {
        super(dataSource);
        setHttpPath(DatabricksDataSourceHelper.getHttpPathFromConnection(dataSource.getProperties()));
    }

    public static RVDatabricksConnection initWithDatabricksConnection(RevealDataCatalogServerConnection conn)
    {
        // Built from the catalog server connection with a null account id; the connection itself is
        // then kept as the document.
        RVDatabricksConnection res = new RVDatabricksConnection(conn.getIdentifier(), conn.getProvider(), RVDatabricksConnection.getDataSourceProperties(conn.getProperties()), null);
        res.setDocument(conn);
        return res;
    }
}
