/*
 * Keeps a dictionary in a HashMap whose keys are always stored as strings, and every member
 * converts its key before touching the map. The key and value TypeInfo objects let getTypeInfo and
 * getValues describe the generic types at run time.
 */
package com.lorvotor.controls;

import java.util.HashMap;
import com.lorvotor.mobile.controls.IHasTypeParameters;
import com.lorvotor.mobile.controls.ByRefParam;
import com.lorvotor.mobile.controls.TypeInfo;

class XPlatDictionary$2<TKey, TValue> implements IHasTypeParameters {
    protected TypeInfo __tKey;
    protected TypeInfo __tValue;
    private HashMap _inner;

    @Override
    public TypeInfo getTypeInfo() {
        // Builds a new TypeInfo on each call from the key and value types given to the
        // constructor.
        TypeInfo typeInfo = new TypeInfo(XPlatDictionary$2.class);
        typeInfo.typeParameters = new TypeInfo[]{this.__tKey, this.__tValue};
        return typeInfo;
    }

    public XPlatDictionary$2(TypeInfo tKey, TypeInfo tValue) {
        this.__tKey = tKey;
        this.__tValue = tValue;
        this._inner = new HashMap();
    }

    /**
     * Non-String keys use their toString() text, so the integer 5 and the string "5" share one
     * entry; a null key throws NullPointerException.
     */
    private static String getStringKey(Object key) {
        return key instanceof String ? (String) key : key.toString();
    }

    public boolean remove(TKey key) {
        String keyString = getStringKey(key);
        boolean b = NativeDictionaryUtility.containsKey(this._inner, keyString);
        if (b) {
            NativeDictionaryUtility.removeValue(this._inner, keyString);
        }
        return b;
    }

    /**
     * put overwrites an existing entry rather than failing on a duplicate key.
     */
    public void add(TKey key, TValue value) {
        this._inner.put(getStringKey(key), value);
    }

    public void clear() {
        this._inner.clear();
    }

    public int getCount() {
        return this._inner.size();
    }

    /**
     * Returns null both when the key is absent and when null was stored under it.
     */
    public TValue tryGetValueFast(Object key) {
        String keyString = getStringKey(key);
        return !NativeDictionaryUtility.containsKey(this._inner, keyString) ? null : (TValue) this._inner.get(keyString);
    }

    public boolean tryGetValue(Object key, ByRefParam<TValue> value) {
        String keyString = getStringKey(key);
        if (NativeDictionaryUtility.containsKey(this._inner, keyString)) {
            value.value = (TValue) this._inner.get(keyString);
            return true;
        }
        // Clears the out value on a miss.
        value.value = null;
        return false;
    }

    public boolean containsKey(TKey key) {
        return NativeDictionaryUtility.containsKey(this._inner, getStringKey(key));
    }

    public TValue setItem(Object key, TValue value) {
        this._inner.put(getStringKey(key), value);
        return value;
    }

    public TValue getItem(Object key) {
        return (TValue) this._inner.get(getStringKey(key));
    }

    /**
     * Copies the values into a new list in the HashMap's iteration order, which has no fixed
     * ordering.
     */
    public XPlatList<TValue> getValues() {
        XPlatList<TValue> values = new XPlatList<TValue>(this.__tValue);
        for (Object value : this._inner.values()) {
            values.add((TValue) value);
        }
        return values;
    }
}
