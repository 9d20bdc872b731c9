/*
 * Requests an Analytics management listing whose path depends on whether an account id was given.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class GoogleAnalyticsProfilesRequest extends GoogleAnalyticsRequestBase
{
	String _accId;

	public GoogleAnalyticsProfilesRequest(String name, TokenState state,
										  String accId, String quotaUser,
										  RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(name, state, quotaUser, successBlock, errorBlock);
		_accId = accId;
	}

	@Override
	public String resolveAction() {
		// A non-empty account id lists that account's web properties. A null or empty id lists
		// profiles across all accounts and web properties.
		if (_accId != null && !_accId.equals(""))
			return "management/accounts/" + _accId + "/webproperties";
		else
			return "management/accounts/~all/webproperties/~all/profiles";
	}
}
