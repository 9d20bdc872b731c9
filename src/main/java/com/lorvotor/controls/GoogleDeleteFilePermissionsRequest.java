/*
 * Removes one permission from a Drive file with a DELETE on its permissions collection. Both the
 * file id and the permission id must be set before the action is resolved.
 */
package com.lorvotor.controls;

public class GoogleDeleteFilePermissionsRequest extends GoogleRequestBase {

    private String _fileId;
    public String setFileId(String value)
    {
        _fileId = value;
        return value;
    }
    
    public String getFileId()
    {
        return _fileId;
    }
    
    private String _permissionId;
    public String setPermissionId(String value)
    {
        _permissionId = value;
        return value;
    }
    
    public String getPermissionId()
    {
        return _permissionId;
    }
    
    
    public GoogleDeleteFilePermissionsRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super("GoogleDeleteFilePermissionsRequest",tokenState, successBlock, errorBlock);
    }

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.DELETE;
	}
	@Override
	public String resolveAction() {
	    // With fileId abc and permissionId 123 the action is drive/v3/files/abc/permissions/123.
	    return "drive/v3/files/" + getFileId() + "/permissions/" + getPermissionId();
	}
	@Override
	public void error(CloudError error) {
		super.error(error);
	}
	@Override
	public String resolveBaseURL() {
		// Overrides the base URL so the action resolves against this host.
		return "https://www.googleapis.com/";
	}
}
