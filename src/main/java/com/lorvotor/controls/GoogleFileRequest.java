/*
 * Updates one Drive file's metadata: it targets drive/v3/files/<fileId>, sends a POST that the
 * header field turns into a PATCH, and adds supportsAllDrives=true so files in shared drives can
 * be addressed. Set the file id before the action is resolved; a null id yields
 * "drive/v3/files/null".
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleFileRequest extends GoogleRequestBase
{
	private String _fileId;
	private String _destinationPath;
	
	public String setFileId(String value)
	{
		_fileId = value;
		return value;
	}
	
	public String getFileId()
	{
		return _fileId;
	}
	
	public String setDestinationPath(String value)
	{
		_destinationPath = value;
		return value;
	}
	
	public String getDestinationPath()
	{
		return _destinationPath;
	}
	
	// //#pragma mark life cycle
	
	public GoogleFileRequest(String requestName, TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super(requestName, tokenState, success, error);
	}

	// //#pragma mark GoogleRequestBase overrides
	public String resolveAction()
	{
		return "drive/v3/files/" + this.getFileId(); 
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
	
	public HashMap resolveParams()
	{
		HashMap params = super.resolveParams();

		params.put("supportsAllDrives", "true");
		
		return params;
	}
	
    @Override
    public HashMap resolveAdditionalHeaderFields()
	{
    	HashMap retObject = new HashMap();
    	// The request goes out as POST, and this header asks the server to handle it as PATCH.
    	retObject.put("X-HTTP-Method-Override", "PATCH");
    	return retObject;
	}
}
