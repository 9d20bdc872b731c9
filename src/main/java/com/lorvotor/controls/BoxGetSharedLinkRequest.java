/*
 * Looks up the shared link of a Box file or folder with a GET. The raw JSON reply is returned
 * unparsed, so the caller reads the shared_link field itself.
 */
package com.lorvotor.controls;

public class BoxGetSharedLinkRequest extends BoxRequestBase {
	public BoxGetSharedLinkRequest(boolean isFolder, TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("Box_GetSharedLink", tokenState, successBlock, errorBlock);
		_isFolder = isFolder;
	}

	boolean _isFolder;
	
	private String _fileId;
	public String setFileId(String Value)
	{
		return _fileId = Value;
	}
	public String getFileId()
	{
		return _fileId;
	}

	@Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }
	
	@Override
    public String resolveAction() {
        // The fields query is built into the action string itself. For example, a folder with id
        // 42 gives folders/42?fields=shared_link.
        return (_isFolder ? "folders/" : "files/") + getFileId() + "?fields=shared_link";

    }

	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		return responseJson;
	}
}
