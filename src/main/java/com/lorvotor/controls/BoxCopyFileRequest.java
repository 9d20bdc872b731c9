package com.lorvotor.controls;

/**
 * Copies a file or folder identified by its id.
 */
public class BoxCopyFileRequest extends BoxFileRequest {

	/**
	 * Initializes new instance of `BoxCopyFileRequest`
	 * 
	 * @param tokensState State data containing information about the session
	 * @param successBlock Block which will be executed when the request is completed succesfully
	 * @param errorBlock Block which will be executed when an error occures
	 */
	public BoxCopyFileRequest(TokenState tokensState, RequestSuccessBlock  successBlock, RequestErrorBlock errorBlock)

	{
		super("Box_CopyFile", tokensState, successBlock, errorBlock);
	}
	
	/**
	 * Implementation of base method used to retrieve end point used in the request
	 * 
	 */
	public String resolveAction()
	
	{
		// isFolder picks the endpoint. A folder with id 42 gives "folders/42/copy"; a file with
		// that id gives "files/42/copy".
		return (isFolder ? "folders" : "files") + "/" + getFileId() + "/copy";
	}
	
	/**
	 * Implementation of base method used to retrieve HTTP method used in this request
	 * 
	 */
	public SessionHTTPMethod resolveHTTPMethod()

	{
		return SessionHTTPMethod.POST;
	}

}
