/*
 * Removes link sharing from a Drive file by deleting its anyone-with-link permission; the file id
 * is fixed at construction.
 */
package com.lorvotor.controls;

/**
 * Removes sharing permission for anyone with the link. Does not delete file.
 */
public class GoogleDeleteSharedLinkRequest extends GoogleRequestBase {
    
    String _fileId;
    
    public GoogleDeleteSharedLinkRequest(String fileId, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super("GoogleDeleteSharedLinkRequest", tokenState, successBlock, errorBlock);
        
        _fileId = fileId;
    }
    
    @Override
	public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.DELETE;
    }
	@Override
	public String resolveAction() {
		// anyoneWithLink is the permission id Drive gives link sharing, so no lookup of the
		// permission id is needed first.
		return "drive/v3/files/" + _fileId + "/permissions/anyoneWithLink";
	}
	@Override
	public void error(CloudError error) {
		super.error(error);
	}
	@Override
	public String resolveBaseURL() {
		return "https://www.googleapis.com/";
	}
}
