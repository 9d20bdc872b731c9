/*
 * Downloads the user's photo with a GET on "photo/$value", asks for a raw data response, and
 * returns the bytes unchanged to the caller.
 */
package com.lorvotor.controls;

public class MicrosoftGetUserPhoto extends MicrosoftRequestBase
{
	public MicrosoftGetUserPhoto(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                 com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("MSGetUserPhoto", state, successBlock, errorBlock);
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.DATA;
	}
	
	public void error(CloudError error)
	{
		super.error(error);
	}

	@Override
	public Object processDataResponse(byte[] data) {
		return data;
	}

	@Override
	public String resolveAction()
	{
		return "photo/$value";
	}
}
