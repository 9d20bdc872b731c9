/*
 * Joins a workspace by POSTing to "<doc type>/join/<id>" and returns the raw string reply.
 */
package com.lorvotor.controls;

public class LorvotorJoinTeamRequest extends LorvotorAPIRequestBase
{
    String _workspaceId;
    
    public LorvotorJoinTeamRequest(String workspaceId, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("JoinTeam", success, error);
        _workspaceId = workspaceId;
    }
    
    public String resolveAction()
    {
        // The id is used twice here: EMManager derives the path prefix from it, and it is also
        // appended as the last segment.
        return EMManager.docTypeForDocId(_workspaceId) + "/join/" + _workspaceId;
    }
    
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    public SessionResponseType resolveResponseType()
    {
        return SessionResponseType.STRING;
    }
    
    public Object processStringResponse(String response)
    {
        return response;
    }
}
