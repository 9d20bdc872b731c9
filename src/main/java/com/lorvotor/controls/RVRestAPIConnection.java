/*
 * A removable connection for the REST provider that keeps URL, method, result type, content type,
 * body and headers in fields whose setters are private, so the values are only filled during
 * construction. One constructor reads them from a property dictionary by engine property keys. The
 * other copies them from a catalog data source's resource. initWithRestConnection builds a
 * connection from a server connection's properties and keeps that server connection as the
 * document.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVRestAPIConnection extends RVRemovableDataSourceConnection {

    private String _url;

    private String setUrl(String value) {
        _url = value;
        return value;
    }

    public String getUrl() {
        return _url;
    }

    private String _method;

    private String setMethod(String value) {
        _method = value;
        return value;
    }

    public String getMethod() {
        return _method;
    }

    private String _resultType;

    private String setResultType(String value) {
        _resultType = value;
        return value;
    }

    public String getResultType() {
        return _resultType;
    }

    private String _contentType;

    private String setContentType(String value) {
        _contentType = value;
        return value;
    }

    public String getContentType() {
        return _contentType;
    }

    private String _body;

    private String setBody(String value) {
        _body = value;
        return value;
    }

    public String getBody() {
        return _body;
    }

    private ArrayList _headers;

    private ArrayList setHeaders(ArrayList value) {
        _headers = value;
        return value;
    }

    public ArrayList getHeaders() {
        return _headers;
    }

    /**
     * The catalog id and the REST provider key go to the base class. Each property is cast to
     * String or ArrayList, so a stored value of another type throws ClassCastException.
     */
    public RVRestAPIConnection(String catalogId, NativeTypedDictionary properties, String accountId) {
        super(catalogId, ProviderKeys.rESTProviderKey, properties, accountId);
        setUrl((String) properties.getObjectValue(EngineConstants.urlPropertyName));
        setMethod((String) properties.getObjectValue(EngineConstants.methodPropertyName));
        setResultType((String) properties.getObjectValue(EngineConstants.resultTypePropertyName));
        setContentType((String) properties.getObjectValue(EngineConstants.contentTypePropertyName));
        setBody((String) properties.getObjectValue(EngineConstants.bodyPropertyName));
        setHeaders((ArrayList) properties.getObjectValue(EngineConstants.headersPropertyName));
    }

    public RVRestAPIConnection(RevealDataCatalogDataSource dataSource) {
        super(ProviderKeys.rESTProviderKey, getDataSourceProperties(dataSource.getProperties()), null);
        // The resource URL doubles as the connection identifier.
        setIdentifier(dataSource.getResource().getUrl());
        // This replaces the REST provider key passed to super with the resource's own provider.
        setProvider(dataSource.getResource().getProvider());
        setUrl(dataSource.getResource().getUrl());
        setMethod(dataSource.getResource().getMethod());
        setResultType(dataSource.getResource().getResultType());
        setContentType(dataSource.getResource().getContentType());
        setBody(dataSource.getResource().getBody());
        // An empty header list is stored as null, so getHeaders returns null rather than an empty
        // list.
        setHeaders(dataSource.getResource().getHeaders().size() != 0 ? dataSource.getResource().getHeaders() : null);
        // A new list is set, so this connection lists only the given catalog data source.
        setDatasources(new ArrayList<>());
        getDatasources().add(dataSource);
    }

    public static RVRestAPIConnection initWithRestConnection(RevealDataCatalogServerConnection serverConnection) {
        // The server connection's identifier is passed as the catalog id. No account id is set.
        RVRestAPIConnection restAPIConnection = new RVRestAPIConnection(serverConnection.getIdentifier(), getDataSourceProperties(serverConnection.getProperties()), null);
        // The originating server connection is kept as the document.
        restAPIConnection.setDocument(serverConnection);
        return restAPIConnection;
    }
}
