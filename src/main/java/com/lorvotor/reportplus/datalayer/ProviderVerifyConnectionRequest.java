/*
 * Standalone request, not derived from the data layer request classes, carrying a data source and
 * authentication info for checking a connection, along with a new VerifyRequestContext. It can be
 * built directly or from a JSON-style map holding the data source under "DataSource".
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.HashMap;

public class ProviderVerifyConnectionRequest {

	/**
	 * @return the dataSource
	 */
	public BaseDataSource setDataSource(BaseDataSource dataSource) {

		_dataSource = dataSource;
		return dataSource;
	}

	public BaseDataSource getDataSource() {

		return _dataSource;
	}

	private BaseDataSource _dataSource;

	/**
	 * @return the authenticationInfo
	 */
	public AuthenticationInfo setAuthenticationInfo(
			AuthenticationInfo authenticationInfo) {

		_authenticationInfo = authenticationInfo;
		return authenticationInfo;
	}

	public AuthenticationInfo getAuthenticationInfo() {

		return _authenticationInfo;
	}

	private AuthenticationInfo _authenticationInfo;

	/**
	 * @return the context
	 */
	private VerifyRequestContext setContext(VerifyRequestContext context) {

		_context = context;
		return context;
	}

	public VerifyRequestContext getContext() {

		return _context;
	}

	private VerifyRequestContext _context;

	public ProviderVerifyConnectionRequest(BaseDataSource dataSource,
			AuthenticationInfo authenticationInfo)
	{
		this.setContext(new VerifyRequestContext());
		this.setDataSource(dataSource);
		this.setAuthenticationInfo(authenticationInfo);
	}

	public ProviderVerifyConnectionRequest(HashMap jsonObject)
	{
		// Only the data source is read from the map; authentication info stays null unless
		// setAuthenticationInfo is called later, and a map without "DataSource" leaves the data
		// source null too.
		if (jsonObject.containsKey("DataSource"))
		{
			HashMap dataSourceObj = (HashMap) jsonObject.get("DataSource");

			BaseDataSource dataSource = BaseDataSource.fromJson(NativeDataLayerUtility
					.getJsonObject(dataSourceObj));

			this.setDataSource(dataSource);
		}

		this.setContext(new VerifyRequestContext());
		
	}
}
