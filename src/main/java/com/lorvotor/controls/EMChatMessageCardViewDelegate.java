/*
 * Card view delegate for chat message cards that adds and removes no overflow items, offers no
 * drop content or drop keys, refuses drags and editing, and reports support for extended overflow
 * items.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatMessageCardViewDelegate implements EMCardViewDelegate
{
	boolean _isMine;
	
	public EMChatMessageCardViewDelegate(boolean isMine)
	{
		this._isMine = isMine;
	}
	
	public int additionalOverflowItems(EMDataCard card, ArrayList menuItems)
	{
		return 0;
	}
	public int removeActionOverflowItems(EMDataCard card, ArrayList menuItems)
	{
		return 0;
	}
	
	public int failedToLoadOverflowItems(EMDataCard card, ArrayList menuItems)
	{
		return 0;
		
	}
	
	public Object resolveDropContent(String dropRegistryKey)
	{
		return null;
	}
	
	/**
	 * Returns false and never calls the done block, so no drag starts from this card.
	 */
	public boolean dragStarted(CPGridView root, ExecutionBlock done)
	{
		return false;
	}
	public void dragFinished(CPGridView root, boolean success)
	{
		
	}
	public void cardDataLoaded(EMCardView cardView)
	{
		
	}
	public void cardDataUpdated()
	{
		
	}
	public void updateOwner()
	{
		
	}
	public ArrayList getDropRegistryKeys()
	{
		return null;
	}
	
	public boolean getCanEdit()
	{
		return false;
	}
	public boolean getOverrideCanBeModified()
	{
		return false;
	}
	public boolean getSupportsExtendedOverflowItems()
	{
		return true;
	}
	
	
}
