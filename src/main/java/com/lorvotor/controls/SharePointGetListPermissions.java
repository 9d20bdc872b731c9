package com.lorvotor.controls;

import java.util.HashMap;

/**
*   An internal service request class which retrieves the effective base permissions for the specified SharePoint list.
*/
public class SharePointGetListPermissions extends SharePointRequestBase
{

    /**
     * This must be set before the request runs. It is the list URL that the action is appended to.
     */
    private String _baseURL;
    /** @hide*/
    public String setBaseURL(String value)
    {
    
        this._baseURL = value;
        return value;
            
    }
    /** @hide*/
    public String getBaseURL()
    {
    
        return this._baseURL;
            
    }


    /**
    *   Initializes a new `SharePointGetListPermissions` object with the specified token state, success and error handling blocks.
    *   @param token The token state produced by the authentication service.
    *   @param success The block to execute if the request is successful.
    *   @param error The block to execute if the request fails.
    */
    public SharePointGetListPermissions(TokenState token, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("SharePointGetListPermissions", token, success, error);



    }

    // @Internal method
    // @override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }

    // @Internal method
    // @override
    public HashMap resolveAdditionalHeaderFields()
    {
        HashMap fields = new HashMap();
        fields.put("Accept", "application/json");

        return fields;
    }

    // @Internal method
    // @override
    public String resolveBaseURL()
    {
        return this.getBaseURL();
    }

    // @Internal method
    // @override
    public Object processJSONResponse(CPJSONObject json)
    {
        // Unlike the file permissions request, High and Low arrive at the top level of the
        // response here.
        int high = json.resolveIntegerForKey("High");
        int low = json.resolveIntegerForKey("Low");

        SPPermissions permissions = new SPPermissions(high, low);

        return permissions;
    }

    // @Internal method
    // @override
    public void error(CloudError error)
    {
        super.error(error);
    }

    // @Internal method
    // @override
    public String resolveAction()
    {
        // This action asks the list directly for the current user's effective base permissions.
        return "/EffectiveBasePermissions";
    }
}
