/*
 * An untyped, index-based list: get, set, insert, add returning an int, search, removal by index
 * or object, clear, and read-only and fixed-size flags.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IList extends IEnumerable, ICollection
{
	boolean getIsReadOnly();

	int indexOfObject(Object item);

	Object getItemObject(int index);

	Object setItemObject(int index, Object item);

	boolean getIsFixedSize();

	void insertObject(int index, Object item);

	void removeAt(int index);

	int addObject(Object item);

    void clear();

    boolean containsObject(final Object item);

    void removeObject(final Object item);
}
