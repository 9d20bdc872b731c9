/*
 * Extends IPool__1 with item access by index and an item count.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IIndexedPool__1<T> extends IPool__1<T>, IHasTypeParameters
{
	T getItem(int index);

	int getCount();
    
    TypeInfo getTypeInfo();    
}
