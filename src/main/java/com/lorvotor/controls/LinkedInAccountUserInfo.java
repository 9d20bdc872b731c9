/*
 * Reads LinkedIn profile JSON as account info: the display name is the localized first and last
 * names joined by a space, and the user id is "id".
 */
package com.lorvotor.controls;

public class LinkedInAccountUserInfo extends CloudAccountUserInfo {

	public LinkedInAccountUserInfo(CPJSONObject obj) {
		super(obj);				
	}
	@Override
	public String getDisplayName() {
		return resolveStringForKey( "localizedFirstName" ) + " " + resolveStringForKey( "localizedLastName" );
	}

	@Override
	public String getUserId() {
		return resolveStringForKey( "id" );
	}

}
