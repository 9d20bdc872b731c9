/*
 * Converts each DropboxFileAction constant to its lowercase snake_case name, for example
 * "invite_viewer_no_comment" for INVITE_VIEWER_NO_COMMENT.
 */
package com.lorvotor.controls;

public class DropboxFileActionString
{
	public static String convertToString(DropboxFileAction fileAction)
	{
        if (fileAction == DropboxFileAction.DISABLE_VIEWER_INFO)
		{
			return "disable_viewer_info";
		}
		else if (fileAction == DropboxFileAction.EDIT_CONTENTS)
		{
			return "edit_contents";
		}
		else if (fileAction == DropboxFileAction.ENABLE_VIEWER_INFO)
		{
			return "enable_viewer_info";
		}
		else if (fileAction == DropboxFileAction.INVITE_VIEWER)
		{
			return "invite_viewer";
		}
		else if (fileAction == DropboxFileAction.INVITE_VIEWER_NO_COMMENT)
		{
			return "invite_viewer_no_comment";
		}
		else if (fileAction == DropboxFileAction.UNSHARE)
		{
			return "unshare";
		}
		else if (fileAction == DropboxFileAction.RELINQUISH_MEMBERSHIP)
		{
			return "relinquish_membership";
		}
		else if (fileAction == DropboxFileAction.CREATE_EDIT_LINK)
		{
			return "create_edit_link";
		}
		else if (fileAction == DropboxFileAction.CREATE_VIEW_LINK)
		{
			return "create_view_link";
		}
		
		// Reached for null input or for a constant with no branch above; callers get null rather
		// than an exception.
		return null;
	}
}
