/*
 * Asks the service to delete the current user's data by sending a DELETE to UserData/Delete; this
 * class builds no request body.
 */
package com.lorvotor.controls;

public class LorvotorDeleteUserDataRequest extends LorvotorAPIRequestBase
{
	public LorvotorDeleteUserDataRequest(RequestSuccessBlock success,
			RequestErrorBlock error)
	{
		super("DeleteUserData", success, error);
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.DELETE;
	}

	@Override
	public String resolveAction() {
		return "UserData/Delete";
	}	

	/**
	 * Only hands the error to the base class and adds no handling of its own.
	 */
	@Override
	public void error(CloudError error)
	{
		super.error(error);
	} 		
}
