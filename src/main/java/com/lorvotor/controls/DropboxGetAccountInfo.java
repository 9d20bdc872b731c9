package com.lorvotor.controls;

/**
 * Fetches the signed-in account and wraps the reply in DropboxAccountUserInfo.
 */
public class DropboxGetAccountInfo extends DropboxRequestBase
{
// region Constructor
/** Initializes DropboxGetAccountInfo with the tokenState, success and error callbacks
	*/
	public DropboxGetAccountInfo(TokenState tokenState, RequestSuccessBlock onSuccess, RequestErrorBlock onError)
	{
		super("Dropbox_GetAccountInfo", tokenState, onSuccess, onError);
	}
// endregion
	
// region Overrides
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionContentType resolveContentType()
	{
		// No post content is built here. NONE overrides the JSON default of the base class, so no
		// JSON content type is declared.
		return SessionContentType.NONE;
	}

/**
	* Called when a successfuly JSON response is received from the API
		* @param json The JSON representing the resulf of the request per the API documentation
		*/
	public Object processJSONResponse(CPJSONObject json)
	{
		return new DropboxAccountUserInfo(json);
	}
		
/**
		* Called when an error occurs during the operation
		* @param error The error that occurred
		*/
	public void error(CloudError error)
	{
		// Errors pass through unchanged.
		super.error(error);
	}

	/**
	 * @return The action to get the current account
	 */
	@Override
	public String resolveAction()
	{
		// this is actually HTTP POST
		return "users/get_current_account";
	}
// endregion
}
