/*
 * Opens a resumable upload session that replaces the content of an existing Drive file. The
 * request goes out as a POST overridden to PATCH, and its result is the response header map rather
 * than a parsed body.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleCreateOverwriteSessionRequest extends GoogleRequestBase {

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
    
    public GoogleCreateOverwriteSessionRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock){
        super("GoogleCreateOverwriteSessionRequest", tokenState, successBlock, errorBlock);
    }
    
    @Override
	public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
	@Override
	public String resolveAction() {
		// The file id must be set first; fields=* asks for every file field in the response.
		return "upload/drive/v3/files/" + getFileId() + "?uploadType=resumable&fields=*";
	}
	
	
	@Override
	public HashMap resolveAdditionalHeaderFields()
	{
		HashMap headers = new HashMap();
        // Drive updates existing file content with PATCH; this header lets the request travel as a
        // POST.
        headers.put("X-HTTP-Method-Override", "PATCH");
        return headers;
	}
	
	/**
	 * The headers become the result, so callers read the session from them rather than from
	 * processJSONResponse.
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
