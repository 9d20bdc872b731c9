/*
 * Removes users from an organization by POSTing JSON with orgId, the userIds list and type
 * "remove" to "organizationManagement/removeOrganizationMember". The raw string reply is returned
 * as the result.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class LorvotorRemoveOrgMemberRequest extends LorvotorAPIRequestBase
{
    String _orgId;
    ArrayList _userIds;
    
    public LorvotorRemoveOrgMemberRequest(String orgId, ArrayList userIds, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("RemoveOrgMember", success, error);
        _orgId = orgId;
        _userIds = userIds;
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
    
    public String resolvePostContent()
    {
        CPJSONObject json = new CPJSONObject();
        json.setValueForKey("orgId", _orgId);
        // The whole list goes under one key, so every listed user is handled in a single request.
        json.setValueForKey("userIds", _userIds);
        json.setValueForKey("type", "remove");
        return json.convertToString();
    }
    
    public Object processStringResponse(String response)
    {
        return response;
    }

    public String resolveAction()
    {
        return "organizationManagement/removeOrganizationMember";
    }
}
