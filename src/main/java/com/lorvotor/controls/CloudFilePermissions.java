/*
 * Holds the sharing members of one cloud file, keyed by lowercased email, along with view and edit
 * link strings, on top of the activity-tracking backing store. Members are added or merged through
 * setMemberPermissions and found by email using the same lowercasing. They can also be found by
 * user id through a linear scan over the keys, and removed by email. The two factory overrides let
 * the base class create instances of this subclass, either from a dictionary or from an identifier
 * alone.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudFilePermissions extends ActivityTrackingBackingStore 
{
	public CloudFilePermissions()
	{
		this(null);
	}
	
	public CloudFilePermissions(CPJSONObject dic)
	{
		super(dic);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dictionary)
	{
		return new CloudFilePermissions(dictionary);
	}

	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		CloudFilePermissions obj = new CloudFilePermissions();
		obj.setIdentifier(identifier);
		return obj;
	}
	
	HashMap _allMembers = new HashMap();
	
	/**
	 * Returns the live map, not a copy, so changes made by the caller change this object.
	 */
	public HashMap getGetMembers()
	{
		return _allMembers;
	}

	/**
	 * A null email returns null instead of throwing. Lowercasing makes the lookup ignore case.
	 */
	public CloudFileMemberPermissions resolveMemberForEmail(String memberEmail) 
	{
		if(memberEmail != null && NativeDictionaryUtility.containsKey(_allMembers, memberEmail.toLowerCase()))
			return (CloudFileMemberPermissions) _allMembers.get(memberEmail.toLowerCase());
		else
			return null;
	}

	/**
	 * Scans a key list taken from the map and returns the first member whose user id equals
	 * userId, or null if none matches. Every stored member is expected to have a non-null user id.
	 */
	public CloudFileMemberPermissions resolveMemberForUserId(String userId) 
	{
		CloudFileMemberPermissions result = null;
		if(userId != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_allMembers);
			
			for(int i = 0; i < keys.size(); i++) {
				String key = (String) keys.get(i);
				if(NativeDictionaryUtility.containsKey(_allMembers, key))
				{
					CloudFileMemberPermissions permissions = (CloudFileMemberPermissions) _allMembers.get(key);
					if(permissions.getUserId().equals(userId))
					{
						result = permissions;
						break;
					}
				}
			}
		}
		
		return result;
	}

	public void setMemberPermissions(CloudFileMemberPermissions member) 
	{
		// Both the member and its email must be non-null. After a merge, member points at the
		// existing entry, so the put below stores the same object again.
		String memberEmail = member.getEmail().toLowerCase();
		if(NativeDictionaryUtility.containsKey(_allMembers, memberEmail))
		{
			// Keep the existing entry and copy the new permissions onto it
			CloudFileMemberPermissions existingMember = (CloudFileMemberPermissions)_allMembers.get(memberEmail);
			existingMember.updatePermissions(member.getPermissionKey(), member.getIsOwner(), 
					member.getIsEditor(), member.getIsViewer());
			member = existingMember;
		}
		
		_allMembers.put(memberEmail, member);		
	}
	
	/**
	 * A null email throws because toLowerCase is called. An absent email does nothing.
	 */
	public void removeMember(String memberEmail) 
	{
		if(NativeDictionaryUtility.containsKey(_allMembers, memberEmail.toLowerCase()))
		{
			NativeDictionaryUtility.removeValue(_allMembers, memberEmail.toLowerCase());
		}
	}
	
	private String _viewAccessLink;
	public String setViewAccessLink(String var) { return _viewAccessLink = var; }
	public String getViewAccessLink() { return _viewAccessLink; }
	
	private String _editAccessLink;
	public String setEditAccessLink(String var) { return _editAccessLink = var; }
	public String getEditAccessLink() { return _editAccessLink; }
	
	/**
	 * These three flags return false whatever members are stored.
	 */
	public boolean getEdit() {
		return false;
	}
	
	public boolean getShare() {
		return false;
	}
	
	public boolean getView() {
		return false;
	}
}
