/*
 * Untyped cursor-style enumeration through moveNext and getCurrentObject.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IEnumerator
{
	Object getCurrentObject();

	boolean moveNext();
}
