/*
 * One level of a chained multi-key sort. Each sorter maps every element to a key with its
 * selector, orders by that key with its comparator, and passes ties to the next sorter in the
 * chain. computeKeys fills this level's keys and then the next level's, so the whole chain has
 * keys before quickSort compares anything. If the last level still ties, original indices decide,
 * so equal elements stay in input order.
 */
package com.lorvotor.mobile.controls;

import java.lang.reflect.Array;
import java.util.Comparator;

class EnumerableSorterLinq__2<TElement, TKey>  extends EnumerableSorterBase__1<TElement> implements IHasTypeParameters
{
    private Func__2<TElement, TKey> _keySelector;
    private Comparator<TKey> _comparer;
    private boolean _descending;
    private EnumerableSorterBase__1<TElement> _next;
    private TKey[] _keys;
    protected TypeInfo __tKey;
    /**
     * Set together with the base class field of the same name; getTypeInfo here reads this copy,
     * while super.getTypeInfo reads the base one.
     */
    protected TypeInfo __tElement;

    public TypeInfo getTypeInfo()
    {
        TypeInfo base = super.getTypeInfo();
        TypeInfo type = new TypeInfo(EnumerableSorterLinq__2.class);
        type.baseTypeInfos = (new TypeInfo[] { base });
        type.typeParameters = (new TypeInfo[] {__tElement, __tKey });
        return type;
    }

    public Func__2<TElement, TKey> setKeySelector(Func__2<TElement, TKey> value)
    {
            _keySelector = value;
        return value;
    }
    public Func__2<TElement, TKey> getKeySelector()
    {
            return _keySelector;
    }

    public Comparator<TKey> setComparer(Comparator<TKey> value)
    {
            _comparer = value;
        return value;
    }
    public Comparator<TKey> getComparer()
    {
            return _comparer;
    }

    public boolean setDescending(boolean value)
    {
            _descending = value;
        return value;
    }
    public boolean getDescending()
    {
            return _descending;
    }

    public EnumerableSorterBase__1<TElement> setNext(EnumerableSorterBase__1<TElement> value)
    {
            _next = value;
        return value;
    }
    public EnumerableSorterBase__1<TElement> getNext()
    {
            return _next;
    }

    public TKey[] setKeys(TKey[] value)
    {
            _keys = value;
        return value;
    }
    public TKey[] getKeys()
    {
            return _keys;
    }

    public EnumerableSorterLinq__2(TypeInfo __tElement, TypeInfo __tKey, Func__2<TElement, TKey> keySelector, Comparator<TKey> comparer, boolean descending, EnumerableSorterBase__1<TElement> next)
    {
                super(__tElement);
        this.__tElement = __tElement;
        this.__tKey = __tKey;
        setKeySelector(keySelector);
        setComparer(comparer);
        setDescending(descending);
        setNext(next);
    }

    public void computeKeys(TElement[] elements, int count)
    {
        // The array is built reflectively from __tKey.main, giving it a real component type behind
        // the generic cast; the selector then runs once per element.
        setKeys((TKey[])Array.newInstance(__tKey.main, count));
        for (int i = 0; i < count; i++)
            getKeys()[i] = getKeySelector().invoke(elements[i]);
        if (getNext() != null) getNext().computeKeys(elements, count);
    }

    public int compareKeys(int index1, int index2)
    {
        int c = getComparer().compare(getKeys()[index1], getKeys()[index2]);
        if (c == 0)
        {
            if (getNext() != null) return getNext().compareKeys(index1, index2);
            // The tie-break by position is not negated for descending order, so equal keys stay in
            // input order either way; e.g. indices 4 and 1 give 3, placing 1 first.
            return index1 - index2;
        }
        // Only this level's own result is flipped for descending; a result from the next sorter
        // keeps that sorter's own direction.
        return getDescending() ? -c : c;
    }
}
