/*
 * Lists the signed-in account's contact groups from the People API and returns them as GoogleTeam
 * objects. Before wrapping, each group entry is tagged with providerId, taken from the token
 * state's additional identifier. Groups whose member count is zero are dropped, so the result
 * holds only groups that have members.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class GoogleGroupsUserBelongsToRequest extends GoogleRequestBase
{
	public GoogleGroupsUserBelongsToRequest(TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("GoogleGroupsUserBelongsTo", state, success, error);
	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;

	}

	public Object processJSONResponse(CPJSONObject json)
	{
		ArrayList result = new ArrayList();
		ArrayList groups = json.resolveListForKey("contactGroups");
		int count = groups.size();
		for (int c = 0; c < count; c++)
		{
			CPJSONObject rd = CPJSONObject.createFromJSONObject(groups.get(c));
			rd.setValueForKey("providerId", getTokenState().getAdditionalIdentifier());

			GoogleTeam team = new GoogleTeam(rd);
			if (team.getMemberCount() > 0)
			{
				result.add(team);
			}
		}
		return result;
	}

	public String resolveAction()
	{
		return "v1/contactGroups";
	}

	public String resolveBaseURL()
	{
		return "https://people.googleapis.com/";
	}
}
