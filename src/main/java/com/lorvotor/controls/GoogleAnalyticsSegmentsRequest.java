/*
 * Lists segments from the v3 management API and returns only the "items" list of the response.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
public class GoogleAnalyticsSegmentsRequest extends GoogleAnalyticsRequestBase
{
	public GoogleAnalyticsSegmentsRequest(String name, TokenState state, String quotaUser,
						  RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(name, state, quotaUser, successBlock, errorBlock);
	}

	@Override
	public Object processJSONResponse(CPJSONObject responseObject)
	{
		// The cast throws ClassCastException if "items" is not an ArrayList.
		return (ArrayList)(responseObject.getJSONObject().get("items"));
	}

	@Override
	public String resolveAction() {
		return "management/segments";
	}
}
