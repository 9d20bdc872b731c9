/*
 * Holds an object weakly; getIsAlive turns false and getValue null once it is collected.
 */
package com.lorvotor.controls;

import java.lang.ref.WeakReference;

public class CPWeakObject
{
	// TODO: should make these generic too 
	public CPWeakObject(Object value)
	{
		_ref = new WeakReference(value);
	}
	
	public boolean getIsAlive()
	{
		return _ref.get() != null;
	}
	
	public Object getValue()
	{
		return _ref.get();
	}
	
	WeakReference _ref;
}
