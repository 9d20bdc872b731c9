/*
 * Analysis Services data source that adds a server URL; setServerUrl stores the URL and returns
 * it.
 */
package com.lorvotor.controls;

public class RVAzureAnalysisServicesDataSource extends RVAnalysisServicesDataSource
{
	private String _serverUrl;

	public String setServerUrl(String url)
	{
		this._serverUrl = url;
		return this._serverUrl;
	}

	public String getServerUrl()
	{
		return this._serverUrl;
	}

}
