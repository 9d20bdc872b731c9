/*
 * Lets a column take range inserts, removals and replacements by start index and count, plus a
 * reset, each answering with a boolean.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IFastItemColumnInternal
{
	boolean insertRange(int startIndex, int count);

	boolean removeRange(int startIndex, int count);

	boolean replaceRange(int startIndex, int count);

	boolean reset();

	String getPropertyName();
}
