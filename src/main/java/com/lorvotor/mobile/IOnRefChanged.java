/*
 * Callback invoked when a reference held by a property is replaced.
 */
package com.lorvotor.mobile;

interface IOnRefChanged
{
	public void refChanged(String propertyName, Object oldObj, Object newObj);
}
