/*
 * Fetches a file item's sharing permissions with a GET on the item's action plus "/permissions".
 * The response becomes a MicrosoftItemPermissions built for the token's signed-in user, so its
 * share, view and edit answers refer to that user.
 */
package com.lorvotor.controls;

public class MicrosoftItemPermissionsRequest
    extends MicrosoftFileRequest
{

    public MicrosoftItemPermissionsRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super(new Object() { public String invoke(){ return "MS_ItemPermissions";} }.invoke(), tokenState, successBlock, errorBlock);
    }

    @Override 
    public String resolveAction() {
        return super.resolveAction() + "/permissions";
    }

    @Override 
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }

    @Override 
    public Object processJSONResponse(CPJSONObject json) {
        String email = this.getTokenState().getUserInfo().getEmail();
        String displayName = this.getTokenState().getUserInfo().getDisplayName();
        String userId = this.getTokenState().getUserInfo().getUserId();
        return new MicrosoftItemPermissions(json, email, displayName, userId);
    }

}
