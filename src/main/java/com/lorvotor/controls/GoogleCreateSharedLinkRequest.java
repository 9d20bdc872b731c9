/*
 * Makes a Drive file readable by anyone with its link by adding a permission, without sending
 * notification email. The file id must be set before the action is resolved.
 */
package com.lorvotor.controls;

public class GoogleCreateSharedLinkRequest extends GoogleRequestBase {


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
    
    public GoogleCreateSharedLinkRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super("GoogleCreateSharedLinkRequest",tokenState, successBlock, errorBlock);
    }

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}
	@Override
	public String resolveAction() {
	    return "drive/v3/files/" + getFileId() + "/permissions?sendNotificationEmail=false";
	}
	
	@Override
	public String resolvePostContent() {
		
		CPJSONObject info = new CPJSONObject();
		// Reader role with type anyone grants view access to whoever has the link.
		info.setValueForKey("role", "reader");
		info.setValueForKey("type", "anyone");
		
		return info.convertToString();		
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
