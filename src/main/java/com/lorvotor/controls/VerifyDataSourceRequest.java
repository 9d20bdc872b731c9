/*
 * POSTs a data source JSON together with an account id to the verifydatasource action. The JSON
 * reply is parsed into a VerifyDataSourceResponse.
 */
package com.lorvotor.controls;

public class VerifyDataSourceRequest extends CredentialsRequestBase
{
	private CPJSONObject _dataSource;
	private String _accountId;

	public VerifyDataSourceRequest(CPJSONObject dataSource, String accountId, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("VerifyDataSource", successBlock, errorBlock);
		_dataSource = dataSource;
		_accountId = accountId;
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}


	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		json.setJSONForKey("dataSource", _dataSource);
		// The account id is sent as a plain value next to the nested data source.
		json.setValueForKey("accountId", _accountId);
		return json.convertToString();
	}

	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.JSON;
	}


	public Object processJSONResponse(CPJSONObject jsonResponse)
	{
		return new VerifyDataSourceResponse(jsonResponse);
	}

	public String resolveAction()
	{
		return "dashboard/editor/datasource/verifydatasource";
	}
}
