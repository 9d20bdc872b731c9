/*
 * Base class for Box requests that act on a file and name a destination folder. It sends a JSON
 * body with the new parent id and no tags, and parses the reply into a BoxFile tied to the token
 * state's additional identifier. Parameters are kept out of the request URL.
 */
package com.lorvotor.controls;

public abstract class BoxFileRequest extends BoxRequestBase
{
	public BoxFileRequest(String errorLocalizationKey, TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super(errorLocalizationKey, tokenState, success, error);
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
	
	public boolean isFolder = false;

	private String _destinationPath;

	public String setDestinationPath(String value)
	{
		_destinationPath = value;
		return value;
	}

	public String getDestinationPath()
	{
		return _destinationPath;
	}

	@Override
	public String resolvePostContent()
	{
		// destination path is really the destination id
		return (new StringBuilder("{\"parent\": {\"id\": \"")).append(this.getDestinationPath()).append("\"}, \"tags\" : []}").toString();
	}

	@Override
	public Object processJSONResponse(CPJSONObject json)
	{
		return new BoxFile(json, this.getTokenState().getAdditionalIdentifier());
	}

	@Override
	public SessionContentType resolveContentType()
	{
		return SessionContentType.JSON;
	}

	@Override
	public boolean paramsInRequestURL()
	{
		return false;
	}
}
