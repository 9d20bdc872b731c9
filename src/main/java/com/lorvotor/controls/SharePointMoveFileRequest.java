package com.lorvotor.controls;

public class SharePointMoveFileRequest extends SharePointFileRequest
{

	public SharePointMoveFileRequest(TokenState state, RequestSuccessBlock completion, RequestErrorBlock error)
	{
		super("SharePointMoveFile", state, completion, error);
		this.setSitePath(state.getToken().getEndPoint());

	}


	/**
	* Returns the action that moves the file to the destination path.
	*/
	@Override
	public String resolveAction()
	{
		// The source file is addressed by its server-relative URL. Both paths are placed inside
		// single-quoted segments, with any apostrophes doubled.
		return "/web/getfilebyserverrelativeurl('" + quoteSegment(this.getFilePath()) + "')/MoveTo('" + quoteSegment(this.getDestinationPath()) + "')";
	}
    
    
}
