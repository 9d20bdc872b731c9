/*
 * Offset-based pagination. After each page, the value found at the configured JSON path is written
 * to the configured query parameter of the current page URL, and that URL is also set as the next
 * page URL.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class RestApiOffsetPagination extends RestApiFlattenerListenerPagination implements IConfigurationObjectFactory
{
	private String offsetQueryParameterName;

	/**
	 * The parameterless instance acts as the factory; create builds configured instances.
	 */
	public RestApiOffsetPagination()
	{
	}

	public RestApiOffsetPagination(HashMap config)
	{
		super(config);
		offsetQueryParameterName = JsonUtility.loadString(config, "offsetQueryParameterName");
	}

	public Object create(HashMap config)
	{
		return new RestApiOffsetPagination(config);
	}

	public void process(RestApiExecution cx)
	{
		String nextPage = nextPageValue(cx);

		// When no value was found at the path, the next page URL is cleared.
		if(nextPage == null)
		{
			cx.setNextPageRequestURL(null);
			return;
		}

		cx.setNextPageRequestURL(cx.getCurrentPageUrl());
		cx.setCurrentPageUrlQueryParam(this.offsetQueryParameterName, nextPage);
	}
}
