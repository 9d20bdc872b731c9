/*
 * Connection to a Dynamics CRM data source that keeps its URL alongside the removable connection's
 * catalog id, properties and account. It can be built from a property dictionary, from a single
 * catalog data source, or, through the static factory, from a catalog server connection.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVDynamicsCrmConnection extends RVRemovableDataSourceConnection {

	private String _url;

	/**
	 * This setter is private, so only the constructors set the URL.
	 */
	private String setUrl(String value) {
		_url = value;
		return value;
	}

	public String getUrl() {
		return _url;
	}
	
    public RVDynamicsCrmConnection(String catalogId, NativeTypedDictionary properties, String accountId) {
        super(catalogId, ProviderKeys.dynamicsCRMProviderKey, properties, accountId);
    	setUrl(  (String) properties.getObjectValue(EngineConstants.urlPropertyName));
    }
    
    /**
     * Uses the source's URL as both the identifier and the URL. The data source list starts with
     * just this source.
     */
    public RVDynamicsCrmConnection(RevealDataCatalogDataSource source){
        super(ProviderKeys.rESTProviderKey, RVDynamicsCrmConnection.getDataSourceProperties(source.getProperties()), null);
        setIdentifier(source.getProperties().resolveStringForKey(EngineConstants.urlPropertyName));
        setProvider(source.getProvider());
        setUrl( source.getProperties().resolveStringForKey(EngineConstants.urlPropertyName));
        setDatasources(new ArrayList<>());
        getDatasources().add(source);
    }
    
    public static RVDynamicsCrmConnection initWithDynamicsConnection(RevealDataCatalogServerConnection dynamicsConnection){
    	RVDynamicsCrmConnection rest = new RVDynamicsCrmConnection(dynamicsConnection.getIdentifier(), RVDynamicsCrmConnection.getDataSourceProperties(dynamicsConnection.getProperties()), null);
    	// After building the connection from the server connection's identifier and converted
    	// properties, the server connection itself is kept as the document.
    	rest.setDocument(dynamicsConnection);
        return rest;
    }
}
