package com.lorvotor.controls;

/**
 * Reads the account's display name, email and user id from the JSON keys "name", "login" and "id".
 */
public class BoxAccountUserInfo extends CloudAccountUserInfo {

	public BoxAccountUserInfo(CPJSONObject json)
	{
		super(json);

	}
	
	public String getDisplayName() {
	    return resolveStringForKey("name");
	}
	
	public String getEmail() {
	    return this.resolveStringForKey("login");
	}

	public String getUserId() {
	    return this.resolveStringForKey("id");
	}
}
