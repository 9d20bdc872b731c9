/*
 * Stores one collection's named icon data in three separate name-keyed dictionaries: single SVG
 * path strings, arrays of path strings, and arbitrary source objects. The same name can hold a
 * different entry in each dictionary.
 */
package com.lorvotor.mobile.controls;

/**
 * @hide 
 */

class SvgIconCollection {

    /**
     * All three dictionaries are created here, so the add and get methods use them without null
     * checks.
     */
    public SvgIconCollection() {
        this._icons = new Dictionary__2<String, String>(new TypeInfo(String.class), new TypeInfo(String.class));
        this._multiPathSVGs = new Dictionary__2<String, String[]>(new TypeInfo(String.class), new TypeInfo(String[].class));
        this._sources = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
    }

    public String setName(String value) {
        this._name = value;
        return value;
    }

    public String getName() {
        return this._name;
    }

    private String _name;
    private Dictionary__2<String, String> _icons;

    public void addSvgPathString(String name, String data) {
        this._icons.setItem(name, data);
    }

    /**
     * Returns null for a null name or a name never added; a null name never reaches the
     * dictionary.
     */
    public String getSvgPathString(String name) {
        if (name != null && this._icons.containsKey(name)) {
            return this._icons.getItem(name);
        }
        return null;
    }

    private Dictionary__2<String, String[]> _multiPathSVGs;

    public void addSvgPathsString(String name, String[] data) {
        this._multiPathSVGs.setItem(name, data);
    }

    public String[] getSvgPathsString(String name) {
        if (name != null && this._multiPathSVGs.containsKey(name)) {
            return this._multiPathSVGs.getItem(name);
        }
        return null;
    }

    private Dictionary__2<String, Object> _sources;

    public void addIconSource(String name, Object value) {
        this._sources.setItem(name, value);
    }

    public Object getIconSource(String name) {
        if (name != null && this._sources.containsKey(name)) {
            return this._sources.getItem(name);
        }
        return null;
    }

}
