/*
 * POST to Credentials/associate that links an account to a data source, sending both ids as JSON
 * and passing the response body back unchanged as a string.
 */
package com.lorvotor.controls;

public class CredentialsAssociateRequest extends CredentialsRequestBase {
	String _datasourceId;
	String _accountId;
	
	public CredentialsAssociateRequest(String datasourceId, String accountId, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super("AssociateAccount", onSuccess, onError);
		_datasourceId = datasourceId;
		_accountId = accountId;
	}
	
	@Override
	public String resolveAction() {
		// Appends to the base path, giving Credentials/associate.
		return super.resolveAction() + "associate";
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.STRING;
	}

	@Override
	public String resolvePostContent() {
		CPJSONObject json = new CPJSONObject();
		// The data source id is sent under the key resourceId.
		json.setValueForKey("resourceId", _datasourceId);
		json.setValueForKey("accountId", _accountId);
    	return json.convertToString();
	}

	@Override
	public Object processStringResponse(String result) {
		return result;
	}
}
