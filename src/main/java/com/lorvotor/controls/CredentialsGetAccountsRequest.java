/*
 * GET to Credentials/accounts that turns each entry of the JSON results array into a
 * GenericAccountMetadata.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CredentialsGetAccountsRequest extends CredentialsRequestBase {
	public CredentialsGetAccountsRequest(RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super("GetAccounts", onSuccess, onError);
	}
	
	@Override
	public String resolveAction() {
		return super.resolveAction() + "accounts";
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.GET;
	}

	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.JSON;
	}

	@Override
	public Object processJSONResponse(CPJSONObject obj) {
		// Order of the server's results is kept; an empty results array gives an empty list.
		ArrayList<GenericAccountMetadata> accountsList = new ArrayList<GenericAccountMetadata>();
		ArrayList resultsList = obj.resolveListForKey("results");
		for (int i = 0; i < resultsList.size(); ++i) {
			accountsList.add(new GenericAccountMetadata(CPJSONObject.createFromJSONObject(resultsList.get(i))));
		}
		return accountsList;
	}
}
