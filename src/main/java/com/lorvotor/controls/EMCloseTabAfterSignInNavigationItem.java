/*
 * Non-visual navigation item for the "closeTabAfterSignIn" path; its action does nothing, and it
 * declines the native toolbar.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
class EMCloseTabAfterSignInNavigationItem extends EMNonVisualNavigationItem
{
	public static String pathPart	= "closeTabAfterSignIn";
	
	String _popupId;

	public boolean getSupportsOpenNativeToolbar()
	{
		return false;
	}

	@Override
	protected void performAction(final ArrayList previousPathParts, String id)
	{
	}

	public String getNavigationPath()
	{
		return pathPart;
	}
}
