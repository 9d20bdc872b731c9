/*
 * Pages through results by following the next link the server returns, and asks for a page size
 * through a Prefer header. The link is wrapped in a private marker when handed out as a page
 * parameter. process unwraps it so the client can request the link directly.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeStringUtility;

import java.util.HashMap;

class ODataPagingNextLinkStrategy extends ODataPagingStrategy
{
	/**
	 * Prefix marking a page parameter as one built by this class. Only parameters starting with it
	 * are decoded as links.
	 */
	private static final String TOKEN = "##__ODataPagingNextLinkStrategy__##";
	
	protected ODataParameterNameResolver setParameterNameResolver(ODataParameterNameResolver value)
	{
		this._parameterNameResolver = value;
		return value;
	}
	private ODataParameterNameResolver _parameterNameResolver;
	protected ODataParameterNameResolver getParameterNameResolver()
	{
		return _parameterNameResolver;
	}
	
	public ODataPagingNextLinkStrategy(ODataParameterNameResolver parameterNameResolver)
	{
		setParameterNameResolver(parameterNameResolver);
	}
	
	public String getNextPageParameter(HashMap response, int count)
	{
		if (response.containsKey(getParameterNameResolver().getNextLink()))
			return TOKEN + (String)response.get(getParameterNameResolver().getNextLink());		
		else
			return null;
	}
	
	/**
	 * Example: with the V4 resolver and page size 100 the header is Prefer: odata.maxpagesize=100.
	 * A page size of zero or less sends no header.
	 */
	public String process(String pathName, HashMap headers, HashMap qParam)
	{
		if (getClient().getPageSize() > 0)
		    headers.put("Prefer", getParameterNameResolver().getMaxPageSize() + "=" + getClient().getPageSize());
		
		// Parameters without the prefix, including null on the first page, yield null, so the
		// client builds the URL itself.
		if ((pathName != null) && (NativeStringUtility.startsWith(pathName, TOKEN)))
			return NativeStringUtility.substring(pathName, TOKEN.length(), pathName.length() - TOKEN.length());
		else
			return null;
	}
}
