/*
 * A catalog item whose no-argument constructor tags it with the connection item type. The JSON
 * constructor keeps whatever type the preloaded data carries, and the backing-store factory builds
 * a tagged instance with only the given id set.
 */
package com.lorvotor.controls;

public class RevealDataCatalogServerConnection extends RevealDataCatalogItem
{
    public RevealDataCatalogServerConnection(CPJSONObject preLoadedData){super(preLoadedData);}
    public RevealDataCatalogServerConnection(){setItemType(kindTypeConnection);}

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id){
        RevealDataCatalogServerConnection connection = new RevealDataCatalogServerConnection();
        connection.setIdentifier(id);
        return connection;
    }
}
