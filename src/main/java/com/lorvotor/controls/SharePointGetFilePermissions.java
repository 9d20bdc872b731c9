package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
*   @hide
*   An internal service request class which retrieves the effective base permissions for the specified SharePoint file.
*/
public class SharePointGetFilePermissions extends SharePointRequestBase
{

    /**
     * This must be set before the request runs, because resolveBaseURL returns it unchanged.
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
    *   Initializes a new `SharePointGetFilePermissions` object with the specified token state, success and error handling blocks.
    *
    *   @param token The token state produced by the authentication service.
    *   @param success The block to execute if the request is successful.
    *   @param error The block to execute if the request fails.
    */
    public SharePointGetFilePermissions(TokenState token, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("SharePointGetFilePermissions", token, success, error);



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
        ArrayList highKey = new ArrayList();

        highKey.add("ListItemAllFields");
        highKey.add("EffectiveBasePermissions");
        highKey.add("High");

        // High and Low sit under ListItemAllFields/EffectiveBasePermissions, so they are read as
        // key paths. Together they form the two halves of the permission mask.
        int high = json.resolveIntegerForKeyPath(highKey);


        ArrayList lowKey = new ArrayList();

        lowKey.add("ListItemAllFields");
        lowKey.add("EffectiveBasePermissions");
        lowKey.add("Low");

        int low = json.resolveIntegerForKeyPath(lowKey);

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
        // $select limits the response to the permissions. $expand is needed so that
        // ListItemAllFields comes back inline instead of deferred.
        return "?$select=ListItemAllFields/EffectiveBasePermissions&$expand=ListItemAllFields";
    }
}
