/*
 * Asks the service to export the current user's data by posting to UserData/Export.
 */
package com.lorvotor.controls;

public class LorvotorExportUserDataRequest extends LorvotorAPIRequestBase
{
	public LorvotorExportUserDataRequest(RequestSuccessBlock success,
			RequestErrorBlock error)
	{
		super("ExportUserData", success, error);
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	/**
	 * Both uploadFile and sendNotification are always true, and no constructor argument can change
	 * them.
	 */
	@Override
	public String resolvePostContent() {
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("uploadFile", (Object) true);
		json.setValueForKey("sendNotification", (Object) true);
		return json.convertToString();
	}	
	
	@Override
	public String resolveAction() {
		return "UserData/Export"; /// POST
	}	

	@Override
	public void error(CloudError error)
	{
		super.error(error);
	} 		
}
