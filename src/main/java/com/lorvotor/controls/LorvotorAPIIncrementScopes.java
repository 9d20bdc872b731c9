package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The service request for incrementing user scopes.
 * Use the LorvotorAPIIncrementScopes class to increment one or more scopes for a user.
 */
public class LorvotorAPIIncrementScopes extends LorvotorAPIRequestBase
{
    //region Constructors

    /**
     * Initializes a new instance of the LorvotorAPIIncrementScopes class.
     * @param providerId The provider ID
     * @param redirectUrl The redirect url
     * @param scopes The collection of scopes to increment
     * @param successBlock The callback block that is executed when the request completes successfully.
     * @param errorBlock The callback block that is executed containing the error information if an error is encountered.
     */
    public LorvotorAPIIncrementScopes(String providerId, String redirectUrl, ArrayList scopes, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
    {
        // No request tag is used. The base class loads the main token.
        super(null, successBlock, errorBlock);
        setProviderId(providerId);
        setRedirectUrl(redirectUrl);
        setScopes(scopes);
    }

    //endregion

    //region Properties

    private String _providerId;

    /**
     * Setters are private, so provider, redirect URL and scopes are fixed at construction. Each
     * setter returns the assigned value.
     */
    private String setProviderId(String value)  {  return (_providerId = value);  }
    /**
     * The Provider ID
     */
    public String getProviderId()  {  return _providerId;  }

    private String _redirectUrl;

    private String setRedirectUrl(String value)  {  return (_redirectUrl = value);  }
    /**
     * The redirect url
     */
    public String getRedirectUrl()  {  return _redirectUrl;  }

    private ArrayList _scopes;

    private ArrayList setScopes(ArrayList value)  {  return (_scopes = value);  }
    /**
     * The scopes to be incremented
     */
    public ArrayList getScopes()  {  return _scopes;  }

    //endregion

    //region Request Overrides

    /**
     * <p>
     * Returns the HTTP method to use for the request.
     * </p>
     * @return A SessionHTTPMethod enum value; always POST for this request.
     */
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    /**
     * <p>
     * Returns the expected type of response to receive from processing the request. The LorvotorAPIIncrementScopes always returns a
     * string.
     * </p>
     * @return A SessionResponseType enum value that represents the expected response type. In this case, it is a string.
     */
    @Override
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }

    /**
     * <p>
     * Returns a string containing the post data to be used when communicating with the Lorvotor backend.
     * </p>
     */
    @Override
    public String resolvePostContent()
    {
        // The body is a JSON object with keys ProviderId, RedirectUrl and Scopes. Null values are
        // passed through as given.
        CPJSONObject params = new CPJSONObject();
        params.setValueForKey("ProviderId", getProviderId());
        params.setValueForKey("RedirectUrl", getRedirectUrl());
        params.setValueForKey("Scopes", getScopes());
        return params.convertToString();
    }

    /**
     * <p>
     * Called when the response is a string to process and return the final response object.
     * </p>
     * @param responseString The string obtained from the request.
     * @return The response string, unchanged.
     */
    @Override
    public Object processStringResponse(String responseString)
    {
        return responseString;
    }

    /**
     * <p>
     * Returns the action on the Lorvotor backend to call in the REST request.
     * </p>
     * @return A String representing the Lorvotor action.
     */
    @Override
    public String resolveAction()
    {
        // Relative to the base API URL ending in "/api/".
        return "UserFile/IncrementScopes";
    }

    //endregion
}
