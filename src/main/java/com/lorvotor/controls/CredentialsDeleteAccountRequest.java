/*
 * DELETE request that sends every account metadata field, password included, as the JSON body. It
 * keeps the base action Credentials/ and inherits response handling from the base request.
 */
package com.lorvotor.controls;

public class CredentialsDeleteAccountRequest extends CredentialsRequestBase {
	GenericAccountMetadata _accountMetadata;

	public CredentialsDeleteAccountRequest(GenericAccountMetadata accountMetadata, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super("DeleteAccount", onSuccess, onError);
		_accountMetadata = accountMetadata;
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.DELETE;
	}

	@Override
	public String resolvePostContent() {
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("accountId", _accountMetadata.getId());
        json.setValueForKey("accountName", _accountMetadata.getName());
        json.setValueForKey("domain", _accountMetadata.getDomain());
        json.setValueForKey("userName", _accountMetadata.getUsername());
        json.setValueForKey("password", _accountMetadata.getPassword());
        json.setValueForKey("accountType", _accountMetadata.getAccountType());
    	return json.convertToString();
	}
}
