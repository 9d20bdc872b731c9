package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A Toolbar Drop Down Item, presenting child items in a popup list.
 */
public class CPToolbarDropDownItem extends CPToolbarBaseItem {

    boolean _showSelectedText;

    /**
     * Every element must be a CPToolbarStateItem. The constructor, selectItem and
     * resolveSelectedItem all cast to that type, so any other element throws ClassCastException.
     */
    ArrayList _dropDownItems;

    /* ******************************
     * PROPERTY: popupPosition
     * ******************************/

    private CPPopupPosition _popupPosition;

    /**
     * The position of the popup when triggered.
     */
    public CPPopupPosition setPopupPosition(CPPopupPosition newValue) {
        _popupPosition = newValue;
        return newValue;
    }

    /**
     * The position of the popup when triggered.
     */
    public CPPopupPosition getPopupPosition() {
        return _popupPosition;
    }

    /**
     * One listener key is shared by all children, so each child holds a single registration from
     * this drop-down.
     */
    String _regId;
    /**
     * True only while selectItem runs, so the child notifications it causes do not call selectItem
     * again.
     */
    boolean _ignore;

    /**
     * Initializes the constructor with the specified key, icon, title, and collection of items.
     *
     * @param key The unique key used to identify the action.
     * @param icon The icon used for the button.
     * @param title The title for the button.
     * @param tooltip A tooltip.
     * @param showSelectedText Whether or not to display the selected item's text.
     * @param items The collection of items.
     *
     * @return An initialized instance.
     */
    public CPToolbarDropDownItem(String key, ArrayList items, boolean showSelectedText, String selectedKey, PathIcon icon, String title, String tooltip) {
        // let the base class do its thing
        super(key, icon, title, tooltip);
        // remember whether to show the selected item's text
        _showSelectedText = showSelectedText;
        // remember the items
        _dropDownItems = items;
        // default position
        setPopupPosition(CPPopupPosition.BELOW);
        {
            final CPToolbarDropDownItem item_final = this;
            StringObjectBlock action = new StringObjectBlock() {
                public void invoke(String key, Object state) {
                    // this will occur when an item calls notifyItemStateChanged() on itself
                    item_final.itemSelctionStateChanged(key, (CPToolbarStateItem)state);
                }
            };

            // register for state updates
            _regId = NativeStringUtility.generateUID();
            // An empty list is allowed: nothing is registered and nothing can be selected.
            for (int i = 0; i < _dropDownItems.size(); i++) {
                ((CPToolbarStateItem)_dropDownItems.get(i)).registerItemStateChangedListener(_regId, action);
            }
            // select the initial state
            selectItem(selectedKey);
        }

    }

    /**
     * Only a child becoming selected changes the selection. A child turning itself off leaves the
     * others alone, which can leave no item selected.
     */
    private void itemSelctionStateChanged(String itemKey, CPToolbarStateItem item) {
        if (!_ignore) {
            if (item.getIsSelected()) {
                // set the new selection
                selectItem(itemKey);
            }
        }
    }

    /**
     * Implemented by subclasses to add any number of menu popup items where needed.
     */
    public void addPopupListItems(ArrayList popupItems, CPViewBase anchorView) {
        final CPToolbarDropDownItem item_final = this;
        // Returning false keeps the parent popup open so the child list can be shown.
        CPPopupListDrillItem item = new CPPopupListDrillItem(getTitle(), getIcon(), getTitle(), null, new CancellableObjectBlock() {
            public boolean invoke(Object obj) {
                // trigger the action
                item_final.showChildList((CPViewBase)obj);

                // return false to let the click open the children
                return false;
            }
        });

        // apply the font and font size
        item = (CPPopupListDrillItem)initializePopupListItem(item);

        // add it
        popupItems.add(item);
    }

    /**
     * Searches the collection until a matching item is found and then selects it and deselects the others.
     */
    public void selectItem(String key) {
        // Each child's setIsSelected notifies this drop-down. Without the flag, that notification
        // would re-enter selectItem from inside this loop.
        _ignore = true;
        for (int i = 0; i < _dropDownItems.size(); i++) {
            CPToolbarStateItem item = (CPToolbarStateItem)_dropDownItems.get(i);
            // the selected item equals the key to be selected
            item.setIsSelected(CPStringUtility.areStringsEqual(item.getKey(), key));
        }

        // This drop-down's own listeners hear about the change once, after every child has been
        // updated.
        notifyItemStateChanged();
        _ignore = false;
    }

    /**
     * Returns the selected child item, or null.
     */
    protected CPToolbarBaseItem resolveSelectedItem() {
        // If several children are selected, the first in list order wins.
        for (int i = 0; i < _dropDownItems.size(); i++) {
            CPToolbarStateItem item = (CPToolbarStateItem)_dropDownItems.get(i);
            if (item.getIsSelected()) {
                return item;
            }
        }
        return null;
    }

    // the popup id
    String _popupId;

    private void showChildList(final CPViewBase anchorView) {
        ArrayList popupItems = new ArrayList();
        for (int i = 0; i < _dropDownItems.size(); i++) {
            CPToolbarBaseItem item = (CPToolbarBaseItem)_dropDownItems.get(i);
            // skip hidden
            if (!item.getIsHidden()) {
                item.addPopupListItems(popupItems, anchorView);
            }
        }

        // show the popup
        final CPToolbarDropDownItem item_final = this;
        // The dismiss block clears the id, so unload closes the popup only while it is still open.
        _popupId = CPPopupManager.showList(anchorView, anchorView, popupItems, getPopupPosition(), null, new ExecutionBlock() {
            public void invoke() {
                item_final._popupId = null;
            }
        });
    }

    /**
     * Implemented by subclasses to create a view for the item as a toolbar button.
     */
    public CPViewBase createView(String viewKey) {
        // create the button
        CPIconLabelButton view = new CPIconLabelButton(viewKey, CPIconButtonStyle.STANDARD);

        // apply common settings
        view.setIcon(getIcon());

        // force an update of the pressed state and text
        updateStateOfView(view);

        // display the tooltip
        view.setTooltip(getTooltip(), null);

        // add the action
        final CPToolbarDropDownItem item_final = this;
        view.addSelfReferenceClickHandler(new ObjectBlock() {
            public void invoke(Object obj) {
                item_final.showChildList((CPViewBase)obj);
            }
        });

        // init view
        initializeView(view);

        // done
        return view;
    }

    /**
     * Implemented by subclasses to update the display of the view.
     */
    public void updateStateOfView(CPViewBase view) {
        // get the view
        CPIconLabelButton labelButton = (CPIconLabelButton)view;

        // if we should change the text based on the selected item state
        if (_showSelectedText) {
            // get it
            CPToolbarBaseItem item = resolveSelectedItem();
            // With nothing selected, the label is blank and the drop-down's own icon comes back.
            // When _showSelectedText is false, text and icon are left untouched.
            if (item != null) {
                // show this items text instead
                labelButton.setText(item.getTitle());

                // we also don't show the icon in this case
                labelButton.setIcon(null);
            }
            else {
                // show our default text instead
                labelButton.setText("");

                // show our default icon again since there is no selected item
                labelButton.setIcon(getIcon());
            }
        }

        // init view
        initializeView(labelButton);
    }

    /**
     * Children are unloaded too, which also drops this drop-down's registrations on them.
     */
    public void unload() {
        super.unload();
        for (int i = 0; i < _dropDownItems.size(); i++) {
            ((CPToolbarBaseItem)_dropDownItems.get(i)).unload();
        }
        if (!CPStringUtility.isNullOrEmpty(_popupId)) {
            CPPopupManager.closePopup(_popupId, false);
        }
    }
}
