/*
 * Defines the paging hooks an ODataJSONClient uses. One turns a response into the next page
 * parameter, and the other turns that parameter into headers, query options and an optional next
 * link.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import java.util.HashMap;

abstract class ODataPagingStrategy
{
	public ODataJSONClient setClient(ODataJSONClient value)
	{
		this._client = value;
		return value;
	}
	private ODataJSONClient _client;
	public ODataJSONClient getClient()
	{
		return _client;
	}
	
	abstract public String getNextPageParameter(HashMap response, int itemsCount);
	/**
	 * Fills headers and qParam for one request, and returns a URL to fetch in place of the normal
	 * path, or null.
	 */
	abstract public String process(String pathName, HashMap headers, HashMap qParam);
}
