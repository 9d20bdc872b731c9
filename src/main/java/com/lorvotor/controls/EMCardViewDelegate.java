package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Provides delegation of extended functionality of card views.
 */
interface EMCardViewDelegate
{

    /**
     * Called when the view is prepping to drag itself out of the grid.
     * @param gridView
     * @param cancelDraggingBlock
     */
    public boolean dragStarted(CPGridView gridView, ExecutionBlock cancelDraggingBlock);

    /**
     * Called with the dragging finishes.
     * @param gridView
     * @param wasCanceled
     */
    public void dragFinished(CPGridView gridView, boolean wasCanceled);
    
    /**
     * Returns card specific overflow items.
     * @param card The card for which to get overflow items for.
     * @param items An out parameter that an array of CPPopupItems should be returned.
     * @return The length of the out items array.
     */
    public int removeActionOverflowItems(EMDataCard card, ArrayList items);
    
    /**
     * Returns card specific overflow items.
     * @param card The card for which to get overflow items for.
     * @param items An out parameter that an array of CPPopupItems should be returned.
     * @return The length of the out items array.
     */
    public int failedToLoadOverflowItems(EMDataCard card, ArrayList items);
    
    /**
     * Get additional overflow items.
     * @param card The card for which to get overflow items for.
     * @param items An out parameter that an array of CPPopupItems should be returned.
     * @return The length of the out items array.
     */
    public int additionalOverflowItems(EMDataCard card, ArrayList items);
    
    /**
     * Get whether or not the overflow menu supports extended overflow items.
     */
    public boolean getSupportsExtendedOverflowItems();
    
    /**
     * Called when card data related to its fetched.
     */
    default void cardDataLoaded(EMCardView cardView) { }

    /**
     * The same, for the card views built on EMCardViewBase.
     */
    default void cardDataLoaded(EMCardViewBase cardView) { }

    /**
     * The content of a card's tooltip, or null for the card's own.
     */
    default CPViewBase resolveCardTooltipContent(EMCardViewBase card)
    {
        return null;
    }
    
    /**
     * Called when card data reflects updated information.
     */
    public void cardDataUpdated();
    
    /**
     * Get whether or not the card should be modifiable regardless of what the permissions state of the card is.
     */
    public boolean getOverrideCanBeModified();
    
    /**
     * Get whether or not the containing UI should be modifiable by user.
     */
    public boolean getCanEdit();
    
    /**
     * Update the owner of the card.
     */
    public void updateOwner();
    
    /**
     * Merged into the view's drop keys only while getCanEdit is true and the card supports drag
     * and drop; a null result adds nothing.
     */
    public ArrayList getDropRegistryKeys();
    
    /**
     * Asked for every key except the cards drop key. Its result is returned even when null, and
     * the view's base resolution is then skipped.
     */
    public Object resolveDropContent(String key);
}
