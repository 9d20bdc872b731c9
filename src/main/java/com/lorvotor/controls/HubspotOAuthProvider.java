/*
 * Binds the given OAuth keys to the HUB_SPOT provider type and supplies fixed authorization and
 * token endpoint base URLs.
 */
package com.lorvotor.controls;

public class HubspotOAuthProvider extends OAuthProvider
{
  public HubspotOAuthProvider(OAuthKeys providerKeys)
  {
    super(providerKeys);
  }

  public CloudProviderType getCloudProvider()
  {
    return CloudProviderType.HUB_SPOT;
  }

  public String getAuthURL()
  {
    return "https://app.hubspot.com/oauth/";
  }

  public String getTokenURL()
  {
    return "https://api.hubapi.com/oauth/v1/";
  }
}
