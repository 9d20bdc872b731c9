/*
 * Shows a board section's cards in a navigation list: createProvider builds a board provider from
 * the item's section doc type and this view's document id, and each cell is an EMCardItemListCell
 * that is given its card.
 */
package com.lorvotor.controls;

public class EMBoardSectionContentNavigationView extends EMDocumentProviderItemListNavigationViewBase
{
    protected EMLinkedDocumentProvider createProvider()
    {
        EMBoardSectionContentNavigationViewItem item = (EMBoardSectionContentNavigationViewItem)this.getItem();
        // The section doc type is passed for both doc-type arguments of the provider.
        return new EMBoardProvider(this.getContextId(), item.getBoardSectionDocType(), item.getBoardSectionDocType(), this.getDocumentId(), new EMLinkedDocumentProviderViewInfo());
    }
    
    protected EMItemListCell createItemCell(String docId)
    {
        return new EMCardItemListCell(getContextId(), getSizingGuide(), docId);
    }
    
    protected void applyDataToCell(CPGridViewItemCell cell, ActivityTrackingBackingStore backingStore, String docId)
    {
        EMCardItemListCell cardCell = (EMCardItemListCell)cell;
        // Assumes every backing store in this list is an EMDataCard.
        EMDataCard card = (EMDataCard)backingStore;
        cardCell.setCard(card);
    }
    
    public EMBoardSectionContentNavigationView(String documentId, EMPrimaryNavigationViewItem item)
    {
        super(documentId, item);
    }
}
