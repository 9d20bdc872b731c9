package com.lorvotor.controls;

import java.util.HashMap;

/** Provides OAuth information for Dropbox
	*/
public class DropboxOAuthProvider extends OAuthProvider
{
	// region Constructor
	/** Initializes an instance of a DropboxOAuthProvider with the provider keys
		*/
	public DropboxOAuthProvider(OAuthKeys providerKeys) 
	{
		super(providerKeys);
	}
// endregion

// region Public Methods
/** Adds any additional parameters to the access token request
		* @param parameters The list of parameters to modify
		*/
	@Override
	public void addAdditionalAccessCodeParams(HashMap parameters)
	{
		// forces the sign-in prompt every time
		parameters.put("force_reauthentication", "true");
	}
// endregion

// region Public properties
/** Values used for configuring OAuth
		*/
	private static String dropbox_authURL = "https://www.dropbox.com/oauth2/";
	/**
	 * Authorization uses the www host and the token exchange uses the api host. The two must not
	 * be swapped.
	 */
	private static String dropbox_tokenURL = "https://api.dropbox.com/oauth2/";

/** Gets the CloudProvider type for the current OAuthProvider
		*/
	public CloudProviderType getCloudProvider()
	{
		return CloudProviderType.DROPBOX;
	}

/** Gets the auth URL
		*/
	public String getAuthURL()
	{
		return DropboxOAuthProvider.dropbox_authURL;
	}

/** Gets the token URL to request access
		*/
	public String getTokenURL()
	{
		return DropboxOAuthProvider.dropbox_tokenURL;
	}

/** Gets the logout URL to remove this user's session
		*/
	public String getLogoutUrl()
	{
		// Unlike the two OAuth base URLs, this is a complete address, not a prefix.
		return "https://www.dropbox.com/logout";
	}
// endregion
}
