/*
 * An Analysis Services data source that also holds a URL; the setter returns the value it stores.
 */
package com.lorvotor.controls;

public class RVHttpAnalysisServicesDataSource extends RVAnalysisServicesDataSource
{
	private String _url;
	public String setUrl(String value)
	{
		_url = value;
		return value;
	}
	public String getUrl()
	{
		return _url;
	}
}
