/*
 * Card-view delegate that adds a confirm-then-remove entry to a card's overflow menu when editing
 * is allowed and passes data-updated notices on to the caller. Removal flows from the overflow
 * item to askToUnpin, which shows a confirmation popup, then to removeItem and the caller's remove
 * block. Drag, drop, tooltip, title and owner hooks are left as no-op or null defaults.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMAttachCardViewDelegate implements EMCardViewDelegate
{
	String _contextId;
	String _docId;
	boolean _canEdit = false;
	/**
	 * Receives the card to remove; may be null, in which case confirmed removals do nothing.
	 */
	ObjectBlock _removeCardBlock;
	ExecutionBlock _updateCardBlock;
	
	public EMAttachCardViewDelegate(String contextId, String docId, boolean canEdit, ObjectBlock removeCardBlock, ExecutionBlock updateCardBlock)
	{
		_contextId = contextId;
		_docId = docId;
		_canEdit = canEdit;
		_removeCardBlock = removeCardBlock;
		_updateCardBlock = updateCardBlock;
	}
	
	
	public String getContextId()
	{
		return _contextId;
	}
	
	@Override
	public void updateOwner()
	{
		// nothing to do
	}
	
	/**
	 * Mirrors getCanEdit, so overriding modifiability always follows the edit flag passed to the
	 * constructor.
	 */
	@Override
	public boolean getOverrideCanBeModified() 
	{
		// return the same value as general cloud modifiable option for card
		return this.getCanEdit();
	}
	
	@Override
	public boolean getCanEdit()
	{
		return _canEdit;
	}
	
	@Override
	public boolean getSupportsExtendedOverflowItems()
	{
		// extended overflow items are supported
		return true;
	}
	
	/**
	 * Returns how many items it adds, and callers get this count even when overflowItems is null.
	 * Example: editable and not loading adds a spacer and a delete item and returns 2; editable
	 * and loading omits the spacer and returns 1; not editable returns 0.
	 */
	private int removeActionOverflowHelper(EMDataCard card, ArrayList overflowItems, boolean loading)
	{
		if( this.getCanEdit() )
		{
			if( overflowItems != null )
			{
				if( !loading )
				{
					overflowItems.add(new CPPopupListItemSpacer(this.getContextId()));
				}
				// The delete item does not remove the card directly; it routes through askToUnpin
				// so the user confirms first.
				overflowItems.add(new CPPopupListDeleteItem(this.getContextId(), EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), card, new CancellableObjectBlock() {
					@Override
					public boolean invoke(Object arg)
					{
						EMAttachCardViewDelegate.this.askToUnpin((EMDataCard)arg);
						return true;
					}
				}).withGroupInfo(CPPopupListItemBase.overflowItemGroupDeleteAndJoin));
			}
			
			if( loading )
			{
				// only the delete item
				return 1;
			}
			
			// spacer and delete item
			return 2;
		}
		
		// cannot edit, no removal to do
		return 0;
	}
	
	@Override
	public int removeActionOverflowItems(EMDataCard card, ArrayList overflowItems)
	{
		return removeActionOverflowHelper(card, overflowItems, false);
	}
	
	@Override
	public int failedToLoadOverflowItems(EMDataCard card, ArrayList overflowItems)
	{
		// The failed-to-load menu reuses the helper with loading set, so it gets the delete item
		// without a leading spacer.
		return removeActionOverflowHelper(card, overflowItems, true);
	}
	
	@Override
	public int additionalOverflowItems(EMDataCard card, ArrayList currentItems)
	{
		// nothing
		return 0;
	}
	
	
	@Override
	public CPViewBase resolveCardTooltipContent(EMCardViewBase card)
	{
		// no tooltip
		return null;
	}
	
	/**
	 * Shows a confirmation popup in the theme's error colour and passes the card through to the
	 * confirm callback; no cancel callback is given.
	 */
	protected void askToUnpin(final EMDataCard card)
	{
		CPPopupManager.ask(EMUtility.rootView(this.getContextId()), 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinFromDocumentMessage), 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), 
			ThemeManager.theme(this.getContextId()).getErrorColor().getNative(), 
			card, new ObjectBlock() {
				@Override
				public void invoke(Object cardObject)
				{
					EMAttachCardViewDelegate.this.removeItem((EMDataCard)cardObject);
				}
			}, null);
	}
	
	/**
	 * Only forwards the card to the caller's block; this delegate keeps no card state of its own.
	 */
	protected void removeItem(EMDataCard card)
	{
		if( _removeCardBlock != null )
		{
			_removeCardBlock.invoke(card);
		}
	}
	
	@Override
	public void dragFinished(CPGridView grid, boolean drop)
	{
		// nothing done yet
	}
	
	@Override
	public boolean dragStarted(CPGridView grid, ExecutionBlock dragConfigurationBlock)
	{
		// nothing done yet
		return false;
	}
	
	@Override
	public ArrayList getDropRegistryKeys()
	{
		// no drops accepted
		return null;
	}
	
	@Override
	public Object resolveDropContent(String key)
	{
		// no drops accepted
		return null;
	}
	
	
	public String resolveTitle(EMDataCard card)
	{
		// nothing done yet, uses defaults
		return null;
	}
	
	public String resolveSubtitle(EMDataCard card)
	{
		// nothing done yet, uses defaults
		return null;
	}
	
	@Override
	public void cardDataLoaded(EMCardView cardView)
	{
		// nothing done yet, uses defaults
	}

	/**
	 * Forwards the notice to the caller's update block when one was supplied.
	 */
	@Override
	public void cardDataUpdated()
	{
		if( _updateCardBlock != null )
		{
			_updateCardBlock.invoke();
		}
	}
}
