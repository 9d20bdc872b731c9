/*
 * Maps the DropboxAccessLevel constants to lowercase strings such as "viewer_no_comment"; any
 * other input, including null, gives null.
 */
package com.lorvotor.controls;

public class DropboxAccessLevelString
{

	public static String convertToString(DropboxAccessLevel type)
	{
		if (type == DropboxAccessLevel.OWNER)
		{
			return "owner";
		}
		else if (type == DropboxAccessLevel.EDITOR)
		{
			return "editor";
		}
		else if (type == DropboxAccessLevel.VIEWER)
		{
			return "viewer";
		}
		else if (type == DropboxAccessLevel.VIEWER_NO_COMMENT)
		{
			return "viewer_no_comment";
		}
		return null;
	}
}
