/*
 * Reads the names and email addresses of one team member from the People API by requesting
 * v1/{identifier} on people.googleapis.com. The member's identifier is used as the resource path
 * itself, and the response is wrapped in a new GoogleTeamMember.
 */
package com.lorvotor.controls;

public class GoogleGetPersonDetailsRequest extends GoogleRequestBase
{
	GoogleTeamMember _teamMember;

	public GoogleGetPersonDetailsRequest(GoogleTeamMember teamMember, TokenState state, RequestSuccessBlock success, RequestErrorBlock error)
	{
		super("GoogleGroupMembersRequest", state, success, error);
		this._teamMember=teamMember;

	}

	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}

	public String resolveAction()
	{
		return "v1/" + _teamMember.getIdentifier() + "?personFields=names,emailAddresses";
	}

	public Object processJSONResponse(CPJSONObject json)
	{
        return new GoogleTeamMember(json);
    }

	public String resolveBaseURL()
	{
		return "https://people.googleapis.com/";
	}
}
