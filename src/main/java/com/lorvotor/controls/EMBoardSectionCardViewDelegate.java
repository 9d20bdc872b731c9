/*
 * Supplies card-view behaviour for cards inside one board section, finding the section through the
 * manager for the configured doc type and the section id set on this delegate. Edit rights decide
 * which overflow items are offered. The overflow methods add items only when given a list, but
 * they return a count either way. Data updates are debounced: each cardDataUpdated restarts a
 * one-second timer, and when it fires the manager updates the section.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMBoardSectionCardViewDelegate implements EMCardViewDelegate
{
    public EMBoardSectionCardViewDelegate(String contextId, String boardSectionDocType)
    {
        _contextId = contextId;
        _boardSectionDocType = boardSectionDocType;
    }
    
    String _contextId;
    public String getContextId()
    {
        return _contextId;
    }
    
    String _boardSectionDocType;
    
    /**
     * Must be set before any method that looks up the section; otherwise getSection receives null.
     */
    private String _sectionId;
    /**
     * Setters return the value passed in.
     */
    public String setSectionId(String sectionId)
    {
        _sectionId = sectionId;
        return sectionId;
    }
    
    public String getSectionId()
    {
        return _sectionId;
    }
    
    private String _cardId;
    public String setCardId(String cardId)
    {
        _cardId = cardId;
        return cardId;
    }
    
    public String getCardId()
    {
        return _cardId;
    }
    
    protected EMBoardSectionManagerBase getSectionManager()
    {
        return (EMBoardSectionManagerBase) EMManager.managerForDocType(this.getContextId(), _boardSectionDocType);
    }
    
    public void updateOwner()
    {
        EMBoardSectionManagerBase manager = this.getSectionManager();
        EMBoardSectionBase section = manager.getSection(this.getSectionId());
        manager.update(section, null, null, null);
    }

    public boolean getOverrideCanBeModified()
    {
        return this.getCanEdit();
    }
    
    public boolean getCanEdit()
    {
        EMBoardSectionManagerBase manager = this.getSectionManager();
        EMBoardSectionBase section = manager.getSection(this.getSectionId());
        return EMUserFileManager.canEdit(section);
    }
    
    public ArrayList getDropRegistryKeys()
    {
        return new ArrayList();
    }
    
    public Object resolveDropContent(String contentId)
    {
        return null;
    }
    
    /**
     * Returns 1 whenever editing is allowed and the card is not archived, even when popupListItems
     * is null. When a list is given, a spacer and the manager's move items are added.
     */
    public int additionalOverflowItems(EMDataCard card, ArrayList popupListItems)
    {
        int count = 0;
        
        if (this.getCanEdit() && !card.getIsArchived())
        {
            if (popupListItems != null)
            {
                CPPopupListItemSpacer spacer = new CPPopupListItemSpacer(this.getContextId());
                popupListItems.add(spacer);
                this.getSectionManager().resolveMovePopupListItems(popupListItems, this.getSectionId(), card.getIdentifier());
            }
            count = 1;
        }
        
        return count;
    }    
    
    public boolean getSupportsExtendedOverflowItems()
    {
        return true;
    }
    
    /**
     * Returns 2 (spacer plus remove item) whenever editing is allowed, even when the manager
     * returns no remove item and nothing is added.
     */
    public int removeActionOverflowItems(EMDataCard card, ArrayList popupListItems)
    {
        int count = 0;
        
        if (this.getCanEdit())
        {
            if (popupListItems != null)
            {
                CPPopupListItem removePopupListItem = this.getSectionManager().resolveRemovePopupListItem(this.getSectionId(), card.getIdentifier());
                if (removePopupListItem != null)
                {
                    CPPopupListItemSpacer spacer = new CPPopupListItemSpacer(this.getContextId());
                    popupListItems.add(spacer);
                    popupListItems.add(removePopupListItem);
                }
            }
            count = 2;
        }
        
        return count;
    }
    
    /**
     * Here the count is 1 only when the remove item was actually added, so a null list or a null
     * item gives 0.
     */
    public int failedToLoadOverflowItems(EMDataCard card, ArrayList popupListItems)
    {
        int count = 0;
        
        if (this.getCanEdit())
        {
            if (!card.getIsArchived())
            {
                // delete button
                if (popupListItems != null)
                {
                    CPPopupListItem removePopupListItem = this.getSectionManager().resolveRemovePopupListItem(this.getSectionId(), card.getIdentifier());
                    if (removePopupListItem != null)
                    {
                        popupListItems.add(removePopupListItem);
                        count = 1;
                    }
                }
            }
        }

        return count;
    }
    
    public CPViewBase resolveCardTooltipContent(EMCardViewBase cardView)
    {
        return null;
    }
    
    public String resolveTitle(EMDataCard card)
    {
        return null;
    }
    
    public String resolveSubtitle(EMDataCard card)
    {
        return null;
    }
    
    public void cardDataLoaded(EMCardViewBase cardView)
    {
    }
    
    /**
     * Stopping the previous timer first means a burst of updates less than one second apart causes
     * a single section update, one second after the last one.
     */
    public void cardDataUpdated()
    {
        this.clearTimer();
        
        _updateTimer = new CPTimer(this.getContextId());
        _updateTimer.startAndFireOnce(1.0, new ExecutionBlock()
        {
            public void invoke()
            {
                EMBoardSectionCardViewDelegate.this.triggerUpdate();
            }
        });
    }
    
    CPTimer _updateTimer;
    private void clearTimer()
    {
        if (_updateTimer != null)
        {
            _updateTimer.stop();
            _updateTimer = null;
        }
    }
    
    /**
     * The timer reference is cleared before updating, so a cardDataUpdated arriving during the
     * update starts a new timer.
     */
    private void triggerUpdate()
    {
        this.clearTimer();
        
        EMBoardSectionManagerBase manager = this.getSectionManager();
        EMBoardSectionBase section = manager.getSection(this.getSectionId());
        manager.update(section, null, null, null);
    }
    
    public boolean dragStarted(CPGridView gridView, ExecutionBlock completion)
    {
        return false;
    }
    
    public void dragFinished(CPGridView gridView, boolean cancelled)
    {
    }
}
