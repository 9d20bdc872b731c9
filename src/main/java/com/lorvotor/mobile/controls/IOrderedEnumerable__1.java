/*
 * Declares an ordered sequence that can build a further ordering from a key selector, a comparator
 * and a descending flag. The key's TypeInfo is passed in explicitly.
 */
package com.lorvotor.mobile.controls;

import java.util.Comparator;

interface IOrderedEnumerable__1<TElement extends java.lang.Object> extends IEnumerable__1<TElement>, com.lorvotor.mobile.controls.IEnumerable, IHasTypeParameters
{
    <TKey extends java.lang.Object> IOrderedEnumerable__1<TElement> createOrderedEnumerable(TypeInfo typeArgument, Func__2<TElement, TKey> keySelector, Comparator<TKey> comparer, boolean descending);

    public TypeInfo getTypeInfo();
}
