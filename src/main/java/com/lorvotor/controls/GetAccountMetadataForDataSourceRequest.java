/*
 * Posts the JSON body {"dataSource": <given object>} to dashboard/editor/accountmetadata and turns
 * the JSON reply into a GenericAccountMetadata.
 */
package com.lorvotor.controls;

public class GetAccountMetadataForDataSourceRequest extends CredentialsRequestBase {

	public GetAccountMetadataForDataSourceRequest(CPJSONObject dataSource, RequestSuccessBlock successBlock, RequestErrorBlock failBlock) {
		super("GetAccountMetadataForDataSource", successBlock, failBlock);
		_dataSource = dataSource;
	}

	private CPJSONObject _dataSource;
	
	@Override
	public SessionHTTPMethod resolveHTTPMethod() {
		return SessionHTTPMethod.POST;
	}
	
	@Override
	public String resolvePostContent() {
		CPJSONObject json = new CPJSONObject();
		json.setJSONForKey("dataSource", _dataSource);
		
		return json.convertToString();
	}
	
	@Override
	public SessionResponseType resolveResponseType() {
		return SessionResponseType.JSON;
	}
	
	/**
	 * A reply without accountId yields null no matter what other keys it has. accountName,
	 * userName and domain are passed on as resolved and may be null.
	 */
	@Override
	public Object processJSONResponse(CPJSONObject obj) {
		
		String accountId = obj.resolveStringForKey("accountId");
		if (accountId == null) return null;

		return new GenericAccountMetadata(
				accountId,
				obj.resolveStringForKey("accountName"), obj.resolveStringForKey("userName"), obj.resolveStringForKey("domain"));
	}
	
	@Override
	public String resolveAction() {
		return "dashboard/editor/accountmetadata";
	}
}
