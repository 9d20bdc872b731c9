/*
 * Lists the groups the user belongs to with a GET on "memberOf" and converts every returned entry,
 * without filtering, into a MicrosoftTeam. Each entry first gets providerId set from the token's
 * additional identifier. The request reports that it requires elevated permissions.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MicrosoftGroupsUserBelongsToRequest extends MicrosoftRequestBase
{
	public MicrosoftGroupsUserBelongsToRequest(TokenState state, com.lorvotor.controls.RequestSuccessBlock successBlock,
                                               com.lorvotor.controls.RequestErrorBlock errorBlock)
	{
		super("GroupsUserBelongsTo", state, successBlock, errorBlock);
	}
	
	public SessionHTTPMethod resolveHTTPMethod()
	{
		return SessionHTTPMethod.GET;
	}
	
	public Object processJSONResponse(CPJSONObject responseJSON)
	{
		ArrayList arr = new ArrayList();
		ArrayList values = responseJSON.resolveListForKey("value");
		int count = values.size();
		for (int i = 0; i < count; i++)
		{
			CPJSONObject json = CPJSONObject.createFromJSONObject(values.get(i));
			// This stamp is written into the entry before the MicrosoftTeam is built from it.
			json.setValueForKey("providerId", this.getTokenState().getAdditionalIdentifier());
			MicrosoftTeam team = new MicrosoftTeam(json);
			arr.add(team);
		}
		
		return arr;
	}
	
	public boolean requireElevatedPermissions()
	{
		return true;
	}
	
	public String resolveAction()
	{
		return "memberOf";
	}
}
