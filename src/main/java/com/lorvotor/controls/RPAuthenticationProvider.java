/*
 * Contract for resolving credentials for a dashboard data source and passing them to a callback.
 */
package com.lorvotor.controls;

public interface RPAuthenticationProvider
{
	public void resolveCredentials(RVDashboardDataSource dataSource, RPCredentialsCallback callback);
}
