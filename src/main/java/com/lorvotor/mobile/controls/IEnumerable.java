/*
 * Untyped enumeration, exposed by a single method that returns an IEnumerator.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IEnumerable
{
	IEnumerator getEnumeratorObject();
}
