/*
 * Adapts a java.util.List to the engine's IList by forwarding every call to the one list passed to
 * the constructor, so changes made through either interface show in the other.
 */
package com.lorvotor.mobile.controls;

import java.util.List;

/**
 * IList view over a java.util.List: reads and writes go to the wrapped list.
 */
class JavaListWrapper implements IList
{
    private List<Object> _list;

    public JavaListWrapper(List<Object> list)
    {
        _list = list;
    }

    public int getCount() { return _list.size(); }

    /**
     * Enumeration goes through IterableWrapper over the same list.
     */
    public IEnumerator getEnumeratorObject() { return new IterableWrapper(_list).getEnumeratorObject(); }

    public boolean getIsReadOnly() { return false; }

    public boolean getIsFixedSize() { return false; }

    public int indexOfObject(Object item) { return _list.indexOf(item); }

    public Object getItemObject(int index) { return _list.get(index); }

    public Object setItemObject(int index, Object item) { _list.set(index, item); return item; }

    public void insertObject(int index, Object item) { _list.add(index, item); }

    /**
     * The int index selects List.remove(int), so this removes by position.
     */
    public void removeAt(int index) { _list.remove(index); }

    /**
     * The index is read after the append; adding to a list of 3 items returns 3.
     */
    public int addObject(Object item) { _list.add(item); return _list.size() - 1; }

    public void clear() { _list.clear(); }

    public boolean containsObject(Object item) { return _list.contains(item); }

    /**
     * Because item is typed Object, List.remove(Object) is chosen, which removes only the first
     * equal element.
     */
    public void removeObject(Object item) { _list.remove(item); }
}
