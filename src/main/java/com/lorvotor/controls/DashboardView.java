package com.lorvotor.controls;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import java.util.ArrayList;

public class DashboardView
    extends CPView
    implements
        FlowLayoutViewDataSource,
        FlowLayoutViewEditDelegate,
        WidgetViewDelegate,
        WidgetViewFeaturesDelegate,
        DashboardHeaderDelegate,
        LinkedDocumentDelegate
{
    private boolean _isMaximized = false;
    public int maximizedWidgetIndex = -1;
    public boolean isRestoredDashboard = false;
    private static int _flowLayoutMaxWidth = 60;
    private boolean _widgetHidesGlobalFilters = false;
    private static ILogger logger = LoggerFactory.getInstance().getLogger("DashboardViewController");

    boolean _forceHasUnsavedChanges = false;
    boolean _checkSharedAccessInvoked = false;
    boolean _checkSharedAccessPending = false;

    boolean _viewLoaded = false;

    boolean _isDashboardViewForExport = false;
    boolean _isExporting = false;
    protected DashboardViewParameters _dashParams;
    protected DashboardDocument _dashboard;
    protected DashboardDocument _lastSavedDashboard;
    protected boolean _isClosing;

    protected DashboardHeaderView headerView;

    DashboardController dashboardController;

    FlowLayoutView _flowLayout;

    CPView _watermark;

    CPViewBase _globalFiltersContainer;
    GlobalFiltersView _globalFiltersGrid;

    DashboardDescriptionView _descriptionView;

    SimpleRequestManager _reqManager;

    IUndoRedo _undoRedo = UndoRedo.create();
    IUndoRedoItem _lastSavedUndoRedoItem;

    class __closure_DashboardView_GetSupportedSectionKeyCommands
    {
        public FlowLayoutItemView selectedItem;
    }
    ArrayList _widgets = new ArrayList();
    boolean _supportsFlowLayoutAnimations = true;
    int _flowLayoutBottomInset;
    private boolean _isCreatingWidget;

    int _currentInset;


    EMEmptyStateView _emptyState;

    boolean _sizeChangeTurnedAutoLayoutOff;

    ArrayList _missingDatasources;
    ArrayList _validDatasources;
    String _storedWorkspaceId;

    boolean _editWidgetNeedsRestoring;
    String _editorPopupId;
    Widget _edittingWidget;
    String _edittingWidgetId;
    RPErrorStripe _errorStripe;
    int _errorWidgetCount;
    boolean _hasSetInitialParams;
    boolean _limitFlowLayoutByHeight;
    boolean _limitFlowLayoutByWidth;
    int _loadedWidgetCount;
    String _newDSType;
    String _notificationKey;
    String _pagingRegId;
    String _personalTeamId;
    RVDashboardReviewStripe _reviewStripe;
    ArrayList _validVisualizationTypes;
    String _waitingDataForExportFormat;
    public DashboardViewDelegate delegate;
    public DashboardViewLinkingDelegate linkingDelegate;
    public DashboardViewNavigationDelegate navigationDelegate;
    public DashboardDocument restoreLatestDashboard;
    public CancelableTooltipShowingBlock tooltipShowingBlock;
    public WidgetClickedBlock widgetClickedBlock;
    public WidgetLinkingBlock widgetLinkingBlock;
    String _widgetViewManagerId;
    private DashboardViewDelegateSupport _documentDelegate;

    public DashboardView()
    {
        this(false);
    }

    public DashboardView(boolean forExport)
    {
        // Export views turn off flow-layout animations.
        _isDashboardViewForExport = forExport;

        _supportsFlowLayoutAnimations = !forExport;

        _flowLayoutBottomInset = NativeUIUtility.utility().densify(100);

        // Unique per view, so several dashboard views can register with the selected-widget
        // manager separately.
        _widgetViewManagerId = NativeStringUtility.generateUID();

        headerView = new DashboardHeaderView();
        headerView.delegate = this;
        addView(headerView);
        _descriptionView = new DashboardDescriptionView();
        _descriptionView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        addView(_descriptionView);

        _documentDelegate = new DashboardViewDelegateSupport();
    }

    public void setDashboardParamaters(DashboardViewParameters params)
    {
        _dashParams = params;
    }

    public void setDashboard(DashboardDocument dashboard)
    {
        _dashboard = dashboard;

        if (_dashboard != null)
        {
            setDashboardAndWidgets();
        }
    }

    public boolean getIsEmptyState()
    {
        return headerView.getIsEmptyState();
    }

    public void showEmptyState()
    {
        headerView.setIsEmptyState(true);

        // The empty-state view is created once. Only the first call triggers a size change; later
        // calls just unhide it.
        if (_emptyState == null)
        {
            _emptyState  = new EMEmptyStateView(null, EMIcons.icons().getEmptyStateVisualizationsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyDashboardRepositoryTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyDashboardRepositorySubTitle));
            _emptyState.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            addView(_emptyState);
            triggerSizeChanged();
        }

        _emptyState.setIsHidden(false);
    }

    private void hideEmptyState()
    {
        // The header flag is reset only if an empty-state view was ever created.
        if (_emptyState != null)
        {
            headerView.setIsEmptyState(false);
            _emptyState.setIsHidden(true);
        }
    }

    boolean _isEditting;

    public boolean setIsEditting(boolean value)
    {
        // Returns the requested value, not the resulting state, because exitEditMode may set
        // _isEditting back to true.
        if (_isEditting == value) return value;

        _isEditting = value;
        updateEditingState();

        return value;
    }

    public boolean getIsEditting()
    {
        return _isEditting;
    }

    void updateEditingState()
    {
        if (_isEditting)
        {
            enterEditMode();
        }
        else
        {
            exitEditMode();
        }

        if (navigationDelegate != null)
        {
            // The URL is updated after every edit-mode change, including when the change is turned
            // back into a prompt.
            navigationDelegate.updateUrl();
        }
    }

    private void enterEditMode()
    {
        // While editing, this dashboard's widgets are taken out of the selected-widget manager
        // under its per-view id.
        RPSelectedWidgetViewManager.unregisterDashboard(_widgetViewManagerId);
        headerView.setIsEditing(getIsEditting());
        updateUndoRedoButtons();

        if (_flowLayout != null)
        {
            _flowLayout.setIsEditable(true);
        }

        if (_globalFiltersGrid != null)
        {
            _globalFiltersGrid.enterEditMode();
        }

        if (_reviewStripe != null)
        {
            _reviewStripe.enterEditMode();
        }

        // The change is animated only after the initial params are applied and when no widget is
        // maximized; otherwise the layout is updated at once without animation.
        if (_hasSetInitialParams && maximizedWidgetIndex == -1)
        {
            animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
            {
                public void invoke()
                {
                    triggerSizeChanged();
                }
            }, null);
        }
        else
        {
            triggerSizeChanged();
        }
    }

    private void showOnBoardingSaveDashboard()
    {
        EMOnBoardingUtility.register(EMOnBoardingFlags.eDITOR_SAVE_DASHBOARD, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                EMOnBoardingUtility.showOnBoardingBubble(headerView.getDoneButton(), new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        headerView.getDoneButton().triggerClick();
                    }
                }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveDashboardHintTitle),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveDashboardMessage),
                    EMOnBoardingFlags.eDITOR_SAVE_DASHBOARD, NativeUIUtility.utility().densify(250), null);
            }
        });
    }

    private void exitEditMode()
    {
        if (!hasUnsavedChanges() && !isRestoredDashboard)
        {
            endEditMode();
        }
        else
        {
            // Leaving edit mode with unsaved changes, or on a restored dashboard, puts the flag
            // back to true and leaves the decision to the delegate's prompt. So
            // setIsEditting(false) can return false while the view is still editing.
            _isEditting = true;

            if (delegate != null)
            {
                delegate.promptForUnsavedChanges(this, _dashboard);
            }
        }
    }

    private void endEditMode()
    {
        if (_flowLayout != null)
        {
            _flowLayout.setIsEditable(false);
            _flowLayout.reset(false);
        }

        headerView.setIsEditing(false);

        if (_globalFiltersGrid != null)
        {
            _globalFiltersGrid.endEditMode();
        }

        if (_reviewStripe != null)
        {
            _reviewStripe.endEditMode();
        }

        // The size change is scheduled inside an animation and also triggered right away, so the
        // layout updates even before the animation runs.
        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
        {
            public void invoke()
            {
                triggerSizeChanged();
            }
        }, null);

        triggerSizeChanged();

        // The undo history is cleared before the buttons are refreshed, so they show an empty
        // history.
        clearUndoRedo();

        updateUndoRedoButtons();
    }

    public void enableLinkingBack()
    {
        headerView.showLinkedBackButton(true);
    }

    public void viewLoaded()
    {
        _viewLoaded = true;

        if (_checkSharedAccessPending)
        {
            _checkSharedAccessPending = false;
            runLater(0.5, new ExecutionBlock()
            {
                public void invoke()
                {
                    checkSharedAccess();
                }
            });
        }

        // When the delegate launches image export on start-up, the header tools are stripped for
        // the export.
        if (delegate != null && delegate.launchExportImageOnStartUp())
        {
            headerView.stripToolsForExport(true);
        }
    }

    public void applyParamsOnView(DashboardViewParameters p)
    {
        _dashParams = p;

        if (_dashParams != null && _dashboard != null)
        {
            // Editing is forced on for an empty dashboard, but only when the user may edit it.
            setIsEditting(_dashParams.isEditting || (_dashboard.getWidgets().size() == 0 && canEdit()));

            // Filter overrides are keyed by the filter's position as a string, e.g. "0" for the
            // first global filter. Date filters are read only when this selected-items map has at
            // least one key.
            if (NativeDataLayerUtility.getJsonKeysList(_dashParams.globalFiltersSelectedItems).size() > 0)
            {
                for (int i = 0; i < _dashboard.getGlobalFilters().size(); i++)
                {
                    GlobalFilter filter = (GlobalFilter)_dashboard.getGlobalFilters().get(i);
                    if (filter instanceof DataSourceBasedGlobalFilter)
                    {
                        DataSourceBasedGlobalFilter dsf = (DataSourceBasedGlobalFilter)filter;
                        if (JsonUtility.containsKey(_dashParams.globalFiltersSelectedItems, Integer.toString(i)))
                        {
                            dsf.setSelectedItems((ArrayList)_dashParams.globalFiltersSelectedItems.get(Integer.toString(i)));
                        }
                    }
                    else
                    {
                        if (filter instanceof DateGlobalFilter)
                        {
                            DateGlobalFilter dsf = (DateGlobalFilter)filter;
                            // An explicit date range wins over a rule type from globalFilters. A
                            // range also forces the rule to CUSTOM_RANGE so the range is used.
                            if (JsonUtility.containsKey(_dashParams.globalDateFiltersRanges, Integer.toString(i)))
                            {
                                dsf.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
                                dsf.setCustomDateRange((DateRange)_dashParams.globalDateFiltersRanges.get(Integer.toString(i)));
                            }
                            else if (JsonUtility.containsKey(_dashParams.globalFilters, Integer.toString(i)))
                            {
                                Object serializableGlobalFilter = _dashParams.globalFilters.get(Integer.toString(i));
                                // Only the rule type is copied from the stored date filter, not
                                // its range.
                                if (serializableGlobalFilter instanceof DateGlobalFilter)
                                {
                                    DateGlobalFilter saveableParams = (DateGlobalFilter)serializableGlobalFilter;
                                    dsf.setRuleType(saveableParams.getRuleType());
                                }
                            }
                        }
                    }
                }
            }

            
            if (_globalFiltersGrid != null)
            {
                _globalFiltersGrid.setDashboard(_dashboard, false);
            }

            // A widget is maximized from params only when none is maximized yet, so re-applying
            // the same params does not maximize it again.
            if (_dashParams.maximizedWidgetId != null && maximizedWidgetIndex == -1)
            {
                // The loop does not stop at the first id match. If ids repeat, each match is
                // maximized and the last one sets the index.
                for (int i = 0; i < _dashboard.getWidgets().size(); i++)
                {
                    if (((Widget)_dashboard.getWidgets().get(i)).getId().equals(_dashParams.maximizedWidgetId))
                    {
                        maximizedWidgetIndex = i;

                        if (_flowLayout != null)
                        {
                            _flowLayout.maximizeItem(i, false);
                        }
                    }
                }
            }
            else if(_dashParams.maximizedWidgetId == null && maximizedWidgetIndex != -1)
            {
                if (_flowLayout != null)
                {
                    _flowLayout.minimize(_supportsFlowLayoutAnimations);
                }
                maximizedWidgetIndex = -1;
            }

            // The edited-widget backup is restored only on the first application of params;
            // _hasSetInitialParams becomes true at the end of setDashboardAndWidgets.
            if (!CPStringUtility.isNullOrEmpty(_dashParams.edittingWidgetId) && !_hasSetInitialParams)
            {
                VisualizationRecoveryService.restoreBackup(_dashParams.edittingWidgetId, new ObjectBlock()
                {
                     public void invoke(Object param)
                     {
                         visualizationRestored(param);
                     }
                 });
            }

            // Shared access is checked at most once per view. Before viewLoaded the check is
            // deferred, and viewLoaded runs it with the same half-second delay.
            if (_dashParams.invokeCheckSharedAccess && !_checkSharedAccessInvoked)
            {
                _checkSharedAccessInvoked = true;

                if (_viewLoaded)
                {
                    runLater(0.5, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            checkSharedAccess();
                        }
                    });
                }
                else
                {
                    _checkSharedAccessPending = true;
                }
            }
        }
    }

    static class __closure_DashboardView_RunLater
    {
        public ExecutionBlock block;
        public CPTimer timer;

    }

    // Invokes the block once, when the timer has run for the given delay.
    public static void runLater(double delay, ExecutionBlock block)
    {
        // The holder lets the anonymous tick block reach both the callback and its own timer, so
        // it can stop the timer it runs under.
        final __closure_DashboardView_RunLater holder = new __closure_DashboardView_RunLater();

        holder.block = block;
        holder.timer = new CPTimer();

        holder.timer.start(delay, new AnimationTickBlock()
        {
            @Override
            public void invoke(double percentageCompleted)
            {
                // The tick block also runs at intermediate progress values; the block fires only
                // on the final tick (1.0), and the timer is stopped right after.
                if (percentageCompleted == 1)
                {
                    holder.block.invoke();
                    holder.timer.stop();
                }
            }
        });
    }

    private void visualizationRestored(Object param)
    {
        if (param != null)
        {
            _edittingWidget = ((Widget)param);
            _editWidgetNeedsRestoring = true;
        }
    }

    protected void setDashboardAndWidgets()
    {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            _personalTeamId = userFile.getIdentifier();
            _notificationKey = EMManager.managerByDocIdWithSuffix(_personalTeamId).registerGenericCallback(_personalTeamId, this);
        }

        dashboardController = new DashboardController(_dashboard);

        headerView.setShowRefresh(showRefresh());
        headerView.setShowInteractions(showInteractions());
        headerView.setCanEdit(canEdit());
        headerView.setShowExportImage(showExportImage());
        headerView.setShowExportToExcel(showExportToExcel());
        headerView.setShowExportToPowerpoint(showExportToPowerpoint());
        headerView.setShowExportToPDF(showExportToPDF());
        headerView.setShowMenu(showMenu());
        headerView.setCanAdd(delegate != null && delegate.canDashboardViewAddVisualization());
        headerView.setCanSaveAs(canSaveAs());
        headerView.setShowChangeTheme(showChangeTheme());
        headerView.setCertification(_dashboard.getCertification());
        headerView.setCertificationVisible(!isNewDashboard());
        headerView.dashboard = _dashboard;

        updateLastSaved();

        int count = _dashboard.getWidgets().size();

        for (int i = 0; i < count; i++)
        {
            Widget w = (Widget)_dashboard.getWidgets().get(i);

            boolean alreadyInArray = false;
            // Widgets are matched by reference, so calling this again for the same document does
            // not add duplicate wrappers.
            for (int j = 0; j < _widgets.size(); j++)
            {
                Widget m = ((WidgetWrapper)_widgets.get(j)).widget;
                if (m == w)
                {
                    alreadyInArray = true;
                    break;
                }
            }

            if (!alreadyInArray)
            {
                WidgetWrapper wrapper = new WidgetWrapper(w, _dashboard);
                // Wrappers created while the delegate is in export mode start with adornments
                // suspended.
                wrapper.suspendAdornments = (delegate != null && delegate.isInExportMode());
                _widgets.add(wrapper);
            }
        }

        // Params are applied after the wrappers exist and before ensureSubViews, so editing and
        // filter state are set before the subviews are built.
        applyParamsOnView(_dashParams);

        if (SdkUtility.isWatermarked(_dashboard) && _watermark == null)
        {
            _watermark = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealSDKTrial), null, null);
            // Tooltip color at alpha 0x99, i.e. 153 of 255, about 60% opacity.
            _watermark.setBackgroundColor(ColorUtility.applyAlphaToNativeColor(0x99, ThemeManager.theme().getTooltipColor().getNative()));
            addView(_watermark);
        }

        ensureSubViews();

        // A dashboard with no widgets opens in the empty state and in edit mode.
        if (count == 0)
        {
            showEmptyState();
            setIsEditting(true);
        }

        ProgressHelper.hideProgress(this, false);

        // From here on, enterEditMode animates its size change and edited-widget backups are not
        // restored again.
        _hasSetInitialParams = true;
    }

    private boolean isNewDashboard()
    {
        // A document without an identifier counts as new; the header hides certification for it.
        return _dashboard == null || _dashboard.getIdentifier() == null;
    }

    @Override
    public ArrayList getSupportedSectionKeyCommands()
    {
        final __closure_DashboardView_GetSupportedSectionKeyCommands holder = new __closure_DashboardView_GetSupportedSectionKeyCommands();

        ArrayList result = super.getSupportedSectionKeyCommands();

        result.add(new CPKeyCommand(CPKeyCombo.getUndo(), new CPKeyboardCommandBlock()
        {
            @Override
            public void invoke(CPKeyCombo combo)
            {
                if (_isEditting)
                {
                    undo();
                }
            }
        }));

        result.add(new CPKeyCommand(CPKeyCombo.getRedo(), new CPKeyboardCommandBlock()
        {
            @Override
            public void invoke(CPKeyCombo combo)
            {
                if (_isEditting)
                {
                    redo();
                }
            }
        }));

        result.add(new CPKeyCommand(new CPKeyCombo("New Widget", 42, true, false, false), new CPKeyboardCommandBlock()
        {
            @Override
            public void invoke(CPKeyCombo combo)
            {
                if (_isEditting)
                {
                    addWidgetWithDatasourceId(RPTeamDashboardsNavigationViewItem.newDatasourceId);
                }
                else if (delegate != null && delegate.canDashboardViewEditDashboard())
                {
                    setIsEditting(true);

                    addWidgetWithDatasourceId(RPTeamDashboardsNavigationViewItem.newDatasourceId);
                }
            }
        }));

        result.add(new CPKeyCommand(new CPKeyCombo("Paste Widget", 50, true, false, false), new CPKeyboardCommandBlock()
        {
            @Override
            public void invoke(CPKeyCombo combo)
            {
                if (_isEditting && CPMemoryStateManager.getValue("copiedWidget") != null)
                {
                    pasteWidget();
                }
            }
        }));

        result.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock()
        {
            @Override
            public void invoke(CPKeyCombo combo)
            {
                if (_isEditting)
                {
                    // Calls exitEditMode directly, so unsaved changes still lead to the delegate's
                    // prompt.
                    exitEditMode();
                }
                else if (linkingDelegate != null)
                {
                    linkingDelegate.closeCurrentDashboardLink();
                }
                else if (delegate != null)
                {
                    delegate.closeDashboardView();
                }
            }
        }));

        if (_flowLayout != null)
        {
            // The focused item is captured when the command list is built. Copy is offered only if
            // something had focus at that time and the view was editing.
            holder.selectedItem = _flowLayout.getCurrentFocusItem();
            if (_isEditting)
            {
                if (holder.selectedItem != null)
                {
                    result.add(new CPKeyCommand(new CPKeyCombo("Copy Widget", 31, true, false, false), new CPKeyboardCommandBlock()
                    {
                        @Override
                        public void invoke(CPKeyCombo combo)
                        {
                            ((WidgetView)holder.selectedItem).copyWidget();
                        }
                    }));
                }
            }
        }

        result.add(new CPKeyCommand(CPKeyCombo.getSave(), new CPKeyboardCommandBlock()
        {
            @Override
            public void invoke(CPKeyCombo combo)
            {
                if (_isEditting)
                {
                    saveDashboard();
                }
            }
        }));

        return result;
    }

    /**
     * Returns the live wrapper list, not a copy.
     */
    public ArrayList getWidgets()
    {
        return _widgets;
    }

    public String getEdittingWidgetId()
    {
        return _edittingWidgetId;
    }

    public void toImage(final ObjectBlock block)
    {
        exportImageWithCallback(block);
    }

}
