/*
 * Returns Microsoft-specific request objects for the team operations defined by CloudTeamManager.
 * Each one is built with the token state held by the base class. The methods only construct and
 * return request objects, and the success and error blocks are passed through unchanged.
 */
package com.lorvotor.controls;

public class MicrosoftTeamManager extends CloudTeamManager
{
	public MicrosoftTeamManager(TokenState tokenState)
	{
		super(tokenState);
	}
						
	@Override
	public OAuthRequestBase getTeamsImMemberOf(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		return new MicrosoftGroupsUserBelongsToRequest(getTokenState(), successBlock, errorBlock);
	}						
	
	@Override
	public Request getMembers(CloudTeam team, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		return new MicrosoftGroupMembersRequest(team, getTokenState(), successBlock, errorBlock);
	}

	@Override
	public Request getOrganization(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		return new MicrosoftOrganizationRequest(getTokenState(), successBlock, errorBlock);
	}
						
	@Override
	public Request loadTeamMember(CloudTeamMember member, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		// No request exists for loading a single member, so this returns null and callers have to
		// check for it before using the result.
		return null;
	}						
}
