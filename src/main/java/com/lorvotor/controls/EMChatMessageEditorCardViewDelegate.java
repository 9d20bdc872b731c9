/*
 * Gives cards inside the chat message editor a card-view delegate with fixed answers. Cards can be
 * edited, the overflow menus get nothing added or removed, dragging never starts and no drop keys
 * are offered. The update and load callbacks do nothing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatMessageEditorCardViewDelegate implements EMCardViewDelegate  {

    //region EMEditorCardViewDelegate
    @Override
    public boolean getCanEdit()
    {
        // This is always true, so every card in the editor counts as editable whatever its own
        // data says.
        return true;
    }

    @Override
    public boolean getOverrideCanBeModified() {
        return false;
    }

    @Override
    public int additionalOverflowItems(EMDataCard card, ArrayList oi)
    {
        // A count of zero means no items were added to oi, and the list is left unchanged.
        return 0;
    }

    @Override
    public int removeActionOverflowItems(EMDataCard card, ArrayList oi)
    {
        return 0;
    }

    @Override
    public void updateOwner()
    {

    }

    @Override
    public boolean getSupportsExtendedOverflowItems() {
        return false;
    }

    @Override
    public int failedToLoadOverflowItems(EMDataCard card, ArrayList oi) {
        return 0;
    }

    //endregion

    //region CPDraggableViewDelegate methods

    @Override
    public void dragFinished(CPGridView draggingView, boolean cancelled)
    {

    }

    @Override
    public boolean dragStarted(CPGridView draggingView, ExecutionBlock completionBlock)
    {
        // Returning false turns down every drag, and completionBlock is never used here.
        return false;
    }

    @Override
    public Object resolveDropContent(String regKey)
    {
        return null;
    }

    //endregion

    //region CPDroppableViewDelegate

    @Override
    public ArrayList getDropRegistryKeys()
    {
        // This returns null rather than an empty list.
        return null;
    }
    //endregion

    @Override
    public void cardDataLoaded(EMCardView cardView) {

    }

    @Override
    public void cardDataUpdated() {

    }
}
