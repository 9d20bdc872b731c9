/*
 * Buffers any enumerable into a typed array plus a count of used slots. A source that casts to a
 * collection is copied in one call into an array of exactly its size. Any other source is
 * enumerated into a buffer that starts at 4 slots and doubles when full. toArray then gives an
 * array of exactly count elements.
 */
package com.lorvotor.mobile.controls;

import java.lang.reflect.Array;

class BufferLinq__1<TElement> implements IHasTypeParameters
{
    private int _count;
    private TElement[] _items;
    /**
     * Java erases generics, so the element type is carried here and used to build arrays of the
     * right runtime type.
     */
    protected TypeInfo __tElement;

    @Override
    public TypeInfo getTypeInfo()
    {
        TypeInfo typeInfo = new TypeInfo(BufferLinq__1.class);
        typeInfo.typeParameters = new TypeInfo[] { __tElement };
        return typeInfo;
    }

    public TElement[] setItems(TElement[] value)
    {
        _items = value;
        return value;
    }
    public TElement[] getItems()
    {
        return _items;
    }

    public int setCount(int value)
    {
        _count = value;
        return value;
    }
    public int getCount()
    {
        return _count;
    }

    public BufferLinq__1(TypeInfo tElement, IEnumerable__1<TElement> source)
    {
        __tElement = tElement;
        // Starting at 4 slots means count * 2 below is never zero. An empty collection keeps this
        // 4-slot buffer with count 0.
        Object[] items = (Object[])Array.newInstance(tElement.main, 4);
        ICollection__1 collection = (ICollection__1)Caster.genericDynamicCast(source,
                new TypeInfo(ICollection__1.class, new TypeInfo[] { tElement }));
        int count;
        if (collection != null)
        {
            count = collection.getCount();
            if (count > 0)
            {
                items = (Object[])Array.newInstance(tElement.main, count);
                collection.copyTo(items, 0);
            }
        }
        else
        {
            IEnumerator__1<TElement> enumerator = source.getEnumerator();
            count = 0;
            while (enumerator.moveNext())
            {
                TElement current = enumerator.getCurrent();
                // grow the buffer by doubling when full
                if (items.length == count)
                {
                    // Example: a fifth item arrives with length 4 and count 4, so the buffer grows
                    // to 8 and ends with count 5.
                    Object[] grown = (Object[])Array.newInstance(tElement.main, count * 2);
                    System.arraycopy(items, 0, grown, 0, count);
                    items = grown;
                }
                items[count] = current;
                count++;
            }
        }
        setItems((TElement[])items);
        setCount(count);
    }

    public TElement[] toArray()
    {
        if (getCount() == 0)
        {
            return (TElement[])(Object[])Array.newInstance(__tElement.main, 0);
        }
        if (getItems().length == getCount())
        {
            // When the buffer is exactly full, the backing array itself is returned, not a copy.
            return getItems();
        }
        // Example: length 8 and count 5 give a new 5-element array.
        Object[] result = (Object[])Array.newInstance(__tElement.main, getCount());
        System.arraycopy(getItems(), 0, result, 0, getCount());
        return (TElement[])result;
    }
}
