/*
 * Abstract base for navigation items that choose a team and item location where a new item is
 * created. getStartUrl builds a navigation path: the navigation path, the modal tab part, then
 * either the team list part plus the selected team or the fixed team id, then any parts from
 * addPathParts. determineCanCreateItem walks from the selected item down its child chain to decide
 * whether creation is allowed. finishedCreating records an analytics event when both a category
 * and a label exist, runs the completion block and closes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
abstract class SPEvoItemLocationNavigationItem extends EMItemNavigationItem
{
    String _selectedTeamId;
    ExecutionBlock _finishedCreating;
    /**
     * Count of loading image cards. It is stored and returned through the setter and getter
     * without further checks.
     */
    int _imageCardLoadingCount;

    public SPEvoItemLocationNavigationItem(PathIcon topItemIcon,
                                              String title,
                                              String subtitle,
                                              String defaultTeamId,
                                              String selectedTeamId,
                                              String listDocType,
                                              EMTeamListNavigationViewItemInfo teamListNavigationViewItemInfo,
                                              String itemTypeIdentifier,
                                              ExecutionBlock finishedCreating)
    {
        super(topItemIcon, title, subtitle, defaultTeamId, listDocType, teamListNavigationViewItemInfo,
                itemTypeIdentifier);

        _selectedTeamId = selectedTeamId;

        _finishedCreating = finishedCreating;
    }

    protected String getSelectedTeamId() { return _selectedTeamId; }

    /**
     * The suggested workspace is the selected team id.
     */
    protected String getSuggestedWorkspaceId()
    {
        return this.getSelectedTeamId();
    }

    protected ExecutionBlock getFinishedCreatingAction()
    {
        return _finishedCreating;
    }

    /**
     * With a team picker and selected team "t1", the parts are navigation path, modal tab part,
     * team list part, "t1", then extra parts. A null or empty selected team is left out. Without a
     * picker, getTeamId is appended unchecked.
     */
    public String getStartUrl()
    {
        ArrayList parts = new ArrayList();
        parts.add(getNavigationPath());
        parts.add(EMSingleModalNavigationTabItem.pathPart);

        if (this.getHasTeamPicker())
        {
            parts.add(EMTeamListNavigationViewItem.pathPart);
            String teamId = getSelectedTeamId();
            if (CPStringUtility.isNullOrEmpty(teamId) == false)
                parts.add(teamId);
        }
        else
        {
            parts.add(this.getTeamId());
        }

        this.addPathParts(parts);

        return CPNavigatorManager.buildPathFromParts(parts);
    }

    protected void showInvalidPermissionsAlert()
    {
        CPPopupManager.alert(EMUtility.getRootView(),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissions),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidPermissionsDescription),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                null,
                null);
    }

    /**
     * Stores the count and returns the same value.
     */
    public int setImageCardLoadingCount(int imageCardLoadingCount)
    {
        _imageCardLoadingCount = imageCardLoadingCount;
        return imageCardLoadingCount;
    }

    public int getImageCardLoadingCount()
    {
        return _imageCardLoadingCount;
    }

    public boolean determineCanCreateItem()
    {
        // Returns false when nothing is selected.
        if (this.getSelectedItem() != null)
        {
            EMItemListNavigationViewItemBase item = (EMItemListNavigationViewItemBase) this.getSelectedItem().getViewItem();

            // advance until we hit the lowest view item
            while (item.getChild() != null)
            {
                item = (EMItemListNavigationViewItemBase) item.getChild();
            }

            // then make sure that item itself is valid, and whether we should be able to create, or not
            if (item != null && CPStringUtility.isNullOrEmpty(item.getNavigationId()) == false)
            {
                // Creation is blocked only when the item is the final selection and its item info
                // says to ignore its navigation id. An empty navigation id instead makes the
                // method return false.
                boolean shouldPreventCreating = item.getIsFinalSelection() &&
                        item.getItemInfo() != null &&
                        item.getItemInfo().shouldIgnore(item.getNavigationId());

                return shouldPreventCreating == false;
            }
        }

        return false;
    }

    @SuppressWarnings("unchecked")
    protected void addPathParts(ArrayList parts)
    {
        // override to add extra parts
    }

    protected abstract void addItem(String selectedTeamId, ObjectBlock itemSet);

    protected void finishedCreating(String workspaceId)
    {
        // Both getters return null by default, so an event is recorded only when a subclass
        // supplies both the category and the label.
        if (this.getGoogleAnalyticsCategory() != null &&
                this.getGoogleAnalyticsLocationLabel() != null)
        {
            EMGoogleAnalyticsUtility.registerEvent(this.getGoogleAnalyticsCategory(),
                    EMGoogleAnalyticsConstants.actionCreated,
                    this.getGoogleAnalyticsLocationLabel());
        }

        // The completion block runs before close().
        if (this.getFinishedCreatingAction() != null)
            this.getFinishedCreatingAction().invoke();

        close();
    }

    /**
     * The default null category turns off the creation analytics in finishedCreating.
     */
    public String getGoogleAnalyticsCategory()
    {
        return null;
    }

    public String getGoogleAnalyticsLocationLabel()
    {
        return null;
    }
}
