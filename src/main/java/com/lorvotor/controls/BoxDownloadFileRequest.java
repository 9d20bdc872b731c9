/*
 * GETs "files/<path>/content". The getFileData flag chooses between two modes: an in-memory data
 * task whose bytes are returned, or a download task whose response type comes from the base class.
 * Progress and downloaded callbacks are passed straight to the base constructor.
 */
package com.lorvotor.controls;

public class BoxDownloadFileRequest extends BoxRequestBase
{
	public BoxDownloadFileRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock failure, 
			SessionRequestProgressUpdateBlock progress, SessionRequestFileDownloadedBlock downloaded)
	{
		super("Box_DownloadFile", state, success, failure, progress, downloaded);
	}

	private String _path;

	public String setPath(String value)
	{
		_path = value;
		return value;
	}

	public String getPath()
	{
		return _path;
	}

	private boolean _getFileData;

	public boolean setGetFileData(boolean value)
	{
		_getFileData = value;
		return value;
	}

	public boolean getGetFileData()
	{
		return _getFileData;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	@Override
	public SessionTaskType resolveTaskType()
	{
		// When the flag is true, the task is a data task. When it is false, which is the default,
		// a download task is used.
		return this.getGetFileData() ? SessionTaskType.DATA : SessionTaskType.DOWNLOAD;
	}

	@Override
	public SessionResponseType resolveResponseType()
	{
		// This must match resolveTaskType: a data task is paired with a DATA response, and
		// otherwise the base class's response type is kept.
		return this.getGetFileData() ? SessionResponseType.DATA : super.resolveResponseType();
	}

	@Override
	public String resolveAction()
	{
		return (new StringBuilder("files/")).append(this.getPath()).append("/content").toString();
	}

	@Override
	public void error(CloudError error)
	{
		super.error(error);
	}

	@Override
	public Object processDataResponse(byte[] data)
	{
		return data;
	}
}
