package com.lorvotor.controls;

import java.util.HashMap;

/** @hide
*   An internal request class to determine the current SharePoint's user account.
*/
public class SharePointGetCurrentUser extends SharePointRequestBase
{


    /** @hide */
    public SharePointGetCurrentUser(TokenState token, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("SharePointGetCurrentUser", token, success, error);

        // The request goes to the site at the endpoint of the token.
        String foldersEndPoint = token.getToken().getEndPoint();

        this.setSitePath(foldersEndPoint);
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
    public Object processJSONResponse(CPJSONObject json)
    {
        // The whole response body becomes the SharePointUser.
        SharePointUser item = new SharePointUser(json);

        return item;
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
        // This action asks the site's web for its CurrentUser.
        return "/web/CurrentUser";
    }
}
