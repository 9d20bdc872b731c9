/*
 * Lists the sharing actions a Dropbox file can take, each paired with a fixed integer from 0 to 8.
 * valueOf(int) turns such an integer back into its constant and returns null for any other number.
 * DropboxFileActionString supplies the matching lowercase names.
 */
package com.lorvotor.controls;

// DropboxFileAction
/** @exclude */ 
public enum DropboxFileAction
{
	DISABLE_VIEWER_INFO(0),
	EDIT_CONTENTS(1),
	ENABLE_VIEWER_INFO(2),
	INVITE_VIEWER(3),
	INVITE_VIEWER_NO_COMMENT(4),
	UNSHARE(5),
	RELINQUISH_MEMBERSHIP(6),
	CREATE_EDIT_LINK(7),
	CREATE_VIEW_LINK(8);
	
	private int _value;
	
	DropboxFileAction(int i)
	{
		_value = i;
	}
	
	public int getValue()
	{
		return _value;
	}
	
	/**
	 * Overloads the built-in valueOf(String); a new constant needs its own branch here or its
	 * number maps to null.
	 */
	public static DropboxFileAction valueOf(int i)
	{
		if (i == 0)
		{
			return DropboxFileAction.DISABLE_VIEWER_INFO;
		}
		else if (i == 1)
		{
			return DropboxFileAction.EDIT_CONTENTS;
		}
		else if (i == 2)
		{
			return DropboxFileAction.ENABLE_VIEWER_INFO;
		}
		else if (i == 3)
		{
			return DropboxFileAction.INVITE_VIEWER;
		}
		else if (i == 4)
		{
			return DropboxFileAction.INVITE_VIEWER_NO_COMMENT;
		}
		else if (i == 5)
		{
			return DropboxFileAction.UNSHARE;
		}
		else if (i == 6)
		{
			return DropboxFileAction.RELINQUISH_MEMBERSHIP;
		}
		else if (i == 7)
		{
			return DropboxFileAction.CREATE_EDIT_LINK;
		}
		else if (i == 8)
		{
			return DropboxFileAction.CREATE_VIEW_LINK;
		}
		
		return null;
	}
};
