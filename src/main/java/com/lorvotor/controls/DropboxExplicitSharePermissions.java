/*
 * Fixed permissions that allow sharing only: edit and view always report false, share always true.
 */
package com.lorvotor.controls;

/** @exclude */ 
public class DropboxExplicitSharePermissions extends CloudFilePermissions
{
	@Override 
	public boolean getEdit()
	{
		return false;
	}
	
	@Override 
	public boolean getShare()
	{
		return true;
	}
	
	@Override 
	public boolean getView()
	{
		return false;
	}
}
