/*
 * Delegate for a card shown inside a board section. It takes edit permission from the section,
 * adds move and unpin entries to the card's overflow menus, and saves changes through
 * SPEvoBoardSectionManager.update. The section and card ids must be set before any method that
 * looks up the section or card runs. Card data changes are debounced through a one-shot timer, so
 * several quick edits produce one section update.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoBoardSectionCardViewDelegate implements EMCardViewDelegate
{
	public SPEvoBoardSectionCardViewDelegate()
	{
	}
	
	private String _sectionId;
	/**
	 * Returns the value it stores, so the assignment can be used as an expression; setCardId does
	 * the same.
	 */
	public String setSectionId(String value)
	{
		return _sectionId = value;
	}
	public String getSectionId()
	{
		return _sectionId;
	}
	private String _cardId;
	public String setCardId(String value)
	{
		return _cardId = value;
	}
	public String getCardId()
	{
		return _cardId;
	}
	
	
	/**
	 * Saves the owning section again with the other three arguments null, where removeItem passes
	 * a localized message instead.
	 */
	public void updateOwner()
	{
		SPEvoBoardSectionManager.update(SPEvoBoardSectionManager.getSection(getSectionId()), null, null, null);
	}
	
	/**
	 * Overriding modification follows the same permission as editing.
	 */
	public boolean getOverrideCanBeModified()
	{
		return getCanEdit();
	}
	
	public boolean getCanEdit()
	{
		// Permission is checked on the section, not the card, so every card in one section gets
		// the same answer.
		return EMUserFileManager.canEdit(SPEvoBoardSectionManager.getSection(getSectionId()));
	}
	
	public void cardDataLoaded(EMCardView cardDataView)
	{
	
	}
	
	/**
	 * An empty key list means no drop content is offered, which matches resolveDropContent
	 * returning null.
	 */
	public ArrayList getDropRegistryKeys()
	{
		return new ArrayList();
	}
	
	public Object resolveDropContent(String key)
	{
		return null;
	}
	
	
	public boolean getSupportsExtendedOverflowItems(){ return true; };
	
	/**
	 * Returns 1 when the user can edit and 0 otherwise. A null items list only yields the count;
	 * otherwise a spacer and a move entry are appended.
	 */
	public int additionalOverflowItems(EMDataCard data, ArrayList items)
	{
		int result = 0;
		if (getCanEdit())
		{
			result = 1;
			if (items != null)
			{
				items.add(new CPPopupListItemSpacer());
				items.add(new CPPopupListItem(EMIcons.icons().getMoveIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.movePin), null, new CancellableObjectBlock() {public boolean invoke(Object o) {

					movePin();
					return true;
				}}));
			}
		}
		
		return result;
	}
	
	/**
	 * Does nothing if the section id no longer resolves; otherwise opens a section picker starting
	 * at the section's parent workspace and passes the chosen id on.
	 */
	private void movePin()
	{
		SPEvoBoardSection section = SPEvoBoardSectionManager.getSection(getSectionId());
		if (section != null)
		{
			String currentWorkspaceParentId = section.getParentWorkspaceIdFromPath();
			SPEvoBoardSectionManager.selectSection(NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveTo), NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), currentWorkspaceParentId, null, new StringBlock() {
				public void invoke(String value) { movePinToSection(value); } });
		}
	}
	
	private void movePinToSection(String sectionId)
	{
		// Moves this card from its current section to the chosen one, passing
		// DocumentLink.LASTLINK_ID as the position.
		SPEvoBoardSectionManager.moveItem(getCardId(), getSectionId(), sectionId, DocumentLink.LASTLINK_ID);
	}
	
	/**
	 * Returns 2 when editable, 0 otherwise. When items is not null, a spacer and an unpin entry
	 * are added.
	 */
	public int removeActionOverflowItems(EMDataCard cardDataView, ArrayList items)
	{
		int result = 0;
		if (getCanEdit())
		{
			result = 2;
			
			if (items != null)
			{
				items.add(new CPPopupListItemSpacer());
				items.add(new CPPopupListDeleteItem(EMIcons.icons().getUnpinIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinItem), null, new CancellableObjectBlock() {
					
					public boolean invoke(Object o) {
					
						askToUnpin();
						return true;
					} }));
				
			}
		}
		
		return result;
	}
	
	/**
	 * Offers the same unpin action as removeActionOverflowItems but adds no spacer and reports 1.
	 */
	public int failedToLoadOverflowItems(EMDataCard cardDataView, ArrayList items)
	{
		int result = 0;
		if (getCanEdit())
		{
			result = 1;
			
			if (items != null)
			{
				items.add(new CPPopupListDeleteItem(EMIcons.icons().getUnpinIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinItem), null, new CancellableObjectBlock() {
					
					public boolean invoke(Object o) {
					
						askToUnpin();
						return true;
					} }));
			}
		}
		
		return result;
	}
	
	/**
	 * removeItem runs only from the ObjectBlock handed to CPPopupManager.ask, so the card stays
	 * until that block is invoked.
	 */
	protected void askToUnpin()
	{
	
		CPPopupManager.ask(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinItem), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpinMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.unpin), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {
			
			public void invoke(Object o) {
			
				removeItem();
			} }, null);
	}
	
	/**
	 * Returns quietly if the section is gone. Otherwise it drops the card and saves the section
	 * with the localized unpinned message.
	 */
	protected void removeItem()
	{
		SPEvoBoardSection section = SPEvoBoardSectionManager.getSection(getSectionId());
		if (section == null)
		{
			return;
		}
		EMDataCard card = section.resolveCardForId(getCardId());
		section.removeCard(card);
		
		SPEvoBoardSectionManager.update(section, NativeEMLocalizeUtil.localize(EMLocalizationKeys.itemUnpinned), null, null);
	}
	
	/**
	 * Holds at most one pending update; each cardDataUpdated replaces it.
	 */
	CPTimer _updateTimer;
	/**
	 * Example: three changes within one second each stop the previous timer, so only the last
	 * timer fires and the section is saved once.
	 */
	public void cardDataUpdated()
	{
		clearTimer();
		
		// Coalesce rapid card changes into a single section update one second later.
		_updateTimer = new CPTimer();
		_updateTimer.startAndFireOnce(1, new ExecutionBlock() {public void invoke() {
			
			triggerUpdate();
		} });
	}
	
	private void clearTimer()
	{
		if (_updateTimer != null)
		{
			_updateTimer.stop();
			_updateTimer = null;
		}
	}
	
	private void triggerUpdate()
	{
		// Drops the fired timer reference so a later cardDataUpdated starts from a clean state.
		clearTimer();
		
		SPEvoBoardSectionManager.update(SPEvoBoardSectionManager.getSection(getSectionId()), null, null, null);
	}
	
	
	/**
	 * Drag hooks do nothing here: cancelBlock is ignored and false is returned.
	 */
	public boolean dragStarted(CPGridView gridView, ExecutionBlock cancelBlock)
	{
		return false;
	}
	
	public void dragFinished(CPGridView gridView, boolean cancelled)
	{
	
	}
}
