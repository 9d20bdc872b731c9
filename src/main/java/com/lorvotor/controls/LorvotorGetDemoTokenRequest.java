/*
 * Requests a demo token from token/demo as a plain string and turns it into a TokenObject that
 * holds the token and its expiry.
 */
package com.lorvotor.controls;

public class LorvotorGetDemoTokenRequest extends LorvotorAPIRequestBase
{
	public LorvotorGetDemoTokenRequest(
			RequestSuccessBlock success,
			RequestErrorBlock error)
	{
		super("GetDemoTokenRequest", success, error);
	}

	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.STRING;
	}

	/**
	 * The raw reply is stored as access_token. Its payload is then decoded to JSON, and the "exp"
	 * claim is copied as a string into expirationTime, so the reply must carry a decodable payload
	 * with that claim.
	 */
	@Override
	public Object processStringResponse(String response) {
		TokenObject result = new TokenObject();
		result.setValueForKey("access_token", response);

		CPJSONObject jsonObject = TokenState.convertPayloadToJSON(response);
		String expirationStringField = jsonObject.resolveStringForKey("exp");
		result.setValueForKey("expirationTime", expirationStringField);

		return result;
	}

	@Override
	public String resolveAction() {;
		return "token/demo";
	}	
}
