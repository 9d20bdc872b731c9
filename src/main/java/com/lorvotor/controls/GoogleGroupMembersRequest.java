/*
 * Fetches up to 200 member resource names of one contact group from the People API and turns each
 * name into a GoogleTeamMember. Each member is built from a fresh JSON object that holds only the
 * resourceName and, as providerId, the token state's additional identifier. No names or emails are
 * filled in here; GoogleGetPersonDetailsRequest reads those for a single member.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class GoogleGroupMembersRequest extends GoogleRequestBase
{
	CloudTeam _team;
	public GoogleGroupMembersRequest(CloudTeam team, TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("GoogleGroupMembersRequest", state, success, error);

		this._team=team;

	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	public String resolveAction()
	{
		return "v1/" + _team.getIdentifier() + "?maxMembers=200";
	}

	public Object processJSONResponse(CPJSONObject json)
	{
		ArrayList result = new ArrayList();
		ArrayList files = json.resolveListForKey("memberResourceNames");
		int count = files.size();
		for (int c = 0; c < count; c++) {
			CPJSONObject rd = new CPJSONObject();

			rd.setValueForKey("resourceName", files.get(c));
			rd.setValueForKey("providerId", getTokenState().getAdditionalIdentifier());

			result.add(new GoogleTeamMember(rd));
		}
		return result;
	}

	public String resolveBaseURL() {
		return "https://people.googleapis.com/";
	}


}
