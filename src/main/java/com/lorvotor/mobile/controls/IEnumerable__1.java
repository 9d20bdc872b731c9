/*
 * Typed enumeration over T, built on untyped IEnumerable and carrying runtime TypeInfo.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IEnumerable__1<T> extends IEnumerable, IHasTypeParameters
{
	IEnumerator__1<T> getEnumerator();

    TypeInfo getTypeInfo();
}
