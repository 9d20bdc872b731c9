/*
 * Holds JSON properties in a dictionary, plus a separate key list so that getKeys() and
 * serialization follow first-insertion order. addItem and setItem add a key to the list only when
 * it is new, so replacing a value keeps the key's original position. removeItem and clearItems
 * update both collections together. The typed getters check the stored value's type first and
 * return null, NaN or false instead of casting a value of the wrong type.
 */
package com.lorvotor.mobile.controls;

/**
 * a json dictionary
 */
class JsonDictionaryObject extends JsonDictionaryItem
{
	/**
     * enable keeping the json property keys in order
     */
    private List__1<String> _propertyKeys;

    public JsonDictionaryObject()
    {
        this._propertyKeys = new List__1<String>(new TypeInfo(String.class));
        this._items = new Dictionary__2<String, JsonDictionaryItem>(new TypeInfo(String.class), new TypeInfo(JsonDictionaryItem.class));
    }

    public boolean hasString(String key)
    {
        // Each has-check needs the key to be present and its item to be a JsonDictionaryValue of
        // the matching type. Because of the && order, the explicit cast runs only after those
        // checks pass.
        return _items.containsKey(key) && Caster.dynamicCast(_items.getItem(key), JsonDictionaryValue.class) != null && ((JsonDictionaryValue)_items.getItem(key)).getType() == JsonDictionaryValueType.STRING_VALUE;
    }

    public boolean hasNumber(String key)
    {
        return _items.containsKey(key) && Caster.dynamicCast(_items.getItem(key), JsonDictionaryValue.class) != null && ((JsonDictionaryValue)_items.getItem(key)).getType() == JsonDictionaryValueType.NUMBER_VALUE;
    }

    public boolean hasBoolean(String key)
    {
        return _items.containsKey(key) && Caster.dynamicCast(_items.getItem(key), JsonDictionaryValue.class) != null && ((JsonDictionaryValue)_items.getItem(key)).getType() == JsonDictionaryValueType.BOOLEAN_VALUE;
    }

    public String getString(String key)
    {
        if (!hasString(key))
        {
            return null;
        }

        return (String)((JsonDictionaryValue)_items.getItem(key)).getValue();
    }

    public double getNumber(String key)
    {
        if (!hasNumber(key))
        {
            // NaN also stands for a missing value, so a stored NaN and an absent key look the same
            // to callers; use hasNumber to tell them apart.
            return Double.NaN;
        }

        return (Double)((JsonDictionaryValue)_items.getItem(key)).getValue();
    }

    public boolean getBoolean(String key)
    {
        if (!hasBoolean(key))
        {
            return false;
        }

        return (Boolean)((JsonDictionaryValue)_items.getItem(key)).getValue();
    }

    /**
     * add a new item. This will override existing items with the same key
     * @param key
     * @param value
     */
    public void addItem(String key, JsonDictionaryItem value)
    {
        // Adding "b", then "a", then "b" again leaves the keys as ["b", "a"], with the second
        // value stored for "b".
        if (!_items.containsKey(key))
        {
            _propertyKeys.add(key);
        }

        _items.setItem(key, value);
    }

    /**
     * remove an item
     * @param key
     */
    public void removeItem(String key)
    {
        // A key is removed from the list only if it exists, which keeps the list and the
        // dictionary in step.
        if (_items.containsKey(key))
        {
            this._propertyKeys.remove(key);
        }

        this._items.removeKey(key);
    }

    /**
     * remove all items
     */
    public void clearItems()
    {
        this._propertyKeys.clear();
        this._items.clear();
    }

    /**
     * an object of json items
     */
    private Dictionary__2<String, JsonDictionaryItem> _items;

    public JsonDictionaryItem setItem(String key, JsonDictionaryItem value)
    {
        if (!_items.containsKey(key))
        {
            this._propertyKeys.add(key);
        }

        this._items.setItem(key, value);
		return value;
    }

    public JsonDictionaryItem getItem(String key)
    {
        return this._items.getItem(key);
    }

    /**
     * determine if the key exists in the keys or not
     * @param key
     * @return
     */
    public boolean containsKey(String key)
    {
        return this._items.containsKey(key);
    }

    /**
     * get a list of the keys
     * @return
     */
    public String[] getKeys()
    {
        // The keys come from the ordered list rather than the dictionary, and that list fixes the
        // output order in toJsonHelper.
        return this._propertyKeys.toArray();
    }

    @Override
    public void toJsonHelper(JsonWriter sb)
    {
        sb.write("{");
        sb.newLine();
        sb.increaseIndent();
        String[] keys = this.getKeys();
        String key = null;
        if (keys != null)
        {
            for (int i = 0; i < keys.length; i++)
            {
                if (i > 0)
                {
                    sb.writeLine(",");
                }
                key = keys[i];
                JsonDictionaryItem item = this._items.getItem(key);
                // Each key is escaped before it is quoted. Each value writes itself through its
                // own toJsonHelper, and a null item becomes the literal null.
                sb.write(StringHelper.add(StringHelper.add("\"", this.escape(key)), "\": "));
                if (item == null)
                {
                    sb.write("null");
                }
                else
                {
                    item.toJsonHelper(sb);
                }
            }
        }
        sb.newLine();
        sb.decreaseIndent();
        sb.write("}");
    }
}
