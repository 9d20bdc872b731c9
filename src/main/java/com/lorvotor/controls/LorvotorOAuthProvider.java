/*
 * Holds the OAuth settings for signing in. Auth and token requests share "<auth base>/connect/",
 * and logout uses the endsession endpoint with the ID token as hint. The chosen login provider,
 * which defaults to LORVOTOR, is sent to the auth server as "acr_values". It also selects an extra
 * logout URL for Google, Box or Microsoft types.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorOAuthProvider extends OAuthProvider
{
    /**
     * Starts as getCloudProvider(), which is LORVOTOR. setLoginProviderType changes it, and that
     * changes acr_values, the additional logout URL and the loopback check.
     */
    CloudProviderType _loginProvider;
    
    public LorvotorOAuthProvider(OAuthKeys keys)
    {
        super(keys);
        _loginProvider = getCloudProvider();
    }
    
    public void setLoginProviderType(CloudProviderType providerType)
    {
        _loginProvider = providerType;
    }
    
    public String getAuthURL()
    {
        return LorvotorAPIRequestBase.getBaseAuthenticationURL() + "/connect/";
    }
    
    public String getTokenURL()
    {
        return getAuthURL();
    }
    public String getLogoutUrl(TokenObject token)
    {
        String idToken = token.getIDToken();
        // Without an ID token no logout URL can be built, so null is returned.
        if (idToken == null)
            return null;
        String result = LorvotorAPIRequestBase.getBaseAuthenticationURL() + "/connect/endsession?id_token_hint=" + idToken;
        return result;
    }
    
    public String additionalLogoutUrl()
    {
        return resolveLogoutURLForType(_loginProvider);
    }
    
    public void addAdditionalAccessCodeParams(HashMap params)
    {
        super.addAdditionalAccessCodeParams(params);
        // The login provider's string form is prefixed with "idp:" so the auth server is told
        // which identity provider to use.
        params.put("acr_values", "idp:" + CloudProviderTypeUtility.convertTypeToString(getLoginProvider()));
    }
    
    /**
     * Four Google-related types map to Google's logout URL, BOX maps to Box's, and three
     * Microsoft-related types map to Microsoft's. Any other type, including LORVOTOR and null,
     * gives null.
     */
    public static String resolveLogoutURLForType(CloudProviderType type)
    {
        if (type == CloudProviderType.GOOGLE || type == CloudProviderType.GOOGLE_PROVIDER || type == CloudProviderType.GOOGLE_ANALYTICS || type == CloudProviderType.BIG_QUERY)
        {
            return GoogleOAuthProvider.getProviderLogoutUrl();
        }
        else if (type == CloudProviderType.BOX)
        {
            return BoxOAuthProvider.getProviderLogoutUrl();
        }
        else if (type == CloudProviderType.MICROSOFT || type == CloudProviderType.MICROSOFT_PROVIDER || type == CloudProviderType.SHARE_POINT)
        {
            return MicrosoftOAuthProvider.getProviderLogoutUrl();
        }
        return null;
    }
    
    public CloudProviderType getCloudProvider()
    {
        return CloudProviderType.LORVOTOR;
    }
    
    public CloudProviderType getLoginProvider()
    {
        return _loginProvider;
    }
    
    public boolean isLoopbackRedirectRequired()
    {
        // Google login forces a loopback redirect on WPF, Mac and Android; every other case defers
        // to the base.
        if (_loginProvider == CloudProviderType.GOOGLE && (PlatformInfo.getType() == PlatformType.WPF || PlatformInfo.getType() == PlatformType.MAC || PlatformInfo.getType() == PlatformType.ANDROID))
        {
            return true;
        }
        
        return super.isLoopbackRedirectRequired();
    }
}
