/*
 * Reuses the account info request and keeps only the hosted domain from its response. It returns a
 * GoogleOrganization for that domain, or null when the account has none.
 */
package com.lorvotor.controls;

public class GoogleOrganizationRequest extends GoogleGetAccountInfo
{
	public GoogleOrganizationRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super(state, success, error);

	}

	public Object processJSONResponse(CPJSONObject json)
	{
		// hosted domain of the account
		String domain = json.resolveStringForKey("hd");
		if (domain != null)
		{
			return new GoogleOrganization(domain);
		}
		else
		{
			return null;
		}
	}
}
