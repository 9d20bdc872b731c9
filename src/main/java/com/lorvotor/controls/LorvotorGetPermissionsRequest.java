/*
 * Requests the permissions of one file with a GET to "Files/GetPermissions", sending the item id
 * as the single "itemId" param. The whole JSON reply is wrapped in an EMShareFileInfo.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class LorvotorGetPermissionsRequest extends LorvotorAPIRequestBase
{
    String _itemId;
    
    public LorvotorGetPermissionsRequest(String itemId, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetFilePermissions", success, error);
        _itemId = itemId;
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.GET;
    }
    
    public HashMap resolveParams()
    {
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("itemId", _itemId);
        return result;
    }
    
    /**
     * No fields are picked out here; EMShareFileInfo receives the full reply object.
     */
    public Object processJSONResponse(CPJSONObject json)
    {
        return new EMShareFileInfo(json);
    }
    
    public String resolveAction()
    {
        return "Files/GetPermissions";
    }
}
