package com.lorvotor.controls;

/**
 * Holds the URL that each item built from this source copies.
 */
public class RVMarketoDataSource extends RVDashboardDataSource
{
	//region Public Properties
	    
	private String _url;
	public String setUrl(String value)	{ _url = value; return _url; }
	public String getUrl()
	{
		return _url;
	}

	//endregion Public Properties
}
