/*
 * Extends IPool__1 of TValue with a lookup of a value by key.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IHashPool__2<TKey, TValue> extends IPool__1<TValue>, IHasTypeParameters
{
	TValue getItem(TKey key);
    TypeInfo getTypeInfo();
}
