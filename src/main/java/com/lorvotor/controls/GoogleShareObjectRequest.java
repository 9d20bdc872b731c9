/*
 * Builds a Drive v3 permission call that gives one user writer access to a file without sending a
 * notification email. Callers set the file ID and email address before the request resolves its
 * action and body, because both values are read only at that point. An unset file ID is
 * concatenated into the path as the text null.
 */
package com.lorvotor.controls;

public class GoogleShareObjectRequest extends GoogleRequestBase {
	
	/** Gets and sets file's ID */
	public String setFileId(String value) {
		_fileId = value;
		return value;
	}
	private String _fileId;
	public String getFileId() {
		return _fileId;
	}
	
	public String setEmailAddress(String value) {
		_emailAddress = value;
		return value;
	}
	private String _emailAddress;
	
	public String getEmailAddress() {
		return _emailAddress;
	}
	
	public GoogleShareObjectRequest(TokenState state, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super("GoogleShareObjectRequest", state, successBlock, errorBlock);
	}
	
	/** Method for query */
	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}
	
	/** Action for query */
	@Override
	public String resolveAction() {
		// The query flag suppresses the email that the permission call would otherwise send to the
		// new grantee.
		return "drive/v3/files/" + this.getFileId() + "/permissions?sendNotificationEmail=false";
	}
	
	/** @return data for POST request as json string */
	@Override
	public String resolvePostContent() {
		// Example body: {"emailAddress": "<address>", "role": "writer", "type": "user"}. Role and
		// type are fixed here, so this request always grants user-level write access.
		CPJSONObject obj = new CPJSONObject();
		obj.setValueForKey("emailAddress", this.getEmailAddress());
		obj.setValueForKey("role", "writer");
		obj.setValueForKey("type", "user");
		return obj.convertToString();
	}
	
	@Override
	public Object processJSONResponse(CPJSONObject jsonObject) {
		return jsonObject;
	}
	
	@Override
	public void error(CloudError error) {
		super.error(error);
	}
	
	@Override
	public String resolveBaseURL() {
		return "https://www.googleapis.com/";
	}
	
}
