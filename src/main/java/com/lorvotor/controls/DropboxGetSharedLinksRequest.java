package com.lorvotor.controls;

/**
 * Requests the shared links for a path.
 */
public class DropboxGetSharedLinksRequest extends DropboxRequestBase
{
// region Properties
// region Path

	private String _path;
	/** The file path to get shared links for
		*/
	public String setPath(String value)
	{
		return _path = value;
	}
	/** The file path to get shared links for
		*/
	public String getPath()
	{
		return _path;
	}

// endregion

// endregion

// region Constructor
/** Initializes DropboxGetSharedLinksRequest with the tokenState, success and error callbacks
		* @param tokenState The tokens required to authenticate the request
		* @param onSuccess Success block that responds with strongly typed result object
		* @param onError Error block that will be invoked on error
		*/
	public DropboxGetSharedLinksRequest(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super("DropBox_GetSharedLinks", tokenState, onSuccess, onError);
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
		// Unlike the list and metadata requests, a null path is not replaced with "". It is sent
		// as given.
		json.setValueForKey("path", this.getPath());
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
		super.error(error);
	}

	/**
	 * @return The action to get sharing details
	 */
	@Override
	public String resolveAction()
	{
		return "sharing/list_shared_links";
	}
// endregion

// region Fields

	@Override
	public String resolveBaseURL()
	{
		// Returns the same API host as the base class default.
		return "https://api.dropboxapi.com/2/";
	}

// endregion
}
