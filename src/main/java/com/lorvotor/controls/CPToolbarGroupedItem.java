package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A Toolbar Group Item.
 *
 * @remarks
 * This shows a collection of items as one, either directly or as a single item displaying child items in a popup.
 */
public class CPToolbarGroupedItem extends CPToolbarBaseItem {

    /**
     * When true, a single drill-in entry opens the children. When false, the children are listed
     * inline in the parent popup.
     */
    boolean _useOnePopupItem;

    ArrayList _subItems;

    /**
     * Initializes the constructor with the specified key, icon, title, and items.
     *
     * @param key The unique key used to identify the action, which is the same key that will be passed to the delegate
     *  to communicate a click.
     *
     * @param icon The icon used for the button.
     * @param title The title for the button.
     * @param subItems The items.
     * @param tooltip An optional tooltip.
     *
     * @return An initialized instance.
     */
    public CPToolbarGroupedItem(String key, boolean useOnePopupItem, ArrayList subItems, PathIcon icon, String title, String tooltip) {
        // let the base class do its thing
        super(key, icon, title, tooltip);

        // remember whether to use a single popup item
        _useOnePopupItem = useOnePopupItem;

        // remember the items
        _subItems = subItems;
    }

    /**
     * An array of sub items, where supported, or nil.
     */
    public ArrayList getSubItems() {
        return _subItems;
    }

    /**
     * Implemented by subclasses to add any number of menu popup items where needed.
     */
    public void addPopupListItems(ArrayList popupItems, CPViewBase anchorView) {
        if (_useOnePopupItem) {
            final CPToolbarGroupedItem item_final = this;
            CPPopupListItem item = new CPPopupListDrillItem(getTitle(), getIcon(), getTitle(), null, new CancellableObjectBlock() {
                public boolean invoke(Object obj) {
                    // show the child list from the anchor
                    item_final.showChildList((CPViewBase)obj);
                    // return false to prevent dismissal of all popups immediately
                    return false;
                }
            });

            // apply the font and font size
            item = initializePopupListItem(item);

            // add it
            popupItems.add(item);
        }
        else {
            // Only direct children are checked for being hidden. Each child decides what it adds,
            // so nested groups set to inline flatten further.
            for (int i = 0; i < _subItems.size(); i++) {
                CPToolbarBaseItem item = (CPToolbarBaseItem)_subItems.get(i);
                // skip hidden
                if (!item.getIsHidden()) {
                    item.addPopupListItems(popupItems, anchorView);
                }
            }
        }
    }

    // the popup id
    String _popupId;

    private void showChildList(final CPViewBase anchorView) {
        ArrayList popupItems = new ArrayList();
        for (int i = 0; i < _subItems.size(); i++) {
            CPToolbarBaseItem item = (CPToolbarBaseItem)_subItems.get(i);
            // skip hidden
            if (!item.getIsHidden()) {
                item.addPopupListItems(popupItems, anchorView);
            }
        }

        // show the popup
        final CPToolbarGroupedItem item_final = this;
        // Unlike the drop-down item, this list is always positioned BELOW.
        _popupId = CPPopupManager.showList(anchorView, anchorView, popupItems, CPPopupPosition.BELOW, null, new ExecutionBlock() {
            public void invoke() {
                item_final._popupId = null;
            }
        });
    }

    /**
     * Implemented by subclasses to create a view for the item as a toolbar button.
     */
    public CPViewBase createView(String viewKey) {
        // A group has no toolbar button of its own: callers get null, and updateStateOfView does
        // nothing.
        return null;
    }

    /**
     * Implemented by subclasses to update the display of the view.
     */
    public void updateStateOfView(CPViewBase view) {
    }

    /**
     * Unloads every child and closes the child popup if it is still open. _popupId is already null
     * once that popup has been dismissed.
     */
    public void unload() {
        super.unload();
        for (int i = 0; i < _subItems.size(); i++) {
            ((CPToolbarBaseItem)_subItems.get(i)).unload();
        }
        if (!CPStringUtility.isNullOrEmpty(_popupId)) {
            CPPopupManager.closePopup(_popupId, false);
        }
    }

}
