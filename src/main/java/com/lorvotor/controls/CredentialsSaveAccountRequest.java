/*
 * PUT request that saves an account by sending all its metadata fields, password included, as
 * JSON. The JSON reply yields the account id to use from then on.
 */
package com.lorvotor.controls;

public class CredentialsSaveAccountRequest extends CredentialsRequestBase {
	GenericAccountMetadata _accountMetadata;

	public CredentialsSaveAccountRequest(GenericAccountMetadata accountMetadata, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super("SaveAccount", onSuccess, onError);
		_accountMetadata = accountMetadata;
	}
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.PUT;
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

	@Override
	public Object processJSONResponse(CPJSONObject obj) {
		// Prefers the server's id and falls back to the local one when the reply is null or its
		// accountId is missing or empty; for example, a reply of accountId abc returns abc, while
		// an empty reply returns _accountMetadata.getId().
		String accountId = (obj == null) ? null : obj.resolveStringForKey("accountId");
		return CPStringUtility.isNullOrEmpty(accountId)? _accountMetadata.getId() : accountId;
	}
};
