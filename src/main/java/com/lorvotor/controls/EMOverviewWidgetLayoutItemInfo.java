/*
 * Keeps the row-layout data for one widget placed on an overview. It looks the live widget up
 * through the owning overview by this item's identifier. While it has an identifier, it stays
 * registered with the context's widget manager: the constructor registers it and unload
 * unregisters it with the returned registration id. Recycling ids and default names prefer the
 * live widget's values, and the item can cache its navigation view item until that item unloads.
 */
package com.lorvotor.controls;

class EMOverviewWidgetLayoutItemInfo extends CPRowLayoutItemInfo implements EMOverviewWidgetDelegate {
    /**
     * _docId and _regId are set together at registration and cleared together in unload;
     * _localRecyclingId is a fallback used only when no live widget resolves.
     */
    String _docId, _regId, _localRecyclingId;
    EMOverview _overview;
    EMOverviewWidgetNavigationViewItem _viewItem;

    public boolean getIsDraft() {
        // The identifier counts as a draft when it contains the chat manager's draft suffix.
        return NativeStringUtility.contains(this.getIdentifier(), EMChatManager.draftChatSuffix);
    }

    public EMOverviewWidgetLayoutItemInfo(String contextId, EMOverview overview, String recyclingId, CPJSONObject data) {
        super(contextId, data);

        if (recyclingId != null) {
            this.updateRecyclingIdentifier(recyclingId);
        }

        _overview = overview;

        if (this.getIdentifier() != null) {
            _docId = this.getIdentifier();
            // The registration id is kept so unload can unregister exactly this entry.
            _regId = EMOverviewWidgetManager.manager(this.getContextId()).register(_docId, this);
        }
    }

    public EMOverviewWidget resolveWidget() {
        return _overview != null ? _overview.resolveWidgetByKey(this.getIdentifier()) : null;
    }

    public String getOverviewId() {
        return _overview != null ? _overview.getIdentifier() : null;
    }

    public void updateLocalRecyclingId(String recyclingId) {
        _localRecyclingId = recyclingId;
    }

    /**
     * Lookup order: the live widget's recycling id, then the locally set id, then the base class
     * value.
     */
    @Override
    public String getRecyclingIdentifier() {
        EMOverviewWidget widget = this.resolveWidget();

        if (widget != null) {
            return widget.getRecyclingId();
        }

        if (_localRecyclingId != null) {
            return _localRecyclingId;
        }

        return super.getRecyclingIdentifier();
    }

    @Override
    public String getDefaultName() {
        EMOverviewWidget widget = this.resolveWidget();

        if (widget != null) {
            return widget.getName();
        }

        return null;
    }

    public void setViewItem(EMOverviewWidgetNavigationViewItem item) {
        _viewItem = item;
    }

    public EMOverviewWidgetNavigationViewItem resolveViewItem() {
        // A cached view item that has since unloaded is dropped, so callers get null instead of a
        // dead view.
        if (_viewItem != null && _viewItem.getIsUnloaded() == true) {
            _viewItem = null;
        }

        return _viewItem;
    }

    @Override
    public CPRowLayoutItemView createItemView(String recyclingId) {
        return new EMOverviewWidgetRowLayoutItemView(this.getContextId(), recyclingId);
    }

    /**
     * Copies made by the base class share this item's overview, so they can also resolve their
     * widgets.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data) {
        return new EMOverviewWidgetLayoutItemInfo(this.getContextId(), _overview, null, data);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        EMOverviewWidgetLayoutItemInfo item = new EMOverviewWidgetLayoutItemInfo(this.getContextId(), _overview, null, null);

        item.setIdentifier(identifier);

        return item;
    }

    @Override
    public void overviewWidgetRemoved(String widgetId) {
        //we do nothing.
    }

    @Override
    public void overviewWidgetUpdated(EMOverviewWidget widget) {
        //we do nothing.
    }

    @Override
    public void unload() {
        super.unload();

        // Guarded by _regId, so a second unload does not unregister again.
        if (_regId != null) {
            EMOverviewWidgetManager.manager(this.getContextId()).unregister(_regId, _docId);
            _regId = null;
            _docId = null;
        }
    }

}
