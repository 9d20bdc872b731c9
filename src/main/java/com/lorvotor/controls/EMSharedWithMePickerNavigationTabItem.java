package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Modal tab that shows the shared-with-me picker full screen.
 */
class EMSharedWithMePickerNavigationTabItem extends EMModalNavigationTabItemBase
{
    /**
     * Constructor.
     */
    public EMSharedWithMePickerNavigationTabItem()
    {
    }

    @Override
    public void loadItems()
    {
        // a single root item that shows the shared-with-me picker
        ArrayList<EMPrimaryNavigationSubitem> subs = new ArrayList<EMPrimaryNavigationSubitem>();
        // A single root subitem whose content item has no item info and no group id. The picker
        // view it creates supplies the content.
        EMPrimaryNavigationSubitem root = new EMPrimaryNavigationSubitem(null, new EMSharedWithMeContentNavigationViewItem(null, null));
        subs.add(root);

        this.setItems(subs);
    }

    @Override
    public String getTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe);
    }

    @Override
    public PathIcon getIcon()
    {
        // The same share icon is used in both selected and unselected states.
        return EMIcons.icons().getShareIcon();
    }

    @Override
    public PathIcon getSelectedIcon()
    {
        return EMIcons.icons().getShareIcon();
    }

    /**
     * Indicates the best type, see the Display Area Type list of static constants for supported values.
     */
    @Override
    public String getDisplayAreaType()
    {
        // Shown full screen, which matches getSupportsSideBar returning false.
        return EMAppDisplayArea.displayTypeFullScreen;
    }

    @Override
    public String getPath()
    {
        return "sharedWith";
    }

    /**
     * Whether you support or need a sidebar.
     */
    @Override
    public boolean getSupportsSideBar()
    {
        return false;
    }
}
