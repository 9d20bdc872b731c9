/*
 * Keeps one process-wide map from font names to font objects of any type, reached through
 * getInstance, which creates the registry on its first call.
 */
package com.lorvotor.mobile.controls;

public class FontRegistry
{
    private static FontRegistry _instance;

    private Dictionary__2<String,Object> _fonts = new Dictionary__2<String,Object>(new TypeInfo(String.class), new TypeInfo(Object.class));

    public static FontRegistry getInstance()
    {
        if (_instance == null)
        {
            _instance = new FontRegistry();
        }
        return _instance;
    }

    /**
     * Registering a name that is already present replaces its font rather than adding a second
     * entry.
     */
    public void registerFont(String name, Object font)
    {
        if (_fonts.containsKey(name))
        {
            _fonts.setItem(name, font);
        }
        else
        {
            _fonts.add(name, font);
        }
    }

    /**
     * Removing an unknown name does nothing.
     */
    public void removeFont(String name)
    {
        if (_fonts.containsKey(name))
        {
            _fonts.removeKey(name);
        }
    }

    /**
     * Returns null for an unknown name, and also for a font registered as null.
     */
    public Object getFont(String name)
    {
        if (_fonts.containsKey(name))
        {
            return _fonts.getItem(name);
        }
        return null;
    }
}
