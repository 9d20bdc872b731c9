/*
 * Reads one Box folder's details with a GET on folders/{folderId}. The reply comes back as a
 * BoxFile tagged with the token state's additional identifier. setFolderId must be called before
 * the action is resolved.
 */
package com.lorvotor.controls;

public class BoxGetFolderInfoRequest extends BoxRequestBase {
	public BoxGetFolderInfoRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("Box_GetFolderInfo", tokenState, successBlock, errorBlock);
	}
	
	private String _folderId;
	public String setFolderId(String Value)
	{
		return _folderId = Value;
	}
	public String getFolderId()
	{
		return _folderId;
	}
	
	@Override
    public String resolveAction() {
        return "folders/" + getFolderId();
    }

	@Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.GET;
    }
	
	@Override
	public Object processJSONResponse(CPJSONObject responseJson) {
		BoxFile boxFile = new BoxFile(responseJson, getTokenState().getAdditionalIdentifier());
		return boxFile;
	}
}
