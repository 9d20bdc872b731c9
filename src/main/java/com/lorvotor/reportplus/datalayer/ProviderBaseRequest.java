/*
 * Abstract base adding a request context to a data layer request, with a JSON form that carries
 * only the context's data sources under "dataSources". The map constructor wraps that value back
 * under "DataSources" in a new map so RequestContext's own map constructor can read it.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.HashMap;

public abstract class ProviderBaseRequest extends BaseDataLayerRequest {

	/**
	 * @return the requestContext
	 */
	private RequestContext setRequestContext(RequestContext requestContext) {

		_requestContext = requestContext;
		return requestContext;
	}

	public RequestContext getRequestContext() {

		return _requestContext;
	}

	private RequestContext _requestContext;

	public ProviderBaseRequest(RequestContext requestContext,
			RequestCacheSettings cacheSettings)
	{
		super(cacheSettings);

		this.setRequestContext(requestContext);
	}

	public ProviderBaseRequest(HashMap jsonObject)
	{
		super(jsonObject);

		// Without "dataSources" the request context stays null.
		if (jsonObject.containsKey("dataSources"))
		{
			Object dataSources = jsonObject.get("dataSources");

			HashMap readRequestData = new HashMap();

			readRequestData.put("DataSources", dataSources);

			this.setRequestContext(new RequestContext(readRequestData));
		}
	}

	public HashMap toJson()
	{
		HashMap result = new HashMap();

		// Skips the key when there is no context or no data sources, so the result can be an empty
		// map.
		if ((getRequestContext() != null)
				&& (getRequestContext().getDataSources() != null))
		{

			HashMap requestContextJson = getRequestContext().toJson();

			result.put("dataSources", requestContextJson.get("DataSources"));
		}

		return result;
	}
}
