package com.lorvotor.controls;

import java.util.ArrayList;

/**  
* Key for indexing models  
*/
class XPlatModelKey {

    public XPlatModelKey(String key, String role, Class<?> type) {
        this.initialize(key, role, type);
    }

    public XPlatModelKey() {
    }

    private String _key;

    private String _role;

    private Class<?> _type;

    // cached hash code. this will aid with the fast re-indexing when the key is reset
    private int _hashCode;

    /**
     * Type is compared by identity, key and role by content. A null key or role became "" in
     * initialize, so null and "" match.
     */
    @Override
    public boolean equals(Object other) {
        XPlatModelKey key = (XPlatModelKey)other;
        return key != null && key._type == this._type && key._role.equals(this._role) && key._key.equals(this._key);
    }

    /**
     * Distinct keys can share this hash because the shifted parts overlap; equals tells them
     * apart.
     */
    @Override
    public int hashCode() {
        return this._hashCode;
    }

    @Override
    public String toString() {
        // e.g. "XPlatTextModel_label_a" for key "a" and role "label".
        return this._type.getSimpleName() + "_" + this._role + "_" + this._key;
    }

    private static ArrayList _pool;
    /**
     * Takes a previously used model key and returns it to a pool
     * for reusing once more. Will only keep a limited amount of keys in the pool
     * so that no excessive memory will be requested.
     */
    public static void cache(XPlatModelKey key) {
        // Keys beyond 20 are dropped. A cached key is handed out again by getOrCreate, so the
        // caller must stop using it after this call.
        if (XPlatModelKey._pool == null)
            XPlatModelKey._pool = new ArrayList();
        // limit the pool size
        if (XPlatModelKey._pool.size() < 20)
            XPlatModelKey._pool.add(key);
    }

    /**
     * Creates a copy of this key, taken from the pool when possible.
     */
    public XPlatModelKey clone() {
        return XPlatModelKey.getOrCreate(this._key, this._role, this._type);
    }

    /**
     * Gets a model key from the pool of keys if there is any. Creates a new key if the pool is empty
     */
    public static XPlatModelKey getOrCreate(String key, String role, Class<?> type) {
        // Takes the last pooled key and re-initializes it, which also recomputes the hash, so a
        // key must not be pooled while a dictionary still holds it.
        if (XPlatModelKey._pool != null && XPlatModelKey._pool.size() > 0) {
            int index = XPlatModelKey._pool.size() - 1;
            XPlatModelKey result = (XPlatModelKey)XPlatModelKey._pool.get(index);
            XPlatModelKey._pool.remove(index);
            result.initialize(key, role, type);
            return result;
        }
        return new XPlatModelKey(key, role, type);
    }

    private void initialize(String key, String role, Class<?> type) {
        this._key = key != null ? key : "";
        this._role = role != null ? role : "";
        this._type = type;

        // cache final hash code
        this._hashCode = (type.hashCode() << 16) + (this._role.hashCode() << 8) + this._key.hashCode();
    }
}
