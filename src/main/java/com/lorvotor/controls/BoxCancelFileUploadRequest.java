package com.lorvotor.controls;

/**
 * Request for canceling file upload session
 */
public class BoxCancelFileUploadRequest extends BoxRequestBase {

	/**
	 Initializes new instance of `BoxCancelFileUploadRequest`
	 
	 @param sessionId Unique id of file upload session provided by Box
	 @param tokensState State containing the information about the session
	 @param successBlock Block which will be executed when the request is completed succesfully
	 @param errorBlock Block which will be executed when an error occures
	 
	 */
	public BoxCancelFileUploadRequest(String	sessionId, TokenState tokensState, RequestSuccessBlock  successBlock, RequestErrorBlock  errorBlock)
	{
	super("BoxCancelFileUpload", tokensState, successBlock, errorBlock);
	_sessionId = sessionId;
	}
	/**
	 Implementation of base method used to get HTTP method used in this request
	 
	 */
	public SessionHTTPMethod resolveHTTPMethod()
	{
	return SessionHTTPMethod.DELETE;
	}

	/**
	 Implementation of base method used to get end point used in the request
	 
	 */
	public String resolveAction()
	{
	// The session id is appended as given, so the DELETE targets that single upload session.
	return "files/upload_sessions/" + _sessionId;
	}

	/**
	 * Overrides the base URL so the session is addressed on the upload host.
	 */
	public String resolveBaseURL()
	{
		return "https://upload.box.com/api/2.0/";
	}

	String _sessionId;

}
