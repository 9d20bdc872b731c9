/*
 * Hands out a single shared retainer: the constructor is private and createRetainer returns the
 * same static instance on every call.
 */
package com.lorvotor.reportplus.datalayer.engine.util;

public class AsyncObjectRetainer
{
	
	private AsyncObjectRetainer()
	{
		
	}
	
	public void retainObject(Object obj)
	{
		
	}
	
	public void stopRetainingObject(Object obj)
	{
		
	}
	
	private static AsyncObjectRetainer defaultRetainer = new AsyncObjectRetainer();
	
	public static AsyncObjectRetainer createRetainer()
	{
		AsyncObjectRetainer retainer = defaultRetainer;
		
		return retainer;
	}
}
