/*
 * Gets an item by its integer index, returned as Object.
 */
package com.lorvotor.mobile.controls;

interface IGetItemAtIndex
{
	Object getItemAtIndex(int index);
}
