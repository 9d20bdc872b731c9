package com.lorvotor.controls;

/**
 * Sends the same from_path/to_path body and flags as a copy. Only the endpoint differs.
 */
public class DropboxMoveFileRequest extends DropboxFileRequest
{
// region Constructor
/** 
	* Initializes an instance of a DropboxMoveFileRequest with the specified token state
		* @param tokenState The tokens required to authenticate the request
		* @param onSuccess Success block that responds with strongly typed result object
		* @param onError Error block that will be invoked on error
		*/
	public DropboxMoveFileRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super("DropBox_CopyFile", tokenState, onSuccess, onError);
	}
// endregion

// region Overrides
	@Override
	public String resolveAction()
	{
		// this is actually HTTP POST
		return "files/move_v2";
	}
// endregion
}
