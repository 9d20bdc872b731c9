package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMModalNavigationTabItemBase extends EMPrimaryNavigationTabItem {
    public EMModalNavigationTabItemBase() { }

    public EMModalNavigationTabItemBase(String contextId) { super(contextId); }

    /**
     * Passes this tab's selection and preview-and-select manager ids and tracking flag to each subitem's view item before
     * the items are announced. Subitems without a view item are skipped. Nothing is passed when
     * there is no id and tracking is off.
     */
    protected void beforeNotifyItemsReady() {
        super.beforeNotifyItemsReady();
        if (getSelectionManagerId() != null || getPreviewAndSelectManagerId() != null || getSupportsNavigationTracking()) {
            ArrayList items = getItems();
            for (int i = 0; i < items.size(); i++) {
                EMPrimaryNavigationSubitem subitem = (EMPrimaryNavigationSubitem) items.get(i);
                if (subitem.getViewItem() != null) {
                    subitem.getViewItem().setSelectionManagerId(getSelectionManagerId());
                    subitem.getViewItem().setPreviewAndSelectManagerId(getPreviewAndSelectManagerId());
                    subitem.getViewItem().setSupportsNavigationTracking(getSupportsNavigationTracking());
                }
            }
        }
    }

    public abstract void loadItems();

    public PathIcon getSelectedIcon() {
        return null;
    }

    public String getAnalyticsPath() {
        return getPath();
    }

    private ObjectBlock _navigateToBlock;

    public ObjectBlock setNavigateToBlock(final ObjectBlock value) {
        _navigateToBlock = value;
        return value;
    }

    public ObjectBlock getNavigateToBlock() {
        return _navigateToBlock;
    }
}
