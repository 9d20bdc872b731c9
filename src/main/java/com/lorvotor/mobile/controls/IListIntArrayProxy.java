/*
 * Exposes an int[] as IList__1<Integer> and IList by wrapping it in an IntList built with the flag
 * true. The object-typed get and set go through that list too, and getInternalArray returns the
 * original array reference. The object-typed add, insert and remove throw
 * UnsupportedOperationException, while the Integer-typed forms delegate to the list.
 */
package com.lorvotor.mobile.controls;

class IListIntArrayProxy implements IList__1<Integer>, IList
{

    public IListIntArrayProxy(int[] items)
    {
        // Both the array and the IntList are kept. The members, copyTo included, use the list.
        _array = items;
        _list = new IntList(items, true);
    }

    private IntList _list = null;
    /**
     * No member besides getInternalArray reads this field. What it holds after edits through the
     * list depends on how IntList treats the array it was given.
     */
    private int[] _array = null;
    public int[] getInternalArray()
    {
        return _array;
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
        // Copies getCount() values from the list. The destination needs index plus that many
        // slots.
        int count = _list.getCount();
        // count is read once before the loop. For example, 3 values copied at index 2 fill slots 2
        // to 4, so the destination needs a length of at least 5.
        for (int i = 0; i < count; ++i)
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
        // A non-Integer value throws ClassCastException. The argument is returned, not the result
        // of the list's setItem.
        _list.setItem(index, (Integer)value);
        return value;
    }

    @Override
    public Object getItemObject(int index)
    {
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
        // Casts, then searches through the list; indexOfObject does the same with indexOf.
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
