/*
 * Starts a resumable upload for a new Drive file: it POSTs the file's name and parent folder as
 * JSON and reports the response headers as its result, from which the caller continues the upload.
 * Title and parent folder id must be set before the body is built.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleCreateUploadSessionRequest extends GoogleRequestBase {

    private String _title;
    
    public String setTitle(String value)
    {
        _title = value;
        return value;
    }
    
    public String getTitle()
    {
        return _title;
    }
    
    private String _parentFolderId;
    
    public String setParentFolderId(String value)
    {
        _parentFolderId = value;
        return value;
    }
    
    public String getParentFolderId()
    {
        return _parentFolderId;
    }
    
    public GoogleCreateUploadSessionRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super("GoogleCreateUploadSession", tokenState, successBlock, errorBlock);
    }
    
    @Override
	public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
	@Override
	public String resolveAction() {
		// No file id in the path, so Drive creates a new file, unlike the overwrite session, which
		// targets an existing id.
		return "upload/drive/v3/files?uploadType=resumable&fields=*";
	}
	
	@Override
	public SessionContentType resolveContentType(){
    	// The body is file metadata only, so it is sent as JSON; the file bytes follow later in
    	// the session.
    	return SessionContentType.JSON;
    }
	
	@Override
	public String resolvePostContent()
    {
		CPJSONObject info = new CPJSONObject();
		info.setValueForKey("name", getTitle());

        ArrayList<String> parents = new ArrayList<String>();
        // A single parent folder, wrapped in the list form Drive v3 expects.
        parents.add(getParentFolderId());
        info.setValueForKey("parents", parents);
        
        return info.convertToString();
	}
	
	/**
	 * Headers go to success here, so the caller gets the session details from them, not a JSON
	 * body.
	 */
	@Override
	public boolean processHeaders(int statusCode, HashMap headers)
    {
        // the response headers are the result
        success(headers);

        return true;
    }
	@Override
	public void error(CloudError error) {
		super.error(error);
	}
	@Override
	public Object processJSONResponse(CPJSONObject dic) {
		return dic;
	}
}
