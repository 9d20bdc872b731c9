/*
 * Wraps a FastIterationDictionary keyed by XPlatModelKey. Key lookup is public, while get, set and
 * remove are left to subclasses; the dictionary field is public, so subclasses iterate it
 * directly.
 */
package com.lorvotor.controls;

/**  
* Base of a layer that stores models by their XPlatModelKey.  
*/
class XPlatModelLayerBase {
    public XPlatModelLayerBase() {
        this._items = new FastIterationDictionary();
    }

    public FastIterationDictionary _items;
    public boolean containsKey(XPlatModelKey key) {
        return this._items.containsKey(key);
    }

    protected Object getValue(XPlatModelKey key) {
        return this._items.getItem(key);
    }

    protected void setValue(XPlatModelKey key, Object value) {
        this._items.setItem(key, value);
    }

    protected void remove(XPlatModelKey key) {
        this._items.remove(key);
    }
}
