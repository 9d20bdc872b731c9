/*
 * Describes a window as key/value pairs held by the backing-store base class, so it can be rebuilt
 * from JSON. Windows are looked up by the window type and unique id stored here. The field
 * constructor derives the user id from the context id instead of taking one directly.
 */
package com.lorvotor.controls;

public class CPWindowState extends BackingStoreObjectBase
{
    // public
    public CPWindowState(CPJSONObject jsonObject)
    {
        super(jsonObject);
    }

    /**
     * The contextId parameter is only used to resolve the stored user id; it is not stored itself.
     */
    public CPWindowState(String windowType, String uniqueId, String title, String contextId)
    {
        super();

        setWindowType(windowType);
        setUniqueId(uniqueId);
        setUserId(CPContextManager.resolveUserId(contextId));
        setTitle(title);
    }

    // private

    private final static String WindowTypeKey = "wt";
    /**
     * These short key strings, together with the window-type key above, are the names under which
     * values are stored, so changing one means previously stored JSON no longer matches.
     */
    private final static String UniqueIdKey = "uid";
    private final static String UserIdKey = "user";
    private final static String TitleKey = "title";

    /**
     * Each setter stores the value under its key and returns the same value it was given.
     */
    public String setWindowType(String value)
    {
        setValueForKey(CPWindowState.WindowTypeKey, value);
        
        return value;
    }
    public String getWindowType()
    {
        return resolveStringForKey(CPWindowState.WindowTypeKey);
    }

    public String setUniqueId(String value)
    {
        setValueForKey(CPWindowState.UniqueIdKey, value);
        
        return value;
    }
    public String getUniqueId()
    {
        return resolveStringForKey(CPWindowState.UniqueIdKey);
    }

    public String setUserId(String value)
    {
        setValueForKey(CPWindowState.UserIdKey, value);
        
        return value;
    }
    public String getUserId()
    {
        return resolveStringForKey(CPWindowState.UserIdKey);
    }

    public String setTitle(String value)
    {
        setValueForKey(CPWindowState.TitleKey, value);
        
        return value;
    }
    public String getTitle()
    {
        return resolveStringForKey(CPWindowState.TitleKey);
    }
}
