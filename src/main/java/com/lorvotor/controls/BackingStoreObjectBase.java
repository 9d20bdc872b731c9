package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * JSON object with a per-key cache of values derived from its entries.
 */
public class BackingStoreObjectBase extends CPJSONObject {
    HashMap _cacheStore;

    public BackingStoreObjectBase() {
        super();
    }
    public BackingStoreObjectBase(CPJSONObject source) {
        super();
        if(source != null) {
            setJSON(source.getJSONObject());
        }
    }

    /**
     * The form that names the window (app) context; a model belongs to the one app, so the id
     * is not kept (see getContextId).
     */
    public BackingStoreObjectBase(String contextId, CPJSONObject source) {
        this(source);
    }

    /**
     * A model belongs to the one app, so its context id is null, which the managers resolve to
     * the app's instance (as CPWindowBase does).
     */
    public String getContextId() {
        return null;
    }

    protected void cache(String key, Object value) {
        if(_cacheStore == null) {
            _cacheStore = new HashMap();
        }
        _cacheStore.put(key, value);
    }

    protected Object uncache(String key) {
        if(_cacheStore != null && NativeDictionaryUtility.containsKey(_cacheStore, key)) {
            return _cacheStore.get(key);
        }
        return null;
    }

    @Override
    public void setValueForKey(String key, Object value) {
        // Drops the cached value before writing, so the next resolve rebuilds from the new value
        // instead of returning the old one.
        if(_cacheStore != null && NativeDictionaryUtility.containsKey(_cacheStore, key)) {
            NativeDictionaryUtility.removeValue(_cacheStore, key);
        }
        super.setValueForKey(key, value);
    }

    protected ArrayList resolveStringsListForKey(String key) {
        // Returns the cached list instance itself, so changes to it persist until the key is set
        // again. A missing key caches an empty list.
        ArrayList result = (ArrayList)uncache(key);
        if(result == null) {
            if(containsKey(key)) {
                result = ArrayUtility.copyCPList(resolveListForKey(key));
            }
            else {
                result = new ArrayList();
            }
            cache(key, result);
        }
        return result;
    }
}
