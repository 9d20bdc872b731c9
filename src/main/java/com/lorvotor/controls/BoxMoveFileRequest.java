/*
 * Moves a Box file or folder by sending a PUT to files/{id} or folders/{id}. The folder flag and
 * id are inherited from BoxFileRequest.
 */
package com.lorvotor.controls;

public class BoxMoveFileRequest extends BoxFileRequest {

	public BoxMoveFileRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("Box_MoveFile", tokenState, successBlock, errorBlock);
	}

	@Override
	public String resolveAction() {
		return (isFolder ? "folders" : "files") + "/" + getFileId();
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.PUT;
	}
	
}
