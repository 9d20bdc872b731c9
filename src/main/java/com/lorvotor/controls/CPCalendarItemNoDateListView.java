/*
 * Shows undated calendar items through a linked-document table view fed by a provider registered
 * under a key. setup clones the given provider with view info that turns off kanban, timeline and
 * calendar views and allows no grouping except none, then registers the clone. Whenever the table
 * reports its groups, checkForState reads the pager of the none group and calls the loading, empty
 * or ready block. Filtering, refresh and scrollbar calls act on the registered provider or the
 * table, so setup must come first.
 */
package com.lorvotor.controls;

public class CPCalendarItemNoDateListView extends CPViewBase
{
	String _providerKey;
	ExecutionBlock _loading;
	ExecutionBlock _empty;
	ExecutionBlock _ready;
	
    EMLinkedDocumentProviderTableDisplayView _displayView;
    
    /**
     * Copied into the view info during setup, so it must be set before setup to have any effect.
     */
    private boolean _alwaysUseFallbackViewState;

    public CPCalendarItemNoDateListView(String contextId, ExecutionBlock loading, ExecutionBlock empty, ExecutionBlock ready)
    {
        super(contextId);
        
        _loading = loading;
        _empty = empty;
        _ready = ready;

        _displayView = new EMLinkedDocumentProviderTableDisplayView(getContextId());
        
        // The groups notification is the trigger for every state callback.
        _displayView.setNotifyHasGroupsBlock(new ExecutionBoolBlock() { @Override public void invoke(boolean hasGroups) { checkForState(); } });
        addView(_displayView);
        
        
        _displayView.setSmallScreenUsesCardMode(true);
        
         
    }
    
    public boolean setAlwaysUseFallbackViewState(boolean value)
    {
        _alwaysUseFallbackViewState = value;
        return value;
    }

    
    public boolean getAlwaysUseFallbackViewState()
    {
        return _alwaysUseFallbackViewState;
    }

    
    /**
     * Read once in setup as the card factory, so a later change does not reach an already set up
     * list.
     */
    private CreateProviderCardBlock _overrideCreateCardBlock;
    public CreateProviderCardBlock setOverrideCreateCardBlock(CreateProviderCardBlock value)
    {
        _overrideCreateCardBlock = value;
        return value;
    }

    
    public CreateProviderCardBlock getOverrideCreateCardBlock()
    {
        return _overrideCreateCardBlock;
    }

    
    public void setup(EMLinkedDocumentProvider provider)
    {
        // The empty view info is made from the caller's provider and passed to the clone; the
        // caller's provider itself is not registered.
        EMLinkedDocumentProviderViewInfo vi = provider.createEmptyViewInfo();


        EMLinkedDocumentProvider clonedProvider = provider.createNewInstanceOfProvider(vi);
        
        vi.overrideCreateCardBlock = getOverrideCreateCardBlock();
        vi.supportsViewTypeKanban = false;
        vi.setSupportsViewTypeTimeline(false);
        vi.setSupportsViewTypeCalendar(false);
        
        vi.supportsGroupByDropDown = false;
        vi.supportsGroupByMember = false;
        vi.supportsGroupByRating = false;
        vi.supportsGroupByDates = false;
        vi.supportsGroupBySection = false;
        vi.supportsGroupBySchema = false;
        // None is the only grouping left on, which is why checkForState looks only at the none
        // group's pager.
        vi.supportsGroupByNone = true;
       
        
        vi.alwaysUseFallbackViewState = getAlwaysUseFallbackViewState();

        // The returned key is how getProvider, setFilter and checkForState find this provider
        // later.
        _providerKey = EMLinkedDocumentProvider.registerProvider(clonedProvider);

        _displayView.applyAggregates(clonedProvider);
        _displayView.setProviderKey(_providerKey);

        
    }

    
    public void setScrollbarsAlwaysVisible(boolean isVisible) {
        // Passes false as the grid's first argument and the caller's flag as the second.
        _displayView.getGridView().setScrollbarsAlwaysVisible(false, isVisible);
    }

    
    public void setFilter(EMFilter filter)
    {
        // The filter is cached on the provider, then the table reloads with true.
        getProvider().cacheFilter(filter);
        _displayView.refresh(true);
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        measureView(_displayView, 0, 0, width, height, 1.0);
    }

    
    public EMLinkedDocumentProvider getProvider()
    {
        return EMLinkedDocumentProvider.resolveProvider(_providerKey);
    }
    
    protected void checkForState()
    {
        // A null pager means the first page has not arrived yet.
        EMSearchPagingInfo info = getProvider().pagerForGroupId(SPEvoTasksViewUserState.GROUPBYNONE_GROUPID);
        
		if (info == null) {
			//haven't loaded yet 
			if (_loading != null) {
				_loading.invoke();
			}
			return;
		}
        
        int numChildIds = info.getChildIds().size();
        if (numChildIds == 0) {
        	
        	// More pages but no ids counts as still loading. If _loading is null, nothing happens
        	// in this branch, because the else-if for _empty is not reached.
        	if (info.getHasMorePages()) {//have rows but no child IDs yet
        		if (_loading != null) {
        			_loading.invoke();
        			return;
        		}
        	}
        	else if (_empty != null) { //we completed the load but have no child IDs
        		_empty.invoke();
        		return;
        	}
        }
        else {//have rows - so display them

        	// Any child id at all means the list is ready.
        	if (_ready != null) {
        		_ready.invoke();
        		return;
        	}
        }
    }
    
    

    private void unregisterProvider() 
    {
        // Clearing the key makes a second call a no-op, so calling cleanup and then unload
        // unregisters only once.
        if (_providerKey != null) {
            SPEvoTasksProvider.unregister(_providerKey);
            _providerKey = null;
        }
    }
    

    public void cleanup()
    {
        unregisterProvider();
    }

    
    public void refresh()
    {
        _displayView.getGridView().refreshVisibleCells(false);
    }
    
    @Override
    public void unload() {
    	super.unload();

        unregisterProvider();
        _displayView.unload();
    }
}
