package com.lorvotor.controls;

/** Various actions for Dropbox folder API
	*/
public enum DropboxFolderAction
{
	/** Folder change options
		*/
	 CHANGE_OPTIONS(0),
	/** Disable viewer info
		*/
	 DISABLE_VIEWER_INFO(1),
	/** User can change contents
		*/
	 EDIT_CONTENTS(2),
	/** Enable viewer info
		*/
	 ENABLE_VIEWER_INFO(3),
	/** Invite a user as an editor
		*/
	 INVITE_EDITOR(4),
	/** Invite a user as a viewer of the folder
		*/
	 INVITE_VIEWER(5),
	/** Invite a user as a viewer of the folder without the ability to comment
		*/
	 INVITE_VIEWER_NO_COMMENT(6),
	/** The user can relinquish membership
		*/
	 RELINQUISH_MEMBERSHIP(7),
	/** The user can unmount the folder
		*/
	 UNMOUNT(8),
	/** The folder can be unshared
		*/
	 UNSHARE(9),
	/** The user can leave a copy of the folder
		*/
	 LEAVE_ACOPY(10),
	/** The user can create a link to the folder
		*/
	 CREATE_LINK(11),
	/** The caller can set the access inheritance for the folder 
		*/
	 SET_ACCESS_INHERITANCE(12);
// region Properties
	
	/** The integer value of the action
		*/
	private int _value;
	/**
	 * Values follow declaration order, from 0 to 12. A new constant also needs a case in
	 * valueOf(int) and a branch in DropboxFolderActionString.
	 */
	public int getValue()
	{
		return _value;
	}
	
// endregion
// region Static Methods

	/* Resolves the action for its integer value; returns null for unknown values */
	public static DropboxFolderAction valueOf(int value)
	{
	
		// Unknown numbers return null instead of throwing, so callers must check for null. The int
		// parameter keeps this separate from the built-in valueOf(String).
		switch(value) 
		{
			case 0: return CHANGE_OPTIONS;
			case 1: return DISABLE_VIEWER_INFO;
			case 2: return EDIT_CONTENTS;
			case 3: return ENABLE_VIEWER_INFO;
			case 4: return INVITE_EDITOR;
			case 5: return INVITE_VIEWER;
			case 6: return INVITE_VIEWER_NO_COMMENT;
			case 7: return RELINQUISH_MEMBERSHIP;
			case 8: return UNMOUNT;
			case 9: return UNSHARE;
			case 10: return LEAVE_ACOPY;
			case 11: return CREATE_LINK;
			case 12: return SET_ACCESS_INHERITANCE;
			default: return null;
		}
	}		
// endregion

// region Constructor
	/** Initializes an instance of the DropboxFolderAction class
		* @param value The value to use for the action
		*/
	private DropboxFolderAction(int value)
	{
		_value = value;
	}
// endregion
}
