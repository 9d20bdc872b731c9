/*
 * Reads Dropbox account fields from the JSON held by the CloudAccountUserInfo base: the display
 * name from the nested name object, and the email and user id from the top-level email and
 * account_id keys.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/** @exclude */ 
public class DropboxAccountUserInfo extends CloudAccountUserInfo
{
	public DropboxAccountUserInfo(CPJSONObject data) {
		super(data);
	}

	@Override
	public String getDisplayName()
	{
		// The anonymous class only builds the two-step key path name then display_name for the
		// nested lookup.
		return resolveStringForKeyPath(new Object() { public ArrayList invoke() { ArrayList keyPath = new ArrayList(); keyPath.add("name"); keyPath.add("display_name"); return keyPath; } }.invoke());
	}
	
	@Override
	public String getEmail()
	{
		return resolveStringForKey("email");
	}
	
	@Override
	public String getUserId()
	{
		return resolveStringForKey("account_id");
	}
}
