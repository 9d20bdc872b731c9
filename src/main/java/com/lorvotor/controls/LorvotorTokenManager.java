/*
 * Keeps the main token in a lazily created singleton, as an in-memory copy backed by long-term
 * storage under one key. Loading prefers the cached copy and reads and parses storage only when
 * nothing is cached. Saving and clearing always update both the cache and storage together.
 */
package com.lorvotor.controls;

public class LorvotorTokenManager
{
    public LorvotorTokenManager() { }

    public LorvotorTokenManager(String contextId) { this(); }

    // region Singleton implementation

    static LorvotorTokenManager _manager;

    /**
     * The single instance is created on first use by any of the static methods.
     */
    private static LorvotorTokenManager manager()
    {
        if (null == _manager)
        {
            _manager = new LorvotorTokenManager();
        }

        return _manager;
    }

    // endregion Singleton implementation

    // region Members

    TokenState _mainToken;

    // endregion Members

    // region Saved Keys

    private static final String MainTokenKey = "MainToken";

    // endregion Saved Keys

    // region Static Routing

    public static TokenState loadMainToken()
    {
        TokenState token = manager()._mainToken;

        if (token == null)
        {
            String raw = NativeLongTermStorageUtility.loadItemForKey(MainTokenKey);
            // When nothing is stored or the text does not parse, null is returned and the cache
            // stays empty, so the next load reads storage again.
            if (raw != null)
            {
                CPJSONObject json = CPJSONObject.createFromString(raw);
                if (json != null)
                {
                    token = manager()._mainToken = TokenState.loadFromJSON(json);
                }
            }
        }

        return token;
    }

    public static void clearMainToken()
    {
        manager()._mainToken = null;

        NativeLongTermStorageUtility.deleteItemForKey(MainTokenKey);
    }

    public static void saveMainToken(TokenState token)
    {
        manager()._mainToken = token;

        // token must not be null, since its JSON is serialized for storage.
        NativeLongTermStorageUtility.saveItemForKey(MainTokenKey, token.getJSON().convertToString());
    }

    // endregion Static Routing
}
