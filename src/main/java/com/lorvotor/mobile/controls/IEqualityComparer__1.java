/*
 * Pairwise equality and hash codes for values of T, with runtime TypeInfo.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IEqualityComparer__1<T> extends IHasTypeParameters
{
	boolean equals(T x, T y);

	int getHashCode(T obj);

    TypeInfo getTypeInfo();    
}
