package com.lorvotor.controls;

/**
 * Fetches metadata for one path and wraps it as a DropboxFile.
 */
public class DropboxGetMetadataRequest extends DropboxRequestBase
{
// region Properties

// region Path

	private String _path;
	/** The file path to get meta data for
		*/
	public String setPath(String value)
	{
		return _path = value;
	}
	/** The file path to get meta data for
		*/
	public String getPath()
	{
		return _path;
	}

// endregion

// endregion

// region Constructor
/** Initializes DropboxGetMetadataRequest with the tokenState, success and error callbacks
		* @param tokenState The tokens required to authenticate the request
		* @param onSuccess Success block that responds with strongly typed result object
		* @param onError Error block that will be invoked on error
		*/
	public DropboxGetMetadataRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super("DropBox_GetMetadata", tokenState, onSuccess, onError);
	}
// endregion

// region Overrides
/** Returns the HTTPMethod verb for this request
		*/
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}
		
/** Returns the POST content for this request
		*/
	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		// A null path is sent as "" rather than as a JSON null.
		json.setValueForKey("path", this.getPath() == null ? "" : this.getPath());
		return json.convertToString();
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		return new DropboxFile(json, this.getTokenState().getAdditionalIdentifier());
	}
	
/**
		* Called when an error occurs during the operation
		* @param error The error that occurred
		*/
	public void error(CloudError error)
	{
        // report a conflict as not found
        if (error.getErrorCode() == 409)
        {
            // Dropbox reports a missing path as a 409 path error. Every 409 is remapped here, not
            // only the not-found case.
            error.setErrorCode(404);
        }

		// The code is changed before calling the base, so the base and the error callback both see
		// 404.
		super.error(error);
	}
	
	public String resolveAction()
	{
		return "files/get_metadata";
	}
// endregion
}
