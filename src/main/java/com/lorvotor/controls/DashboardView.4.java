package com.lorvotor.controls;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import java.util.ArrayList;
import java.util.Calendar;

public class DashboardView extends CPView implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, DashboardHeaderDelegate, LinkedDocumentDelegate {
    
    String _notificationKey;
    
    String _pagingRegId;
    String _personalTeamId;
	
	private DashboardViewDelegateSupport _documentDelegate;
		  
    public DashboardViewDelegate delegate;
    
    public DashboardViewLinkingDelegate linkingDelegate;
    
    public DashboardViewNavigationDelegate navigationDelegate;
     
    /// <summary>
    /// Represents the current state of the file displayed on the dashboard view.
    /// </summary>
    protected DashboardDocument _dashboard;
    protected DashboardDocument _lastSavedDashboard;
    IUndoRedoItem _lastSavedUndoRedoItem;
    
    protected boolean _isClosing;

    String _edittingWidgetId;
    
    protected DashboardHeaderView headerView;
    FlowLayoutView _flowLayout;

    public DashboardDocument restoreLatestDashboard;
    
    public boolean isRestoredDashboard = false;
    
    boolean _forceHasUnsavedChanges = false;

    DashboardController dashboardController;
    
    GlobalFiltersView _globalFiltersGrid;
    
    IUndoRedo _undoRedo = UndoRedo.create();
    private boolean _isMaximized = false;
    
    /** Always this should be kept in sync with _dashboard.Widgets */
    ArrayList _widgets = new ArrayList();
    
    String _widgetViewManagerId;

    private void fixBrokenLinks(ArrayList brokenLinks) {

        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessFixingInProgress), null, true, true);

        DashboardManager.fixPublicLinks(_dashboard, brokenLinks, new ObjectBlock() {

            public void invoke(Object fixResultObject) {

                // The progress indicator is hidden in both the success and the error callback.
                ProgressHelper.hideProgress(DashboardView.this, true);

                // A null or empty result means no link is left unfixed, so the dashboard is saved
                // straight away. Otherwise the dialog lists the links that still need repair.
                ArrayList result = (fixResultObject == null) ? null : (ArrayList) fixResultObject;
                if (result == null || result.size() <= 0) {
                    saveDashboard();
                } else {
                    RPFileSharingDialog rpFileSharingDlg;
                    // show message. Allow user to repair the not fixed
                    rpFileSharingDlg = new RPFileSharingDialog(RPFileSharingDialogViewType.ACCESS_NOT_FIXED, result, DashboardDocumentUtils.getDataSourcesList(_dashboard.getDataSources()), new ExecutionBoolBlock() {

                        public void invoke(boolean success) {}
                    });
                    rpFileSharingDlg.show(DashboardView.this);
                }
            }
        }, new ObjectBlock() {

            public void invoke(Object errorObject) {
                ProgressHelper.hideProgress(DashboardView.this, true);
                CPPopupManager.notifyErrorMessage(DashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                	NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessFixingError) + errorObject, null);
            }
        });
    }

    class __closure_DashboardView_ChangeAutoLayout {

        public boolean newAutoLayoutValue;

        public boolean oldAutoLayoutValue;

        public ArrayList oldWidgets;

        public ArrayList newWidgets;

        public boolean copyAutoSizesToWidgets;
    }

    private void changeAutoLayout(boolean value, boolean copyAutoSizesToWidgets) {

        final __closure_DashboardView_ChangeAutoLayout state = new __closure_DashboardView_ChangeAutoLayout();
        state.copyAutoSizesToWidgets = copyAutoSizesToWidgets;

        // Acts only on a real change, so setting the same value records no undo step.
        if (value != _dashboard.getUseAutoLayout()) {
            state.oldAutoLayoutValue = _dashboard.getUseAutoLayout();
            state.newAutoLayoutValue = value;
            state.oldWidgets = _dashboard.getWidgets();
            state.newWidgets = new ArrayList();

            _dashboard.setUseAutoLayout(state.newAutoLayoutValue);

            // When switching from auto layout to fixed layout, each widget is cloned and given the
            // spans it had under auto layout. The fixed layout then starts from the same
            // arrangement while the old widget list stays intact for undo.
            if (!value && state.copyAutoSizesToWidgets) {
                for (int i = 0; i < _widgets.size(); i++) {
                    com.lorvotor.reportplus.dashboardmodel.Widget widget = (com.lorvotor.reportplus.dashboardmodel.Widget) ((WidgetWrapper) _widgets.get(i)).widget.clone();

                    widget.setColumnSpan(getAutoLayoutColSpan(i, _widgets.size()));
                    widget.setRowSpan(getAutoLayoutRowSpan(i, _widgets.size()));

                    state.newWidgets.add(widget);
                }

                _dashboard.setWidgets(state.newWidgets);

                updateWrapperWidgets();
            }

            _flowLayout.reset(true);

            // The undo and redo blocks replay the recorded values. The widget lists are swapped
            // only when copyAutoSizesToWidgets was set.
            this.addUndoRedoChange(new ExecutionBlock() {

                public void invoke() {
                    _dashboard.setUseAutoLayout(state.oldAutoLayoutValue);

                    if (state.copyAutoSizesToWidgets) {
                        _dashboard.setWidgets(state.oldWidgets);
                        updateWrapperWidgets();
                    }

                    _flowLayout.reset(true);
                }
            }, new ExecutionBlock() {

                public void invoke() {
                    _dashboard.setUseAutoLayout(state.newAutoLayoutValue);

                    if (state.copyAutoSizesToWidgets) {
                        _dashboard.setWidgets(state.newWidgets);
                        updateWrapperWidgets();
                    }

                    _flowLayout.reset(true);
                }
            });
        }

    }

    public boolean headerActionCanBeInvoked(String action) {

        if (action.equals(DashboardHeaderView.undoItemAction)) {
            return this._undoRedo.getCanUndo();
        } else if (action.equals(DashboardHeaderView.redoItemAction)) {
            return this._undoRedo.getCanRedo();
        } else if (action.equals(DashboardHeaderView.checkSharedAccessAction)) {
            // Only the creator of the dashboard may check shared access, and only when one of its
            // data sources supports public links.
            return _dashboard.getCreatedBy() != null && EMUserFileManager.getUserFile().getIdentifier().equals(_dashboard.getCreatedBy().getIdentifier())
                    && DashboardDocumentUtils.containsDsWithPublicLinkSupport(_dashboard);
        }

        // Unknown actions are never enabled.
        return false;
    }

    public void headerTitleChanged(String newTitle, String newDescription) {
        dashboardViewModel_DashboardTitleChanged(newTitle, newDescription);
    }

    public void headerCertificationChanged(String newValue) {
        dashboardViewModel_DashboardCertificationChanged(newValue);
    }

    public void unload() {
        super.unload();
        
        if (_flowLayout != null)
        	_flowLayout.unload();
        
        CPFocusManager focusManager = CPKeyboardEventManager.getCurrentFocusManager();
    	if (focusManager != null)
    		focusManager.unregisterPagingContainer(_pagingRegId);
    	
        
        // The key is cleared after unregistering, so a second unload does not unregister again.
        if (_notificationKey != null) {
        	EMManager.managerByDocIdWithSuffix(_personalTeamId).unregisterGenericCallback(_notificationKey, _personalTeamId);
        	_notificationKey = null;
        }
        
        // While a linking delegate is set, the dashboard is not marked as closing here.
        if (linkingDelegate == null)
        	closeCurrentDashboard();

		EMOnBoardingUtility.unRegister();
        
        RPSelectedWidgetViewManager.unregisterDashboard(_widgetViewManagerId);
    }

    public void closeCurrentDashboard() {
		_isClosing = true;
	}
    
    /**
     * Each snapshot replaces its global filter in the model. Clones are collected for the
     * delegate, which is notified once after all filters are applied. The affected widgets then
     * reload a single time.
     */
    private void applyUndoRedoToGlobalFilters(ArrayList filterWidgets, ArrayList filterInfoSnapshotsChangeSet) {
        ArrayList modifiedGlobalFilters = new ArrayList();

        int modifiedFiltersSetLength = filterInfoSnapshotsChangeSet.size();
        for (int i = 0; i < modifiedFiltersSetLength; i++) {
            FilterInfoSnapshot filterInfoSnapshot = (FilterInfoSnapshot) filterInfoSnapshotsChangeSet.get(i);
            GlobalFilter globalFilter = (GlobalFilter) filterInfoSnapshot.getFilter();

            FiltersUtility.utility().replaceGlobalFilter(_dashboard.getGlobalFilters(), globalFilter);
            Object clonedGlobalFilter = ((IDashboardModelObject) globalFilter).clone();
            modifiedGlobalFilters.add(clonedGlobalFilter);
            
            _globalFiltersGrid.onApplyFilter(filterInfoSnapshot);
        }

        if (this.delegate != null) {
            this.delegate.dashboardFiltersUpdated(modifiedGlobalFilters);
        }

        updateWidgetData(filterWidgets);

    }

    private void applyUndoRedoToGlobalFilter(ArrayList filterWidgets, FilterInfoSnapshot filterInfoSnapshot) {
        FiltersUtility.utility().replaceGlobalFilter(_dashboard.getGlobalFilters(), (GlobalFilter) filterInfoSnapshot.getFilter());

        _globalFiltersGrid.onApplyFilter(filterInfoSnapshot);

        updateWidgetData(filterWidgets);
    }

    /**
     * Each widget view is marked as retrieving before its data is requested. Data is requested
     * even when the widget has no view.
     */
    public void updateWidgetData(ArrayList widgets) {
        int widgetsLen = widgets.size();
        for (int i = 0; i < widgetsLen; i++) {
            com.lorvotor.reportplus.dashboardmodel.Widget widget = (com.lorvotor.reportplus.dashboardmodel.Widget) widgets.get(i);

            WidgetView widgetView = getWidgetView(widget);
            if (widgetView != null) {
                widgetView.retrievingData(true);
            }

            getDataForWidget(widget, null);
        }
    }

    /**
     * Returns null when no delegate is set.
     */
    private WidgetErrorState checkBeforeGettingDataForWidget(com.lorvotor.reportplus.dashboardmodel.Widget widget) {
        WidgetErrorState errorState = null;

        if (this.delegate != null) {
            errorState = this.delegate.widgetDataRequesting(widget);
        }
        
        return errorState;
    }

    public void updateWidgetVisualizationSettings(Widget widget) {
    	int index = this.getWidgetIndex(widget);
    	// Guards against a widget not found in the dashboard (negative index) and against an index
    	// beyond the wrapper list.
    	if (index >= 0 && _widgets != null && index < _widgets.size()){
    		WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
    		wrapper.setWidget(widget);
            WidgetView widgetView = this.getWidgetView(widget);

            if (widgetView != null) {
            	widgetView.setWidget(wrapper);
            	
                BaseVisualization visualization = widgetView.getViz();

                // Forces a full refresh when there is no visualization yet or it has not been laid
                // out, with a width of zero.
                widgetView.refresh(visualization == null ? true : visualization.getCurrentWidth() == 0);
            }
    	}
    }

    public void updateWidgetBackgroundColor(Widget widget) {
    	int index = this.getWidgetIndex(widget);
    	if (index >= 0 && _widgets != null && index < _widgets.size()){
    		WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
                
    		if (wrapper.widget != null) {
    			wrapper.widget.setCustomBackgroundColor(widget.getCustomBackgroundColor());
    			
    			WidgetView widgetView = this.getWidgetView(widget);
                if (widgetView != null) {
                	widgetView.themeUpdated();
                }
    		}
        }
    }

    public void widgetUpdated(Widget widget) {
        showOnBoardingSaveDashboard();
        
        this.removeVisualizationFromStorage();

        notifyWidgetUpdated(widget);
    }

    public void updateGlobalFilters() {
        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.createFilterSnapshotList(null);
            _globalFiltersGrid.refresh();
        }
    }

    public void updateDataSources(ArrayList dataSources) {
        _dashboard.setDataSources(dataSources);
    }

    /**
     * Returns a view only when the flow layout item really shows this widget's id, and null
     * otherwise.
     */
    private WidgetView getWidgetView(com.lorvotor.reportplus.dashboardmodel.Widget widget) {
        FlowLayoutItemView flowLayoutView = _flowLayout.getFlowLayoutItem(widget.getId());
        
        if (flowLayoutView != null) {
            WidgetView widgetView = (WidgetView) flowLayoutView;

            String widgetId = widgetView.getWidgetId();
            if (widgetId != null && widgetId.equals(widget.getId())) {
                return widgetView;
            }
        }
        return null;
    }

    public void widgetPutInEditMode(Widget widget) {
    	this.setIsEditting(true);
    	if (widget != null) {
    		this._edittingWidgetId = widget.getId();
    		// Recovery backups are kept only outside embedded use.
    		if( !SdkUtility.isEmbedded() )
    			VisualizationRecoveryService.saveBackup(_edittingWidgetId, widget);
    	}
    	
    	if (this.navigationDelegate != null) {
    		this.navigationDelegate.updateUrl();
    	}
	}

	public void addDocumentDelegate(DashboardViewDocumentDelegate delegate) {
		this._documentDelegate.addDelegate(delegate);
	}
	
	public void removeDocumentDelegate(DashboardViewDocumentDelegate delegate) {
		this._documentDelegate.removeDelegate(delegate);
	}

	// notify delegate that the widget's viz was updated
    private void notifyWidgetUpdated(com.lorvotor.reportplus.dashboardmodel.Widget widget) {
        _documentDelegate.fireWidgetUpdated(widget);
    }

    private void notifyWidgetDeleted(int index) {
        _documentDelegate.fireWidgetDeleted(index);
    }

    private void notifyWidgetAdded(com.lorvotor.reportplus.dashboardmodel.Widget widget, int index) {
        _documentDelegate.fireWidgetAdded(widget, index);
    }

    private void notifyWidgetMoved(int widgetOldIndex, int widgetNewIndex) {
        _documentDelegate.fireWidgetMoved(widgetOldIndex, widgetNewIndex);
    }

    public void saveDashboard() {
    	// Outside embedded use, a demo user restriction ends the save here without logging or
    	// saving.
    	if (!SdkUtility.isEmbedded() && EMApplication.getAppInfo().registerDemoUserRestriction())
            return;
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardSave, null);

        addModifiedWidgtesToDashboard();
        updateSavedWith();


        if (this.delegate != null) {
            this.delegate.dashboardViewSaveDashboard(this, _dashboard, false);
        }
    }

    private void saveAsDashboard() {
    	if (!SdkUtility.isEmbedded() && EMApplication.getAppInfo().registerDemoUserRestriction())
            return;
    	
		 logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardSaveAs, null);
		 
		 updateSavedWith();
		 addModifiedWidgtesToDashboard();
		 
		 if(this.delegate != null){ 
			 this.delegate.dashboardViewSaveDashboard(this, _dashboard, true);
		 }
    }

    /**
     * Rebuilds the dashboard's widget list from the wrappers, in wrapper order, so the saved
     * document follows the view's current widgets.
     */
    private void addModifiedWidgtesToDashboard() {
        _dashboard.getWidgets();

        // remove all widgets
        ArrayList newWidgetsArr = new ArrayList();
        _dashboard.setWidgets(newWidgetsArr);

        int wrappersArrLength = _widgets.size();
        for (int i = 0; i < wrappersArrLength; i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            

            // Raw data widgets get their initial visualization settings back before they are
            // written to the document.
            if (wrapper.widgetType == VisualizationType.RAW_DATA) {
                wrapper.widget.setVisualizationSettings(wrapper.initialVisualizationSettings);
            }

            _dashboard.addWidget(wrapper.widget);
        }

    }

    private void updateSavedWith() {
        _dashboard.setSavedWith(getSavedWith());
    }
    
    /**
     * Joins the platform name and the app or embed version with a single space.
     */
    public static String getSavedWith() {
    	String version;
        if(SdkUtility.isEmbedded()){
        	version = SdkUtility.getEmbedVersion();
        } else {
        	version = EMApplication.getAppInfo().getVersion();
        }
        String platform = EMUtility.getPlatformName();
    	String savedWith = platform + " " + version;
    	return savedWith;
    }

    private void logAnalytics(String category, String action, String label) {
        // Analytics events are never sent in embedded use.
        if (!SdkUtility.isEmbedded()) {
            EMGoogleAnalyticsUtility.registerEvent(category, action, label);
        }
    }

    private void updateLastSaved() {
        _lastSavedDashboard = (DashboardDocument) _dashboard.clone();
        // Records the current top of the undo stack, or null when it is empty. hasUnsavedChanges
        // compares against this item, so it must be taken at the same moment as the clone.
        _lastSavedUndoRedoItem = _undoRedo.getUndoStack().size() > 0 ? (IUndoRedoItem) _undoRedo.getUndoStack().peek() : null;
    }

    public void dashboardSaved() {
        // The saved clone and the undo marker are refreshed first. Clearing the restored and
        // forced flags then lets hasUnsavedChanges report false.
        updateLastSaved();
        isRestoredDashboard = false;
        _forceHasUnsavedChanges = false;
        this.setIsEditting(false);
        
        if (this.navigationDelegate != null) {
    		this.navigationDelegate.updateUrl();
    	}

    }

    /**
     * Pairs widgets and wrappers by index, so it relies on _widgets having the same length and
     * order as the dashboard's widget list.
     */
    private void updateWrapperWidgets() {
        int widgetsCount = _dashboard.getWidgets().size();
        for (int i = 0; i < widgetsCount; i++) {
            com.lorvotor.reportplus.dashboardmodel.Widget widget = (com.lorvotor.reportplus.dashboardmodel.Widget) _dashboard.getWidgets().get(i);
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            
            wrapper.widget = widget;
        }
        
    }

    public void closeDashboard() {
        _dashboard = null;
        _isMaximized = false;
        
        if (headerView != null) {
            headerView.setIsHidden(false);
            headerView.showLinkedBackButton(false);
        }

        if (_flowLayout != null) {
            this.removeView(_flowLayout);
            _flowLayout = null;
        }

        if (_globalFiltersGrid != null) {
            this.removeView(_globalFiltersGrid);
            _globalFiltersGrid = null;
        }

        // A new empty list keeps _widgets in step with the cleared dashboard.
        _widgets = new ArrayList();
    }

    public void discardChanges() {
        _forceHasUnsavedChanges = false;

        // A restored dashboard is discarded back to its restored copy rather than the last saved
        // one. Cloning keeps later edits off that copy.
        if (isRestoredDashboard && restoreLatestDashboard != null) {
            _dashboard = (DashboardDocument) restoreLatestDashboard.clone();
        } else {
            _dashboard = (DashboardDocument) _lastSavedDashboard.clone();
        }
        
        dashboardController = new DashboardController(_dashboard);
        
        isRestoredDashboard = false;
        headerView.dashboard = _dashboard;

        // The wrappers are rebuilt from the new document so they match its widget list index for
        // index.
        this._widgets = new ArrayList();
        int widgetsCount = _dashboard.getWidgets().size();
        for (int i = 0; i < widgetsCount; i++) {
            com.lorvotor.reportplus.dashboardmodel.Widget widget = (com.lorvotor.reportplus.dashboardmodel.Widget) _dashboard.getWidgets().get(i);
            _widgets.add(new WidgetWrapper(widget, _dashboard));

            WidgetView widgetView = getWidgetView(widget);

            if (widgetView != null) {
                widgetView.resetWidget(true);
            }
        }

        _flowLayout.reset(false);

        if (_globalFiltersGrid != null) {
            // reload global filters view
            this._globalFiltersGrid.setDashboard(_dashboard, false);
        }

        reload(false);
        this.applyCurrentTheme();
        
        // A fresh undo history with no save marker makes hasUnsavedChanges depend only on
        // getCanUndo.
        this.clearUndoRedo();
        this._lastSavedUndoRedoItem = null;
        headerView.updateUndoRedoButtons(false, false);
        view_RefreshTitle();
        this.setIsEditting(false);
        _documentDelegate.fireDashboardDocumentChanged(this._dashboard);

    }

    private void clearUndoRedo() {
        _undoRedo = UndoRedo.create();
    }

    /**
     * A forced flag always counts as unsaved. Otherwise the top of the undo stack is compared by
     * identity with the item recorded at the last save. With no save marker, any undoable step
     * means unsaved. With a marker but an empty stack, the user has undone past the save point, so
     * it is also unsaved.
     */
    public boolean hasUnsavedChanges() {
        boolean forceUnsaved = _forceHasUnsavedChanges;
        
        boolean result = false;

        if (forceUnsaved) {
        	result = true;
        } else {

            if (_lastSavedUndoRedoItem == null) {
            	result = _undoRedo.getCanUndo();
            } else if (_undoRedo.getUndoStack().size() > 0) {
                if (_lastSavedUndoRedoItem == _undoRedo.getUndoStack().peek()) {
                	result = false;
                } else {
                	result = true;
                }
            } else {
            	result = true;
            }
        }

        return result;
    }

    public void refresh() {
        reload(true);
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionRefreshed, null);
    }

    public @Override
    void refreshWidget(String widgetId) {
        int widgetIndex = DashboardDocumentUtils.getWidgetIndexById(_dashboard, widgetId);
        if (widgetIndex >= 0) {
            refreshWidgetDataAtIndex(widgetIndex, true);
        }
    }

    private void reload(boolean refreshFilters) {
        // Stays null unless filters are to be refreshed. A refresh passes the current time to both
        // the filters grid and the widgets.
        Calendar now = null;

        if (refreshFilters) {
            now = Calendar.getInstance();
        }

        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.reload(now);
        }

        loadDataFromAllWidgets(now);
    }

    private void refreshWidgetDataAtIndex(int widgetIndex, boolean refreshFilters) {
        // One timestamp is shared by the filter update and the widget load, so both use the same
        // moment.
        Calendar now = Calendar.getInstance();

        // populate filters
        if (refreshFilters) {
            if (_globalFiltersGrid != null) {
                _globalFiltersGrid.updateData(now);
            }
        }

        loadDataFromWidget(widgetIndex, now);

    }
}
