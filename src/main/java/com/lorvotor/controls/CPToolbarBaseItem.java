package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The base class of all Toolbar items.
 *
 * @remarks
 *  These items will automatically create buttons and "menu" list items as well.
 *  Subclasses will fill in all details to properly implement how the item should be displayed and how it should otherwise function.
 */
public abstract class CPToolbarBaseItem {


    /**
     * The font of the popup items.
     */
    public Typeface popupFont;

    /**
     * The font size of the popup items.
     */
    public float popupFontSize;


    /* ******************************
     * PROPERTY: key
     * ******************************/

    String _key;
    /**
     * The key associated with this item.
     */
    public String getKey() {
        return _key;
    }

    /* ******************************
     * PROPERTY: icon
     * ******************************/

    PathIcon _icon;
    /**
     * The icon.
     */
    public PathIcon getIcon() {
        return _icon;
    }

    /* ******************************
     * PROPERTY: iconColor
     * ******************************/

    int _iconColor = 0;
    /**
     * The icon color.
     */
    public int setIconColor(int newValue) {
        // Listeners fire only on a real change, so setting the same color again is silent. The
        // passed value is returned either way.
        if (newValue != _iconColor) {
            _iconColor = newValue;
            notifyItemStateChanged();
        }

        return newValue;
    }

    /**
     * The icon color.
     */
    public int getIconColor() {
        return _iconColor;
    }

    /* ******************************
     * PROPERTY: title
     * ******************************/

    String _title;
    /**
     * The title.
     */
    public String getTitle() {
        return _title;
    }

    /* ******************************
     * PROPERTY: tooltip
     * ******************************/

    String _tooltip;

    /**
     * An optional tooltip to show for the button (where supported).
     */
    public String getTooltip() {
        return _tooltip;
    }

    /* ******************************
     * PROPERTY: isDisabled
     * ******************************/

    private boolean _isDisabled;

    /**
     * Whether or not the item is disabled.
     */
    public boolean setIsDisabled(boolean newValue) {
        // Listeners are notified only when the value actually changes.
        if (newValue != _isDisabled) {
            _isDisabled = newValue;
            notifyItemStateChanged();
        }

        return newValue;
    }

    /**
     * Whether or not the item is disabled.
     */
    public boolean getIsDisabled() {
        return _isDisabled;
    }

    /* ******************************
     * PROPERTY: isHidden
     * ******************************/

    private boolean _isHidden;

    /**
     * Whether the item is hidden or not.
     */
    public boolean setIsHidden(boolean newValue) {
        if (newValue != _isHidden) {
            _isHidden = newValue;
            notifyItemStateChanged();
        }
        return newValue;
    }

    /**
     * Whether the item is hidden or not.
     */
    public boolean getIsHidden() {
        return _isHidden;
    }

    /**
     * Created on the first registration, so it is null until then and must be checked before use.
     * Keys are listener keys and values are StringObjectBlock actions.
     */
    HashMap _registeredListeners;

    /**
     * Registers a listener for the key, to be notified when this item is changed.
     */
    public void registerItemStateChangedListener(String listenerKey, StringObjectBlock action) {
        if (_registeredListeners == null) {
            _registeredListeners = new HashMap();
        }

        // Registering again under the same listener key replaces the earlier action; it does not
        // add a second one.
        _registeredListeners.put(listenerKey, action);
    }

    /**
     * Notifies the registered listeners of state changes.
     */
    protected void notifyItemStateChanged() {
        if (_registeredListeners != null) {
            // Listeners run in the map's key order, not in registration order. Each one gets this
            // item's own key and the item itself.
            ArrayList keys = NativeDictionaryUtility.getKeys(_registeredListeners);
            for (int i = 0; i < keys.size(); i++) {
                String key = (String)keys.get(i);
                StringObjectBlock action = (StringObjectBlock)_registeredListeners.get(key);
                action.invoke(getKey(), this);
            }
        }
    }

    /**
     * Removes a registered listener.
     */
    public void unregisterListener(String listenerKey) {
        if (NativeDictionaryUtility.containsKey(_registeredListeners, listenerKey)) {
            NativeDictionaryUtility.removeValue(_registeredListeners, listenerKey);
        }
    }

    /**
     * An array of sub items, where supported, or nil.
     */
    public ArrayList getSubItems() {
        // Items without children return null rather than an empty list.
        return null;
    }

    /**
     * Initializes the constructor with the specified key, icon and title.
     *
     * @param key The unique key to identify the object (which can be used to communicate the selected object via delegate).
     * @param icon The icon used for the object.
     * @param title The title for the object.
     * @param tooltip A tooltip for the object.
     *
     * @return An initialized instance.
     */
    public CPToolbarBaseItem(String key, PathIcon icon, String title, String tooltip) {
        _key = key;
        _icon = icon;
        _title = title;
        _tooltip = tooltip;
    }

    /**
     * Implemented by subclasses to add any number of menu popup items where needed.
     *
     * @param popupItems The array of popup items to add to.
     */
    public abstract void addPopupListItems(ArrayList popupItems, CPViewBase anchorView);

    /**
     * Implemented by subclasses to create a view for the item as a toolbar button.
     *
     * @param viewKey The unique key to use for the view.
     */
    public abstract CPViewBase createView(String viewKey);

    /**
     * Implemented by subclasses to update the display of the view.
     *
     * @param view The view whose appearance to update.
     */
    public abstract void updateStateOfView(CPViewBase view);

    /**
     * Returns a popup list item initialized with the common settings.
     *
     * @param item The item to initialize with common settings as defined by this instance.
     */
    protected CPPopupListItem initializePopupListItem(CPPopupListItem item) {
        // A null item is passed through unchanged and returned as null.
        if (item != null) {
            if (popupFont != null) {
                // only assign font if it has been set
                item.font = popupFont;
            }

            // A size of zero or less leaves the popup item's own default font size in place.
            if (popupFontSize > 0) {
                // only assign font size if it is a positive number
                item.fontSize = popupFontSize;
            }

            item.isDisabled = getIsDisabled();

            // 0 means no color was assigned, and such items keep their text colored like the icon.
            // Any nonzero color splits the text color from the icon color.
            if (getIconColor() != 0) {
                item.textColorMatchesIcon = false;
                item.iconColor = getIconColor();
            }
        }

        return item;
    }

    /**
     * Sets the common settings on the view.
     */
    protected void initializeView(CPInteractionView view) {
        if (view instanceof CPIconButton) {
            CPIconButton button = (CPIconButton) view;
            // With no icon color assigned, the button's own color is reused for the icon, so an
            // earlier override is replaced on every update.
            if (getIconColor() == 0) {
                button.setIconColor(button.getColor());
            }
            else {
                button.setIconColor(ColorUtility.convertToNative(getIconColor()));
            }
        }

        // Both branches run on every call, so a view is re-enabled once the item is enabled again.
        if (getIsDisabled()) {
            view.disable();
        }
        else {
            view.enable();
        }
    }

    /**
     * Clears out the registered listeners.
     */
    public void unload() {
        // Only the listener map is emptied; the item keeps its key, icon, title and flags.
        if (_registeredListeners != null) {
            _registeredListeners.clear();
        }
    }
}
