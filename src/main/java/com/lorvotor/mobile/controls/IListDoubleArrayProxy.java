/*
 * Exposes a double[] as IList__1<Double> and IList. The constructor keeps the array and also
 * builds a DoubleList from it with the flag true. Count, search, enumeration, type info, copyTo
 * and the Double-typed get, set, add, insert and remove all go through that list. setItemObject
 * and getItemObject instead read and write _array directly. The object-typed add, insert and
 * remove throw UnsupportedOperationException, while their Double-typed forms delegate to the list.
 */
package com.lorvotor.mobile.controls;

class IListDoubleArrayProxy implements IList__1<Double>, IList
{

    public IListDoubleArrayProxy(double[] items)
    {
        _array = items;
        _list = new DoubleList(items, true);
    }

    /**
     * Backs every Double-typed member and copyTo. It is built once in the constructor and never
     * replaced.
     */
    private DoubleList _list = null;
    private double[] _array = null;
    public double[] getInternalArray()
    {
        return _array;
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
        // Copies getCount() values from the list. The destination needs index plus that many
        // slots.
        int count = _list.getCount();
        for (int i = 0; i < count; ++i)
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
        // The Double cast is unboxed into a double slot, so a null value throws
        // NullPointerException and a non-Double value throws ClassCastException. The argument
        // itself is returned.
        _array[index] = (Double)value;
        return value;
    }

    @Override
    public Object getItemObject(int index)
    {
        // Reads the raw array rather than _list, and boxes the slot into a Double.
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
        // A non-Double argument throws ClassCastException here, before the list is searched. The
        // same holds for indexOfObject.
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
