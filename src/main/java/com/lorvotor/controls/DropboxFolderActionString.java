package com.lorvotor.controls;

/** A class which helps convert a Dropbox folder action enumeration into a string
	*/
public class DropboxFolderActionString 
{
// region Static Methods

	/** Converts the enumeration to a string representation that is used by the Dropbox API
		* @param value the Dropbox folder action enumeration
		* @return The string representing the action
		*/
	public static String convertToString(DropboxFolderAction value)
	{
		// Maps each action to its API tag. The tags are not always a plain lower-casing of the
		// constant: LEAVE_ACOPY becomes "leave_a_copy".
		if (value == DropboxFolderAction.CHANGE_OPTIONS)
		{
			return "change_options";
		}
		else if (value == DropboxFolderAction.DISABLE_VIEWER_INFO)
		{
			return "disable_viewer_info";
		}
		else if (value == DropboxFolderAction.EDIT_CONTENTS)
		{
			return "edit_contents";
		}
		else if (value == DropboxFolderAction.ENABLE_VIEWER_INFO)
		{
			return "enable_viewer_info";
		}
		else if (value == DropboxFolderAction.INVITE_EDITOR)
		{
			return "invite_editor";
		}
		else if (value == DropboxFolderAction.INVITE_VIEWER)
		{
			return "invite_viewer";
		}
		else if (value == DropboxFolderAction.INVITE_VIEWER_NO_COMMENT)
		{
			return "invite_viewer_no_comment";
		}
		else if (value == DropboxFolderAction.RELINQUISH_MEMBERSHIP)
		{
			return "relinquish_membership";
		}
		else if (value == DropboxFolderAction.UNMOUNT)
		{
			return "unmount";
		}
		else if (value == DropboxFolderAction.UNSHARE)
		{
			return "unshare";
		}
		else if (value == DropboxFolderAction.LEAVE_ACOPY)
		{
			return "leave_a_copy";
		}
		else if (value == DropboxFolderAction.CREATE_LINK)
		{
			return "create_link";
		}
		else if (value == DropboxFolderAction.SET_ACCESS_INHERITANCE)
		{
			return "set_access_inheritance";
		}
		// Reached for null or for a constant without a branch. Such a value converts to null.
		return null;
	}
	
// endregion
}
