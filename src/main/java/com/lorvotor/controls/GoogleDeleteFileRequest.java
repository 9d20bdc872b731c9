/*
 * Deletes a Drive file by id with an HTTP DELETE; setFileId must be called before the request
 * runs.
 */
package com.lorvotor.controls;

public class GoogleDeleteFileRequest extends GoogleRequestBase {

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
    
    
    public GoogleDeleteFileRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super("GoogleDeleteFile",tokenState, successBlock, errorBlock);
    }

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.DELETE;
	}
	@Override
	public String resolveAction() {
	    // With fileId abc this is drive/v3/files/abc, which Drive deletes permanently rather than
	    // moving to trash.
	    return "drive/v3/files/" + getFileId();
	}
	@Override
	public void error(CloudError error) {
		super.error(error);
	}
}
