/*
 * Base for row items that display a widget through a view provider supplied by the subclass. It
 * keeps a container holding a primary and a secondary view plus two progress/empty-state overlays,
 * one per view. setupWidgetViewProvider hooks the state and size callbacks and discards cached
 * views when the provider's recycling id differs. layoutContent creates the views lazily, creating
 * the secondary one only when expanded, measures the container and places each overlay on the
 * container's matching rectangle. State codes are mapped by stateChanged to progress, empty, error
 * or hidden overlays.
 */
package com.lorvotor.controls;

public abstract class EMOverviewWidgetRowLayoutItemViewBase extends CPRowLayoutItemView {
    /**
     * Recycling id of the provider the cached views were created for; a mismatch causes them to be
     * discarded.
     */
    String _viewRecyclingId;
    /**
     * Created lazily in layoutContent and unloaded when the provider's recycling id changes.
     */
    CPViewBase _primaryView;
    CPViewBase _secondaryView;
    
    EMOverviewWidgetContainerView _viewContainer;
    /**
     * Each overlay is measured over the container's primary or secondary rectangle.
     */
    EMProgresssAndEmptyStateView _primaryStateView;
    EMProgresssAndEmptyStateView _secondaryStateView;
    
    /**
     * Last state codes received, exposed through the getters below.
     */
    int _primaryState;
    int _secondaryState;
    
    public EMOverviewWidgetRowLayoutItemViewBase(String contextId, String identifier) {
        super(contextId, identifier);
        getContentContainer().setBackgroundColor(getCurrentTheme().getAppBackgroundColor().getNative());
        
        _viewContainer = new EMOverviewWidgetContainerView(getContextId());
        getContentContainer().addView(_viewContainer);
        
        // Both overlays are added to the content container after the widget container.
        _primaryStateView = createStateView();
        _secondaryStateView = createStateView();
        
        // The container reports rectangle changes so each overlay can be re-placed without a full
        // layout.
        _viewContainer.registerPrimaryAndSecondarySizeChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                measurePrimaryStateView();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                measureSecondaryStateView();
            }
        });
    }

    private EMProgresssAndEmptyStateView createStateView() {
        EMProgresssAndEmptyStateView view = new EMProgresssAndEmptyStateView(getContextId(), false);
        view.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        getContentContainer().addView(view);
        return view;
    }
    
    protected void setupWidgetViewProvider(EMOverviewWidgetViewProvider viewProvider){
        // Provider state changes are routed into the same handlers the subclass calls directly.
        viewProvider.registerStateChanged(new IntBlock() {
            @Override
            public void invoke(int newState) {
                primaryStateChanged(newState);
            }
        }, new IntBlock() {
            @Override
            public void invoke(int newState) {
                secondaryStateChanged(newState);
            }
        });
        
        // Example: the cached views were created for id "y" and the provider reports "x". Both
        // views are detached and unloaded, and the next layoutContent creates fresh ones. When the
        // ids match, the existing views are reconnected to this provider.
        boolean recyclingIdMatches = CPStringUtility.areStringsEqual(viewProvider.getRecyclingId(), _viewRecyclingId);
        if (recyclingIdMatches == false)
        {
            _viewRecyclingId = viewProvider.getRecyclingId();
            if (_primaryView != null)
            {
                _viewContainer.setPrimaryView(null);
                _primaryView.unload();
                _primaryView = null;
            }
            
            if (_secondaryView != null)
            {
                _viewContainer.setSecondaryView(null);
                _secondaryView.unload();
                _secondaryView = null;
            }
        }
        
        if (_primaryView != null)
        {
            viewProvider.connectToPrimaryView(_primaryView);
        }
        
        if (_secondaryView != null)
        {
            viewProvider.connectToSecondaryView(_secondaryView);
        }
        
        // Size requests from the provider mark the container dirty and then relayout.
        viewProvider.registerTriggerSizeChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                updateViewContainer();
            }
        });
    }
    
    private void updateViewContainer()
    {
        // this will allow calculation of the views
        _viewContainer.markViewAsNeedSizeChanged();
        triggerSizeChanged();
    }
    
    protected void widgetUpdated(EMOverviewWidget widget)
    {
        _viewContainer.setWidgetId(widget.resolveIdentifier());
    }
    
    @Override
    protected void unhookingItem() {
        super.unhookingItem();
        
        // Releases the provider's hold on the views when the item is unhooked.
        EMOverviewWidgetViewProvider viewProvider = getWidgetViewProvider();
        if (viewProvider != null)
        {
            viewProvider.disconnectFromUI();
        }
    }
    
    @Override
    protected void layoutContent(int width, int height, double scale) {
        super.layoutContent(width, height, scale);
        EMOverviewWidgetViewProvider viewProvider = getWidgetViewProvider();
        if (viewProvider != null)
        {
            boolean uiNeedsUpdating = false;
            if (_primaryView == null)
            {
                // The id is recorded before the view is created so that setupWidgetViewProvider
                // compares against the provider that built it.
                _viewRecyclingId = viewProvider.getRecyclingId();  // guard against this view reuse
                _primaryView = viewProvider.createPrimaryView();
                if (_primaryView != null)
                {
                    _viewContainer.setPrimaryView(_primaryView);
                    viewProvider.connectToPrimaryView(_primaryView);
                    uiNeedsUpdating = true;
                }
            }
            
            // The secondary view is created only while expanded; once created, it is kept until a
            // recycling mismatch.
            boolean shouldExpand = getIsExpanded();
            _viewContainer.setIsExpanded(shouldExpand);
            if (shouldExpand)
            {
                if (_secondaryView == null)
                {
                    _secondaryView = viewProvider.createSecondaryView();
                    if (_secondaryView != null)
                    {
                        _viewContainer.setSecondaryView(_secondaryView);
                        viewProvider.connectToSecondaryView(_secondaryView);
                        uiNeedsUpdating = true;
                    }
                }
                
                // Side-by-side support is only passed to the container while expanded.
                _viewContainer.setSupportsLayoutSideBySide(viewProvider.getDoesWidgetSupportSideBySideUI());
            }
            
            if (uiNeedsUpdating)
            {
                // A UI update is requested only when a view was newly created and connected.
                viewProvider.triggerUpdateUI();
            }

            // The container fills the whole content area at scale 1.0.
            getContentContainer().measureView(_viewContainer, 0, 0, width, height, 1.0);
            
            // Read back after measuring, because the container's decision depends on the measured
            // size.
            viewProvider.setUISupportsShowingUISideBySide(_viewContainer.supportsLayoutSideBySide());
            if (shouldExpand)
            {
                // The expanding flag tells the provider whether expansion is still in progress.
                viewProvider.ensureExpanded(getIsExpanding());
            }
            else
            {
                viewProvider.ensureCollapsed();
            }
        }
        
        // Overlays are re-placed even without a provider, using the container's current
        // rectangles.
        measurePrimaryStateView();
        measureSecondaryStateView();
    }
    
    private void measurePrimaryStateView()
    {
        getContentContainer().measureView(_primaryStateView, _viewContainer.getPrimaryX(), _viewContainer.getPrimaryY(), _viewContainer.getPrimaryW(), _viewContainer.getPrimaryH(), 1.0);
    }
    
    private void measureSecondaryStateView()
    {
        getContentContainer().measureView(_secondaryStateView, _viewContainer.getSecondaryX(), _viewContainer.getSecondaryY(), _viewContainer.getSecondaryW(), _viewContainer.getSecondaryH(), 1.0);
    }
    
    protected void primaryStateChanged(int newState)
    {
        // The state is stored before the overlay is updated, so getCurrentPrimaryState already
        // returns the new value during the update.
        _primaryState = newState;
        stateChanged(_primaryStateView, newState, true);
    }
    
    protected void secondaryStateChanged(int newState)
    {
        _secondaryState = newState;
        stateChanged(_secondaryStateView, newState, false);
    }
    
    protected abstract EMOverviewWidgetViewProvider getWidgetViewProvider();
    
    protected int getCurrentPrimaryState() {
        return _primaryState;
    }
    
    protected int getCurrentSecondaryState() {
        return _secondaryState;
    }
    
    /**
     * notLoaded shows progress and ready hides both overlays. noData shows the provider's empty
     * state when it supplies an icon and otherwise hides both. error shows an error state whose
     * action reloads the data. Any other code only triggers a size change.
     */
    private void stateChanged(EMProgresssAndEmptyStateView stateView, int newState, boolean isPrimary)
    {
        // without a provider icon, both progress indicator and empty state are hidden
        boolean showDefaultEmptyState = true;
        if (newState == EMOverviewWidgetViewProvider.stateNotLoaded)
        {
            stateView.showProgress();
        }
        else if (newState == EMOverviewWidgetViewProvider.stateReady)
        {
            stateView.hideProgress();
            stateView.hideEmptyState();
        }
        else if (newState == EMOverviewWidgetViewProvider.stateNoData)
        {
            EMOverviewWidgetViewProvider provider = getWidgetViewProvider();
            if (provider != null)
            {
                // isPrimary selects the primary or secondary title and message for the empty
                // state.
                PathIcon emptyStateIcon = provider.resolveEmptyStateIcon(isPrimary);
                if (emptyStateIcon != null)
                {
                    stateView.showEmptyState(emptyStateIcon, 
                                             isPrimary ? provider.getEmptyStateTitle() : provider.getSecondaryEmptyStateTitle(), 
                                             isPrimary ? provider.getEmptyStateMessage() : provider.getSecondaryEmptyStateMessage());
                    stateView.setIconMaxSize(provider.getEmptyStateIconMaxSize());
                    showDefaultEmptyState = false;
                }
                stateView.setTitleFontsAndOpacity(getCurrentTheme().getFontSizeH4(), getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getDisabledOpacity());
                
                // action message
                String actionTitle = provider.resolveEmptyStateActionTitle(isPrimary);
                if (CPStringUtility.isNullOrEmpty(actionTitle) == false)
                {
                    stateView.addAction(actionTitle, new ObjectBlock() {
                        @Override
                        public void invoke(Object context) {
                            emptyStateActionInvoked((CPViewBase)context);
                        }
                    });
                    stateView.setAddActionStyle(CPIconButtonStyle.BORDERED);
                    stateView.removeAddIcon();
                }
                else
                {
                    stateView.clearAction();
                }
            }
            
            if (showDefaultEmptyState)
            {
                stateView.hideProgress();
                stateView.hideEmptyState();
            }
        }
        else if (newState == EMOverviewWidgetViewProvider.stateError)
        {
            
            // Title, message and action are left null; the retry callback asks the provider for a
            // new update.
            stateView.showErrorState(null,  // title
                                     null,  // message
                                     null,  // action title
                                     null,  // action icon
                                     new ObjectBlock()
                    {
                        @Override
                        public  void invoke(Object context)
                        {
                            reloadData();
                        }
                    });
        }
        
        // whenever state changes we need to remeasure the widgets
        triggerSizeChanged();
    }
    
    protected void reloadData()
    {
        // Without a provider, reloadData does nothing.
        EMOverviewWidgetViewProvider viewProvider = getWidgetViewProvider();
        if (viewProvider != null)
        {
            viewProvider.triggerUpdate();
        }
    }
    
    void emptyStateActionInvoked(CPViewBase actionView)
    {
        // Hands the tapped action view to the provider so it can react to it.
        EMOverviewWidgetViewProvider viewProvider = getWidgetViewProvider();
        if (viewProvider != null)
        {
            viewProvider.emptyStateActionTriggered(actionView);
        }
    }
    
    @Override
    public void unload() {
        // Releases both overlays and the container after the base unload.
        super.unload();
        _primaryStateView.unload();
        _secondaryStateView.unload();
        _viewContainer.unload();
    }

}
