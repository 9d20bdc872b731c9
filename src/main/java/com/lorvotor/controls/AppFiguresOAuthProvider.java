/*
 * Supplies the fixed authorize and access-token endpoints for the OAuth handshake and tags the
 * provider type. Its logout URL is empty and is also available statically without an instance.
 */
package com.lorvotor.controls;

public class AppFiguresOAuthProvider extends OAuthProvider {

	public AppFiguresOAuthProvider(OAuthKeys keys) {
		super(keys);
	}

	@Override
	public String getLogoutUrl() {
		return getProviderLogoutUrl();
	}

	@Override
	public CloudProviderType getCloudProvider() {
		return CloudProviderType.APP_FIGURES;
	}

	public static String getProviderLogoutUrl() {
		return "";
	}

	@Override
	public String getAuthURL() {
		return "https://api.appfigures.com/v2/oauth/authorize";
	}

	@Override
	public String getTokenURL() {
		return "https://api.appfigures.com/v2/oauth/access_token";
	}
}
