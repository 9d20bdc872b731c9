/*
 * Builds a DELETE request that removes one permission from a drive item. It reuses the item path
 * from the file-request base and appends the permission id given at construction.
 */
package com.lorvotor.controls;

/**
 *  Delete item permissions
 
 */
public class MicrosoftDeleteItemPermissionsRequest extends MicrosoftFileRequest {
    private String permissionId;

    public MicrosoftDeleteItemPermissionsRequest(String permissionId, TokenState token, RequestSuccessBlock success, RequestErrorBlock error) {
        super("MS_ItemPermissions", token, success, error);
        this.permissionId = permissionId;
    }

    public String resolveAction() {
        String action = super.resolveAction();
        // For example, item id A1 and permission id P9 give drive/items/A1/permissions/P9.
        return action + "/permissions/" + this.permissionId;
    }

    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.DELETE;
    }
}
