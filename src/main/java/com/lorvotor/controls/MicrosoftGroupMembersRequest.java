/*
 * Lists the members of one team's group. It keeps the team given at construction, GETs
 * "/groups/{id}/members" against graphURL plus the version, and wraps each returned entry as a
 * MicrosoftTeamMember. Before wrapping, each entry is stamped with the token's additional
 * identifier as providerId. The request reports itself as beta and as requiring elevated
 * permissions.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MicrosoftGroupMembersRequest extends MicrosoftRequestBase
{
	private CloudTeam _team;
	
	public MicrosoftGroupMembersRequest(CloudTeam team, TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                        com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("GroupsUserBelongsTo", state, successBlock, errorBlock);
		
		_team = team;
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	public String resolveBaseURL()
	{
		// There is no trailing slash here, because the action supplies the leading one: the
		// version followed by "/groups/42/members".
		return graphURL + (getVersion());
	}
	
	@Override
	public String resolveAction()
	{
		// The team passed to the constructor must be non-null, since its identifier is embedded in
		// the path.
		return "/groups/" + _team.getIdentifier() + "/members";
	}
	
	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		ArrayList arr = new ArrayList();
		ArrayList values = responseJSON.resolveListForKey("value");
		int count = values.size();
		for (int i = 0; i < count; i++)
		{
			CPJSONObject json = CPJSONObject.createFromJSONObject(values.get(i));

			// It is added before the member is constructed, so each MicrosoftTeamMember can read
			// which token identifier it came from.
			json.setValueForKey("providerId", this.getTokenState().getAdditionalIdentifier());

			
			MicrosoftTeamMember dcRecord = new MicrosoftTeamMember(json);
			arr.add(dcRecord);
		}
		
		return arr;
	}
	
	public boolean getIsBeta()
	{
		return true;
	}
	
	public boolean requireElevatedPermissions()
	{
		return true;
	}
}
