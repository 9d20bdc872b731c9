/*
 * Abstract read-only access to a dictionary through its length, lookup by key, and key at a
 * position.
 */
package com.lorvotor.mobile.controls;

abstract class OrderedDictionary
{
	public abstract int getLength();

	public abstract Object valueFromKey(Object key);

	public abstract Object keyAtIndex(int index);
}
