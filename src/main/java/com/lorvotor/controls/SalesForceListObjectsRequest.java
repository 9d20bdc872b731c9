package com.lorvotor.controls;

/**
 * Request to list available entities
 *
 */
public class SalesForceListObjectsRequest extends SalesForceRequestBase {
    
    /**
     * Constructor for the list objects request
     * @param name Name of the request for logging purposes
     * @param tokenState Tokens to authorize the request
     * @param baseURL The base URL of the service
     */
    public SalesForceListObjectsRequest(String name,
                                             TokenState tokenState,
                                             String baseURL,
                                             RequestSuccessBlock success,
                                             RequestErrorBlock error) {
        super(name, tokenState, success, error);
        this._baseURL = baseURL;
    }
    
    @Override
    public Object processJSONResponse(CPJSONObject response)
    {
        // Returns the sobjects array, or null when the response has no such key.
        if(response.containsKey("sobjects"))
            return response.resolveListForKey("sobjects");

        return null;
    }

    @Override
    public String resolveAction() {
         // The trailing slash is sent as is, which gives .../v48.0/sobjects/ after the base URL.
         return "/sobjects/";     
    }
}
