/*
 * POSTs a resend-invitations call for one user of one workspace and hands the plain string
 * response back unchanged.
 */
package com.lorvotor.controls;

public class LorvotorResendInvitesRequest extends LorvotorAPIRequestBase
{
    // region Construction

    public LorvotorResendInvitesRequest(String documentId,
                                            String userId,
                                            RequestSuccessBlock success,
                                            RequestErrorBlock error)
    {
        super("ResendTeamInvites", success, error);
        // The constructor's documentId is kept as the workspace id that is used in the action
        // path.
        _workspaceId = documentId;
        _userId = userId;
    }

    // endregion

    String _workspaceId;
    String _userId;

    // region IURLRequest Methods

    public String resolveAction()
    {
        // The path starts with the document type that EMManager derives from the id; for example,
        // workspace "w1" and user "u7" give "<type>/resendInvitations/w1/u7".
        return EMManager.docTypeForDocId(_workspaceId) + "/resendInvitations" + "/" + _workspaceId + "/" + _userId;
    }

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public SessionResponseType resolveResponseType() {return SessionResponseType.STRING;}

    public Object processStringResponse(String response) { return response; }

    // endregion
}
