/*
 * Base for views that show the groups of a linked-document provider, which is looked up by key
 * through resolveProvider. Setting the key refreshes the view, registers drop targets for the
 * provider's child key, section key and extra keys, and links an add-section view when a subclass
 * supplies a grid view. refresh merges repeated calls into one delayed performRefresh using a
 * one-shot timer, unless an immediate refresh was asked for. performRefresh asks the provider for
 * group ids and reports through the has-groups, error and reloading callbacks. unload stops the
 * timer and releases each drop registration.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EMLinkedDocumentProviderViewTypeBase extends CPViewBase
{
    public EMLinkedDocumentProviderViewTypeBase() { }

    public EMLinkedDocumentProviderViewTypeBase(String contextId) { super(contextId); }

    public void updateUI() {
    }

    public void addViewNavBarItems(ArrayList items) {
    }

    /**
     * The view's own items of the navigation view's overflow popup; true when it added any.
     */
    public boolean addViewSettingsPopupItems(ArrayList items) {
        return false;
    }

    /**
     * True when the navigation view must offer its overflow item for this view's own items.
     */
    public boolean getRequiresOverflowNavbarItem() {
        return false;
    }

    protected PathIcon getPopupCheckIcon(boolean isChecked) {
        return isChecked ? UIPathIcons.icons().getSelectedIcon(getContextId()) : UIPathIcons.icons().getUnselectedIcon(getContextId());
    }

    /**
     * The clicked cell of a toggle item shows the new state in the open popup.
     */
    protected void updatePopupSelectedItem(CPPopupListViewCell cell, boolean isChecked) {
        ((CPPopupListItem) cell.getPopupItem()).icon = getPopupCheckIcon(isChecked);
        // Without a grid view the new icon is only stored on the item; updateData on the grid
        // reloads its cells so the open popup shows it.
        if (cell.gridView != null) {
            cell.gridView.updateData(true);
        }
    }

    /**
     * A value picked in a drill-down list: the list shows the picked cell selected, and the item
     * that opened it, when there is one, shows the value.
     */
    protected void updatePopupCellAndParent(CPPopupListViewCell cell, CPPopupListViewCell parentCell, String value) {
        if (cell != null && cell.gridView != null) {
            cell.gridView.updateData(true);
        }
        // The parent item's description takes the picked value even when its cell has no grid view
        // to reload.
        if (parentCell != null) {
            ((CPPopupListItem) parentCell.getPopupItem()).description = value;
            if (parentCell.gridView != null) {
                parentCell.gridView.updateData(true);
            }
        }
    }

    public void aggregateUpdated() {
    }

    public void visibleColumnsChanged() {
    }

    public boolean setPerformNextRefreshImmediately(boolean value) {
        _performNextRefreshImmediately = value;
        return value;
    }

    public boolean getPerformNextRefreshImmediately() {
        return _performNextRefreshImmediately;
    }

    /**
     * The key must be stored first, because refresh and both registration steps resolve the
     * provider from it. The add-section view is made once, and only when getDisplayGridView gives
     * a grid. The base returns null there, so only subclasses with a grid get one. Later calls
     * hand the new key to the view that already exists.
     */
    public void setProviderKey(String key) {
        _providerKey = key;
        refresh();
        registerDropTargets();
        registerAdditionalDropTargets();
        if (_addSectionView == null) {
            CPGridView gv = getDisplayGridView();
            if (gv != null) {
                _addSectionView = new EMLinkedDocumentProviderAddSectionView(getGridViewIsVerticalScrolling(), gv);
            }
        }
        if (_addSectionView != null) {
            _addSectionView.setProviderKey(key);
        }
    }

    protected void registerDropTargets() {
        EMLinkedDocumentProvider provider = this.getProvider();
        if (provider != null) {
            // registerDropForKey skips null keys and keys already registered, so a missing child
            // or section key registers nothing.
            registerDropForKey(provider.getDropChildKey());
            registerDropForKey(provider.getDropSectionKey());
        }
    }

    protected void registerAdditionalDropTargets() {
        EMLinkedDocumentProvider provider = this.getProvider();
        ArrayList additionalDropKeys = provider != null ? provider.resolveAdditionalDropTargetsToListenFor() : null;
        if (additionalDropKeys != null) {
            for (int i = 0; i < additionalDropKeys.size(); i++) {
                registerDropForKey((String) additionalDropKeys.get(i));
            }
        }
    }

    public EMLinkedDocumentProvider getProvider() {
        return EMLinkedDocumentProvider.resolveProvider(_providerKey);
    }

    protected String getProviderKey() {
        return _providerKey;
    }

    public ExecutionBoolBlock setNotifyHasGroupsBlock(ExecutionBoolBlock value) {
        _notifyHasGroupsBlock = value;
        return value;
    }

    public ExecutionBoolBlock getNotifyHasGroupsBlock() {
        return _notifyHasGroupsBlock;
    }

    public CloudErrorBlock setNotifyErrorGettingGroupsBlock(CloudErrorBlock value) {
        _notifErrorGettingGroupsBlock = value;
        return value;
    }

    public CloudErrorBlock getNotifyErrorGettingGroupsBlock() {
        return _notifErrorGettingGroupsBlock;
    }

    /**
     * Stops and drops a pending delayed refresh, so the next refresh can schedule a new one.
     */
    private void clearTimer() {
        if (_updateTimer != null) {
            _updateTimer.stop();
            _updateTimer = null;
        }
    }

    public void refresh(boolean immediately) {
        this.setPerformNextRefreshImmediately(immediately);
        this.refresh();
    }

    /**
     * Calls are merged. While _updateTimer is set, a delayed refresh is pending and further calls
     * do nothing, so ten calls within the 0.050 delay give one performRefresh. An immediate
     * request runs at once and resets the flag, so it applies to one refresh only.
     */
    public void refresh() {
        if (getPerformNextRefreshImmediately()) {
            this.setPerformNextRefreshImmediately(false);
            this.performRefresh();
        }
        else if (_updateTimer == null) {
            _updateTimer = new CPTimer();
            _updateTimer.startAndFireOnce(0.050, new ExecutionBlock() {

                public void invoke() {
                    EMLinkedDocumentProviderViewTypeBase.this.performRefresh();
                }
            });
        }
    }

    /**
     * The timer is cleared first so that a refresh asked for during or after this run can schedule
     * again, and so that an immediate run also cancels a pending delayed one.
     */
    public void performRefresh() {
        clearTimer();
        EMLinkedDocumentProvider provider = getProvider();
        // The provider calls the first block to ask for another refresh and the second block on
        // failure; a null provider gives a null list.
        ArrayList groupByIds = provider != null ? ArrayUtility.copyCPList(provider.resolveGroupIds(new ExecutionBlock() {

            public void invoke() {
                EMLinkedDocumentProviderViewTypeBase.this.refresh();
            }
        }, new CloudErrorBlock() {

            public void invoke(CloudError error) {
                EMLinkedDocumentProviderViewTypeBase.this.errorGettingGroups(error);
            }
        })) : null;
        // A null list fires the reloading listener; processGroupByIds still runs, and
        // checkIfDataHasGroups reports nothing for null.
        if (groupByIds == null && _notifyReloading != null) {
            _notifyReloading.invoke();
        }
        if (_addSectionView != null) {
            _addSectionView.ensureState();
        }
        this.processGroupByIds(groupByIds);
    }

    protected void errorGettingGroups(CloudError error) {
        if (getNotifyErrorGettingGroupsBlock() != null) {
            getNotifyErrorGettingGroupsBlock().invoke(error);
        }
    }

    protected void processGroupByIds(ArrayList groupByIds) {
        this.checkIfDataHasGroups(groupByIds);
    }

    /**
     * Tells the has-groups listener whether there is data. Nothing is reported when there is no
     * list or no listener.
     */
    protected void checkIfDataHasGroups(ArrayList groupByIds) {
        if (groupByIds != null && getNotifyHasGroupsBlock() != null) {
            boolean hasSections = groupByIds.size() > 0;
            EMLinkedDocumentProvider provider = getProvider();
            // Worked cases. No ids gives false, and two or more ids give true without looking at
            // pagers. A single id checks its pager when the provider does not allow an empty
            // single group. If that pager has no child ids but more pages, the next page is loaded
            // and nothing is reported now; the load calls performRefresh, which repeats this check
            // with the new page. With no more pages the result is false; with children or no pager
            // it stays true.
            if (provider != null && hasSections && groupByIds.size() == 1 && !provider.getSupportsEmptySingleGroup()) {
                //the only group may be empty
                final String onlyChildId = (String) groupByIds.get(0);
                EMSearchPagingInfo pager = provider.pagerForGroupId(onlyChildId);
                if (pager != null) { 
                    if (pager.getChildIds().size() == 0) {
                        if (pager.getHasMorePages()) {
                            provider.loadNextPage(onlyChildId, new ExecutionBlock() {

                                public void invoke() {
                                    EMLinkedDocumentProviderViewTypeBase.this.performRefresh();
                                }
                            }, new CloudErrorBlock() {

                                public void invoke(CloudError error) {
                                    EMLinkedDocumentProviderViewTypeBase.this.errorGettingGroups(error);        
                                }
                            });

                            return; //let load next page refresh the results
                        }else{
                            hasSections = false;}
                    }}
            }
            getNotifyHasGroupsBlock().invoke(hasSections);
        }
    }

    /**
     * Adds a count aggregate under the group-total key only when the provider uses that total to
     * size its display.
     */
    public void applyAggregates(EMLinkedDocumentProvider provider) {
        if (provider.getUseTotalAggregateToCalculateDisplayHeight()) {
            provider.addCountAggregate(EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);
        }
    }

    @Override
    public void unload() {
        super.unload();
        // Clearing the has-groups block and stopping the timer means a pending refresh or a late
        // group callback reports nothing to the old listener.
        this.setNotifyHasGroupsBlock(null);
        this.clearTimer();
        if (_dropRegistrations != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_dropRegistrations);
            for (int i = 0; i < keys.size(); i++) {
                String target = (String) keys.get(i);
                // Each stored value is the token that register returned for that key, handed back
                // here to unregister it.
                CPDroppableViewManager.unregister((String) _dropRegistrations.get(target), target);
            }
            _dropRegistrations = null;
        }
        if (_addSectionView != null) {
            _addSectionView.unload();
        }
    }

    /**
     * Registration needs a delegate. The base getDropViewDelegate returns null, so only subclasses
     * that supply one register targets. Each key is registered at most once per view, and the map
     * is made on first use.
     */
    protected void registerDropForKey(String key) {
        if (key != null) {
            CPDroppableViewDelegate dlgt = getDropViewDelegate();
            if (dlgt != null) {
                if (_dropRegistrations == null) {
                    _dropRegistrations = new HashMap();
                }
                if (!NativeDictionaryUtility.containsKey(_dropRegistrations, key)) {
                    _dropRegistrations.put(key, CPDroppableViewManager.register(dlgt, key));
                }
            }
        }
    }

    public abstract String getViewType();

    public boolean supportsNavbarSeparator(int cellH, int cellV) {
        return true;
    }

    protected CPDroppableViewDelegate getDropViewDelegate() {
        return null;
    }

    protected boolean getGridViewIsVerticalScrolling() {
        return true;
    }

    protected CPGridView getDisplayGridView() {
        return null;
    }


    /**
     * Set only while a delayed refresh is pending; refresh creates it, and clearTimer (called from
     * performRefresh and unload) stops it and sets it to null.
     */
    CPTimer _updateTimer;

    private boolean _performNextRefreshImmediately;

    String _providerKey;

    private ExecutionBoolBlock _notifyHasGroupsBlock;

    private CloudErrorBlock _notifErrorGettingGroupsBlock;

    /**
     * Maps a drop key to the registration token from CPDroppableViewManager.register; null until
     * the first registration and again after unload.
     */
    HashMap _dropRegistrations;

    EMLinkedDocumentProviderAddSectionView _addSectionView;
    //MARK: use inside an overview widget

    ExecutionBlock _notifyReloading;
    boolean _isExpanded;
    boolean _hasRenderedInitialData;
    EMOverviewWidgetViewProviderWithDocumentProvider _overviewWidgetViewProvider;

    /** Runs when a refresh starts and the groups are not known yet. */
    public ExecutionBlock setNotifyReloading(ExecutionBlock value) {
        _notifyReloading = value;
        return value;
    }

    /**
     * The hooks run only on a change: false to true calls overviewWidgetExpanded, true to false
     * calls overviewWidgetCollapsed, and setting the same value calls neither.
     */
    public boolean setIsExpanded(boolean value) {
        boolean changed = value != _isExpanded;
        _isExpanded = value;
        if (changed && value) {
            overviewWidgetExpanded();
        } else if (changed) {
            overviewWidgetCollapsed();
        }
        return value;
    }

    /**
     * Run when the overview widget that shows this view expands or collapses.
     */
    protected void overviewWidgetExpanded() {
    }

    protected void overviewWidgetCollapsed() {
    }

    public boolean getIsExpanded() {
        return _isExpanded;
    }

    public boolean setHasRenderedInitialData(boolean value) {
        _hasRenderedInitialData = value;
        return value;
    }

    public boolean getHasRenderedInitialData() {
        return _hasRenderedInitialData;
    }

    public void connectForUseAsPrimaryViewInOverviewWidgetViewProvider(EMOverviewWidgetViewProviderWithDocumentProvider viewProvider) {
        _overviewWidgetViewProvider = viewProvider;
    }

    public void disconnectFromUseAsPrimaryViewInOverviewWidgetViewProvider(EMOverviewWidgetViewProviderWithDocumentProvider viewProvider) {
        // Only the provider that is connected may disconnect, so an older provider cannot detach a
        // view that another provider has connected since.
        if (_overviewWidgetViewProvider == viewProvider) {
            _overviewWidgetViewProvider = null;
        }
    }

    public boolean getSupportsFilterByGroupByVal() {
        return false;
    }

    /** The provider's group-by options that this view type supports. */
    public ArrayList getAvailableGroupByIds() {
        EMLinkedDocumentProvider provider = getProvider();
        return provider != null ? provider.getViewTypeSpecs().ensureSupportedGroupByOptions(provider.getGroupByOptions()) : null;
    }

    public void groupByOptionSelected(String groupById) {
        EMLinkedDocumentProvider provider = getProvider();
        if (provider != null) {
            provider.setGroupBy(groupById);
            // The refresh is immediate and skips the timer, so the new grouping shows without the
            // delay.
            this.refresh(true);
        }
    }

    public String resolveNameForGroupById(String groupById) {
        EMLinkedDocumentProvider provider = getProvider();
        return provider != null ? provider.resolveNameForField(groupById) : null;
    }
}
