/*
 * Adds a typed getCurrent to IEnumerator, plus runtime TypeInfo for T.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IEnumerator__1<T> extends IEnumerator, IHasTypeParameters
{
	T getCurrent();

    TypeInfo getTypeInfo();
}
