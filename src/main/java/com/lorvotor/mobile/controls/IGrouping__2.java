/*
 * An enumerable of TElement values that carries one key of type TKey.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IGrouping__2<TKey, TElement> extends IEnumerable__1<TElement>, IEnumerable, IHasTypeParameters
{
	TKey getKey();
    TypeInfo getTypeInfo();
}
