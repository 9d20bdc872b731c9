/*
 * Keeps calendar items both in insertion order and in a key lookup table, and bumps a version
 * counter on each change so that readers can notice edits. Adding and removing always update the
 * list and the table together, which keeps them in step.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.TypeInfo;

class CalendarItemManager
{
    public CalendarItemManager()
    {
    }

    private XPlatDictionary$2<String, CalendarItem> _itemTable = new XPlatDictionary$2<String, CalendarItem>(new TypeInfo(String.class),new TypeInfo(CalendarItem.class));
    private XPlatList<CalendarItem> _items = new XPlatList<CalendarItem>(new TypeInfo(CalendarItem.class));
    private int _version;

    /**
     Returns the internal item list.
     */
    public XPlatList<CalendarItem> getItems()
    {
        return _items;
    }


    public void addItem(CalendarItem value)
    {
        // Removing any item with the same key first makes add a replace instead of a duplicate; a
        // replaced item moves to the end of the list, and the version rises twice.
        this.removeItem(value.getKey());
        this._items.add(value);
        this._itemTable.setItem(value.getKey(), value);

        _version++;
    }


    public CalendarItem getItem(String key)
    {
        return this._itemTable.tryGetValueFast(key);
    }


    public void removeItem(String key)
    {
        CalendarItem item = this._itemTable.tryGetValueFast(key);
        if (item != null)
        {
            this._items.remove(item);
            this._itemTable.remove(key);
        // The version changes only when the key was found, so removing an unknown key changes
        // nothing.
        _version++;
        }

    }


    public void notifyItemUpdated(String key)
    {
    }

}
