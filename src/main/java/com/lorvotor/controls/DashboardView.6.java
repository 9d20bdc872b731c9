package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import java.util.ArrayList;

public class DashboardView extends CPView implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, DashboardHeaderDelegate, LinkedDocumentDelegate {

    /**
     * The flow layout used to display the widgets.
     */
    FlowLayoutView _flowLayout;
    /**
     * The global filters grid.
     */
    GlobalFiltersView _globalFiltersGrid;
    
    /**
     * The dashboard which is displayed by this view.
     */
    protected DashboardDocument _dashboard;

    /**
     * True if a widget is currently maximized.
     */
    private boolean _isMaximized = false;
    /**
     * The index of the maximized widget.
     */
    public int maximizedWidgetIndex = -1;

    private boolean _isCreatingWidget;
    private boolean _widgetHidesGlobalFilters = false;
    String _newDSType;
    
    String _pagingRegId;
    /**
     * Undo redo implementation.
     */
    IUndoRedo _undoRedo = UndoRedo.create();
    
    /**
     * Delegate which receives callbacks about the dashboard.
     */
    public DashboardViewDelegate delegate;

    /**
     * Block which receives block for dashboard linking. 
     */
    public WidgetLinkingBlock widgetLinkingBlock;
    
    /**
     * An array of the widgets.
     */
    ArrayList _widgets = new ArrayList();

    /**
     * The error stripe.
     */
    RPErrorStripe _errorStripe;
    /**
     * The dashboard controller.
     */
    DashboardController dashboardController;

    boolean _limitFlowLayoutByHeight;
    boolean _limitFlowLayoutByWidth;

    @Override
    public int newHeightForFlowLayoutItem(FlowLayoutView flowLayout, int rowSpan, int item) {
        // Records, on the first resize callback only, whether auto layout was on;
        // finishedResizingItem reads this flag and then clears it.
        if (_sizeChangeTurnedAutoLayoutOff == false)
        {
            _sizeChangeTurnedAutoLayoutOff = _dashboard.getUseAutoLayout();
        }

        // Called before the new row span is written to the widget model.
        changeAutoLayout(false, true);

        // Row spans below 10 are raised to 10, so a drag to 4 rows stores and returns 10, and the
        // layout uses the returned value.
        rowSpan = Math.max(rowSpan, 10);
        ((Widget)_dashboard.getWidgets().get(item)).setRowSpan(rowSpan);

        return rowSpan;
    }
    
    class __closure_DashboardView_FinishedResizingItem
    {
        public int item;
        public int fromWidth;
        public int fromHeight;
        public int toWidth;
        public int toHeight;
    }
    
    boolean _sizeChangeTurnedAutoLayoutOff;
    
    /**
     * Called when a widget has been resized, updates the change in the undo/redo queue.
     */
    @Override
    public void finishedResizingItem(FlowLayoutView view, final int item, int fromWidth, int fromHeight, int toWidth, int toHeight) { 
        final __closure_DashboardView_FinishedResizingItem state = new __closure_DashboardView_FinishedResizingItem();
        state.item = item;
        state.fromWidth = fromWidth;
        state.fromHeight = fromHeight;
        state.toWidth = toWidth;
        state.toHeight = toHeight;
        
        // A resize that found auto layout on gets no undo entry and shows the auto-layout tooltip
        // instead; other resizes push an undo/redo pair.
        if (_sizeChangeTurnedAutoLayoutOff == false) {
            addUndoRedoChange(new ExecutionBlock()  {
                public void invoke() {
                    // Undo resizes back from the new size to the old one; redo repeats the change.
                    _flowLayout.resizeItem(state.item, state.toWidth, state.toHeight, state.fromWidth, state.fromHeight, true);
                }
            }, 
            new ExecutionBlock()  {
                public void invoke() {
                    _flowLayout.resizeItem(state.item, state.fromWidth, state.fromHeight, state.toWidth, state.toHeight, true);
                }
            });
        }
        else
        {
            headerView.showOverflowTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.autoLayoutTooltip), 3);
        }  
        // Cleared on every path so the next resize starts by sampling auto layout again.
        _sizeChangeTurnedAutoLayoutOff = false;             
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelChangedLayout);
    }
    
    @Override
    /**
     * Called when a widget is being moved to a new location
     */
    public int moveFlowLayoutItemTo(FlowLayoutView view, int from, int to) {
        
        // The dashboard model and _widgets are reordered the same way so their indices stay
        // aligned. `to` indexes the list after removal: moving 0 to 2 in [A,B,C,D] gives
        // [B,C,A,D].
        Widget w = (Widget)_dashboard.getWidgets().get(from);
        _dashboard.removeWidgetAt(from);
        _dashboard.insertWidget(to, w);

        Object wv = _widgets.get(from);
        _widgets.remove(from);
        _widgets.add(to, wv);

        this.notifyWidgetMoved(from, to);            
        return to;
    }
    
    class __closure_DashboardView_FinishedMovingItem
    {
        public int from;
        public int to;
    }
    
    @Override
    /**
     * Called when a widget has been moved, updates the undo/redo queue.
     */
    public void finishedMovingItem(FlowLayoutView view, final int from, final int to) {
        
		final __closure_DashboardView_FinishedMovingItem state = new __closure_DashboardView_FinishedMovingItem();
		state.from = from;
		state.to = to;
		
		// Undo moves the item from `to` back to `from`; redo moves it from `from` to `to`.
		addUndoRedoChange(new ExecutionBlock() {
			public void invoke() {
				_flowLayout.moveItem(state.to, state.from, true);
			}
		},
		new ExecutionBlock() {
			public void invoke() {
				_flowLayout.moveItem(state.from, state.to, true);
			}
		});
    }
    
    /**
     * True if the visualizations can be resized.
     */
    boolean canVisualizationsResize() {
        // Resizing is allowed only when the layout is limited by neither width nor height and no
        // widget is maximized.
        return _limitFlowLayoutByWidth == false && _limitFlowLayoutByHeight == false && _isMaximized == false;
    }
    
    @Override
    public boolean isFlowLayoutItemResizable(FlowLayoutView view, final int item) {
        return this.canVisualizationsResize();
    }    
    
    /**
     * Holds the state of a widget click:
     * 1. The widget the user clicked on
     * 2. The action to perform
     * 3. The trigger of that action
     */
    class __closure_DashboardView_WidgetClickedAtIndex {
        
        /**
         * The index of the widget that the user clicked on 
         */
        public int index;
        
        /**
         * The action configured on the widget
         */      
        public Action action;

        /**
         * Trigger type for the dashboard link.
         */      
        public DashboardActionTriggerType trigger;
        
    }    

    /**
     * called when the user clicks on a widget. performs links or maximizes visualizations
     */
    @Override
    public void widgetClickedAtIndex(int index) {
        final __closure_DashboardView_WidgetClickedAtIndex state = new __closure_DashboardView_WidgetClickedAtIndex();
        state.index = index;
        
        Widget w = (Widget)_dashboard.getWidgets().get(state.index);
        boolean widgetIsLinked = DashboardLinkingHelper.hasMaximizeDashboardLink(w);
       
        state.action = null;          
        // Unlinked widgets keep SELECT_ROW and a null action.
        state.trigger = DashboardActionTriggerType.SELECT_ROW;
                
        boolean didHandleLink = false;
        if (widgetIsLinked)  {
             state.trigger = w.getActionsModel().getTrigger();
             // Only the first configured action is used.
             state.action = ((Action)(w.getActionsModel().getActions().get(0)));
        }
        
        // The widgetIsLinked check runs first, so state.action is non-null here. Opening a
        // dashboard never maximizes the widget.
        if (widgetIsLinked && state.action.getType() == DashboardActionTargetType.OPEN_DASHBOARD) {

            if (widgetLinkingBlock != null)
            {
                // The block reports whether it handled the link. Its callback forwards the
                // retrieved document to retrievedDashboardForLinking.
                didHandleLink = widgetLinkingBlock.invoke(state.action, null, new DoubleObjectBlock() {
                    
                    @Override
                    public void invoke(Object document, Object block) {
                        retrievedDashboardForLinking((DashboardDocument)document, state.index, state.action, state.trigger, (ObjectBlock)block);
                    }                    
                });
            }
            
            //let the view handle the link if the widget link was not handled with the widget linking block
            if (!didHandleLink)
            {
                // Fallback when there is no linking block, or the block returned false.
                this.getWidgetView(w).getViz().linkDashboard(state.action, state.trigger, null, null, -1, null);
            }
        }
        else
        { 
            // Opening a URL still maximizes the widget afterwards.
            if (widgetIsLinked && state.action.getType() == DashboardActionTargetType.OPEN_URL) {
                
                NativeUIUtility.utility().openUrl(state.action.getUrl());
            }
            this.maximizeWidgetAtIndex(state.index);            
            this.logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionMaximizedVisualization, null);
        }
    }
    
    /**
     * Called when a user views a widget in full screen, the widget is maximized to fit the entire screen.
     */
    public void maximizeWidgetAtIndex(int maximizedWidgetIndex) {
        
        // Without a flow layout the index is only stored.
        if (_flowLayout == null)
        {
            //queue up the maximized widget index for later use.
            this.maximizedWidgetIndex = maximizedWidgetIndex;
            return;
        }
        
        int originalMaximizedWidgetIndex = this.maximizedWidgetIndex;
        
        // Any negative index means minimize, and the stored index is normalized to -1.
        if (maximizedWidgetIndex < 0)
        {
            this.maximizedWidgetIndex = -1;
            _flowLayout.minimize(_supportsFlowLayoutAnimations);
        }
        else
        {
             // A widget that is already maximized is minimized without animation before the new
             // one is maximized.
             if (originalMaximizedWidgetIndex >= 0)
             {
                 _flowLayout.minimize(false);
             }

             this.maximizedWidgetIndex = maximizedWidgetIndex;
             _flowLayout.maximizeItem(maximizedWidgetIndex, _supportsFlowLayoutAnimations);
        }
    }
    
    boolean _supportsFlowLayoutAnimations = true;

    /**
     * Called when a dashboard is retrieved from a link.
     */
    private void retrievedDashboardForLinking(DashboardDocument retrievedDoc, int widgetIndex, Action action, DashboardActionTriggerType trigger, ObjectBlock callback) {

        //nothing to link to without a dashboard
        if (retrievedDoc == null) return;

        DashboardLinkingHelper.createDashboardLinkPopup(this._dashboard, retrievedDoc, action, trigger, null, null, -1, null, null, callback);
    }
    
    @Override
    public void minimize() {
        _isMaximized = false;

        // The flag is cleared first so updateMaximizedState restores the layout. The flow layout
        // itself is minimized only in the completion block, after the header update finishes.
        this.updateMaximizedState(new ExecutionBlock() {
            public void invoke() {
                _flowLayout.minimize(_supportsFlowLayoutAnimations);
            }
        });
    }
    
    @Override
    public Widget getMaximizedWidget() {
        // Returns null unless a widget is maximized, so maximizedWidgetIndex is read only while it
        // is valid.
        return this._isMaximized ? (Widget)this._dashboard.getWidgets().get(this.maximizedWidgetIndex) : null;
    }
    
    /**
     * Called when a widget has been maximized. Show full screen view.
     */
    private void maximizedIndexChanged(int index) {
        this.maximizedWidgetIndex = index;
        this.maximizedStateChanged();
    }

    /**
     * Updates the UI when the flow layout's maximized state changes.
     */
    private void maximizedStateChanged() {
        // The state is taken from the flow layout. Only the maximized case is handled here;
        // restoring goes through minimize().
        this._isMaximized = _flowLayout.getIsMaximized();
        if (_isMaximized) {
            this.updateMaximizedState(null);
        }
    }
    
    /**
     * Handles state changes when a widget gets maximized.
     */
    private void updateMaximizedState(final ExecutionBlock onComplete) {

        // While a widget is maximized, the layout is disabled and cannot scroll, and its vertical
        // scroll bar is hidden.
        if (_isMaximized)
        {
            _flowLayout.disable();
        }
        else
        {
            _flowLayout.enable();
        }

        _flowLayout.setCanScroll(!_isMaximized);

        _flowLayout.setScrollBarVisiblitity(false, !_isMaximized);
        
        if (this.showDashboardHeader())
        {
            headerView.setIsHidden(false);
        }       

        updateDescriptionViewVisibility();
        
        _widgetHidesGlobalFilters = false;
        // While maximized, only filters bound to the widget are shown. A widget with no bindings
        // sets _widgetHidesGlobalFilters instead of refreshing the grid.
        _globalFiltersGrid.setDisplayWidgetBoundFiltersOnly(_isMaximized);
        if (_isMaximized) {
            // The flow layout is unregistered as a paging container while maximized and registered
            // again on restore, and _pagingRegId holds the id for the next unregister.
            CPKeyboardEventManager.getCurrentFocusManager().unregisterPagingContainer(_pagingRegId);
            //when on maximize show me the filters for the widget
            Widget maximizedWidget = (Widget)_dashboard.getWidgets().get(this.maximizedWidgetIndex);
            if (maximizedWidget.getDataSpec().getBindings() != null && maximizedWidget.getDataSpec().getBindings().getBindings().size() != 0) {
                _globalFiltersGrid.refresh();
            }
            else{
                _widgetHidesGlobalFilters = true;
            }
        }
        else {
            // Restoring always resets the index to -1.
            this.maximizedWidgetIndex = -1;
            _globalFiltersGrid.refresh();
            _pagingRegId = CPKeyboardEventManager.getCurrentFocusManager().registerPagingContainer(_flowLayout);
        }

        headerView.editButtonFocus(!_isMaximized);

        // The header is hidden when maximized and shown otherwise. onComplete runs after that
        // change.
        this.updateHeader(_isMaximized, _supportsFlowLayoutAnimations, onComplete);
        
        // Every existing widget view is told the new state; widgets without a view are skipped.
        int count = _dashboard.getWidgets().size();
        for (int i = 0; i < count; i++)
        {
            WidgetView widgetView = this.getWidgetView((Widget)_dashboard.getWidgets().get(i));
            if (widgetView != null) {
                widgetView.widgetStateChanged(_isMaximized);
            }
        }
        
        if (navigationDelegate != null)
        {
            navigationDelegate.updateUrl();
        }
    }
    
    class __closure_DashboardView_UpdateHeader
    {
        public boolean hiding;
        public ExecutionBlock onComplete;
    }

    /**
     * Updates the header when the dashboard tries to hide/show the header, optionally animated.
     */
    private void updateHeader(boolean hiding, boolean animating, final ExecutionBlock onComplete) {
        final __closure_DashboardView_UpdateHeader state=new __closure_DashboardView_UpdateHeader();
        state.hiding=hiding;
        state.onComplete=onComplete;
        // onComplete runs once, either after the animation ends or right away when not animating.
        if (animating) {
            animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                public void invoke() {
                   animateHeader(state.hiding);
                };
            }, new ExecutionBoolBlock() {
                public void invoke(boolean finished) {
                    animateHeaderComplete(state.hiding);
                    if(state.onComplete!=null)state.onComplete.invoke();
                }
            });
        }
        else {
            animateHeader(state.hiding);
            animateHeaderComplete(state.hiding);
            if(state.onComplete!=null)state.onComplete.invoke();
        }
    }
    
    private void animateHeader(boolean hiding) {
        triggerSizeChanged();
    }
    
    private void animateHeaderComplete(boolean hiding) {
        // The header is marked hidden only when a hide completes; showing is handled up front in
        // updateMaximizedState.
        if (hiding) {
            headerView.setIsHidden(true);
            WidgetView wv = this.getWidgetView(this.getMaximizedWidget());
            if (wv != null)
            {
                wv.showOnBoardingBalloons();
            }
        }
    }
    
    @Override
    public void addUndoRedoChange(ExecutionBlock undo, ExecutionBlock redo)
    {
        // Every recorded change also refreshes the undo/redo buttons and writes a recovery backup.
        _undoRedo.addUndoRedo(undo, redo);
        this.updateUndoRedoButtons();
        storeDashboard();
    }
    
    private void storeDashboard(){
        // No recovery backup is written when running embedded.
        if(!SdkUtility.isEmbedded()) {
            DashboardRecoveryService.saveBackup(getDashboardId(), _dashboard);
        }
    }

    private String getDashboardId() {
    	// A dashboard without an identifier is backed up under the shared new-dashboard id.
    	return _dashboard.getIdentifier() != null ? _dashboard.getIdentifier() : RPTeamDashboardsNavigationViewItem.newDashboardId; 
    }
  
    private void undo()
    {
        _undoRedo.undo();
        this.updateUndoRedoButtons();
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelUndo);
    }

    private void redo()
    {
        _undoRedo.redo();
        this.updateUndoRedoButtons();
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelRedo);
    }
   
    private void updateUndoRedoButtons()
    {
        headerView.updateUndoRedoButtons(_undoRedo.getCanUndo(), _undoRedo.getCanRedo());
        // The dashboard counts as changed exactly when there is something to undo.
        _documentDelegate.fireDashboardDocumentHasChanges(_undoRedo.getCanUndo());
    }
    
    @Override
    public boolean hasConflictedDashboard() {
        // A dashboard is treated as conflicted whenever an error stripe exists.
        return _errorStripe != null;
    }
    
    // REGION WidgetView delegate 
    @Override
    public void refreshWidgets() {
        this.refresh();
    }
    
    @Override
    public void updateScriptingWidgets() {
        int count = _dashboard.getWidgets().size();
        for(int i=0;i<count;i++) {
            Widget widget = (Widget)_dashboard.getWidgets().get(i);
            if(DashboardModelUtils.isScriptingWidget(widget)) {
                // The index is looked up again by id, and widgets not found (index below 0) are
                // skipped.
                int widgetIndex = DashboardDocumentUtils.getWidgetIndexById(_dashboard, widget.getId());
                if(widgetIndex >= 0){
                    loadDataFromWidget(widgetIndex, null);
                }
            } 
        }
    }
    
    @Override
    public boolean hoverTooltipsEnabled() {
        // Without a delegate, these queries fall back to false, UNSET, an empty token or a null
        // URL.
        return this.delegate != null && this.delegate.hoverTooltipsEnabled();
    }
    
    @Override
    public boolean crosshairsEnabled() {
        return this.delegate != null && this.delegate.crosshairsEnabled();
    }
    
    @Override
    public MapImageryType getMapImageryType() {
        return this.delegate == null ? MapImageryType.UNSET : this.delegate.getMapImageryType();    
    }
    
    @Override
    public String getMapImageryProviderToken() {
        return this.delegate == null ? "" : this.delegate.getMapImageryProviderToken();  
    }
    
    @Override
    public String getMapImageryUrl() {
        return this.delegate == null ? null : this.delegate.getMapImageryUrl();  
    }
    
    @Override
    public boolean isDashboardLinkingEditorEnabled() {
        return this.delegate != null && this.delegate.isDashboardLinkingEditorEnabled();
    }
    
    @Override
    public void getLinkedDashboard(String dashboardId, ObjectBlock callback) {
        // Without a delegate the request is dropped and the callback is not invoked.
        if (this.delegate != null)
        {
            this.delegate.getLinkedDashboard(dashboardId, callback);       
        }
    }    
    
    @Override
    public void showDashboardSelector(CPView anchorView, ObjectBlock onDashboardSelected) {
        if (this.delegate != null)
        {
            this.delegate.showDashboardSelector(anchorView, onDashboardSelected);       
        }
    }
    
    private void addWidgetWithDatasourceId(String dsType) {    
        if(this.delegate != null){
            delegate.addWidgetTriggered(dsType);
        }
    }
    
    // region widget creation
    private boolean setIsCreatingWidget(boolean value) {
        _isCreatingWidget = value;
        return value;
    }
    
    public boolean getIsCreatingWidget(){
        return _isCreatingWidget;
    }
    
    class __closure_DashboardView_CreateWidget {
        public Widget metadataWidget;
        public Widget createdWidget;
        public DataLayerErrorBlock errorBlock;
        public SelectedDataSourceItemInfo dsiInfo;
        public TaskHandle task;
    }

    private void finishWidgetCreation() {
         setIsCreatingWidget(false);
         ProgressHelper.hideProgress(DashboardView.this, false);
    }
    
    public void createWidget(SelectedDataSourceItemInfo dsiInfo) {
        // The data sources are added, the creation flag is set and a backup is stored before the
        // widget request starts.
        final __closure_DashboardView_CreateWidget state = new __closure_DashboardView_CreateWidget();
        state.dsiInfo = dsiInfo;
        state.metadataWidget = RVDataCatalogHelper.getMetadataWidget(state.dsiInfo);
        _newDSType = dashboardController.addDataSources(state.dsiInfo);
        setIsCreatingWidget(true);
        storeDashboard();
        
        // The longer "may take time" message is used only when the item has the long-load property
        // and it is true.
        String longOperationMessage = NativeEMLocalizeUtil.localize(state.dsiInfo.getDataSourceItem().getProperties().containsKey(EngineConstants.longLoadTimePropertyName) && state.dsiInfo.getDataSourceItem().getProperties().getBoolValue(EngineConstants.longLoadTimePropertyName) ? 
                EMLocalizationKeys.loadingMayTakeTime : EMLocalizationKeys.loading);
        // A placeholder handle exists before the progress indicator appears, so cancelling early
        // still has a handle to cancel. It is replaced by the handle the data client returns.
        state.task = new TaskHandle();

        // Cancelling the progress ends creation and cancels the pending request.
        ProgressHelper.showProgress(this, longOperationMessage, new ExecutionBlock() {
            @Override
            public void invoke() {
                    finishWidgetCreation();
                if (state.task != null) {
                    state.task.cancel();
                }
            }
        }, true, true);
       
        state.errorBlock = new DataLayerErrorBlock() {
            
            @Override
            public void invoke(ReportPlusError e) {
                setIsCreatingWidget(false);
                finishWidgetCreation();
                CPPopupManager.alertRich(DashboardView.this, 
                                         NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), 
                                         e.getErrorMessage(), 
                                         null,
                                         NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                                         null, null);

            }

        };
        
        state.task = DataClientFactory.dataClient(state.dsiInfo.getDataSource()).createWidget(_dashboard, state.dsiInfo.getDataSourceItem(), state.dsiInfo.getDataSpec(), state.dsiInfo.getExpiration(),
                new ObjectBlock() {
                    public void invoke(Object widgetObject) {
                        // The result is dropped if the user cancelled while the request was
                        // running.
                        if (state.task != null && state.task.getIsCancelled()) {
                            finishWidgetCreation();
                            return;
                        }
                        
                        state.createdWidget = (Widget) widgetObject;
                        state.createdWidget = RVCatalogMetadataHelper.applyMetadataWidget(state.createdWidget, state.metadataWidget, state.dsiInfo.getCatalogItemMetadataId(), true);
                        // Resource data specs default to an image visualization; every other spec
                        // defaults to a column chart.
                        VisualizationType defaultVizType = state.createdWidget.getDataSpec() instanceof ResourceDataSpec ? VisualizationType.IMAGE : VisualizationType.COLUMN_CHART;
                        state.createdWidget.setVisualizationSettings(VisualizationHelper.createSettings(defaultVizType));
                        state.createdWidget.setVisualizationDataSpec(VisualizationDataSpec.createVisualizationDataSpec(state.createdWidget));
                        createDateFilterIfNeeded(state.createdWidget);   
                        
                        DataLayerSuccessBlock onWidgetCreated = new DataLayerSuccessBlock() {
                            
                            @Override
                            public void invoke() {
                                finishWidgetCreation();
                                // Creation always ends here, but the new widget is reported only
                                // when the task was not cancelled.
                                if (state.task == null || !state.task.getIsCancelled()) {
                                    notifyWidgetCreated(state.createdWidget);
                                }
                            }
                        };
                        
                        // When the item supports preloading, data is loaded before the widget is
                        // reported; preload errors go to the same error block.
                        if (state.dsiInfo.getHasPreLoadSupport()) {
                            if (state.task != null && state.task.getIsCancelled()) {
                                finishWidgetCreation();
                                return;
                            }
                            
                            WidgetWrapper wrapper = new WidgetWrapper(state.createdWidget, _dashboard);
                            DataClientFactory.dataClient(wrapper).preLoadDataForWidget(wrapper, onWidgetCreated, state.errorBlock );
                        }
                        else {
                            onWidgetCreated.invoke();
                        }
                    }

                },
                state.errorBlock);

        
    }
    
   private DashboardViewDelegateSupport _documentDelegate;
    
    public DashboardViewNavigationDelegate navigationDelegate;
    
    protected DashboardHeaderView headerView;
}
