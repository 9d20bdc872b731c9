/*
 * Lets a plain array of T be used through both the generic IList__1 and the non-generic IList. The
 * constructor stores the array as given, so writes through setItem or setItemObject land in the
 * caller's array, and the caller's own changes show up here. Reading by index, writing by index
 * and searching all work on the array. Anything that would change the length, as well as
 * enumeration and getTypeInfo, throws UnsupportedOperationException.
 */
package com.lorvotor.mobile.controls;

class IListArrayProxy<T extends java.lang.Object> implements IList__1<T>, IList
{

    public IListArrayProxy(T[] items)
    {
        _array = items;
    }

    /**
     * Must be non-null once constructed, because getCount and the loops read its length without a
     * check.
     */
    private T[] _array = null;
    public T[] getInternalArray()
    {
        return _array;
    }


    @Override
    public int getCount()
    {
        return _array.length;
    }

    @Override
    public void add(T item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean contains(T item)
    {
        for (int i = 0; i < _array.length; ++i)
        {
            // Compares references, not equals. A distinct object with equal contents is not found,
            // and a null item matches the first null slot.
            if (_array[i] == item)
                return true;
        }

        return false;
    }

    @Override
    public void copyTo(T[] items, int index)
    {
        for (int i = 0; i < _array.length; ++i)
        {
            // The destination needs index + length slots. With 3 items and index 2 it must hold at
            // least 5; if it holds only 4, slots 2 and 3 are written before an
            // ArrayIndexOutOfBoundsException is thrown.
            items[index + i] = _array[i];
        }
    }

    @Override
    public boolean remove(T item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public IEnumerator__1<T> getEnumerator()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public IEnumerator__1<T> getEnumeratorObject()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public TypeInfo getTypeInfo()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public T setItem(int index, T value)
    {
        _array[index] = value;
        return value;
    }

    @Override
    public T getItem(int index)
    {
        return _array[index];
    }

    @Override
    public int indexOf(T item)
    {
        for (int i = 0; i < _array.length; ++i)
        {
            if (_array[i] == item)
                return i;
        }

        return -1;
    }

    @Override
    public void insert(int index, T item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAt(int index)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object setItemObject(int index, Object value)
    {
        // The cast to T is unchecked after erasure. A value of the wrong type is caught only by
        // the array's own runtime type, which throws ArrayStoreException.
        _array[index] = (T)value;
        return value;
    }

    @Override
    public Object getItemObject(int index)
    {
        return _array[index];
    }

    @Override
    public int addObject(final Object item)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsObject(final Object item)
    {
        return contains((T)item);
    }

    @Override
    public int indexOfObject(final Object item)
    {
        return indexOf((T)item);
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
