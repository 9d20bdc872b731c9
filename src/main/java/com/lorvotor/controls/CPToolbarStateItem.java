package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A Toolbar Stateful Item
 *
 *
 * @discussion
 * These items are special types of buttons where "clicked" means it goes into a selected state, but they are all aimed
 * to represent the same similar collection of items and only one can actually get in this "selected" state
 *
 */
public class CPToolbarStateItem extends CPToolbarBaseItem {

    boolean _selected;

    /* ******************************
     * PROPERTY: autoCheck
     * ******************************/

    private boolean _autoCheck = true;

    /**
     * Whether or not selection of this item causes its selected state to toggle.
     */
    public boolean setAutoCheck(boolean newValue) {
        // Changing this does not notify listeners; it only affects the next click.
        _autoCheck = newValue;
        return newValue;
    }

    /**
     * Whether or not selection of this item causes its selected state to toggle.
     */
    public boolean getAutoCheck() {
        return _autoCheck;
    }

    /**
     * This is the action that a tap causes when selected.
     */
    ObjectBlock _action;

    /**
     * Initializes the constructor with the specified key and properties.
     *
     * @param key The unique key to use for this item and to identify it in two-way communications.
     * @param icon The icon to use for the button.
     * @param title The title to use for the button.
     * @param tooltip An optional tooltip to use for the button.
     * @param action The action to trigger when clicking the button.
     *
     * @return An initializes instance.
     */
    public CPToolbarStateItem(String key, PathIcon icon, String title, String tooltip, ObjectBlock action) {
        super(key, icon, title, tooltip);
        // Default popup selection mode, which callers can change afterwards with setSelectionMode.
        setSelectionMode(CPPopupListItemSelectionMode.BORDER);
        _action = action;
    }

    /* ******************************
     * PROPERTY: isSelected
     * ******************************/

    /**
     * Whether or not the item is in its selected state.
     */
    public boolean setIsSelected(boolean newValue) {
        // Listeners are notified on every call, even when the value is unchanged, and a containing
        // drop-down reacts to each notification.
        _selected = newValue;
        notifyItemStateChanged();
        return newValue;
    }

    /**
     * Whether or not the item is in its selected state.
     */
    public boolean getIsSelected() {
        return _selected;
    }

    /* ******************************
     * PROPERTY: selectionMode
     * ******************************/

    private CPPopupListItemSelectionMode _selectionMode;

    /**
     * The selection mode to use.
     */
    public CPPopupListItemSelectionMode setSelectionMode(CPPopupListItemSelectionMode newValue) {
        _selectionMode = newValue;
        return newValue;
    }

    /**
     * The selection mode to use.
     */
    public CPPopupListItemSelectionMode getSelectionMode() {
        return _selectionMode;
    }

    /**
     * Implemented by subclasses to add any number of menu popup items where needed.
     *
     * @param popupItems The array of popup items to add to.
     */
    public void addPopupListItems(ArrayList popupItems, CPViewBase anchorView) {
        final CPToolbarStateItem item_final = this;
        // The selected flag is passed as a value taken when the popup is built.
        CPPopupListItem item = new CPPopupListItem(getIcon(), 0, getTitle(), getIsSelected(), getSelectionMode(), null, new CancellableObjectBlock() {
            public boolean invoke(Object obj) {
                // trigger action
                item_final.buttonClicked((CPViewBase)obj);
                // allow dismissal
                return true;
            }
        });

        // adjust radial selection
        item.alwaysShowRadialSelectionIndicator = getSelectionMode() == CPPopupListItemSelectionMode.RADIAL;

        // apply the font and font size
        item = initializePopupListItem(item);

        // add it
        popupItems.add(item);
    }

    /**
     * Implemented by subclasses to create a view for the item as a toolbar button.
     *
     * @param viewKey The unique key to use for the view.
     */
    public CPViewBase createView(String viewKey) {
        // create the button
        CPIconButton view = new CPIconButton(viewKey, CPIconButtonStyle.STANDARD);

        // set selection state
        view.setSelectedState(getIsSelected());

        // apply common settings
        view.setIcon(getIcon());

        // display the tooltip
        view.setTooltip(getTooltip(), null);

        // add the action
        final CPToolbarStateItem item_final = this;
        view.addSelfReferenceClickHandler(new ObjectBlock() {
            public void invoke(Object obj) {
                item_final.buttonClicked((CPViewBase)obj);
            }
        });

        // init view
        initializeView(view);

        // done
        return view;
    }

    private void buttonClicked(CPViewBase sender) {
        // toggle the selection
        if (getAutoCheck()) {
            // The toggle runs before the action, so the action sees the new state. With autoCheck
            // off, the state is left to the action.
            setIsSelected(!getIsSelected());
        }

        // trigger the action
        if (_action != null) {
            _action.invoke(sender);
        }
    }

    /**
     * Implemented by subclasses to update the display of the view.
     *
     * @param view The view whose appearance to update.
     */
    public void updateStateOfView(CPViewBase view) {
        // get the view
        CPIconButton button = (CPIconButton)view;

        // set selection state
        button.setSelectedState(getIsSelected());

        // init view
        initializeView(button);
    }

}
