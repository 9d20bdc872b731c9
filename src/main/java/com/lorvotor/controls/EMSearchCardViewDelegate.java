/*
 * Answers EMCardViewDelegate for search cards with fixed values. No overflow items are added,
 * removed or reported as failed, editing and the modification override are off, drags and drops
 * yield nothing, and the notification callbacks do nothing. Only extended overflow items are
 * reported as supported.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/*package-private*/class EMSearchCardViewDelegate implements EMCardViewDelegate
{

    @Override
    public void cardDataLoaded(EMCardView emCardView) {

    }

    @Override
    public int additionalOverflowItems(EMDataCard card, ArrayList items) {
        return 0;
    }

    @Override
    public int removeActionOverflowItems(EMDataCard card, ArrayList items) {
        return 0;
    }

    @Override
    public int failedToLoadOverflowItems(EMDataCard card, ArrayList items) {
        return 0;
    }

    @Override
    public boolean getSupportsExtendedOverflowItems() {
        // The one capability this delegate reports as available.
        return true;
    }

    @Override
    public boolean getCanEdit() {
        return false;
    }

    @Override
    public void cardDataUpdated() {

    }

    @Override
    public void dragFinished(CPGridView gridView, boolean succeeded) {

    }

    /**
     * Returns false without ever invoking abortDrag.
     */
    @Override
    public boolean dragStarted(CPGridView gridView, ExecutionBlock abortDrag) {
        return false;
    }

    @Override
    public boolean getOverrideCanBeModified() {
        return false;
    }

    @Override
    public Object resolveDropContent(String key) {
        return null;
    }

    @Override
    public ArrayList getDropRegistryKeys() {
        // Returns null rather than an empty list, so callers get no registry keys to iterate.
        return null;
    }

    @Override
    public void updateOwner() {

    }
}
