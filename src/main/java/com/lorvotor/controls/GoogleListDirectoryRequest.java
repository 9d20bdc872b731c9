/*
 * Lists users in the caller's own domain through the Admin Directory API. The customer value
 * my_customer selects the caller's own account, and domain_public limits the data to what ordinary
 * domain users may see.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class GoogleListDirectoryRequest extends GoogleRequestBase
{
	public GoogleListDirectoryRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("Google_ListDirectory", state, success, error);

	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	public HashMap resolveParams() {
		HashMap ret = super.resolveParams();
		ret.put("customer", "my_customer");
		ret.put("viewType", "domain_public");
		return ret;
	}

	public String resolveAction()
	{
		return "admin/directory/v1/users";
	}
}
