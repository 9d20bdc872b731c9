/*
 * Adapts a caller-supplied DoubleList to IList__1<Double> and IList by forwarding calls to it. The
 * list is stored as given, so changes made through this proxy or directly on the list are visible
 * to both, and getInternalList hands back the same instance. The object-typed get, set, contains
 * and indexOf cast their argument and forward. Only the object-typed add, insert and remove throw
 * UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

class IListDoubleListProxy implements IList__1<Double>, IList
{

    public IListDoubleListProxy(DoubleList list)
    {
        // Stored without a null check, so a null list makes every forwarding member throw
        // NullPointerException.
        _list = list;
    }

    private DoubleList _list = null;
    public DoubleList getInternalList()
    {
        return _list;
    }


    @Override
    public int getCount()
    {
        return _list.getCount();
    }

    @Override
    public void add(Double item)
    {
        _list.add(item);
    }

    @Override
    public void clear()
    {
        _list.clear();
    }

    @Override
    public boolean contains(Double item)
    {
        return _list.contains(item);
    }

    @Override
    public void copyTo(Double[] items, int index)
    {
        // getCount is re-read on each pass. The destination needs index + count slots; for
        // example, 4 values copied at index 1 need a length of at least 5.
        for (int i = 0; i < _list.getCount(); ++i)
        {
            items[index + i] = _list.getItem(i);
        }
    }

    @Override
    public boolean remove(Double item)
    {
        return _list.remove(item);
    }

    @Override
    public com.lorvotor.mobile.controls.IEnumerator__1<Double> getEnumerator()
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
    public Double setItem(int index, Double value)
    {
        return _list.setItem(index, value);
    }

    @Override
    public Double getItem(int index)
    {
        return _list.getItem(index);
    }

    @Override
    public int indexOf(Double item)
    {
        return _list.indexOf(item);
    }

    @Override
    public void insert(int index, Double item)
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
        // Casts to Double, so a non-Double value throws ClassCastException. It returns the
        // argument, not the result of the list's setItem.
        _list.setItem(index, (Double)value);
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
        // Delegates through contains after casting, so the search uses DoubleList's own
        // comparison.
        return contains((Double)item);
    }

    @Override
    public int indexOfObject(final Object item)
    {
        return indexOf((Double)item);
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
