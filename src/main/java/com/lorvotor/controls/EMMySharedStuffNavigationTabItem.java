package com.lorvotor.controls;

import java.util.ArrayList;

class EMMySharedStuffNavigationTabItem extends EMPrimaryNavigationTabItem {
    public static String navPath = "content";

    @Override
    public String getPath() {
        return EMMySharedStuffNavigationTabItem.navPath;
    }

    public EMMySharedStuffNavigationTabItem() {
        super();

        ArrayList items = new ArrayList();
        // Items are built at construction from the current user file's identifier, so a new tab is
        // needed when the user file changes.
        this.setupItems(items);
    }

    protected void setupItems(ArrayList items) {
        // add the item itself
        items.add(new EMPrimaryNavigationSubitem(null,
                new EMSharedWithNavigationViewItem(EMUserFileManager.getUserFile().getIdentifier(), null, true, false)));

        this.setItems(items);
    }

    @Override
    public boolean getSupportsSideBar() {
        return false;
    }

    @Override
    public String getAnalyticsPath() {
        // Analytics uses the tab path, "content".
        return this.getPath();
    }

    @Override
    public String getTitle() {
        // no title. this should show as the only item in the horizontal tab bar and does not need a title
        return null;
    }
}
