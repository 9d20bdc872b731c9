/*
 * A navigation-bar add item: a plus-icon button in the ACCENT_SMALL style, marked high priority.
 * Its click collects actions from two list callbacks. One collected action runs at once with the
 * clicked view, two or more open a popup list to choose from, and none does nothing. The item has
 * no entry of its own in an overflow popup list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMPrimaryNavigationViewNavBarMainAddItem extends EMPrimaryNavigationViewNavBarItem {
    ListBlock _additoinalItemsCallback;
    ListBlock _getItemsAction;

    @Override
    protected CPIconLabelButton resolveButton() {
        return super.resolveButton();
    }

    public EMPrimaryNavigationViewNavBarMainAddItem(String title, String tooltipTitle, String tooltipSubTitle, String name, ListBlock getItemsAction) {
        // A null subtitle gives a plain button. The null action is replaced right after by a
        // handler that calls showOverflow.
        super(EMIcons.icons().getPlusIcon(), title, null, name, false, false, tooltipTitle, tooltipSubTitle, CPIconButtonStyle.ACCENT_SMALL, null);
        this._getItemsAction = getItemsAction;
        setAction(new ObjectBlock() {
            @Override
            public void invoke(Object view) {
                EMPrimaryNavigationViewNavBarMainAddItem.this.showOverflow((CPViewBase) view);
            }
        });
        setIsHighPriorityItem(true);
    }

    public EMPrimaryNavigationViewNavBarMainAddItem(String contextId, String title, String tooltipTitle, String tooltipSubTitle, String name, ListBlock getItemsAction) {
        this(title, tooltipTitle, tooltipSubTitle, name, getItemsAction);
        _contextId = contextId;
    }

    private void showOverflow(final CPViewBase view) {
        // Additional items are added before those from getItemsAction, which sets their order in
        // the popup.
        ArrayList<EMRootActionItem> items = new ArrayList<>();
        ListBlock listBlock = this._additoinalItemsCallback;
        if (listBlock != null) {
            listBlock.invoke(items);
        }
        ListBlock listBlock2 = this._getItemsAction;
        if (listBlock2 != null) {
            listBlock2.invoke(items);
        }
        // A single item skips the popup. For example, one item from getItemsAction and no
        // additional callback runs that item's action directly with the view.
        if (items.size() == 1) {
            items.get(0).getAction().invoke(view);
        } else if (items.size() > 0) {
            // Each popup entry carries its EMRootActionItem as data, which comes back here as
            // originalItem. The item's getCloseOnAction value is returned to the popup list.
            CancellableObjectBlock clickHandler = new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object originalItem) {
                    EMRootActionItem item = (EMRootActionItem) originalItem;
                    EMPrimaryNavigationViewNavBarMainAddItem.this.secondaryItemClicked(view, item);
                    return item.getCloseOnAction();
                }
            };
            ArrayList<CPPopupListItem> popupItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                EMRootActionItem originalItem = items.get(i);
                popupItems.add(new CPPopupListItem(originalItem.getIcon(), originalItem.getName(), originalItem, clickHandler));
            }
            CPPopupManager.showList(view, view, popupItems, CPPopupPosition.AUTO, null, null);
        }
    }

    private void secondaryItemClicked(CPViewBase view, EMRootActionItem originalItem) {
        originalItem.getAction().invoke(view);
    }

    public void addAdditionalItems(ListBlock value) {
        this._additoinalItemsCallback = value;
    }

    @Override
    public CPPopupListItemBase createPopupListItem(CPViewBase view) {
        // Returns null instead of a popup-list entry, unlike the base class.
        return null;
    }
}
