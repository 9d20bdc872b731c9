package com.lorvotor.controls;

/**
 * <p>
 * The base class for all Lorvotor service fabric backend requests.
 * </p>
 * <p>
 * This class is a subclass of LorvotorRequestBase, so subclasses
 * should implement resolveAction and resolveResponseType and potentially other methods.
 * </p>
 */
public abstract class LorvotorAPIRequestBase extends LorvotorRequestBase
{
    //region Constructors

    public LorvotorAPIRequestBase(String requestTag, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        // The main token is read when the request is constructed, not when it is sent.
        super(requestTag, LorvotorTokenManager.loadMainToken(), successBlock, errorBlock);
    }

    public LorvotorAPIRequestBase(String contextId, String requestTag, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        this(requestTag, successBlock, errorBlock);
        _contextId = contextId;
    }

    public LorvotorAPIRequestBase(String requestTag, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock,
                                      SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock fileDownloadedBlock)
    {
        super(requestTag, LorvotorTokenManager.loadMainToken(), successBlock, errorBlock, progressBlock, fileDownloadedBlock);
    }

    //endregion

    //region Properties

    /**
     * <p>
     * Returns the Lorvotor base URL for API requests.
     * </p>
     * @return A string containing the Lorvotor base URL for the REST API.
     */
    @Override
    public String resolveBaseURL()  { return getBaseLorvotorAPIURL();  }

    //endregion

    public static LorvotorRequestsConfiguration currentConfiguration;
    /**
     * Every URL and credential getter returns null until currentConfiguration is set.
     */
    public static String getBaseLorvotorAPIURL()
    {
        // With no configuration, the string concatenation yields "null/api/" rather than null.
        return getBaseServiceFabricURL() + "/api/";
    }
    public static String getBaseServiceFabricURL()
    {
        return currentConfiguration != null ? currentConfiguration.getBaseServiceFabricURL() : null;
    }

    public static String getBaseCustomerPortalURL()
    {
        return currentConfiguration != null ? currentConfiguration.getBaseCustomerPortalURL() : null;
    }

    public static String getBaseMarketingURL()
    {
        return currentConfiguration != null ? currentConfiguration.getBaseMarketingURL() : null;
    }

    public static String getBaseAuthenticationURL()
    {
        return currentConfiguration != null ? currentConfiguration.getBaseAuthenticationURL() : null;
    }

    public static String getAuthenticationClientSecrect()
    {
        return currentConfiguration != null ? currentConfiguration.getAuthenticationClientSecrect() : null;
    }

    public static String getAppleAppId()
    {
        return currentConfiguration != null ? currentConfiguration.getAppleAppId() : null;
    }

    public static String getAuthenticationClientId()
    {
        return currentConfiguration != null ? currentConfiguration.getAuthenticationClientId() : null;
    }

    public static String getBaseAPIUrl()
    {
        return currentConfiguration != null ? currentConfiguration.getBaseAuthenticationAPIURL() : null;
    }


    /**
     * Loads the main token on each call and points the builder at the base API URL.
     */
    public static HttpRequestBuilder createBuilder()
    {
        TokenState state = LorvotorTokenManager.loadMainToken();
        return new HttpRequestBuilder(resolveProviderForToken(state), state).setURL(getBaseLorvotorAPIURL());
    }
}
