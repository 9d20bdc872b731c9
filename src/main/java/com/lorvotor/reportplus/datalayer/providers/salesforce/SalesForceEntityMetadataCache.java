/*
 * Caches entity metadata in one map under a composite string built from the token's "id" value and
 * the caller's key. The same key under different tokens therefore gets separate entries. get
 * returns null both when nothing is stored and when a null value was stored.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

import com.lorvotor.controls.TokenObject;

import java.util.HashMap;

public class SalesForceEntityMetadataCache {
 private HashMap _metadataDict = new HashMap();

    public SalesForceEntityMetadata get(String key, TokenObject item) {
        String internalKey = getKey(key, item);

        if (_metadataDict.containsKey(internalKey)) {
            return (SalesForceEntityMetadata)_metadataDict.get(internalKey);
        }
        return null;
    }

    public void set(String key, TokenObject item, SalesForceEntityMetadata value) {
        String internalKey = getKey(key, item);
        _metadataDict.put(internalKey, value);
    }

    public boolean containsKey(String key, TokenObject item) {
        String internalKey = getKey(key, item);
        return _metadataDict.containsKey(internalKey);
    }

    /**
     * For example, id "abc" and key "Account" give "abc|Account". Every get, set and containsKey
     * calls resolveStringForKey on item, so item must be non-null.
     */
    private String getKey(String key, TokenObject item){
        StringBuilder buffer = new StringBuilder();
        buffer.append(item.resolveStringForKey("id"));
        buffer.append("|");
        buffer.append(key);
        return buffer.toString();
    }}
