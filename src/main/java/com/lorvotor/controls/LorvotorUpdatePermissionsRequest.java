/*
 * Updates an item's permissions with a POST to Files/UpdatePermissions. The key and item id are
 * passed as request parameters rather than as a body, and the JSON reply is wrapped in an
 * EMShareFileInfo.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorUpdatePermissionsRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorUpdatePermissionsRequest(String itemId,
                                        String key,
                                        RequestSuccessBlock success,
                                        RequestErrorBlock error)
    {
        super("ShareFile", success, error);
        _itemId = itemId;
        _key = key;
    }

    // endregion

    String _itemId;
    String _key;

    // region IURLRequest Methods

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public HashMap resolveParams()
    {
        HashMap map = new HashMap();

        map.put("key", _key);
        map.put("itemId", _itemId);

        return map;
    }

    public String resolveAction() {return "Files/UpdatePermissions";}

    public Object processJSONResponse(CPJSONObject json)
    {
        // The result is this wrapper, not the raw JSON.
        EMShareFileInfo shareFileInfo = new EMShareFileInfo(json);

        return shareFileInfo;
    }

    // endregion
}
