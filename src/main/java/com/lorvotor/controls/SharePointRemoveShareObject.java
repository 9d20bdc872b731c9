/*
 * Builds an authenticated POST to the UpdateDocumentSharingInfo call of one list item, sending a
 * role assignment for a single user identified by login name. The item URL comes from the path
 * identifier fixed at construction. The login name must be set before the body is built, and the
 * reply is returned as a string.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class SharePointRemoveShareObject extends SharePointRequestBase {
    public SharePointRemoveShareObject(String pathIdentifier, TokenState state, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("SharePointRemoveShareObject", state, successBlock, errorBlock);
        this.pathIdentifier = pathIdentifier;
    }

    private String pathIdentifier;
    private String _loginName;
    public String setLoginName(String value) {
        return this._loginName = value;
    }
    public String getLoginName() {
        return this._loginName;
    }
    private int _role;
    public int setRole(int value) {
        return _role = value;
    }
    public int getRole() {
        return _role;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() { return SessionHTTPMethod.POST; }

    @Override
    public HashMap resolveAdditionalHeaderFields() {
        HashMap headers = new HashMap();

        headers.put("Accept", "application/json;odata=verbose");
        headers.put("Content-Type", "application/json;odata=verbose");

        return headers;
    }

    @Override
    public String resolveBaseURL() {
        return SharePointFile.getItemByIdUrl(this.pathIdentifier);
    }

    @Override
    public String resolveAction() {
        return "/UpdateDocumentSharingInfo";
    }

    @Override
    public String resolvePostContent() {
        // Builds the single user entry with Role fixed at 0; an unset login name is sent as the
        // text "null".
        String result = "\"UserId\":\"" + this.getLoginName() + "\",\"Role\":0";

        // The remaining flags are fixed: no existing-permission check, non-additive mode, no
        // server notification or custom message, and ACL propagation on.
        return "{\"userRoleAssignments\":[{" + result + "}],\"validateExistingPermissions\":false,\"additiveMode\":false,\"sendServerManagedNotification\":false," +
                "\"customMessage\":null,\"includeAnonymousLinksInNotification\":false,\"propagateAcl\":true}";
    }

    @Override
    public SessionResponseType resolveResponseType() {
        return SessionResponseType.STRING;
    }

    @Override
    public void error(CloudError error) {
        super.error(error);
    }
}
