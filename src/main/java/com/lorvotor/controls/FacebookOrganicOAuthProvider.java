/*
 * OAuth provider for organic Facebook data. It reports its own cloud provider type and requests
 * page and insight permissions.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class FacebookOrganicOAuthProvider extends FacebookOAuthProvider
{
    public FacebookOrganicOAuthProvider(String clientId, OAuthKeys keys) {
        // Both constructors pass only the keys to the parent.
        super(keys);
    }

    public FacebookOrganicOAuthProvider(OAuthKeys keys) {
        super(keys);
    }

    @Override
    public CloudProviderType getCloudProvider() {
        return CloudProviderType.FACEBOOK_ORGANIC;
    }

    @Override
    public void addAdditionalAccessCodeParams(HashMap params) {
        // Sets or overwrites the "scope" entry with one comma-separated list of permissions.
        params.put("scope", "pages_show_list,pages_read_engagement,read_insights,pages_read_user_content,business_management");
    }
}
