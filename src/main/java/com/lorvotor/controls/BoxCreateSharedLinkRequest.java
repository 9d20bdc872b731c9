/*
 * Builds a PUT request that sets the shared-link access level on a Box file or folder. The caller
 * sets the id, access type and folder flag before the request resolves its URL and body, and the
 * parsed JSON reply is handed back unchanged.
 */
package com.lorvotor.controls;

public class BoxCreateSharedLinkRequest extends BoxRequestBase
{
	public BoxCreateSharedLinkRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Box_CreateSharedLink", state, success, error);
	}
	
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
	
	private String _accessType;

	public String setAccessType(String value)
	{
		_accessType = value;
		return value;
	}

	public String getAccessType()
	{
		return _accessType;
	}
	
	private boolean _isFolder;

	public boolean setIsFolder(boolean value)
	{
		_isFolder = value;
		return value;
	}

	public boolean getIsFolder()
	{
		return _isFolder;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.PUT;
	}

	@Override
	public String resolveAction()
	{
		// The folder flag picks the collection segment, so id "42" with the flag set gives
		// "folders/42?fields=shared_link", and without it "files/42?fields=shared_link".
		return (new StringBuilder((this.getIsFolder() ? "folders/" : "files/"))).append(this.getFileId()).append("?fields=shared_link").toString();
	}

	@Override
	public String resolvePostContent()
	{
		// The access type is placed between the quotes exactly as given, so "open" yields
		// {"shared_link": {"access": "open"}}.
		return "{\"shared_link\": {\"access\": \"" +this.getAccessType() + "\"}}";
	}

	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
		return json;
	}
}
