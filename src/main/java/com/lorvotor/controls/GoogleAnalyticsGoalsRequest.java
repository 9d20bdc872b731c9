/*
 * Fetches the goals of one profile through the v3 management API and returns only the "items" list
 * of the response.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * @hidden
 */
public class GoogleAnalyticsGoalsRequest extends GoogleAnalyticsRequestBase
{
	String _accId;
	String _webPropertyId;
	String _profileId;

	public GoogleAnalyticsGoalsRequest(String name, TokenState state,
									   String accId, String webPropertyId, String profileId, String quotaUser,
									   RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		super(name, state, quotaUser, successBlock, errorBlock);
		_accId = accId;
		_webPropertyId = webPropertyId;
		_profileId = profileId;
	}

	@Override
	public String resolveAction() {
		// The account, web-property and profile ids are joined without escaping, so a null id
		// appears as the text "null" in the path.
		return "management/accounts/" + _accId + "/webproperties/" + _webPropertyId + "/profiles/" + _profileId + "/goals";
	}

	@Override
	public Object processJSONResponse(CPJSONObject json) {
		// The result is cast to ArrayList, so an "items" value of any other type throws
		// ClassCastException.
		return (ArrayList) json.getJSONObject().get("items");
	}
}
