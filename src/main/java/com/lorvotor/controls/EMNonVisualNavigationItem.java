package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A navigation item that represents an action to be performed and does not actually visually navigate anywhere
 */
abstract class EMNonVisualNavigationItem extends EMPrimaryNavigationItem {
    protected abstract void performAction(ArrayList previousPathParts, String currentPath);

    /**
     * Initializes new instance of the <code>EMNonVisualNavigationItem</code> class
     */
    public EMNonVisualNavigationItem() {
        super();
    }

    public EMNonVisualNavigationItem(String contextId) {
        super(contextId);
    }

    /**
     * Performs the action for this item
     *
     * @param navigator
     * @param previousPathParts
     * @param currentPath
     */
    @Override
    public boolean updatePath(CPNavigatorManager navigator, ArrayList previousPathParts, String currentPath) {
        // The action runs only when there is a previous path, so opening this path directly does
        // nothing here.
        if (previousPathParts != null && previousPathParts.size() > 0) {
            this.performAction(previousPathParts, currentPath);
        }
        // never stops the current navigation action
        return false;
    }

    /**
     * Shows a full screen progress chrysanthemum
     */
    protected void showProgress() {
        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
    }

    /**
     * Hides the full screen progress chrysanthemum
     */
    protected void hideProgress() {
        CPPopupManager.hideFullScreenProgress();
    }

    /**
     * calls cleanup and navigates to the root path when there is no previous path
     */
    protected void cleanupAndReset() {
        // Cleanup runs first so no async work or listener outlives the item, even when navigation
        // then moves to the root.
        this.cleanup();

        // go back to root when there is no previous path
        if (CPNavigatorManager.previousPath() == null) {
            CPNavigatorManager.navigateTo("", false, true); // go to root
        }
    }

    /**
     * Cleans up async actions or listeners; does nothing unless overridden
     */
    protected void cleanup() {

    }

    @Override
    public PathIcon getIcon() {
        return null;
    }

    @Override
    public String getPrimaryTitle() {
        return null;
    }

    @Override
    public String getAnalyticsPath() {
        return null;
    }

    @Override
    public String getToolTipTitle() {
        return null;
    }

    @Override
    public String getToolTipSubtitle() {
        return null;
    }

    @Override
    public String getToolTipAdditionalHeader() {
        return null;
    }

    @Override
    public ArrayList resolveSubItems() {
        return null;
    }

    @Override
    public boolean getSubItemsReady() {
        // Reported as ready at once because there are never any subitems to resolve.
        return true;
    }

    @Override
    public boolean getSupportsActualNavigation()
    {
        // The navigator must not treat this item as a real destination; it only triggers
        // performAction.
        return false;
    }
}
