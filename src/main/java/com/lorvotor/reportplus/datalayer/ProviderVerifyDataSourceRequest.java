/*
 * Passes either a data source with authentication info or a JSON map unchanged to the
 * ProviderVerifyConnectionRequest constructors, and adds no state or behavior of its own.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.HashMap;

/** @hide */
public class ProviderVerifyDataSourceRequest extends ProviderVerifyConnectionRequest
{
	public ProviderVerifyDataSourceRequest(BaseDataSource dataSource, AuthenticationInfo authInfo)
	{
		super(dataSource, authInfo);
	}

	public ProviderVerifyDataSourceRequest(HashMap json)
	{
		super(json);
	}
}
