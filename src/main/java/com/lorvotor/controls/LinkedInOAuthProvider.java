/*
 * Supplies LinkedIn's OAuth settings to the base provider: fixed authorization and token URLs,
 * empty action strings, and a scope added to access-code parameters. Its static helpers build a
 * request to the v2 API's /me path, signed with the given provider and token state; the JSON reply
 * is wrapped in a LinkedInAccountUserInfo for the success block, and errors go to the error block.
 * Account ids come from a token state's additional identifier, either directly or after loading
 * the token state from a JSON string.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LinkedInOAuthProvider extends OAuthProvider {

	public LinkedInOAuthProvider(OAuthKeys keys) {
		super(keys);
		
	}

	public LinkedInOAuthProvider(String contextId, OAuthKeys keys) {
		this(keys);
	}

	@Override
	public CloudProviderType getCloudProvider() {
		return CloudProviderType.LINKED_IN;
	}
	

	@Override
	public String getAuthURL() {
		return "https://www.linkedin.com/oauth/v2/authorization";
	}
	public static String accountId(TokenState state )
    {
        return state.getAdditionalIdentifier() ;
    }
	
	@Override
	public String getAuthAction() {
		
		return "";
	}

	@Override
	public String getTokenURL() {
		return "https://www.linkedin.com/oauth/v2/accessToken";
	}

	@Override
	public String getTokenAction() {
		return "";
	}
	 @Override
 	public void addAdditionalAccessCodeParams(HashMap params)
 	{
		 // Adds to the caller's map; the scope is one comma-separated string of four scope names.
		 params.put("scope", "r_basicprofile,r_ads,r_ads_reporting,r_organization_social");
 	}
	 private static  String apiBase  = "https://api.linkedin.com/v2";
	 public static IRequest retrieveUserDataRequest( TokenState  tokenState,  final RequestSuccessBlock accountSuccess, RequestErrorBlock onFailure )
	    {
	        // Uses a fresh provider built with null keys and a null context id.
	        return retrieveUserDataRequest( null, new LinkedInOAuthProvider( null ), tokenState, accountSuccess, onFailure );
	    }

	 // The provider given signs the request, so a subclass keeps its own provider type.
	 public static IRequest retrieveUserDataRequest( String contextId, LinkedInOAuthProvider provider, TokenState  tokenState,  final RequestSuccessBlock accountSuccess, RequestErrorBlock onFailure )
	    {
	        return new HttpRequestBuilder( provider , tokenState  )
	                .setURL( apiBase )
	                .appendStringToURL( "/me")
	                .setJSONSuccessHandler(new CPJSONObjectBlock( ) {
						
						@Override
						public void invoke(CPJSONObject result) {
							// The first argument is always null; only the wrapped user info is
							// passed.
							accountSuccess.invoke( null, new LinkedInAccountUserInfo(result ) );
							
						}
					})
	                .setRequestErrorBlock( onFailure )
	                .build();
	    }	
	 public static String accountId( String resultPropertiesString )
	    {
	        CPJSONObject resultProperties = CPJSONObject.createFromString( resultPropertiesString );
	        // A string that doesn't parse to a JSON object yields null before any token state is
	        // loaded.
	        if ( resultProperties == null )
	        {
	            return null;
	        }
	        TokenState tokenState = TokenState.loadFromJSON( resultProperties );
	        return accountId( tokenState );
	    }

}
