/*
 * Chat member record built on a key-value backing store: follow state and last-read message are
 * stored under keys, and the start and end log ids are kept in plain fields outside the store. The
 * display name is taken from the member manager first and falls back to the stored name. A member
 * with no end log id counts as current.
 */
package com.lorvotor.controls;

class EMChatMember extends EMMember
{
	private String _startLogId;
	private String _endLogId;
	
	/**
	 * Treats any identifier containing the fixed marker text as a deactivated user; a null
	 * identifier is passed straight to NativeStringUtility.contains.
	 */
	public static boolean isDeactivatedUser(String identifier)
	{
		return NativeStringUtility.contains(identifier, "aaaaaaaa-");	
	}
	
	/**
	 * Returns a new placeholder each call, with a null identifier, a localized name and kind
	 * "Deactivated".
	 */
	public static EMChatMember getDeactivatedUser()
	{
		EMChatMember member = new EMChatMember();
		member.setIdentifier(null);
		member.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.deactivatedUser));
		member.setKind("Deactivated");
		
		return member;
		
			
	}
	
	public EMChatMember(CPJSONObject data)
	{
		super(data);
	}
	
	public EMChatMember()
	{
		super();
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
	{
		return new EMChatMember(data);
		
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMChatMember member = new EMChatMember();
		member.setIdentifier(identifier);
		
		return member;
	}
	
	/**
	 * A member counts as validated unless the store holds a "validated" key that resolves to
	 * false.
	 */
	protected boolean getIsValidated()
	{
		if(this.containsKey("validated"))
		{
			return this.resolveBoolForKey("validated");
		}
		
		return true;
		
		
	}
	
	public String getStoredName()
	{
		return super.getName();
	}
	
	/**
	 * A member known to the member manager wins over the stored name; otherwise a null or empty
	 * stored name becomes the localized generic user label.
	 */
	public String getName()
	{
		EMMember member = EMMemberManager.getMember(this.getIdentifier());
		if(member != null)
		{
			return member.getName();
		}
		
		String storedName = super.getName();
		
		return CPStringUtility.isNullOrEmpty(storedName) ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.user) : storedName;
	}
	
	public String setName(String value)
	{
		super.setName(value);
		return value;
	}
	
	/**
	 * Current when no end log id is set, for example a member whose end log id is null or "".
	 */
	public boolean getIsCurrentMember()
	{
		return CPStringUtility.isNullOrEmpty(this.getEndLogId());	
	}
	
	public String setStartLogId(String value)
	{
		this._startLogId = value;
		return value;
	}
	
	public String getStartLogId()
	{
		return this._startLogId;
	}
	
	public String setEndLogId(String value)
	{
		this._endLogId = value;
		return value;
	}
	
	public String getEndLogId()
	{
		return this._endLogId;
		
	}
	
	public boolean getIsFollower()
	{
		return this.resolveBoolForKey("isFollower");
	}
	
	public boolean getIsFollowerManuallyModified()
	{
		return this.resolveBoolForKey("isFollowingManually");
		
	}
	
	/**
	 * The follow flag is written with an activity record naming follow or unfollow; the manual
	 * flag is set to true only on user action and is never cleared here.
	 */
	public void setIsFollower(boolean value, boolean userInitiated)
	{
		this.setBoolProperty("isFollower", value, new BackingStoreActivity(value ?  EMGoogleAnalyticsConstants.actionFollowing : EMGoogleAnalyticsConstants.actionUnfollowing, value ? EMLocalizationKeys.activityChatFollowing : EMLocalizationKeys.activityChatUnfollowing));
		if(userInitiated)
		{
			this.setBoolProperty("isFollowingManually", true, null);
			
		}
		
	}
	
	public String setLastReadMessageId(String value)
	{
		this.setValueForKey("lastReadMessageId", value);
		return value;
		
	}
	
	public String getLastReadMessageId()
	{
		return this.resolveStringForKey("lastReadMessageId");
		
	}
	
	public void setLastReadMessageSilently(String value)
	{
		this.setValueForKey("lastReadMessageId", value);
		
	}
	
	
}
