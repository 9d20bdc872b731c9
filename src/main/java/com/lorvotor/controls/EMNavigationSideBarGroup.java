/*
 * Sidebar group stored as keyed values: the group id lives under "id" and the item ids under
 * "items". The item list is read once and cached. Refresh listeners are kept only in a field and
 * are never written to the stored values.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMNavigationSideBarGroup extends BackingStoreObjectBase {
    public EMNavigationSideBarGroup() {
        super();
    }

    public EMNavigationSideBarGroup(CPJSONObject json) {
        super(json);
    }

    public static String dragDropKey = "SideBarGroupDragDropKey";

    public String setGroupId(String value) {
        // Writes the value and also returns it.
        this.setValueForKey("id", value);
        return value;
    }

    public String getGroupId() {
        return this.resolveStringForKey("id");
    }

    ArrayList _items;

    public ArrayList getItemIds() {
        // On the first call, uses the stored "items" list or stores a new empty one. After that
        // the cached field is returned, so a later change to the "items" key is not seen.
        if (this._items == null) {
            if (this.containsKey("items")) {
                this._items = this.resolveListForKey("items");
            } else {
                this._items = new ArrayList();
                this.setValueForKey("items", this._items);
            }
        }
        return this._items;
    }

    ArrayList _refreshItemsListeners;

    public ArrayList setRefreshItemListeners(ArrayList value) {
        this._refreshItemsListeners = value;
        return value;
    }

    public ArrayList getRefreshItemListeners() {
        // Created on first access, so callers never get null.
        if (this._refreshItemsListeners == null) {
            this._refreshItemsListeners = new ArrayList();
        }
        return this._refreshItemsListeners;
    }
}
