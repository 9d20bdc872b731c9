/*
 * Fetches a file's content from the encoded path plus "/$value". With getFileData set, it runs a
 * data task and returns the bytes to success; otherwise it runs a download task, and the saved
 * file reaches the download block.
 */
package com.lorvotor.controls;

public class SharePointDownloadFileRequest extends SharePointRequestBase
{
	private String _path;
	private boolean _getFileData;


	public SharePointDownloadFileRequest(TokenState accountState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock, SessionRequestProgressUpdateBlock progressBlock, SessionRequestFileDownloadedBlock downloadBlock)
	{
		super("SharePointDownloadFileRequest", accountState, successBlock, errorBlock, progressBlock, downloadBlock);
	}

	public String setPath(String value)
	{
		_path = value;
		return value;
	}
	public String getPath()
	{
		return _path;
	}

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
    public String resolveAction()
    {
    	// Because the base URL is empty, this action is the whole URL before any query string.
    	return SharePointFileManager.encodeSharePointFileOrFolderUrl(SharePointFile.extractPath(this.getPath())) + "/$value";
    }

    @Override
    public SessionTaskType resolveTaskType()
    {
        return (this.getGetFileData() ? SessionTaskType.DATA : SessionTaskType.DOWNLOAD);
    }

    /**
     * When file data is not requested, the inherited response type is used.
     */
    @Override
    public SessionResponseType resolveResponseType()
    {
    	return (this.getGetFileData() ? SessionResponseType.DATA : super.resolveResponseType());
    }

    @Override
    public Object processDataResponse(byte[] data)
    {
    	return data;
    }

    @Override
    public String resolveBaseURL()
    {
    	return "";
    }
}
