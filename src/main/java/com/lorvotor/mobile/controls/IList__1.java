/*
 * Adds indexOf, insert, removeAt, setItem and getItem to ICollection__1, plus getTypeInfo for the
 * element type.
 */
package com.lorvotor.mobile.controls;

interface IList__1<T> extends ICollection__1<T>, IEnumerable__1<T>, com.lorvotor.mobile.controls.IEnumerable, IHasTypeParameters
{
    int indexOf(T item);

    void insert(int index, T item);

    void removeAt(int index);

    T setItem(int index, T value);

    T getItem(int index);

    public TypeInfo getTypeInfo();
}
