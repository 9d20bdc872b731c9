/*
 * Hosts a tasks table view backed by a registered SPEvoTasksProvider and reports loading state
 * through three callbacks. setup builds the provider with a fixed set of supported features and
 * registers it to get a key, which is given to the table. getTasksProvider, setFilter and
 * checkForState resolve the provider through that key, so setup must run before them. Each time
 * the table signals a change in groups, checkForState inspects the ungrouped pager and invokes the
 * loading, empty or ready callback.
 */
package com.lorvotor.controls;

public class SPEvoTasksDisplayView extends CPViewBase
{
    /**
     * Any of the three blocks may be null; checkForState skips null ones.
     */
    public SPEvoTasksDisplayView(ExecutionBlock loadingBlock, ExecutionBlock emptyBlock, ExecutionBlock readyBlock)
    {
        _loading = loadingBlock;
        _empty = emptyBlock;
        _ready = readyBlock;

        _displayView = new SPEvoTasksTableViewType();
        // The hasGroups value is not used; each notification re-derives the state from the
        // provider.
        _displayView.setNotifyHasGroupsBlock(new ExecutionBoolBlock()
        {
            public void invoke(boolean hasGroups)
            {
                checkForState();
            }
        });
        this.addView(_displayView);
        _displayView.setSmallScreenUsesCardMode(true);
    }

    public void setup(String tasksId, String linkedDocumentId, String siteId)
    {
        // Kanban, timeline, every group-by and the completed column are turned off, while list,
        // team and workspace information are shown.
        SPEvoTasksSupportedViewInfo views = new SPEvoTasksSupportedViewInfo();
        views.supportsViewTypeKanban = false;
        views.supportsViewTypeTimeline = false;
        views.supportsGroupByPriority = false;
        views.supportsGroupByAssignee = false;
        views.supportsGroupBySection = false;
        views.supportsGroupByStatus = false;
        views.supportsShowingListInformation = true;
        views.supportsShowingTeamInformation = true;
        views.supportsShowingWorkspaceInformation = true;
        views.supportsCompletedColumn = false;

        SPEvoTasksProvider spProvider = new SPEvoTasksProvider(tasksId, linkedDocumentId, siteId, views);
        // The returned key is the only link to the provider; other methods resolve it from the
        // registry each time.
        _providerKey = EMLinkedDocumentProvider.registerProvider(spProvider);

        _displayView.applyAggregates(spProvider);
        _displayView.setProviderKey(_providerKey);
    }

    public void setScrollbarsAlwaysVisible(boolean val)
    {
        _displayView.getGridView().setScrollbarsAlwaysVisible(false, val);
    }

    public void setFilter(SPEvoTaskFilter filter)
    {
        _filter = filter;
        // The filter goes to the provider first, and the refresh then shows results under the new
        // filter.
        this.getTasksProvider().setFilter(filter);

        this._displayView.refresh();
    }

    public SPEvoTasksProvider getTasksProvider()
    {
        SPEvoTasksProvider provider = (SPEvoTasksProvider)EMLinkedDocumentProvider.resolveProvider(_providerKey);
        return provider;
    }

    protected void checkForState()
    {
        // No pager yet means loading; a pager with no children and more pages means loading; no
        // children and no more pages means empty; any children mean ready.
        EMSearchPagingInfo info = this.getTasksProvider().pagerForGroupId(SPEvoTasksViewUserState.GROUPBYNONE_GROUPID);
        if (info != null)
        {
            if (info.getChildIds().size() == 0)
            {
                if (info.getHasMorePages())
                {
                    if (_loading != null)
                    {
                        _loading.invoke();
                    }
                }
                else
                {
                    if (_empty != null)
                    {
                        _empty.invoke();
                    }
                }
            }
            else
            {
                if (_ready != null)
                {
                    _ready.invoke();
                }
            }
        }
        else
        {
            if (_loading != null)
            {
                _loading.invoke();
            }
        }
    }

    public void cleanup()
    {
        // The key is cleared after unregistering, and a later setup registers a fresh provider.
        SPEvoTasksProvider.unregister(_providerKey);
        _providerKey = null;
    }

    @Override
    public void unload()
    {
        super.unload();
        _displayView.unload();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        // The table always fills the whole view.
        measureView(_displayView, 0, 0, width, height, 1);
    }

    ExecutionBlock _loading;

    ExecutionBlock _empty;

    ExecutionBlock _ready;

    SPEvoTasksTableViewType _displayView;

    String _providerKey;

    SPEvoTaskFilter _filter;
}
