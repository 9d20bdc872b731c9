/*
 * Lazily creates one metadata client per provider key and location, caches it, and returns the
 * same instance on every later request.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class MetadataProviderNativeClientManager
{
    public MetadataProviderNativeClientManager(String contextId)
    {
        _contextId = contextId;
    }

    private String _contextId;
    /**
     * Untyped map from cache keys to clients; the cast below assumes every value is a client.
     */
    private HashMap clientsByProviderKey = new HashMap();

    public IMetadataProviderNativeClient metadataProviderNativeClient(String providerKey, boolean remote)
    {
        // Joins the provider key and the location, so "sql" with remote true gives "sql_remote". A
        // null provider key becomes empty, so null and "" share one client.
        String keyToStore = (providerKey == null? "": providerKey) + "_" + (remote? "remote": "local");

        IMetadataProviderNativeClient result;
        Object retrieveMetaValue = clientsByProviderKey.get(keyToStore);
        result = (IMetadataProviderNativeClient)retrieveMetaValue;

        if (result == null)
        {
            if (remote)
            {
                result = new MetadataProviderNativeClientRemote(_contextId, providerKey);
            }
            else
            {
                result = new MetadataProviderNativeClientLocal(_contextId, providerKey);
            }

            clientsByProviderKey.put(keyToStore, result);
        }

        return result;
    }
}
