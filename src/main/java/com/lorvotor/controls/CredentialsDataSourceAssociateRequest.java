/*
 * POST that assigns an account to a full data source object, sent whole as nested JSON, and yields
 * the resourceId string from the JSON reply. Unlike most sibling requests, the path replaces the
 * base Credentials/ prefix rather than extending it.
 */
package com.lorvotor.controls;

public class CredentialsDataSourceAssociateRequest extends CredentialsRequestBase {
	CPJSONObject _dataSource;
	String _accountId;
	
	public CredentialsDataSourceAssociateRequest(CPJSONObject dataSource, String accountId, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super("AssociateDataSourceAccount", onSuccess, onError);
		_dataSource = dataSource;
		_accountId = accountId;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}

	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.JSON;
	}

	@Override
	public String resolvePostContent() {
		CPJSONObject json = new CPJSONObject();
		json.setJSONForKey("dataSource", _dataSource);
		json.setValueForKey("accountId", _accountId);
    	return json.convertToString();
	}
    
	@Override
    public Object processJSONResponse(CPJSONObject obj) {
		// A missing JSON body yields null rather than failing on the key lookup.
		if (obj == null) {
            return null;
        }
		
		return obj.resolveStringForKey("resourceId");
	}
	
	@Override
    public String resolveAction() {
		// Returned whole, so the request does not go under Credentials/.
		return "dashboard/datasource/accountassignment";
	}
}
