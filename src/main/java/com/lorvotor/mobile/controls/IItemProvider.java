/*
 * A count and access to items by index, each returned as Object.
 */
package com.lorvotor.mobile.controls;

/**
 * @exclude 
 */
interface IItemProvider
{
	int getCount();

	Object getItem(int index);
}
