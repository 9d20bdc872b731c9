/*
 * DELETE to Credentials/deleteassociation whose body carries only the data source id under
 * resourceId; the path is written in full instead of being appended to the base prefix.
 */
package com.lorvotor.controls;

public class CredentialsDeleteAssociationRequest extends CredentialsRequestBase {
	String _datasourceId;
	
	public CredentialsDeleteAssociationRequest(String datasourceId, RequestSuccessBlock onSuccess, RequestErrorBlock onError) {
		super("DeleteAssociation", onSuccess, onError);
		_datasourceId = datasourceId;
	}

	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.DELETE;
	}
	
	@Override
	public String resolvePostContent() {
		CPJSONObject json = new CPJSONObject();
		json.setValueForKey("resourceId", _datasourceId);
    	return json.convertToString();
	}

	@Override
	public String resolveAction() {
		return "Credentials/deleteassociation";
	}
}
