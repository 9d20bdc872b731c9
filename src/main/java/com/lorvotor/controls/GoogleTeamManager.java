/*
 * Creates the Google-specific requests for groups, group members and the organization, and loads
 * member details through a static cache that also de-duplicates lookups in flight. Both static
 * maps are shared by every instance. cachedMembers maps a member identifier to its loaded details.
 * requestsHandlers maps an identifier to the success callbacks waiting on its one pending request.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleTeamManager extends CloudTeamManager {
	
	public GoogleTeamManager(TokenState tokenState) {
		super(tokenState);
	}
	
	@Override
	public OAuthRequestBase getTeamsImMemberOf(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		return new GoogleGroupsUserBelongsToRequest(getTokenState(), successBlock, errorBlock);
	}
	
	@Override
	public Request getMembers(CloudTeam team, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		return new GoogleGroupMembersRequest(team, getTokenState(), successBlock, errorBlock);
	}
	
	@Override
	public Request getOrganization(RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		return new GoogleOrganizationRequest(getTokenState(), successBlock, errorBlock);
	}
	
	private static HashMap cachedMembers;
	private static HashMap requestsHandlers;
	
	@Override
	public Request loadTeamMember(CloudTeamMember teamMember, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
		// On a cache hit the success block runs synchronously with a null request, and null is
		// returned, so a null return can mean the member was already answered.
		if (cachedMembers == null) {
			cachedMembers = new HashMap();
		}
		boolean isMemberCached = NativeDictionaryUtility.containsKey(cachedMembers, teamMember.getIdentifier());
		if (isMemberCached) {
			successBlock.invoke(null, cachedMembers.get(teamMember.getIdentifier()));
			return null;
		}
		GoogleGetPersonDetailsRequest request = null;
		if (requestsHandlers == null) {
			requestsHandlers = new HashMap();
		}
		ArrayList handlers = null;
		// If a lookup for this identifier is already pending, only the callback is queued and null
		// is returned, so just the first caller gets a request to send. Example: three calls for
		// one member before any reply yield one request and three queued callbacks.
		if (NativeDictionaryUtility.containsKey(requestsHandlers, teamMember.getIdentifier())) {
			handlers = (ArrayList) requestsHandlers.get(teamMember.getIdentifier());
		}
		else {
			handlers = new ArrayList();
			// On success the result is cached, the queue is dropped and each queued callback
			// receives the same base and object. On failure only the error block of the call that
			// created the request is invoked.
			request = new GoogleGetPersonDetailsRequest((GoogleTeamMember) teamMember, getTokenState(), new RequestSuccessBlock() {
				public void invoke(RequestBase base, Object object) {
					GoogleTeamManager.updateTeamMember(teamMember, base, object);
				}
			}, new RequestErrorBlock() {
				public void invoke(RequestBase base, CloudError error) {
					// The pending entry goes, so a later call sends the request again.
					requestsHandlers.remove(teamMember.getIdentifier());
					if (errorBlock != null) {
						errorBlock.invoke(base, error);
					}
				}
			});
		}
		// For a pending lookup this puts back the same list, and for a new lookup it registers the
		// queue.
		handlers.add(successBlock);
		requestsHandlers.put(teamMember.getIdentifier(), handlers);
		return request;
	}
	
	/**
	 * Caches under the result's own identifier but finds the queue by the requested member's
	 * identifier, so later calls hit the cache only when the two identifiers are equal.
	 */
	private static void updateTeamMember(CloudTeamMember teamMember, RequestBase base, Object object) {
		CloudTeamMember result = (CloudTeamMember) object;
		cachedMembers.put(result.getIdentifier(), result);
		ArrayList handlers = (ArrayList) requestsHandlers.get(teamMember.getIdentifier());
		requestsHandlers.remove(teamMember.getIdentifier());
		for (int i = 0; i < handlers.size(); i++) {
			RequestSuccessBlock block = (RequestSuccessBlock) handlers.get(i);
			block.invoke(base, object);
		}
	}
	
}
