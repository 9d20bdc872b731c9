/*
 * Issues a DELETE against "files/<id>" for the file id set by the caller; the remaining request
 * settings come from BoxRequestBase.
 */
package com.lorvotor.controls;

public class BoxDeleteFileRequest extends BoxRequestBase
{
	public BoxDeleteFileRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Box_DeleteFile", state, success, error);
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
	
	@Override
	public String resolveAction()
	{
		return (new StringBuilder()).append("files/").append(this.getFileId()).toString();
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.DELETE;
	}
}
