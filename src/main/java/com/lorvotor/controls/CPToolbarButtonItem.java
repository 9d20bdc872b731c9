package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A Toolbar Button Item.
 *
 *  @discussion
 *  It is a toolbar button-like element with an icon, title and can be customized with a title. It can also be a "drop down",
 *  i.e. will fire if clicked once, but also will show a popup "menu" where similar actions can be triggered.
 *
 */
public class CPToolbarButtonItem extends CPToolbarBaseItem {

    /**
     * Fixed at construction. It picks between a drill-in popup entry and a plain one.
     */
    boolean _isDropDown;

    /* ******************************
     * PROPERTY: supportsRapidClicks
     * ******************************/

    private boolean _supportsRapidClicks;

    /**
     * Whether or not the element supports rapid clicking (button being in "down" state while the finger, cursor, etc. is
     * actually pressing it).
     */
    public boolean setSupportsRapidClicks(boolean newValue) {
        // Listeners are told about the change so that existing buttons can pick up the new
        // rapid-click setting.
        if (newValue != _supportsRapidClicks) {
            _supportsRapidClicks = newValue;
            notifyItemStateChanged();
        }

        return newValue;
    }

    /**
     * Whether or not the element supports rapid clicking (button being in "down" state while the finger, cursor, etc. is
     * actually pressing it).
     */
    public boolean getSupportsRapidClicks() {
        return _supportsRapidClicks;
    }

    ObjectBlock _action;

    /**
     * Initializes the constructor with the specified key, icon, title, description and action.
     *
     * @param key The unique key used to identify the action, which is the same key that will be passed to the delegate
     *  to communicate a click.
     * @param icon The icon used for the button.
     * @param title The title for the button.
     * @param tooltip A tooltip.
     * @param showPopup Whether or not to show the popup items.
     * @param action The action.
     *
     * @return An initialized instance.
     */
    public CPToolbarButtonItem(String key, PathIcon icon, String title, String tooltip, boolean showPopup, ObjectBlock action) {
        // let the base class do its thing
        super(key, icon, title, tooltip);
        // remember if we are a drop down
        _isDropDown = showPopup;
        // remember the action
        _action = action;
    }

    /**
     * Implemented by subclasses to add any number of menu popup items where needed.
     */
    public void addPopupListItems(ArrayList popupItems, CPViewBase anchorView) {
        CPPopupListItem item = null;

        // The drill item returns false, so surrounding popups stay open after the action runs. The
        // plain item returns true and lets them close.
        if (_isDropDown) {
            // a drill-in popup with the title shown
            final CPToolbarButtonItem item_final = this;
            item = new CPPopupListDrillItem(getTitle(), getIcon(), getTitle(), null, new CancellableObjectBlock() {
                public boolean invoke(Object obj) {
                    // trigger the action
                    item_final.buttonClicked((CPViewBase)obj);

                    // return false to not dismiss popups
                    return false;
                }
            });
        }
        else {
            // a regular item
            final CPToolbarButtonItem item_final0 = this;
            item = new CPPopupListItem(getIcon(), getTitle(), null, new CancellableObjectBlock() {
                public boolean invoke(Object obj) {
                    // trigger the action
                    item_final0.buttonClicked((CPViewBase)obj);

                    // return true to allow popup dismissal to happen
                    return true;
                }
            });
        }

        // apply the font and font size
        item = initializePopupListItem(item);

        // add it
        popupItems.add(item);
    }

    /**
     * Implemented by subclasses to create a view for the item as a toolbar button.
     */
    public CPViewBase createView(String viewKey) {
        // create the button
        CPIconButton view = new CPIconButton(viewKey, CPIconButtonStyle.STANDARD);

        // apply common settings
        view.setIcon(getIcon());

        // display the tooltip
        view.setTooltip(getTooltip(), null);

        // add the action
        final CPToolbarButtonItem item_final = this;
        // The handler receives the clicked view, which becomes the sender passed to the action.
        view.addSelfReferenceClickHandler(new ObjectBlock() {
            public void invoke(Object obj) {
                item_final.buttonClicked((CPViewBase)obj);
            }
        });

        // config rapid clicks
        view.setSupportsRapidClicks(getSupportsRapidClicks());

        // init view
        initializeView(view);

        // done
        return view;
    }

    /**
     * With a null action a click does nothing. The sender is the toolbar button or popup entry
     * that was clicked.
     */
    private void buttonClicked(CPViewBase sender) {
        // trigger the action
        if (_action != null) {
            _action.invoke(sender);
        }
    }

    /**
     * Implemented by subclasses to update the display of the view.
     */
    public void updateStateOfView(CPViewBase view) {
        // get the view
        CPIconButton item = (CPIconButton)view;

        // set this again to cover some edge cases
        item.setSupportsRapidClicks(getSupportsRapidClicks());

        // init view
        initializeView(item);
    }

}
