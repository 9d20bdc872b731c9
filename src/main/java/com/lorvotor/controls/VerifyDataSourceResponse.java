/*
 * Gives the data source verification reply its own type while reusing all fields and parsing from
 * VerifyCredentialsResponse.
 */
package com.lorvotor.controls;

public class VerifyDataSourceResponse extends VerifyCredentialsResponse
{
	public VerifyDataSourceResponse()
	{
	}

	public VerifyDataSourceResponse(CPJSONObject json)
	{
		super(json);
	}
}
