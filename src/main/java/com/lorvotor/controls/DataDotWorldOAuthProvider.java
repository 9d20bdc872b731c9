/*
 * Supplies OAuth settings for the data.world provider: one data.world address serves as both auth
 * and token URL, with token action "access_token".
 */
package com.lorvotor.controls;

public class DataDotWorldOAuthProvider extends OAuthProvider {

  public DataDotWorldOAuthProvider(OAuthKeys auth) {
    super(auth);
  }

  public CloudProviderType getCloudProvider() {
    return CloudProviderType.DATA_DOT_WORLD;
  }

  public String getAuthURL() {
    return "https://data.world/oauth/";
  }

  /** @return {String} "access_token" */
  public String getTokenAction() {
    return "access_token";
  };

  public String getTokenURL() {
    return "https://data.world/oauth/";
  }
}
