/*
 * Reuses the Facebook OAuth provider for Instagram, reports the Instagram provider type, and adds
 * extra access-code parameters.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class InstagramOAuthProvider extends FacebookOAuthProvider
{

    public InstagramOAuthProvider(OAuthKeys key)
    {
        super(key);
    }

    @Override
    public CloudProviderType getCloudProvider()
    {
        return CloudProviderType.INSTAGRAM;
    }

    public void addAdditionalAccessCodeParams(HashMap parameters)
    {
        // Asks for re-authentication and requests the comma-separated scopes on the next line.
        parameters.put("auth_type", "reauthenticate");
        parameters.put("scope", "instagram_basic,pages_show_list,pages_read_engagement,instagram_manage_insights");

    }
}
