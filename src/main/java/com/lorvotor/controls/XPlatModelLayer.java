/*
 * Stores models keyed by XPlatModelKey in the inherited FastIterationDictionary and lets callers
 * enumerate, search and hit-test them. Each scan walks the dictionary's value list by index and
 * skips slots the dictionary reports as removed. suspendCleaning and resumeCleaning are counted,
 * so they must be called in pairs: cleaning is switched off on the first suspend and back on only
 * when the last resume brings the count to zero. Hit visibility starts out true.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Func__2;
import com.lorvotor.mobile.controls.Action__1;

class XPlatModelLayer extends XPlatModelLayerBase implements IXPlatModelLayer {

    private boolean _isHitTestVisible;

    public boolean setIsHitVisible(boolean value) {
        this._isHitTestVisible = value;

        return value;
    }

    public boolean getIsHitVisible() {
        return this._isHitTestVisible;
    }

    private String _name;

    public String getName() {
        return this._name;
    }

    public XPlatModelLayer(String name) {
        _isHitTestVisible = true;

        this._name = name;
    }

    public void add(XPlatModelKey key, XPlatModelBase model) {
        this._items.add(key, model);
    }

    /**
     * The length is read once before the loop, and removed slots are skipped rather than passed to
     * the action.
     */
    public void forEach(Action__1<XPlatModelBase> action) {

        XPlatList data = this._items.getValueList();
        int length = data.getCount();
        for (int i = 0; i < length; i++) {
            if (!this._items.isRemoved(i)) {
                action.invoke((XPlatModelBase)data.getItem(i));
            }
        }
    }

    public XPlatModelBase findModel(Func__2<XPlatModelBase, Boolean> predicate) {

        XPlatList data = this._items.getValueList();
        int length = data.getCount();
        for (int i = 0; i < length; i++) {
            if (!this._items.isRemoved(i)) {
                XPlatModelBase x = (XPlatModelBase)data.getItem(i);
                if (predicate.invoke(x))
                    return x;
            }
        }
        return null;
    }

    /**
     * Checks containsKey first, so an absent key gives null instead of a dictionary lookup.
     */
    public XPlatModelBase getModel(XPlatModelKey key) {
        XPlatModelBase result = this.containsKey(key) ? (XPlatModelBase)this.getValue(key) : null;
        return result;
    }

    /**
     * Returns the first model in value-list order that passes the optional check, is not RECYCLED,
     * and whose contains test accepts the point. A null additionalCheck lets every model through.
     */
    public XPlatModelBase getModelAt(double x, double y, boolean shouldCheckHitTestVisible, Func__2<XPlatModelBase, Boolean> additionalCheck) {

        XPlatList data = this._items.getValueList();
        int length = data.getCount();
        for (int i = 0; i < length; i++) {
            if (!this._items.isRemoved(i)) {
                XPlatModelBase current = (XPlatModelBase)data.getItem(i);

                boolean additionalAllowsHitTest = (additionalCheck != null) ? additionalCheck.invoke(current) : true;
                if (additionalAllowsHitTest && current.getState() != XPlatModelState.RECYCLED) {
                    if (current.contains(x, y, shouldCheckHitTestVisible)) {
                        return current;
                    }
                }
            }
        }
        return null;
    }

    public void removeModel(XPlatModelKey key) {
        this.remove(key);
    }

    /**
     * Nesting depth of suspendCleaning calls. The dictionary flag only changes on the step between
     * 0 and 1.
     */
    private int _suspendCount;

    public void resumeCleaning() {
        this._suspendCount--;
        if (this._suspendCount == 0) {
            this._items.setSuspendCleaning(false);
        }
    }

    public void suspendCleaning() {
        this._suspendCount++;
        if (this._suspendCount == 1) {
            this._items.setSuspendCleaning(true);
        }
    }
}
