/*
 * Builds a POST to the Box upload host that opens an upload session, either for a new file in a
 * folder or for an existing file. A set file id selects the per-file path. The folder id and file
 * name go into the JSON body only when they are set, while the size is always sent. The reply JSON
 * is returned as-is.
 */
package com.lorvotor.controls;

public class BoxCreateUploadSessionRequest extends BoxRequestBase
{
	public BoxCreateUploadSessionRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Box_CreateUploadSession", state, success, error);
	}

	private String _fileName;

	public String setFileName(String value)
	{
		_fileName = value;
		return value;
	}

	public String getFileName()
	{
		return _fileName;
	}

	private String _folderId;

	public String setFolderId(String value)
	{
		_folderId = value;
		return value;
	}

	public String getFolderId()
	{
		return _folderId;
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
	
	private int _fileSize;

	public int setFileSize(int value)
	{
		_fileSize = value;
		return value;
	}

	public int getFileSize()
	{
		return _fileSize;
	}

	@Override
	public String resolveAction()
	{
		// A non-null file id switches to the per-file endpoint, so "7" gives
		// "files/7/upload_sessions"; otherwise the shared "files/upload_sessions" endpoint is
		// used.
		if (this.getFileId() != null)
		{
			return (new StringBuilder("files/")).append(this.getFileId()).append("/upload_sessions").toString();
		}
		else
		{
			return "files/upload_sessions";
		}
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionContentType resolveContentType()
	{
		return SessionContentType.JSON;
	}

	@Override
	public String resolvePostContent()
	{
		CPJSONObject postObj = new CPJSONObject();
		
		if (this.getFolderId() != null)
		{
			postObj.setValueForKey("folder_id", this.getFolderId());
		}
		
		if (this.getFileName() != null)
		{
			postObj.setValueForKey("file_name", this.getFileName());
		}
		
		// The size is written even when it was never set, in which case 0 is sent.
		postObj.setValueForKey("file_size", this.getFileSize());
		
		return postObj.convertToString();
	}

	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
		return json;
	}

	/**
	 * Overridden so that this request targets the upload host instead of the base class's URL.
	 */
	@Override
	public String resolveBaseURL()
	{
		return "https://upload.box.com/api/2.0/";
	}
}
