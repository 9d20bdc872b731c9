/*
 * Reads the permission list of one Drive file by requesting only the permissions field, and passes
 * the raw JSON response to success without converting it. The file id must be set before
 * execution, because it is inserted directly into the action path.
 */
package com.lorvotor.controls;

public class GoogleListFilePermissionsRequest extends GoogleRequestBase
{
	private String _fileId;
	public String getFileId()
	{
		return _fileId;
	}
	public String setFileId(String value )
	{
		_fileId = value;
		return value;
	}

	public GoogleListFilePermissionsRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error )
	{
		super("GoogleListFilePermissionsRequest", state, success, error);

	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	public String resolveAction()
	{
		return "drive/v3/files/" + getFileId() + "?fields=permissions";
	}

	public void error(CloudError cloudError)
	{
		super.error(cloudError);

	}

	public Object processJSONResponse(CPJSONObject json)
	{
		return json;
	}

	public String resolveBaseURL()
	{
		return "https://www.googleapis.com/";
	}
}
