/*
 * Defines a GET request that asks the provider's token endpoint about the current access token and
 * turns the JSON reply into a HubspotAccountUserInfo. The action puts the access token in the
 * path, so the token state must already hold a token.
 */
package com.lorvotor.controls;

public class HubspotGetAccountInfo extends OAuthRequestBase
{
  public HubspotGetAccountInfo(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
  {
    super("Hubspot_GetAccountInfo", tokenState, successBlock, errorBlock);
  }

  public SessionContentType resolveContentType()
  {
    return SessionContentType.JSON;
  }

  protected OAuthProvider resolveProvider(TokenState tokenState)
  {
    return new HubspotOAuthProvider(tokenState.getProviderKeys());
  }

  public SessionHTTPMethod resolveHTTPMethod()
  {
    return SessionHTTPMethod.GET;
  }

  public String resolveAction()
  {
    return "oauth/v1/access-tokens/" + getTokenState().getToken().getAccessToken();
  }
  
  public Object processJSONResponse(CPJSONObject json)
  {
    return new HubspotAccountUserInfo(json);
  }

  /**
   * Only forwards to the base error handling.
   */
  public void error(CloudError cloudError)
  {
    super.error(cloudError);
  }

  public String resolveBaseURL()
  {
    return "https://api.hubapi.com/";
  }

}
