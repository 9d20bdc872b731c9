package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * EMCardProviderBaseCell is a base class for cell that need to support meta data provided by a EMDataCard.
 */
public abstract class EMCardProviderBaseCell extends EMLinkedDocumentProviderCellBase implements EMCardUIDelegate {

	/**
	 * Constructs a new cell with the given document ID and group Id
	 * @param docId the document Id
	 * @param groupId the group Id
	 */
	public EMCardProviderBaseCell(String docId, String groupId){
		super(docId, groupId);
	}

	public EMCardProviderBaseCell(String contextId, String docId, String groupId) {
		this(docId, groupId);
		_contextId = contextId;
	}
	
	/**
	 * Returns null when the cell has no document provider; every caller then falls back or does
	 * nothing.
	 */
	protected EMDataCard resolveCard(){
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if(provider != null){
			return provider.resolveCardForDoc(getDocId(),getGroupId());
		}
		return null;
	}
	
	/** @exclude */
	protected String getDocType(){
		return null;
	}
	
	/** @exclude */
	protected boolean getDraggable(){
		EMDataCard card = resolveCard();
		if(card != null){
			// Dragging needs both the card and the base cell to allow it; with no card the base
			// cell decides alone.
			return card.getSupportsDragDrop() && super.getDraggable();
		}
		return super.getDraggable();
	}
	
	String _cardRegId;

	/** @exclude */
	@Override
	protected void dataSet() {
		super.dataSet();
		EMDataCard card = resolveCard();
		if(card != null){
			// The registration id is kept so cleanup can unregister; it stays null if no card
			// resolved here.
			_cardRegId = card.register(this);
		}
	}
	
	/** @exclude */
	@Override
	protected void cleanup() {
		super.cleanup();
		// Unregisters only if dataSet registered and the card still resolves now.
		if(_cardRegId != null){
			EMDataCard card = resolveCard();
			if(card != null){
				card.unregister(_cardRegId);
			}
		}
	}
	
	/**
	 * Called on change in card.  Implementors should update their UI.
	 * @param card the card
	 */
	public void fillInUIForCell(EMDataCard card){
		
	}

	/**
	 * Whether the data has details which haven't been read.
	 * @return Whether card has details that havent been read
	 */
	public boolean getHasUnread() {
        EMDataCard card = resolveCard();
        if(card != null){
            return card.getHasUnread();
        }
		return false;
	}
	
	/** @exclude */
	protected void openDocument(){
		EMDataCard card = resolveCard();
		if(card != null){
			card.triggerClick(null);
		}
	}
	
	/** @exclude */
	protected void fillItems(CPViewBase popupView, ArrayList popupItems){
		// Base items go in first, then the card adds or changes its own.
		super.fillItems(popupView, popupItems);
		EMDataCard card = resolveCard();
		if(card != null){
			card.configurePopupItems(popupView, popupItems);
		}
	}

    public void cardDataLoaded() {
    }

    /**
     * Fills the cell from its card and lays it out again.
     */
	public void updateCardUI() {
		// With no card the cell is neither refilled nor laid out again.
		EMDataCard card = resolveCard();
		if(card != null){
            fillInUIForCell(card);
			layoutCell();
		}
	}

	/** @exclude */
	@Override
	public boolean getHasCenterContentArea() {
		return true;
	}
}
