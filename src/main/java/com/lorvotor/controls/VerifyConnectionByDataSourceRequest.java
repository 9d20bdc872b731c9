/*
 * POSTs a data source JSON under the key "dataSource" to the verifycredentials action. The JSON
 * reply is parsed into a VerifyCredentialsResponse.
 */
package com.lorvotor.controls;

public class VerifyConnectionByDataSourceRequest extends CredentialsRequestBase
{
	private CPJSONObject _dataSource;

	public VerifyConnectionByDataSourceRequest(CPJSONObject dataSource, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("VerifyConnectionByDataSource", successBlock, errorBlock);
		_dataSource = dataSource;
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.POST;
	}


	public String resolvePostContent()
	{
		CPJSONObject json = new CPJSONObject();
		// setJSONForKey nests the data source as an object in the body rather than as a string
		// value.
		json.setJSONForKey("dataSource", _dataSource);
		return json.convertToString();
	}

	public SessionResponseType resolveResponseType()
	{
		return SessionResponseType.JSON;
	}


	public Object processJSONResponse(CPJSONObject jsonResponse)
	{
		return new VerifyCredentialsResponse(jsonResponse);
	}

	public String resolveAction()
	{
		return "dashboard/editor/datasource/verifycredentials";
	}
}
