package com.lorvotor.controls;

/*!
 @discussion Describes the fetch operation which get file permissions
 */
public class GoogleGetFilePermissionsRequest extends GoogleRequestBase
{

	private String _fileId;
	
	/*!
	 @discussion Initiates the request.
	 */
	public GoogleGetFilePermissionsRequest(TokenState tokenState, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("GoogleGetFilePermissionsRequest", tokenState, success, error);
	}

	/*!
	 @discussion The identifier of the file for which to request permissions.
	 */
	public String setFileId(String fileId)
	{
		_fileId = fileId;
		return fileId;
	}
	
	/*!
	 @discussion The identifier of the file for which to request permissions.
	 */
	public String getFileId()
	{
		return _fileId;
	}
	
	/*!
	 @discussion The HTTP method for the request.
	 */
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	@Override
	public String resolveAction()
	{
		// Only capabilities and shared are requested, so "permissions" and "role" are absent. The
		// resulting permissions therefore rely on the capabilities and shared fields alone.
		return "drive/v3/files/" + this.getFileId() + "?fields=capabilities,shared";
	}
	
	public Object processJSONResponse(CPJSONObject json) 
	{
		CPJSONObject resultObject = json;
		// Requires user info on the token state. Its email and user id identify the current user
		// among the permission members.
		GoogleFilePermissions googleFilePermission = new GoogleFilePermissions(resultObject, this.getTokenState().getUserInfo().getEmail(), this.getTokenState().getUserInfo().getUserId());
		return googleFilePermission;
	}
	
	@Override
	public void error(CloudError error)
	{
		super.error(error);
	}
	
	@Override
	public String resolveBaseURL()
	{
		// This base URL is combined with the action above to form the file endpoint.
		return "https://www.googleapis.com/";
	}
}
