/*
 * Builds authenticated HTTP requests to QuickBooks for a given token. Realm requests are addressed
 * to the realm-specific API URL; the user-data request calls the user-info endpoint. On success,
 * the JSON reply gets the realm ID, a composite user ID and the environment name added, and is
 * then wrapped in a QuickBooksUserInfo before it reaches the caller's block.
 */
package com.lorvotor.controls;

public class QuickBooksRequests
{
	public static String realmIdProperty = "realmid";
	public static String QUERY = "query";
	
    public static HttpRequestBuilder builderForRealm (TokenState tokenState, String realmId)
	{
		return builder(tokenState).setURL(QuickBooksOAuthProvider.getRealmBaseUrl(realmId(tokenState, realmId)));
	}

    private static HttpRequestBuilder builder (TokenState tokenState)
	{
		return HttpRequestBuilder.create(new QuickBooksOAuthProvider(null), tokenState);
	}

    public static IRequest retrieveUserDataRequest (TokenState tokenState, final RequestSuccessBlock accountSuccess, RequestErrorBlock error)
    {
        // The ID token payload is decoded before the request is sent, so the realm and the subject
        // come from the ID token, not from the user-info reply.
        CPJSONObject idJSON = TokenState.convertPayloadToJSON(tokenState.getToken().getIDToken());
        return builder(tokenState).setURL(QuickBooksOAuthProvider.getUserInfoUrl())
			.setHttpMethod(SessionHTTPMethod.GET)
			.setRequestSuccessBlock(new RequestSuccessBlock(){
				public void invoke(RequestBase requestBase, Object response)
				{
					processUserDataResponse(accountSuccess, requestBase, response, idJSON);
				}
			})
			.setRequestErrorBlock(error).build();
    }

    /**
     * Changes the response JSON in place before wrapping it. For example, sub abc and realm 42
     * give the user ID abc|42, stored next to realmid 42 and the current environment name.
     */
    private static void processUserDataResponse (RequestSuccessBlock success, RequestBase requestBase, Object response, CPJSONObject idJSON)
    {
        CPJSONObject userJSON = (CPJSONObject)response;
        // append the QuickBooks realm ID
        String realmId = idJSON.resolveStringForKey( realmIdProperty );
        userJSON.setValueForKey( realmIdProperty, realmId);
        // composite the user ID from the realm and the sub
        userJSON.setValueForKey(QuickBooksUserInfo.userIdProperty, idJSON.resolveStringForKey("sub") + "|" + realmId);
        userJSON.setValueForKey(QuickBooksOAuthProvider.environmentProperty, QuickBooksOAuthProvider.getEnvironment());
        success.invoke( requestBase, new QuickBooksUserInfo( userJSON ) );
    }
    
    /**
     * An explicit realm ID always wins. Only a null argument falls back to the token's user info,
     * and the result stays null when that user info is not a QuickBooksUserInfo.
     */
    private static String realmId (TokenState tokenState, String realmId)
    {
        if (realmId == null && tokenState.getUserInfo() instanceof QuickBooksUserInfo)
            realmId = ((QuickBooksUserInfo)tokenState.getUserInfo()).getRealmId();
        return realmId;
    }
}
