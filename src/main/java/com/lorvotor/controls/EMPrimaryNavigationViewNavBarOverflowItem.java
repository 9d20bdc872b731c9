/*
 * A navigation-bar overflow item: a button with the overflow icon and no title. Its click fills
 * one list from three callbacks and shows the list as a popup anchored on the clicked view. The
 * popup id is kept so that closePopup can close that popup later. Like the add item, it returns no
 * popup-list entry of its own.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPrimaryNavigationViewNavBarOverflowItem extends EMPrimaryNavigationViewNavBarItem {
    ListObjectBlock _additoinalItemsCallback;
    ListObjectBlock _alwaysFirstItemsCallback;
    String _popupId;
    ListObjectBlock _getItemsAction = null;

    public EMPrimaryNavigationViewNavBarOverflowItem(String tooltipTitle, String tooltipSubTitle, String name, ListObjectBlock getItemsAction) {
        // With a null title the button text is null. The null action is replaced right after by a
        // handler that calls showOverflow.
        super(EMIcons.icons().getOverflowIcon(), null, name, tooltipTitle, tooltipSubTitle, null);
        this._getItemsAction = getItemsAction;
        setAction(new ObjectBlock() {
            @Override
            public void invoke(Object view) {
                EMPrimaryNavigationViewNavBarOverflowItem.this.showOverflow((CPViewBase) view);
            }
        });
    }

    public EMPrimaryNavigationViewNavBarOverflowItem(String contextId, String tooltipTitle, String tooltipSubTitle, String name, ListObjectBlock getItemsAction) {
        this(tooltipTitle, tooltipSubTitle, name, getItemsAction);
        _contextId = contextId;
    }

    public void setAlwaysFirstItemsCallback(ListObjectBlock value) {
        this._alwaysFirstItemsCallback = value;
    }

    private void showOverflow(CPViewBase view) {
        // Each callback gets the shared list and the clicked view. They run in the order
        // always-first, additional, then getItemsAction, so the always-first items lead as long as
        // the later callbacks only append.
        ArrayList<Object> items = new ArrayList<>();
        ListObjectBlock listObjectBlock = this._alwaysFirstItemsCallback;
        if (listObjectBlock != null) {
            listObjectBlock.invoke(items, view);
        }
        ListObjectBlock listObjectBlock2 = this._additoinalItemsCallback;
        if (listObjectBlock2 != null) {
            listObjectBlock2.invoke(items, view);
        }
        ListObjectBlock listObjectBlock3 = this._getItemsAction;
        if (listObjectBlock3 != null) {
            listObjectBlock3.invoke(items, view);
        }
        // An empty list opens nothing and leaves _popupId holding the id of the last popup shown,
        // or null if none has been shown.
        if (items.size() > 0) {
            this._popupId = CPPopupManager.showList(view, view, items, CPPopupPosition.AUTO, null, null);
        }
    }

    public void closePopup() {
        // Closes the popup whose id was stored by the last showOverflow call that had items.
        CPPopupManager.closePopup(this._popupId, false);
    }

    public void addAdditionalItems(ListObjectBlock value) {
        this._additoinalItemsCallback = value;
    }

    @Override
    public CPPopupListItemBase createPopupListItem(CPViewBase view) {
        return null;
    }
}
