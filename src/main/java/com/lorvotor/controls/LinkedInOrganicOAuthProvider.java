/*
 * OAuth provider variant that reports the LINKED_IN_ORGANIC type and requests its own scopes in
 * the access code parameters; everything else comes from LinkedInOAuthProvider.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LinkedInOrganicOAuthProvider extends LinkedInOAuthProvider
{

    public LinkedInOrganicOAuthProvider(String contextId, OAuthKeys keys)
    {
        super(contextId, keys);
    }

    public LinkedInOrganicOAuthProvider(OAuthKeys keys)
    {
        super(keys);
    }
    
    @Override
    public CloudProviderType getCloudProvider(){
        return CloudProviderType.LINKED_IN_ORGANIC;
    }
    
    @Override
    public void addAdditionalAccessCodeParams(HashMap tokenParams)
    {
        // Replaces any scope already in the map with this comma-separated list.
        tokenParams.put("scope", "r_basicprofile,r_organization_social,r_organization_admin");
    }
    
    public static IRequest retrieveUserDataRequest(String contextId, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        
        // A provider built with null keys is passed, so the inherited overload receives an
        // instance of this subclass.
        LinkedInOrganicOAuthProvider tempProvider = new LinkedInOrganicOAuthProvider(contextId, null);
        
        return retrieveUserDataRequest(contextId, tempProvider, tokenState, successBlock, errorBlock);
    }
}
