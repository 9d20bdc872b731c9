/*
 * Shows a member as a card by storing only the member's id under "mid". Every call to getMember
 * looks the member up again, and the title, subtitle and member list are all built from it. A
 * title set with setOverrideDisplayTitle takes precedence over the member's name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
Members that are themselves "cards"
*/
class EMMemberCard extends EMDataCard
{
	public EMMemberCard(){}
	public EMMemberCard(CPJSONObject jsonObject){ super(jsonObject);}

	public String getUniqueId()
	{
		return getMemberId();
	}

	public String setMemberId(String value){ setStringProperty("mid", value, null); return value; }
	public String getMemberId(){ return resolveStringForKey("mid"); }

	/**
	 * Returns null when no id is set, and otherwise returns whatever the manager finds for that
	 * id.
	 */
	public EMMember getMember()
	{
		if (getMemberId() != null)
		{
			return EMMemberManager.getMember(getMemberId());
		}

		return null;
	}

	String _overrideDisplayTitle;

	public String setOverrideDisplayTitle(String value){ _overrideDisplayTitle = value; return value; }

	/**
	 * The override title comes first, then the member's name, then null.
	 */
	public String getDisplayTitle()
	{
		if (_overrideDisplayTitle != null)
		{
			return _overrideDisplayTitle;
		}
		EMMember member = getMember();
		if (member != null)
		{
			return member.getName();
		}
		return null;
	}

	public String getDisplaySubtitle()
	{
		EMMember member = getMember();
		if (member != null)
		{
			return member.getEmail();
		}
		return null;
	}

	public PathIcon getDefaultIcon(){ return null; }
	public boolean getDisplayMembersAsLarge(){ return true; }

	/**
	 * Passes includeSelf as true, so a person card lists just that person.
	 */
	public ArrayList getMembers()
	{
		EMMember member = getMember();
		if (member != null)
		{
			return member.resolveFlattenedMemberList(true);
		}
		return null;
	}

	public void invokeAction(ExecutionBoolBlock block)
	{
		getMember();
	}

	public String getDisplayType(){ return "member"; }


	// Overridden methods
	@Override protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject){ return new EMMemberCard(jsonObject); }
	/**
	 * Copies made from an id are blank cards with only the identifier set.
	 */
	@Override protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String newId){ EMMemberCard memberCard = new EMMemberCard(); memberCard.setIdentifier(newId); return memberCard; }
}
