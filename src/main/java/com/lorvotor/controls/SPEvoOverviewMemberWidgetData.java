/*
 * Per-member data for the members overview widget: member and group ids, a selection flag, one
 * update listener, and the key of a lazily created task provider that loads only aggregates. On
 * its first call, updateFromWidget creates and registers the provider and ties its aggregate
 * callbacks to the loading flags and the listener. Later, when the widget has valid member fields
 * and a filter, it pushes schema ids, group-by, widget info, filter and aggregates before
 * resolving group ids. Subclasses supply the group-by key and may hook provider setup, widget info
 * and aggregates. unload unregisters the provider and drops the listener.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class SPEvoOverviewMemberWidgetData
{
    public SPEvoOverviewMemberWidgetData(String contextId, String memberId, String groupId)
    {
        _contextId = contextId;
        _memberId = memberId;
        _groupId = groupId;
    }

    public String getMemberId()
    {
        return _memberId;
    }

    /**
     * Returns the value it was given, not the previous state.
     */
    public boolean setIsSelected(boolean isSelected)
    {
        _isSelected = isSelected;
        return isSelected;
    }

    public boolean getIsSelected()
    {
        return _isSelected;
    }

    public EMMember resolveMember()
    {
        return EMMemberManager.getMember(getContextId(), _memberId);
    }

    public String getGroupId()
    {
        return _groupId;
    }

    public String getContextId()
    {
        return _contextId;
    }

    /**
     * Only one listener is held, so a second registration replaces the first.
     */
    public void registerDataUpdated(String regId, IntBlock notifyBlock)
    {
        _regId = regId;
        _notifyBlock = notifyBlock;
    }

    public void unregisterDataUpdated(String regId)
    {
        // Clears only when the id matches the current one, so an old id cannot remove a listener
        // that replaced it.
        if (CPStringUtility.areStringsEqual(regId, _regId))
        {
            _notifyBlock = null;
            _regId = null;
        }
    }

    protected void notifyDataUpdated(int dataUpdateState)
    {
        if (_notifyBlock != null)
            _notifyBlock.invoke(dataUpdateState);
    }

    public String getProviderKey()
    {
        return _providerKey;
    }

    public EMLinkedDocumentProvider getProvider()
    {
        // Looked up by key on each call; with a null key (before the first update or after unload)
        // the lookup gets null.
        return EMLinkedDocumentProvider.resolveProvider(_providerKey);
    }

    public void refreshIfNeeded()
    {
        EMLinkedDocumentProvider provider = getProvider();
        // When the provider reports that it refreshed aggregates, _hasLoaded goes back to false
        // until the next update.
        if (provider != null && provider.updateAgggregateIfNeeded())
            _hasLoaded = false;
    }

    public boolean getIsLoading()
    {
        return _isLoading;
    }

    public boolean getHasLoaded()
    {
        return _hasLoaded;
    }

    protected void aggregatesLoading()
    {
        _isLoading = true;
        notifyDataUpdated(EMOverviewWidgetViewProvider.stateNotLoaded);
    }

    protected void aggregatesUpdated()
    {
        _isLoading = false;
        // The listener runs before _hasLoaded is set, so during the callback getHasLoaded still
        // returns its previous value.
        notifyDataUpdated(EMOverviewWidgetViewProvider.stateReady);
        _hasLoaded = true;
    }

    protected void aggregatesRanWithNoUpdate()
    {
        _isLoading = false;
        notifyDataUpdated(EMOverviewWidgetViewProvider.stateReady);
    }

    public boolean updateFromWidget(final SPEvoOverviewMembersWidget widget, ArrayList schemaIds, ArrayList excludeIds)
    {
        // Runs only while no provider is registered, that is on the first call or after unload.
        if (_providerKey == null)
        {
            SPEvoTasksSupportedViewInfo info = new SPEvoTasksSupportedViewInfo();
            info.onlyLoadAggregates = true;
            SPEvoTasksProvider provider = new SPEvoTasksProvider(getContextId(), _groupId, null, null, info);
            // The subclass hook runs before auto-refresh is disabled, the callbacks are registered
            // and the provider is registered.
            setupNewProvider(widget, provider);
            provider.setShouldDisableAutoRefreshOfAggregates(true);

            // Callbacks in order: loading, updated, ran with no update.
            provider.registerForAggregateUpdates(new ExecutionBlock() {
                public void invoke() {
                    aggregatesLoading();
                }
            }, new ExecutionBlock() {
                public void invoke() {
                    aggregatesUpdated();
                }
            }, new ExecutionBlock() {
                public void invoke() {
                    aggregatesRanWithNoUpdate();
                }
            });

            _providerKey = EMLinkedDocumentProvider.registerProvider(provider);
        }

        boolean retValue = false;
        // With no valid member fields or a null filter, listeners get stateNoData and the call
        // returns false.
        if (widget.resolveValidMemberFieldIds(schemaIds).size() > 0)
        {
            EMFilter filter = createFilter(widget, schemaIds, excludeIds);

            if (filter != null)
            {
                EMLinkedDocumentProvider provider = getProvider();
                provider.setSchemaIds(schemaIds);
                provider.setCustomGroupBy(getGroupByKey());

                //Since schemas are not being loaded we need to make sure we add our filter and aggregates
                updateInfoFromWidget(widget);
                provider.cacheFilter(filter);
                addAggregates(widget, schemaIds, provider);
                // Called last, once the filter and aggregates are in place.
                provider.resolveGroupIds(null, null);

                retValue = true;
            }
        }

        if (!retValue)
            notifyDataUpdated(EMOverviewWidgetViewProvider.stateNoData);

        return retValue;
    }

    protected EMFilter createFilter(SPEvoOverviewMembersWidget widget, ArrayList schemaIds, ArrayList excludeIds)
    {
        return widget.createMembersFilter(_groupId, schemaIds, excludeIds);
    }

    protected void addAggregates(SPEvoOverviewMembersWidget widget, ArrayList schemaIds, EMLinkedDocumentProvider provider)
    {
        // By default, a single group-total count aggregate.
        provider.addCountAggregate(EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);
    }

    public void unload()
    {
        if (_providerKey != null)
        {
            EMLinkedDocumentProvider.unregister(_providerKey);
            _providerKey = null;
        }

        _notifyBlock = null;
    }

    protected void updateInfoFromWidget(SPEvoOverviewMembersWidget widget)
    {
    }

    protected abstract String getGroupByKey();

    protected void setupNewProvider(SPEvoOverviewMembersWidget widget, EMLinkedDocumentProvider provider)   // virtual method
    {
    }

    String _groupId;
    String _contextId;
    String _memberId;

    private boolean _isSelected;

    IntBlock _notifyBlock;
    String _regId;
    /**
     * Null until the first updateFromWidget and again after unload.
     */
    String _providerKey;

    boolean _isLoading;
    boolean _hasLoaded;
}
