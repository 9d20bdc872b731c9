/*
 * Fetches one drive item with a GET and wraps the reply in a single MicrosoftFile that carries the
 * owner user id and the token's additional identifier. The item is addressed by its path when a
 * non-empty path is set, and by its file id otherwise.
 */
package com.lorvotor.controls;

public class MicrosoftGetMetadataRequest extends MicrosoftRequestBase
{
	public MicrosoftGetMetadataRequest(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                       com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		
		super("Microsoft_GetMetadata", state, successBlock, errorBlock);
	}
	
	
	private String _fileId;
	public String setFileId(String value)
	{
		return _fileId = value;
	}
	public String getFileId()
	{
		return _fileId;
	}	
	
	private String _filePath;
	public String setFilePath(String value)
	{
		return _filePath = value;
	}
	public String getFilePath()
	{
		return _filePath;
	}
	
	public String resolveAction()
	{
		String action = "";
		// The path wins when both are set, so the id is ignored; a path of "Docs/a.txt" gives
		// "drive/root:/Docs/a.txt".
		if (getFilePath() != null && getFilePath().length() > 0)
		{
			action = "drive/root:/" + getFilePath();	
		}
		else
		{
			// With no id set this yields just "/drive/items/". Unlike the path branch, this one
			// starts with a slash.
			action = "/drive/items/" + (getFileId() != null ? getFileId() : "");
			
		}
		
		return action;
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		return new MicrosoftFile(responseJSON, this.getOwnerUserId(), getTokenState().getAdditionalIdentifier());
	}
}
