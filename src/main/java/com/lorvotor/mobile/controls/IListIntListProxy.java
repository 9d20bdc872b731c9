/*
 * Adapts a caller-supplied IntList to IList__1<Integer> and IList by forwarding each supported
 * call to it. The list is stored as given and getInternalList returns that instance, so edits on
 * either side are shared. The object-typed get, set, contains and indexOf cast to Integer and
 * forward. The object-typed add, insert and remove throw UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

class IListIntListProxy implements IList__1<Integer>, IList
{

    public IListIntListProxy(IntList list)
    {
        // There is no null check, so a null list makes every forwarding member throw
        // NullPointerException.
        _list = list;
    }

    private IntList _list = null;
    public IntList getInternalList()
    {
        return _list;
    }


    @Override
    public int getCount()
    {
        return _list.getCount();
    }

    @Override
    public void add(Integer item)
    {
        _list.add(item);
    }

    @Override
    public void clear()
    {
        _list.clear();
    }

    @Override
    public boolean contains(Integer item)
    {
        return _list.contains(item);
    }

    @Override
    public void copyTo(Integer[] items, int index)
    {
        // getCount is re-read on each pass. The destination must hold index + count slots; for
        // example, 2 values copied at index 3 need a length of at least 5.
        for (int i = 0; i < _list.getCount(); ++i)
        {
            items[index + i] = _list.getItem(i);
        }
    }

    @Override
    public boolean remove(Integer item)
    {
        return _list.remove(item);
    }

    @Override
    public com.lorvotor.mobile.controls.IEnumerator__1<Integer> getEnumerator()
    {
        return _list.getEnumerator();
    }

    @Override
    public com.lorvotor.mobile.controls.IEnumerator getEnumeratorObject()
    {
        return _list.getEnumeratorObject();
    }

    @Override
    public com.lorvotor.mobile.controls.TypeInfo getTypeInfo()
    {
        return _list.getTypeInfo();
    }

    @Override
    public Integer setItem(int index, Integer value)
    {
        return _list.setItem(index, value);
    }

    @Override
    public Integer getItem(int index)
    {
        return _list.getItem(index);
    }

    @Override
    public int indexOf(Integer item)
    {
        return _list.indexOf(item);
    }

    @Override
    public void insert(int index, Integer item)
    {
        _list.insert(index, item);
    }

    @Override
    public void removeAt(int index)
    {
        _list.removeAt(index);
    }

    @Override
    public Object setItemObject(int index, Object value)
    {
        // Throws ClassCastException for a non-Integer value. It returns the argument, not the
        // result of the list's setItem.
        _list.setItem(index, (Integer)value);
        return value;
    }

    @Override
    public Object getItemObject(int index)
    {
        // Returns the list's value as an Object for non-generic callers.
        return _list.getItem(index);
    }

    @Override
    public int addObject(final Object item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsObject(final Object item)
    {
        // Because the argument is cast first, a non-Integer argument throws instead of returning
        // false.
        return contains((Integer)item);
    }

    @Override
    public int indexOfObject(final Object item)
    {
        return indexOf((Integer)item);
    }

    @Override
    public void insertObject(int index, final Object item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeObject(final Object value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getIsFixedSize()
    {
        return true;
    }

    @Override
    public boolean getIsReadOnly()
    {
        return false;
    }
}
