/*
 * Hosts one dashboard on screen: a header, an optional description, a global filters bar and a
 * flow layout of widget views. It also acts as the data source and edit delegate for the flow
 * layout and for each widget view. A dashboard document arrives through setDashboard, and the view
 * keeps a WidgetWrapper list that is index-aligned with the document's widget list. Data and
 * resource loads go out per widget through the data layer, and their results come back on the main
 * thread into those wrappers and views. Edits register undo/redo pairs, and the top of the undo
 * stack at the last save decides whether changes are unsaved. Exports build offscreen copies of
 * this view at capture size and capture them one after another.
 */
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
import android.graphics.Bitmap;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.NativeDashboardSerializer;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.RPExportChartObject;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import java.util.HashMap;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import java.util.Calendar;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.ResourceContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.WidgetResourceRequest;
import java.io.InputStream;

/**
 * Much of the behaviour is driven from outside: the header, the flow layout, the widget views and
 * the filters grid all call back into this object through the interfaces listed below. The main
 * invariant is that _widgets.get(i) wraps _dashboard.getWidgets().get(i). Every method that adds,
 * removes, moves or replaces a widget therefore changes both lists at the same index.
 */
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
    /**
     * Mirrors the flow layout's own maximized flag. It is set only in maximizedStateChanged and
     * cleared by minimize and closeDashboard. maximizedWidgetIndex, by contrast, can hold a queued
     * value while this is still false.
     */
    private boolean _isMaximized = false;
    /**
     * A value of -1 means no widget is maximized. A value can be stored before the flow layout
     * exists; sizeChanged then calls maximizeItem with it on the next layout pass.
     */
    public int maximizedWidgetIndex = -1;
    /**
     * While this is true, exitEditMode always asks the delegate about unsaved changes, and
     * discardChanges restores from restoreLatestDashboard instead of the last saved clone.
     */
    public boolean isRestoredDashboard = false;
    /**
     * The flow layout is 60 blocks across, which matches
     * numberOfHorizontalBlocksInFlowLayoutViewport. A span of 30 therefore means half the width.
     * The auto layout span calculations divide this value.
     */
    private static int _flowLayoutMaxWidth = 60;
    /**
     * Set when a maximized widget has no filter bindings. In that case sizeChanged parks the
     * filters container above the top edge instead of showing it.
     */
    private boolean _widgetHidesGlobalFilters = false;
    private static ILogger logger = LoggerFactory.getInstance().getLogger("DashboardViewController");

    /**
     * Forces hasUnsavedChanges to report true whatever the undo stack holds. dashboardSaved and
     * discardChanges reset it.
     */
    boolean _forceHasUnsavedChanges = false;
    /**
     * Together with the next flag, this makes the shared access check run at most once per view.
     * If the parameters ask for it before viewLoaded, the check is deferred until viewLoaded runs.
     */
    boolean _checkSharedAccessInvoked = false;
    boolean _checkSharedAccessPending = false;

    boolean _viewLoaded = false;

    /**
     * True for the offscreen copies built for export. sizeChanged then lays out only the filters
     * and the widgets, and the widget views get animations and header tools turned off.
     */
    boolean _isDashboardViewForExport = false;
    boolean _isExporting = false;
    protected DashboardViewParameters _dashParams;
    protected DashboardDocument _dashboard;
    protected DashboardDocument _lastSavedDashboard;
    protected boolean _isClosing;

    protected DashboardHeaderView headerView;

    /**
     * Rebuilt from the current document whenever the document is replaced (setDashboardAndWidgets,
     * discardChanges). createWidget uses it to add the data sources of a new widget to the
     * document.
     */
    DashboardController dashboardController;

    /**
     * Stays null until ensureSubViews runs, and ensureSubViews also uses it as its "already built"
     * marker. Most widget-view lookups go through it.
     */
    FlowLayoutView _flowLayout;

    CPView _watermark;

    CPViewBase _globalFiltersContainer;
    GlobalFiltersView _globalFiltersGrid;

    DashboardDescriptionView _descriptionView;

    SimpleRequestManager _reqManager;

    /**
     * Every editing action pushes an undo/redo pair here through addUndoRedoChange. clearUndoRedo
     * swaps in a fresh instance rather than emptying this one.
     */
    IUndoRedo _undoRedo = UndoRedo.create();
    /**
     * The item that was on top of the undo stack at the last save, or null when the stack was
     * empty then. hasUnsavedChanges compares it by identity with the current top.
     */
    IUndoRedoItem _lastSavedUndoRedoItem;

    /**
     * Lets the key command callbacks reach the item that had focus when the command list was
     * built.
     */
    class __closure_DashboardView_GetSupportedSectionKeyCommands
    {
        public FlowLayoutItemView selectedItem;
    }
    /**
     * WidgetWrapper objects in the same order as the document's widgets. Data, resources and
     * errors from loading are stored on these wrappers, not on the widgets.
     */
    ArrayList _widgets = new ArrayList();
    boolean _supportsFlowLayoutAnimations = true;
    /**
     * The bottom inset, in device pixels, given to the flow layout while editing with resizable
     * widgets; adjustFlowLayoutInset picks it.
     */
    int _flowLayoutBottomInset;
    private boolean _isCreatingWidget;

    /**
     * The inset last applied to the flow layout. It lets adjustFlowLayoutInset skip a refresh when
     * nothing changed.
     */
    int _currentInset;


    EMEmptyStateView _emptyState;

    /**
     * Records that the resize in progress switched auto layout off. It stays set from the first
     * size callback of a resize until finishedResizingItem clears it.
     */
    boolean _sizeChangeTurnedAutoLayoutOff;

    /**
     * The data sources whose provider is missing from the user's file, filled by
     * linkedDocumentReceived. Both lists stay null until the first linked document arrives, and
     * the load paths check for that.
     */
    ArrayList _missingDatasources;
    ArrayList _validDatasources;
    String _storedWorkspaceId;

    boolean _editWidgetNeedsRestoring;
    String _editorPopupId;
    Widget _edittingWidget;
    String _edittingWidgetId;
    RPErrorStripe _errorStripe;
    /**
     * Reset together with _loadedWidgetCount whenever all widgets are reloaded.
     */
    int _errorWidgetCount;
    boolean _hasSetInitialParams;
    /**
     * Set in sizeChanged when the view is at most 500 density-independent pixels wide (or, for the
     * next field, high). The flow layout span methods then ignore stored spans.
     */
    boolean _limitFlowLayoutByHeight;
    boolean _limitFlowLayoutByWidth;
    int _loadedWidgetCount;
    String _newDSType;
    String _notificationKey;
    String _pagingRegId;
    String _personalTeamId;
    RVDashboardReviewStripe _reviewStripe;
    /**
     * An empty or null list enables every visualization type; see isVisualizationTypeEnabled.
     */
    ArrayList _validVisualizationTypes;
    /**
     * Holds the export format while an export waits for widget data. Each data or error arrival
     * calls exportDashboardData again with it; completeExportExcel and the progress cancel block
     * clear it.
     */
    String _waitingDataForExportFormat;
    public DashboardViewDelegate delegate;
    public DashboardViewLinkingDelegate linkingDelegate;
    public DashboardViewNavigationDelegate navigationDelegate;
    public DashboardDocument restoreLatestDashboard;
    public CancelableTooltipShowingBlock tooltipShowingBlock;
    public WidgetClickedBlock widgetClickedBlock;
    public WidgetLinkingBlock widgetLinkingBlock;
    /**
     * A per-view unique key. Widget views register under it with the selected-widget manager, and
     * entering edit mode or unloading unregisters it.
     */
    String _widgetViewManagerId;
    private DashboardViewDelegateSupport _documentDelegate;

    public DashboardView()
    {
        this(false);
    }

    /**
     * Only the header and the description view are created here, because many methods use
     * headerView without a null check. The filters and the flow layout are built later by
     * ensureSubViews, once a dashboard has been set.
     */
    public DashboardView(boolean forExport)
    {
        _isDashboardViewForExport = forExport;

        // Export copies turn animations off so that maximize and minimize calls on the flow layout
        // take effect at once rather than being animated.
        _supportsFlowLayoutAnimations = !forExport;

        // densify scales the 100 to the device density, so the edit-mode bottom inset has the same
        // physical size on every screen.
        _flowLayoutBottomInset = NativeUIUtility.utility().densify(100);

        _widgetViewManagerId = NativeStringUtility.generateUID();

        headerView = new DashboardHeaderView();
        headerView.delegate = this;
        addView(headerView);
        _descriptionView = new DashboardDescriptionView();
        _descriptionView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        addView(_descriptionView);

        _documentDelegate = new DashboardViewDelegateSupport();
    }

    /**
     * Only stores the parameters. applyParamsOnView is what pushes them onto the document and the
     * views.
     */
    public void setDashboardParamaters(DashboardViewParameters params)
    {
        _dashParams = params;
    }

    /**
     * A null document only clears the field. Tearing down the subviews is the job of
     * closeDashboard.
     */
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

    /**
     * The empty-state view is created once, on first use, and then only shown or hidden.
     * triggerSizeChanged makes the next layout pass measure it.
     */
    public void showEmptyState()
    {
        headerView.setIsEmptyState(true);

        if (_emptyState == null)
        {
            _emptyState  = new EMEmptyStateView(null, EMIcons.icons().getEmptyStateVisualizationsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyDashboardRepositoryTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyDashboardRepositorySubTitle));
            _emptyState.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            addView(_emptyState);
            triggerSizeChanged();
        }

        _emptyState.setIsHidden(false);
    }

    /**
     * Does nothing if the empty state was never shown, so the header's empty-state flag is reset
     * only when the view exists.
     */
    private void hideEmptyState()
    {
        if (_emptyState != null)
        {
            headerView.setIsEmptyState(false);
            _emptyState.setIsHidden(true);
        }
    }

    boolean _isEditting;

    /**
     * Returns the requested value and does nothing when the state is unchanged, so entering or
     * leaving edit mode runs only on a real transition. exitEditMode may put _isEditting back to
     * true when there are unsaved changes, so a request for false can leave editing on.
     */
    public boolean setIsEditting(boolean value)
    {
        if (_isEditting == value) return value;

        _isEditting = value;
        updateEditingState();

        return value;
    }

    public boolean getIsEditting()
    {
        return _isEditting;
    }

    /**
     * Applies the current _isEditting value and then lets the navigation delegate update the URL,
     * which carries the editing state.
     */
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
            navigationDelegate.updateUrl();
        }
    }

    /**
     * Turns on editing in every subview that exists. The layout change is animated only after the
     * first parameters have been applied and when no widget is maximized; otherwise the layout is
     * applied at once.
     */
    private void enterEditMode()
    {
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

    /**
     * Registers a one-time onboarding hint on the header's Done button. Tapping the bubble clicks
     * Done, which reaches saveDashboard through headerActionInvoked.
     */
    private void showOnBoardingSaveDashboard()
    {
        EMOnBoardingUtility.register(EMOnBoardingFlags.EDITOR_SAVE_DASHBOARD, new ExecutionBlock()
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
                    EMOnBoardingFlags.EDITOR_SAVE_DASHBOARD, NativeUIUtility.utility().densify(250), null);
            }
        });
    }

    /**
     * With no unsaved changes and no restored backup, editing simply ends. Otherwise _isEditting
     * is set back to true and the decision goes to delegate.promptForUnsavedChanges. Without a
     * delegate the view just stays in edit mode.
     */
    private void exitEditMode()
    {
        if (!hasUnsavedChanges() && !isRestoredDashboard)
        {
            endEditMode();
        }
        else
        {
            _isEditting = true;

            if (delegate != null)
            {
                delegate.promptForUnsavedChanges(this, _dashboard);
            }
        }
    }

    /**
     * Leaves edit mode in every subview, then clears the undo history and the save marker. After
     * that, hasUnsavedChanges is false unless _forceHasUnsavedChanges is set.
     */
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

        animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
        {
            public void invoke()
            {
                triggerSizeChanged();
            }
        }, null);

        triggerSizeChanged();

        clearUndoRedo();
        _lastSavedUndoRedoItem = null;

        updateUndoRedoButtons();
    }

    public void enableLinkingBack()
    {
        headerView.showLinkedBackButton(true);
    }

    /**
     * Runs a shared access check deferred by applyParamsOnView, half a second later through
     * runLater. It also hides the header tools when the delegate asks for an image export on
     * start-up.
     */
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

        if (delegate != null && delegate.launchExportImageOnStartUp())
        {
            headerView.stripToolsForExport(true);
        }
    }

    /**
     * Can be called again with new parameters; the filter and maximize state follow them each
     * time. Editing is turned on when the parameters say so, or when the dashboard has no widgets
     * and the user may edit it.
     */
    public void applyParamsOnView(DashboardViewParameters p)
    {
        _dashParams = p;

        if (_dashParams != null && _dashboard != null)
        {
            setIsEditting(_dashParams.isEditting || (_dashboard.getWidgets().size() == 0 && canEdit()));

            // The date-filter branches below are also inside this check. Ranges in
            // globalDateFiltersRanges are therefore applied only when globalFiltersSelectedItems
            // has at least one key.
            if (NativeDataLayerUtility.getJsonKeysList(_dashParams.globalFiltersSelectedItems).size() > 0)
            {
                for (int i = 0; i < _dashboard.getGlobalFilters().size(); i++)
                {
                    GlobalFilter filter = (GlobalFilter)_dashboard.getGlobalFilters().get(i);
                    if (filter instanceof DataSourceBasedGlobalFilter)
                    {
                        DataSourceBasedGlobalFilter dsf = (DataSourceBasedGlobalFilter)filter;
                        // Parameter maps are keyed by the filter's position as a decimal string;
                        // for example, the third global filter is looked up under "2".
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
                            // A stored custom range wins over a stored filter: the rule type
                            // becomes CUSTOM_RANGE before the range is set. Otherwise only the
                            // rule type is copied from the stored DateGlobalFilter.
                            if (JsonUtility.containsKey(_dashParams.globalDateFiltersRanges, Integer.toString(i)))
                            {
                                dsf.setRuleType(DashboardDateRuleType.CUSTOM_RANGE);
                                dsf.setCustomDateRange((DateRange)_dashParams.globalDateFiltersRanges.get(Integer.toString(i)));
                            }
                            else if (JsonUtility.containsKey(_dashParams.globalFilters, Integer.toString(i)))
                            {
                                Object serializableGlobalFilter = _dashParams.globalFilters.get(Integer.toString(i));
                                if (serializableGlobalFilter instanceof DateGlobalFilter)
                                {
                                    DateGlobalFilter dateFilter = (DateGlobalFilter)serializableGlobalFilter;
                                    dsf.setRuleType(dateFilter.getRuleType());
                                }
                            }
                        }
                    }
                }
            }

            
            // The filters grid is given the dashboard again so that it shows the selections just
            // written into the filters.
            if (_globalFiltersGrid != null)
            {
                _globalFiltersGrid.setDashboard(_dashboard, false);
            }

            // Maximizes by widget id only when nothing is maximized yet. The loop does not stop at
            // the first match, so with a repeated id the last match wins. If the flow layout does
            // not exist yet, only the index is stored and sizeChanged applies it later.
            if (_dashParams.maximizedWidgetId != null && maximizedWidgetIndex == -1)
            {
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

            // A backup of a widget being edited is restored only on the first application of
            // parameters. Later calls, such as the one from discardChanges, do not reopen it.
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

            // The check runs at most once. It is deferred to viewLoaded when the view has not
            // loaded yet, and otherwise runs half a second later.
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

    /**
     * Holds the block and timer so that the timer's tick callback can reach both.
     */
    static class __closure_DashboardView_RunLater
    {
        public ExecutionBlock block;
        public CPTimer timer;

    }

    // Invokes the block once, when the timer has run for the given delay.
    public static void runLater(double delay, ExecutionBlock block)
    {
        final __closure_DashboardView_RunLater holder = new __closure_DashboardView_RunLater();

        holder.block = block;
        holder.timer = new CPTimer();

        holder.timer.start(delay, new AnimationTickBlock()
        {
            @Override
            public void invoke(double percentageCompleted)
            {
                // Earlier ticks report a fraction below 1 and are ignored. Only the tick at
                // exactly 1 runs the block and stops the timer.
                if (percentageCompleted == 1)
                {
                    holder.block.invoke();
                    holder.timer.stop();
                }
            }
        });
    }

    /**
     * Stores the restored widget and flags it. The next sizeChanged opens it in the editor and
     * clears the flag.
     */
    private void visualizationRestored(Object param)
    {
        if (param != null)
        {
            _edittingWidget = ((Widget)param);
            _editWidgetNeedsRestoring = true;
        }
    }

    /**
     * Builds everything for the current document. It registers for callbacks keyed by the user's
     * file identifier and sets the header options from the delegate, so the delegate must be set
     * before setDashboard for those options to be right. It then takes a last-saved snapshot,
     * wraps the widgets, applies the parameters, and builds the subviews.
     */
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

            // Wrappers are matched by object identity with the document's widgets. A _widgets list
            // filled before setDashboard, as the export copies do, is kept, and only widgets with
            // no wrapper get a new one.
            boolean alreadyInArray = false;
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
                // Wrappers created while the delegate reports export mode have adornments
                // suspended.
                wrapper.suspendAdornments = (delegate != null && delegate.isInExportMode());
                _widgets.add(wrapper);
            }
        }

        // With null parameters this call does nothing, so the view opens in its default state.
        applyParamsOnView(_dashParams);

        if (SdkUtility.isWatermarked(_dashboard) && _watermark == null)
        {
            _watermark = new RPErrorStripe(EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealSDKTrial), null, null);
            _watermark.setBackgroundColor(ColorUtility.applyAlphaToNativeColor(0x99, ThemeManager.theme().getTooltipColor().getNative()));
            addView(_watermark);
        }

        // When the subviews already exist, ensureSubViews shows a progress indicator and returns.
        // The hideProgress call below then removes it again.
        ensureSubViews();

        // An empty dashboard opens in edit mode and shows the empty-state view.
        if (count == 0)
        {
            showEmptyState();
            setIsEditting(true);
        }

        ProgressHelper.hideProgress(this, false);

        // Marks the first build as done. From now on enterEditMode animates, and applyParamsOnView
        // no longer restores widget backups.
        _hasSetInitialParams = true;
    }

    /**
     * A document without an identifier has never been saved. For such a document the header hides
     * the certification.
     */
    private boolean isNewDashboard()
    {
        return _dashboard == null || _dashboard.getIdentifier() == null;
    }

    /**
     * Builds the keyboard shortcuts. Each one checks the editing state when it fires, not when the
     * list is built. The copy shortcut is the exception: it is added only if a flow layout item
     * had focus at build time, and it copies that captured item.
     */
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

        // The key code and modifier flags are passed straight to CPKeyCombo, with the label shown
        // for the command.
        result.add(new CPKeyCommand(new CPKeyCombo("New Widget", 42, true, false, false), new CPKeyboardCommandBlock()
        {
            @Override
            public void invoke(CPKeyCombo combo)
            {
                if (_isEditting)
                {
                    // In view mode, the shortcut first turns editing on when the delegate allows
                    // editing, and then asks for a new widget.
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
                // Pasting needs a widget copied earlier into the shared memory state under
                // "copiedWidget"; widgetCopied stores it there.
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
                // In edit mode the command leaves editing. Otherwise a linked dashboard is closed
                // in preference to closing the whole view.
                if (_isEditting)
                {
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
     * Returns the live wrapper list, not a copy, so changes made by the caller affect this view.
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

    /**
     * Values captured by the global filters apply callback, used by its undo and redo blocks.
     */
    class __closure_DashboardView_EnsureSubViews {
        public ArrayList result;
        public FilterInfoSnapshot oldSnapshot;
        public ArrayList newSnapshots;
    }

    /**
     * Helper method called to create all of the sub-views as well on load.
     */
    private void ensureSubViews() {
        // No dashboard or already built: a progress indicator is shown and nothing is created.
        // When the subviews already exist, setDashboardAndWidgets hides the indicator again.
        if (this._dashboard == null || this._flowLayout != null) {
            ProgressHelper.showProgress(this);
            return;
        }

        this.view_RefreshTitle();
        this.headerView.applyTheme(DashboardThemeManager.getTheme(this._dashboard.getThemeId()));

        this._globalFiltersGrid = new GlobalFiltersView(this._dashboard, new ApplyFiltersBlock() {
            public void invoke(ArrayList result, FilterInfoSnapshot oldSnapshot, ArrayList newSnapshots) {
                // The callback's values are copied into a fresh state for this change before the undo
                // and redo blocks are registered, because those blocks read them from state when they run.
                final __closure_DashboardView_EnsureSubViews state = new __closure_DashboardView_EnsureSubViews();
                state.result = result;
                state.oldSnapshot = oldSnapshot;
                state.newSnapshots = newSnapshots;
                // Undo restores the single old snapshot, while redo reapplies the whole list of
                // new snapshots. Both then reload data only for the widgets the callback passed in
                // result.
                addUndoRedoChange(new ExecutionBlock() {
                    public void invoke() {
                        applyUndoRedoToGlobalFilter(state.result, state.oldSnapshot);
                    }
                }, new ExecutionBlock() {
                    public void invoke() {
                        applyUndoRedoToGlobalFilters(state.result, state.newSnapshots);
                    }
                });
                applyUndoRedoToGlobalFilters(state.result, state.newSnapshots);
            }
        }, null, this, this, this._isEditting, false, false, false);


        UIUtility.setAccessibilityName(this._globalFiltersGrid, "globalFiltersPanel");

        this._globalFiltersContainer = new CPViewBase();
        this._globalFiltersContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.addView(this._globalFiltersContainer);

        this._globalFiltersContainer.addView(this._globalFiltersGrid);

        // The container starts hidden when the delegate hides global filters; sizeChanged repeats
        // this check on every layout.
        if (!DashboardView.this.showGlobalFilters()) {
            this._globalFiltersContainer.setIsHidden(true);
        }

        this._flowLayout = new FlowLayoutView();
        // With this view as data source, the item count and spans come from _dashboard and the
        // cells come from getCell.
        this._flowLayout.setDataSource(this);
        this._flowLayout.setEditDelegate(this);

        this._flowLayout.setIsEditable(this._isEditting);


        // Called when the flow layout maximizes or restores an item. The delegate is told only
        // about the restore here; a change of maximized index always notifies it, in the next
        // callback.
        this._flowLayout.maximzedStateChanged = new ExecutionBlock() {
            public void invoke() {
                maximizedStateChanged();

                if (!_flowLayout.getIsMaximized()) {
                    if (delegate != null) {
                        delegate.maximizedWidgetChanged();
                    }
                }
            }
        };
        this._flowLayout.maximizedIndexChanged = new IntBlock() {
            public void invoke(int index) {
                maximizedIndexChanged(index);

                if (delegate != null) {
                    delegate.maximizedWidgetChanged();
                }
            }
        };
        this.addView(this._flowLayout);

        // The registration id is kept so that maximizing and unload can unregister the flow layout
        // as a paging container.
        this._pagingRegId = CPKeyboardEventManager.getCurrentFocusManager().registerPagingContainer(this._flowLayout);
        this.applyCurrentTheme();

        // Data is loaded only when some wrapper has neither data, a resource nor an error. Export
        // copies built from loaded wrappers therefore skip the reload.
        if (!this.isWidgetDataLoaded()) {
            this.loadDataFromAllWidgets(null);

            if (this.delegate != null && this.delegate.launchExportImageOnStartUp()) {
                // For an image export on start-up, a one-second timer runs first and then hands
                // the delegate an export object with an empty capture list.
                new CPTimer().start(1.0, new AnimationTickBlock() {
                    public void invoke(double currentValue) {
                    }
                }, new ExecutionBlock() {
                    public void invoke() {
                        RPExportDashboardObject data = new RPExportDashboardObject(EngineConstants.exportFormatImage, getDashboardViewModel_DashboardTitle(), new ArrayList());
                        data.setCaptures(new ArrayList());
                        delegate.viewTriggeredExportImage(DashboardView.this, data);
                    }
                });
            }

        }

        this.triggerSizeChanged();
    }

    /**
     * Helper method that checks whether every non-textbox widget wrapper has data, a resource or an error.
     * If any of them has none of these, the dashboard is considered to have not loaded its data.
     */
    private boolean isWidgetDataLoaded() {

        // Text boxes are skipped because they need no data. An empty wrapper list counts as
        // loaded.
        for (int i = 0; i < this._widgets.size(); i++) {
            WidgetWrapper wrapper = (WidgetWrapper)this._widgets.get(i);

            if (wrapper.widget.getDataSpec() instanceof TextBoxDataSpec) {
                continue;
            }

            if (wrapper.getData() == null && wrapper.resource == null && wrapper.getError() == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Delegate method called when an action is invoked in the dashboard header.
     */
    public void headerActionInvoked(String action, CPPopupListViewCellBase cell) {
        // From a linked dashboard in edit mode, Back leaves editing first. Otherwise it closes the
        // link. Without a linking delegate it does nothing.
        if (action.equals("linkedBack")) {
            if (this.headerView.getIsEditing() && !this.headerView.getIsEmptyState()) {
                this.setIsEditting(false);
                return;
            }
            else if (this.linkingDelegate != null) {
                this.linkingDelegate.closeCurrentDashboardLink();
                return;
            }
        }

        else if (action.equals(DashboardHeaderView.undoItemAction)) {
            this.undo();
            return;
        }

        else if (action.equals(DashboardHeaderView.redoItemAction)) {
            this.redo();
            return;
        }


        else if (action.equals(DashboardHeaderView.closeAction)) {
            // Close first leaves edit mode. Outside edit mode, the local recovery backup is
            // deleted (except when embedded), and then the linked dashboard or the whole view is
            // closed, in that order of preference.
            if (this.headerView.getIsEditing() && !this.headerView.getIsEmptyState()) {
                this.setIsEditting(false);
            }
            else {
                if (!SdkUtility.isEmbedded()) {
                    DashboardRecoveryService.deleteBackup(this.getDashboardId());
                }
        
                if (this.linkingDelegate != null) {
                    this.linkingDelegate.closeCurrentDashboardLink();
                    return;
                }
        
                if (this.delegate != null) {
                    this.delegate.closeDashboardView();
                    return;
                }
            }
        }

        else if (action.equals(DashboardHeaderView.doneAction)) {

            this.saveDashboard();

            return;
        }
        else if (action.equals(DashboardHeaderView.editAction)) {
            this.setIsEditting(true);
            return;
        }
        else if (action.equals(DashboardHeaderView.addAction)) {
            this.addWidgetWithDatasourceId(RPTeamDashboardsNavigationViewItem.newDatasourceId);
            return;
        }
        else if (action.equals(DashboardHeaderView.saveAsAction)) {
            this.saveAsDashboard();
            return;
        }
        else if (action.equals(DashboardHeaderView.refreshAction)) {
            this.refresh();
            return;
        }
        else if (action.equals(DashboardHeaderView.themeAction)) {
            this.showThemePicker(cell);
            return;
        }
        else if (action.equals(DashboardHeaderView.autoLayoutAction)) {

            // Toggling from the header does not copy the computed auto spans into the widgets;
            // only resizing does, through newWidthForFlowLayoutItem.
            this.changeAutoLayout(!this._dashboard.getUseAutoLayout(), false);
            return;
        }

        else if (action.equals(DashboardHeaderView.addListAction) || action.equals(DashboardHeaderView.addListWithoutPrimaryAction)) {
            ArrayList items = new ArrayList();


            // The visualization entry appears only for the primary add-list action. The text box
            // entry is always offered.
            if (action.equals(DashboardHeaderView.addListAction)) {
                items.add((new CPPopupListItem(EMIcons.icons().getWidgetIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualization), null, new CancellableObjectBlock() {
                    public boolean invoke(Object item) {

                        addWidgetWithDatasourceId(RPTeamDashboardsNavigationViewItem.newDatasourceId);
                        return true;
                    }

                })));
            }

            items.add((new CPPopupListItem(EMIcons.icons().getTextboxIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.textbox), null, new CancellableObjectBlock() {
                public boolean invoke(Object item) {

                    // The text box editor opens over the root view when one exists, otherwise over
                    // this view. The text box it returns is added through addWidget, so the
                    // addition can be undone.
                    RPEditorTextVisualization.show(EMUtility.getRootView() != null ? EMUtility.getRootView() : DashboardView.this, null, getTheme(), new ObjectBlock() {
                        public void invoke(Object textbox) {
                            addWidget((Widget)textbox);
                        }

                    });

                    return true;
                }

            })));



            CPPopupManager.showList(this.headerView.getAddButton(), this.headerView.getAddButton(), items, CPPopupPosition.AUTO, null, null);
            return;
        }
        else if (action.equals(DashboardHeaderView.pasteWidgetAction)) {
            this.pasteWidget();
            return;
        }
        else if (action.equals(DashboardHeaderView.exportImageAction)) {
            this.exportImage();
            return;
        }
        else if (action.equals(DashboardHeaderView.exportDashboardAction)) {
            this.exportDashboard();
            return;
        }
        else if (action.equals(DashboardHeaderView.exportDashboardExcelAction)) {
            this.exportDashboardData(false, EngineConstants.exportFormatExcel);
            return;
        }
        else if (action.equals(DashboardHeaderView.exportMaximizedWidgetExcelAction)) {
            this.exportMaximizedWidgetToExcel();
            return;
        }
        else if (action.equals(DashboardHeaderView.exportDashboardPowerPointAction)) {
            this.exportDashboardData(false, EngineConstants.exportFormatPowerPoint);
            return;
        }
        else if (action.equals(DashboardHeaderView.exportDashboardPDFAction)) {
            this.exportDashboardData(false, EngineConstants.exportFormatPDF);
            return;
        }
        else if (action.equals(DashboardHeaderView.showTooltipsAction)) {
            this.toggleShowTooltips();
            return;
        }
        else if (action.equals(DashboardHeaderView.showCrosshairsAction)) {
            this.toggleShowCrosshairs();
            return;
        }
        else if (action.equals(DashboardHeaderView.checkSharedAccessAction)) {
            this.checkSharedAccess();
            return;
        }

    }

    /**
     * The delegate receives the bitmap together with the current view size and the dashboard
     * title.
     */
    private void exportImage() {
        this.exportImageWithCallback(new ObjectBlock() {
            public void invoke(Object image) {
                if (delegate != null) {
                    delegate.viewTriggeredExportImage(DashboardView.this, (Bitmap)image, getDashboardViewModel_DashboardTitle(), DashboardView.this.getCurrentWidth(), DashboardView.this.getCurrentHeight());
                }
            }
        });

        this.logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, EMGoogleAnalyticsConstants.labelImage);
    }

    class __closure_DashboardView_ExportImageWithCallback {
        public int selectedIndex;
        public ObjectBlock gotImageCallback;
    }

    /**
     * Hides the header tools and the selected widget's resize handle for the screenshot, and
     * restores both once the screenshot arrives. selectedIndex is -1 when there are no widgets, so
     * then no handle is hidden or shown. _isExporting is true only while the screenshot is
     * pending.
     */
    private void exportImageWithCallback(ObjectBlock gotImageCallback) {
        final __closure_DashboardView_ExportImageWithCallback state = new __closure_DashboardView_ExportImageWithCallback();

        state.gotImageCallback = gotImageCallback;
        this.headerView.stripToolsForExport(true);

        state.selectedIndex = this._widgets == null || this._widgets.size() == 0 ? -1 : this._flowLayout.getSelectedIndex();

        // Hide the resize handle so it does not show up in the screenshot
        if (state.selectedIndex != -1) {
            this._flowLayout.hideResizeHandle();
        }

        this._isExporting = true;

        NativeUIUtility.utility().takeScreenshot(this, false, new ObjectBlock() {
            public void invoke(Object result) {
                _isExporting = false;

                state.gotImageCallback.invoke(result);

                if (state.selectedIndex != -1) {
                    _flowLayout.showResizeHandle(state.selectedIndex);
                }

                headerView.stripToolsForExport(false);
            }
        });
    }

    /**
     * The delegate can refuse a widget's data request by returning an error state. The error is
     * then shown on the widget (with "No description" when it has no message), the visualization
     * is disabled, and false tells the caller to skip loading.
     */
    private boolean checkDataLoadingForWidget(Widget widget, int index) {
        if (this.delegate != null) {
            WidgetErrorState error = this.delegate.widgetDataRequesting(widget);

            if (error != null) {
                this.widgetDataError(index, new ReportPlusError(error.getErrorMessage() == null ? "No description" : error.getErrorMessage()));
                ((WidgetWrapper)this._widgets.get(index)).setIsVisualizationDisabled(true);

                return false;
            }
        }

        return true;
    }

    class __closure_DashboardView_ExportDashboard {
        public ExecutionBlock completedBlock;
        public ExecutionBlock failedBlock;
        public ExecutionBlock cancelledBlock;
        public Object result;
        public String safeTitle;
    }

    /**
     * Serializes the document into compressed bytes, then saves or shares them as a .rdash file
     * named from the safe form of the title. Every outcome block hides the progress indicator.
     * Serialization callbacks are moved to the main thread before any UI is touched.
     */
    private void exportDashboard() {
        final __closure_DashboardView_ExportDashboard state = new __closure_DashboardView_ExportDashboard();

        state.completedBlock = new ExecutionBlock() {
            public void invoke() {
                logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, EMGoogleAnalyticsConstants.labelDashboard);

                ProgressHelper.hideProgress(DashboardView.this, true);
                CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportSuccess), null, null);
            }

        };

        state.failedBlock = new ExecutionBlock() {
            public void invoke() {
                ProgressHelper.hideProgress(DashboardView.this, true);
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportFail), null, null);
            }

        };

        state.cancelledBlock = new ExecutionBlock() {
            public void invoke() {
                ProgressHelper.hideProgress(DashboardView.this, true);
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null);
            }

        };

        ProgressHelper.showProgress(this);

        state.safeTitle = ExportUtility.getSafeFileName(this.getDashboardViewModel_DashboardTitle());


        // The model is built from the document's JSON form, so the export reflects the document as
        // it is now.
        DashboardModel model = new DashboardModel(this._dashboard.getJSONObject());

        NativeDashboardSerializer.serializeCompressedJsonDashboardBytes(model, new DataLayerObjectSuccessBlock() {
            public void invoke(Object result) {
                state.result = result;
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                    public void invoke() {
                        NativeUIUtility.utility().saveOrShareFile(headerView.getOverflowButton(), state.result, state.safeTitle,
                                ".rdash", state.completedBlock, state.failedBlock, state.cancelledBlock);
                    }

                });
            }

        }, new DataLayerErrorBlock() {
            public void invoke(ReportPlusError error) {
                // A serialization failure also goes through the main thread, to the same failure
                // block as a failed save.
                NativeThreadUtility.executeOnMainThread(state.failedBlock);
            }
        });
    }

    /**
     * Builds one Excel export entry: the widget's exportable table, its title if visible, theme
     * series colours and visualization settings. Some chart types add extras. Composite charts
     * record the number of chart-1 fields. Scatter charts take the first X and Y field captions.
     * Sparklines take labels from the last two columns of the virtual table; for example, with 5
     * columns the notice label comes from column 4 and the difference label from column 3.
     */
    private RPExportDataObject getExcelExportDataForWidget(WidgetWrapper widget) {
        Widget w = widget.widget;
        // Filled only on the sparkline path, where the virtual table's column labels are read.
        IDataTable dataTable = null;
        RPExportDataObject data = new RPExportDataObject(RPExportDataObjectType.DATA_TABLE, w.getTitle(), getExportableDataTable(widget), null);
        data.setChart(new RPExportChartObject());

        if (widget.widget.getIsTitleVisible()) {
            data.getChart().setTitle(w.getTitle());
        }
        data.getChart().setSeriesColors(new ArrayList());
        DashboardTheme theme = DashboardThemeManager.getTheme(widget.themeId);
        for (int i = 0; i < theme.getChartColors().length; i++) {
            data.getChart().getSeriesColors().add(Integer.valueOf(theme.getChartColors()[i]));
        }

        data.getChart().setVisualizationSettings(widget.widget.getVisualizationSettings());

        if (widget.widget.getVisualizationDataSpec() instanceof CompositeChartVisualizationDataSpec) {
            CompositeChartVisualizationDataSpec spec = (CompositeChartVisualizationDataSpec)widget.widget.getVisualizationDataSpec();
            data.getChart().setCompositeChart1FieldsCount(spec.getChart1().size());
        }
        else if (widget.widget.getVisualizationDataSpec() instanceof ScatterVisualizationDataSpec) {
            ScatterVisualizationDataSpec spec = (ScatterVisualizationDataSpec)widget.widget.getVisualizationDataSpec();
            data.getChart().setXAxisTitle(spec.getXAxis().get(0).getDisplayCaption());
            data.getChart().setYAxisTitle(spec.getYAxis().get(0).getDisplayCaption());
        }
        else if (widget.widget.getVisualizationDataSpec() instanceof SparklineVisualizationDataSpec) {
            SparklineVisualizationDataSpec spec = (SparklineVisualizationDataSpec)widget.widget.getVisualizationDataSpec();
            SparklineVisualizationSettings settings = (SparklineVisualizationSettings)widget.widget.getVisualizationSettings();
            if (widget.getData() != null) {
                dataTable = widget.getData().getTable();
            }
            if (dataTable != null && dataTable instanceof SparklinesVirtualTable) {
                data.getChart().setSparklineNoticeText(dataTable.getColumn(dataTable.getColumnCount() - 1).getLabel());
                if (settings.getShowDifference()) {
                    data.getChart().setSparklineDifferenceLabel(dataTable.getColumn(dataTable.getColumnCount() - 2).getLabel());
                }
                data.getChart().setSparklineGreenColor(VisualizationHelper.resolveBandColor(DashboardBandColorType.GREEN, theme));
                data.getChart().setSparklineRedColor(VisualizationHelper.resolveBandColor(DashboardBandColorType.RED, theme));
                data.getChart().setSparklineColor(theme.getNeutralColor());
            }
        }
        return data;
    }

    class __closure_DashboardView_ExportMaximizedWidgetToExcel {
        public ExecutionBlock closeBlock;
    }

    /**
     * Exports only the maximized widget. It returns silently when nothing is maximized or the
     * widget has no view. The visualization is included in the workbook. The close block hides
     * progress on success; the error block also shows the cancelled message.
     */
    private void exportMaximizedWidgetToExcel() {
        final __closure_DashboardView_ExportMaximizedWidgetToExcel state = new __closure_DashboardView_ExportMaximizedWidgetToExcel();

        // 1. Detect Maximized Widget
        Widget widget = this.getMaximizedWidget();
        if (widget == null) {
            return;
        }

        WidgetView widgetView = this.getWidgetView(widget);
        if (widgetView == null) {
            return;
        }
        WidgetWrapper wrapper = widgetView.getWidgetWrapper();

        // 2. Prepare the export data
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), null, true, true);
        ArrayList widgets = new ArrayList();
        widgets.add(this.getExcelExportDataForWidget(wrapper));

        RPExportDashboardObject data = new RPExportDashboardObject(EngineConstants.exportFormatExcel, widget.getTitle(), widgets);
        data.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE);

        // 3. Export
        state.closeBlock = new ExecutionBlock() {
            public void invoke() {
                ProgressHelper.hideProgress(DashboardView.this, true);
            }

        };

        ExecutionBlock errorBlock = new ExecutionBlock() {
            public void invoke() {
                state.closeBlock.invoke();

                // The message is shown only when a root view exists, but it is anchored to this
                // view.
                if (EMUtility.getRootView() != null) {
                    CPPopupManager.notifyErrorMessage(DashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null);
                }

            }

        };

        ExportUtility.exportDashboardData(this, data, state.closeBlock, errorBlock);
    }

    class __closure_DashboardView_CheckSharedAccess {

        public ArrayList brokenLinks;
        public TaskHandle task;
    }

    class __closure_DashboardView_CreateDashboardViewForExport {

        public DashboardView dView;
    }

    class __closure_DashboardView_CompleteExportExcel {

        public ExecutionBlock cancelledBlock;
    }

    /**
     * Static because executeBlock is static; it carries the task list, the next index and the
     * final callback into each step.
     */
    static class __closure_DashboardView_ExecuteBlock {

        public ArrayList blocksList;
        public ExecutionBlock finishCallback;
        public int i;
    }

    /**
     * Per-task state for one scrolled capture of the full dashboard, kept until that capture's
     * callback runs.
     */
    class __closure_DashboardView_CreateFullDashboardViewWScrollTask {

        public ExecutionBlock callback;
        public CPViewBase container;
        public int currentScroll;
        public String exportFormat;
        public ArrayList fullDashboardCaptures;
        public DashboardView fullDashboardViewWScroll;
    }

    /**
     * Per-task state for capturing one widget on its own; i is both the widget's index and its
     * slot in widgetsData.
     */
    class __closure_DashboardView_CreateExportSingleWidgetTask {

        public ExecutionBlock callback;
        public CPViewBase container;
        public String exportFormat;
        public int i;
        public DashboardView singleWidgetDashboard;
        public ArrayList widgetTitles;
        public WidgetWrapper widgetWrapper;
        public ArrayList widgetsData;
    }

    class __closure_DashboardView_ExportToFormat {

        public String exportFormat;
        public ArrayList fullDashboardCaptures;
        public ArrayList widgetsData;
    }

    class __closure_DashboardView_ExportDashboardData {

        public String exportFormat;
    }

    /**
     * Nothing happens without widgets. If a widget has an error, the user is asked first: cancel
     * does nothing, and "export anyway" calls this method again with allowExportInvalidItems set,
     * which skips the check. For Excel, only errors on widgets that can be exported to Excel
     * count.
     */
    private void exportDashboardData(boolean allowExportInvalidItems, String exportFormat) {
        final __closure_DashboardView_ExportDashboardData state = new __closure_DashboardView_ExportDashboardData();
        state.exportFormat = exportFormat;
        if (_widgets.size() == 0) {
            return;
        }
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), null, true, true);
        final boolean isExportToExcel = state.exportFormat.equals(EngineConstants.exportFormatExcel);

        if (!allowExportInvalidItems && isWidgetWithError(isExportToExcel)) {
            ProgressHelper.hideProgress(this, true);
            CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueExport), NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueExportMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancelExport), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportAnyway), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock() {
                @Override
                public void invoke(Object o) {

                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object o) {
                    exportDashboardData(true, state.exportFormat);
                }
            });
            return;
        } else if (isExportToExcel) {

            exportToExcel();
        } else {
            // when exporting slides we require that data is already loaded
            exportToFormat(state.exportFormat);
        }
    }

    /**
     * Collects entries only for widgets that support Excel export. If none qualify, an alert
     * explains there is no data and nothing is sent to the delegate.
     */
    private void exportToExcel() {
        ArrayList expInfo = new ArrayList<RPExportDataObject>();
        for (int i = 0; i < _widgets.size(); i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            if (widgetSupportsExportToExcel(wrapper)) {
                expInfo.add(getExcelExportDataForWidget(wrapper));
            }
        }

        if (expInfo.size() == 0) {
            ProgressHelper.hideProgress(this, true);
            CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataForExport), NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataForExportMessage), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
        } else {
            completeExportExcel(expInfo);
        }
    }

    /**
     * For slide-style formats, all widget data must be loaded. If it is not, the format is stored
     * in _waitingDataForExportFormat under a "fetching data" progress whose cancel clears it; each
     * later data or error arrival then retries the export. Otherwise it queues full-dashboard
     * captures, then one capture per widget, and runs them one after another.
     */
    private void exportToFormat(String exportFormat) {
        final __closure_DashboardView_ExportToFormat state = new __closure_DashboardView_ExportToFormat();
        state.exportFormat = exportFormat;
        if (!isWidgetDataLoaded()) {
            _waitingDataForExportFormat = state.exportFormat;
            ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fetchingData), new ExecutionBlock() {
                @Override
                public void invoke() {
                    ProgressHelper.hideProgress(DashboardView.this, true);
                    _waitingDataForExportFormat = null;
                }
            }, true, true);
            return;
        }
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), null, true, true);
        // Pre-filled with nulls so that each widget task can set its own slot by index.
        state.widgetsData = ExportUtility.createListFilledWithNulls(_widgets.size());
        final ArrayList widgetTitles = new ArrayList();
        int heightBound = NativeUIUtility.utility().densify(ExportUtility.CAPTURE_HEIGHT);

        state.fullDashboardCaptures = new ArrayList();
        final ArrayList blocksList = new ArrayList();
        // This copy is used only to measure content height. Each capture task builds its own fresh
        // export view.
        DashboardView fullDashboardViewWScroll = createDashboardViewForExport(new CPViewBase(), state.exportFormat, -1);
        int currentY = 0;
        int height = fullDashboardViewWScroll._flowLayout.getContentHeight();
        // Produces scroll offsets one capture height apart, moving the last one up so it ends at
        // the bottom. For example, with a height bound of 800 and content of 2000: offsets 0 and
        // 800; then 1600 is pulled back to 1200 because 1600 + 800 > 2000; then 2000 stops the
        // loop. Content shorter than one bound gives only offset 0. The do-while always produces
        // at least one capture.
        do {
            blocksList.add(createFullDashboardViewWScrollTask(currentY, state.exportFormat, state.fullDashboardCaptures));
            currentY += heightBound;
            if (currentY < height && currentY + heightBound > height) {
                currentY = height - heightBound;
            }
        } while (currentY < height);

        // Widget tasks run after all full-dashboard captures, in widget order.
        for (int i = 0; i < _widgets.size(); i++) {
            blocksList.add(createExportSingleWidgetTask(state.exportFormat, i, state.widgetsData, widgetTitles));
        }

        executeBlock(blocksList, 0, new ExecutionBlock() {
            @Override
            public void invoke() {
                finishSlidesExport(state.widgetsData, state.fullDashboardCaptures, state.exportFormat);
            }
        });
    }

    /**
     * Each task adds a container to this view, builds a one-widget export view inside it, waits
     * until the view is ready, captures it, removes the container and fills slot i. Grid and pivot
     * widgets export their data table along with the image; others export the image only. The task
     * must call the callback exactly once, or the chain stops.
     */
    private CallbackBlock createExportSingleWidgetTask(String exportFormat, int i, ArrayList widgetsData, ArrayList widgetTitles) {

        final __closure_DashboardView_CreateExportSingleWidgetTask state = new __closure_DashboardView_CreateExportSingleWidgetTask();
        state.exportFormat = exportFormat;
        state.i = i;
        state.widgetsData = widgetsData;
        state.widgetTitles = widgetTitles;

        return new CallbackBlock() {

            @Override
            public void invoke(ExecutionBlock callback) {
                state.callback = callback;
                // single widget capture
                state.container = new CPViewBase();
                DashboardView.this.addView(state.container);
                state.singleWidgetDashboard = createDashboardViewForExport(state.container, state.exportFormat, state.i);
                // A single-widget export view holds exactly one wrapper.
                state.widgetWrapper = (WidgetWrapper) state.singleWidgetDashboard._widgets.get(0);

                // Deferred to a later main-thread turn so that the new view is laid out before its
                // item is looked up and captured.
                NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // The titles list is read back by position i below, and tasks run one at a
                        // time in widget order.
                        ExportUtility.addTitle(state.widgetTitles, state.widgetWrapper.widget.getTitle(), false, false);

                        final Widget w = state.widgetWrapper.widget;
                        FlowLayoutItemView fliv = state.singleWidgetDashboard._flowLayout.getFlowLayoutItem(w.getId());

                        if (fliv != null && fliv instanceof WidgetView) {
                            WidgetView wv = (WidgetView) fliv;
                        }

                        state.singleWidgetDashboard.captureWhenReady(new ObjectBlock() {
                            @Override
                            public void invoke(Object result) {
                                ((CPViewBase) state.container.getParent()).removeView(state.container);

                                RPExportDataObjectType objectType;

                                if (state.widgetWrapper.widgetType == VisualizationType.GRID || state.widgetWrapper.widgetType == VisualizationType.PIVOT) {
                                    objectType = RPExportDataObjectType.DATA_TABLE;
                                } else {
                                    objectType = RPExportDataObjectType.IMAGE;
                                }

                                IDataTable table = objectType == RPExportDataObjectType.DATA_TABLE ? getExportableDataTable(state.widgetWrapper) : null;
                                state.widgetsData.set(state.i, new RPExportDataObject(objectType, (String) state.widgetTitles.get(state.i), table, NativeImageUtility.convertImageToBitmap((Bitmap) result)));

                                state.callback.invoke();
                            }
                        });
                    }
                });
            }
        };
    }

    /**
     * Same pattern as the single-widget task, but for the whole dashboard scrolled to one offset.
     * Captures are appended in task order, so their order follows the offsets.
     */
    private CallbackBlock createFullDashboardViewWScrollTask(int i, String exportFormat, ArrayList fullDashboardCaptures) {

        final __closure_DashboardView_CreateFullDashboardViewWScrollTask state = new __closure_DashboardView_CreateFullDashboardViewWScrollTask();
        state.currentScroll = i;
        state.exportFormat = exportFormat;
        state.fullDashboardCaptures = fullDashboardCaptures;

        return new CallbackBlock() {

            @Override
            public void invoke(ExecutionBlock callback) {
                state.callback = callback;
                state.container = new CPViewBase();
                DashboardView.this.addView(state.container);
                state.fullDashboardViewWScroll = createDashboardViewForExport(state.container, state.exportFormat, -1);

                if (state.currentScroll > 0) {
                    state.fullDashboardViewWScroll._flowLayout.scrollTo(0, state.currentScroll);
                }

                NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        state.fullDashboardViewWScroll.captureWhenReady(new ObjectBlock() {
                            @Override
                            public void invoke(Object result) {
                                ((CPViewBase) state.container.getParent()).removeView(state.container);

                                state.fullDashboardCaptures.add(result);

                                state.callback.invoke();
                            }
                        });

                    }
                });
            }
        };
    }

    // Runs the tasks one after another, each starting once the previous one calls back
    private static void executeBlock(ArrayList blocksList, int index, ExecutionBlock finishCallback) {
        final __closure_DashboardView_ExecuteBlock state = new __closure_DashboardView_ExecuteBlock();
        state.blocksList = blocksList;
        state.i = index;
        state.finishCallback = finishCallback;
        // Each task receives a callback that starts the next index. An empty list, or reaching the
        // end, calls finishCallback once.
        if (state.i < state.blocksList.size()) {
            CallbackBlock task = (CallbackBlock) state.blocksList.get(state.i);
            task.invoke(new ExecutionBlock() {

                @Override
                public void invoke() {
                    executeBlock(state.blocksList, state.i + 1, state.finishCallback);
                }
            });
        } else {
            state.finishCallback.invoke();
        }
    }

    /**
     * Turns the full-dashboard captures into image slides and hands everything to the delegate.
     * Titles are numbered only when there is more than one capture; for example, with title
     * "Sales" and three captures: "Sales (1)", "Sales (2)", "Sales (3)". The locale string is
     * lower-cased before it goes into the export object.
     */
    private void finishSlidesExport(ArrayList widgetsData, ArrayList fullDashboardCaptures, String exportFormat) {
        String createdBy = null;
        if (_dashboard.getCreatedBy() != null) {
            createdBy = _dashboard.getCreatedBy().getName();
        }
        String revealBiIO = RPAppUtility.revealBiIO;
        String locale = NativeEMLocalizeUtil.getCurrentNativeLocale().toLowerCase();
        ArrayList slides = new ArrayList();
        int slidesCount = fullDashboardCaptures.size();
        for (int i = 0; i < slidesCount; i++) {
            RPExportDataObject slide = new RPExportDataObject(RPExportDataObjectType.IMAGE, getDashboardViewModel_DashboardTitle() + (slidesCount > 1 ? " (" + (i + 1) + ")" : ""), null, NativeImageUtility.convertImageToBitmap((Bitmap) fullDashboardCaptures.get(i)));
            slides.add(slide);
        }

        RPExportDashboardObject expInfo = new RPExportDashboardObject(exportFormat, getDashboardViewModel_DashboardTitle(), revealBiIO, createdBy, locale, slides, widgetsData);
        ProgressHelper.hideProgress(this, true);
        if (delegate != null) {
            delegate.viewTriggeredExportDashboardData(this, expInfo);
        }
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, exportFormat);
    }

    /**
     * Text boxes, resource-based specs and wrappers holding a loaded resource have no table to
     * export.
     */
    private static boolean widgetSupportsExportToExcel(WidgetWrapper wrapper) {
        Widget widget = wrapper.widget;
        return !(widget.getDataSpec() instanceof TextBoxDataSpec) && !(widget.getDataSpec() instanceof ResourceDataSpec) && wrapper.resource == null;
    }

    /**
     * With onlyExcelSupport set, errors on widgets that Excel export would skip are ignored.
     */
    private boolean isWidgetWithError(boolean onlyExcelSupport) {
        for (int i = 0; i < _widgets.size(); i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            if (onlyExcelSupport && !widgetSupportsExportToExcel(wrapper)) {
                continue;
            }
            if (wrapper.getError() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * An error gives a placeholder error table, and missing data gives null. A sparkline's virtual
     * table is replaced by the table underneath it, so the raw rows are exported.
     */
    private static IDataTable getExportableDataTable(WidgetWrapper wrapper) {
        IDataTable table = null;
        if (wrapper.getError() != null) {
            table = ExportUtility.createErrorDataTable();
        } else if (wrapper.getData() == null) {
            table = null;
        } else {
            table = wrapper.getData().getTable();
            if (table != null && table instanceof SparklinesVirtualTable) {
                SparklinesVirtualTable sparklineTable = (SparklinesVirtualTable) table;
                table = sparklineTable.getUnderlyingDataTable();
            }
        }
        return table;
    }

    /**
     * Clears any pending wait-for-data export. The progress indicator it shows is hidden again
     * before the export object goes to the delegate.
     */
    private void completeExportExcel(ArrayList expInfo) {

        final __closure_DashboardView_CompleteExportExcel state = new __closure_DashboardView_CompleteExportExcel();

        _waitingDataForExportFormat = null;

        // progress with a cancel option while exporting
        state.cancelledBlock = new ExecutionBlock() {

            @Override
            public void invoke() {
                ProgressHelper.hideProgress(DashboardView.this, true);
                _waitingDataForExportFormat = null;
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null);
            }
        };

        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), new ExecutionBlock() {
            @Override
            public void invoke() {
                ProgressHelper.hideProgress(DashboardView.this, true);
                state.cancelledBlock.invoke();
            }
        }, false, true);

        ProgressHelper.hideProgress(this, true);
        final String format = EngineConstants.exportFormatExcel;
        RPExportDashboardObject exportDashboardObject = new RPExportDashboardObject(format, getDashboardViewModel_DashboardTitle(), expInfo);
        if (delegate != null) {
            delegate.viewTriggeredExportDashboardData(DashboardView.this, exportDashboardObject);
        }
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, format);
    }

    /**
     * The parameters are cloned through a JSON round trip so that changes here do not touch this
     * view's parameters. For the whole dashboard, every wrapper is copied for export and the same
     * document is used. For one widget, the document is copied, cut down to that widget, and the
     * widget is maximized by id.
     */
    private DashboardView createDashboardViewForExport(CPViewBase containerView, String exportFormat, int widgetIndexToExport) {

        // Builds a separate dashboard view at capture size to render the dashboard (or a single widget) for export
        final __closure_DashboardView_CreateDashboardViewForExport state = new __closure_DashboardView_CreateDashboardViewForExport();

        containerView.sizeChanged(NativeUIUtility.utility().densify(ExportUtility.CAPTURE_WIDTH), NativeUIUtility.utility().densify(ExportUtility.CAPTURE_HEIGHT));
        state.dView = new DashboardView();
        state.dView._isDashboardViewForExport = true;
        state.dView._supportsFlowLayoutAnimations = false; // disabling animations in the SLIDES export mode
        // With no delegate, the header and the export menu options read as off and global filters
        // read as shown, since showGlobalFilters defaults to true.
        state.dView.delegate = null;
        DashboardViewParameters dashParamsCopy = null;
        if (_dashParams != null) {
            //Clone the used dashboard parameters
            dashParamsCopy = DashboardViewParameters.fromJson(_dashParams.toJson());
        }
        if (dashParamsCopy == null) {
            dashParamsCopy = new DashboardViewParameters();
            dashParamsCopy.globalFiltersSelectedItems = new HashMap();
            dashParamsCopy.globalDateFiltersRanges = new HashMap();
            dashParamsCopy.globalFilters = new HashMap();
        }

        // The export copy never runs the shared access check and never opens in edit mode.
        dashParamsCopy.invokeCheckSharedAccess = false;
        dashParamsCopy.isEditting = false;

        if (widgetIndexToExport < 0) {

            final ArrayList tempWidgets2 = new ArrayList();
            for (int i = 0; i < _widgets.size(); i++) {
                final WidgetWrapper widgetWrapper = (WidgetWrapper) _widgets.get(i);
                final Widget oldWidget = (Widget) _dashboard.getWidgets().get(i);
                WidgetWrapper tempWidgetWrapper = widgetWrapper.copyForExport(this._dashboard, oldWidget);
                tempWidgets2.add(tempWidgetWrapper);
            }
            // Wrappers are set before setDashboard so that setDashboardAndWidgets keeps them
            // instead of creating empty ones.
            state.dView._widgets = tempWidgets2;
            state.dView.setDashboard(this._dashboard);
        } else {
            final DashboardDocument copiedDashboard = new DashboardDocument();
            copiedDashboard.copyDashboard(this._dashboard);

            final ArrayList widgetsCopy = new ArrayList();
            final Widget exportWidget = (Widget) copiedDashboard.getWidgets().get(widgetIndexToExport);
            widgetsCopy.add(exportWidget);
            copiedDashboard.setWidgets(widgetsCopy);

            final ArrayList tempWidgets1 = new ArrayList();
            final WidgetWrapper widgetWrapper = (WidgetWrapper) _widgets.get(widgetIndexToExport);
            WidgetWrapper tempWrapper = widgetWrapper.copyForExport(copiedDashboard, exportWidget);
            tempWidgets1.add(tempWrapper);
            state.dView._widgets = tempWidgets1;
            state.dView.setDashboard(copiedDashboard);

            // applyParamsOnView resolves this id to index 0, the only widget in the copy.
            dashParamsCopy.maximizedWidgetId = exportWidget.getId();
        }

        state.dView.setDashboardParamaters(dashParamsCopy);
        // Apply the parameters on the export view
        state.dView.applyParamsOnView(dashParamsCopy);

        //data might not be yet loaded but we might have errors already.. make sure they appear in the slide
        NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
            @Override
            public void invoke() {
                for (int i = 0; i < state.dView._widgets.size(); i++) {
                    WidgetWrapper cWidget = (WidgetWrapper) state.dView._widgets.get(i);
                    WidgetView wv = state.dView.getWidgetView(((WidgetWrapper) state.dView._widgets.get(i)).widget);
                    // Only wrappers without data are pushed; a loaded resource takes precedence
                    // over an error.
                    if (wv != null && cWidget.getData() == null) {
                        if (cWidget.resource != null) {
                            wv.resourceReceived();
                        } else if (cWidget.getError() != null) {
                            wv.errorReceived(cWidget.getError());
                        }
                    }
                }
            }
        });

        //Add the created dashboard
        containerView.addView(state.dView);
        //Force a layout pass at the capture size
        int capWidth = NativeUIUtility.utility().densify(ExportUtility.CAPTURE_WIDTH);
        containerView.measureView(state.dView, 0, -capWidth, capWidth, NativeUIUtility.utility().densify(ExportUtility.CAPTURE_HEIGHT), 1.0);
        return state.dView;
    }

    /**
     * Shows a cancellable progress indicator tied to a task handle, then asks for invalid or
     * missing links. A cancelled result is dropped after the progress is hidden. Broken links open
     * a sharing dialog, and confirming it starts the link repair; no broken links shows a success
     * alert.
     */
    public void checkSharedAccess() {
        final __closure_DashboardView_CheckSharedAccess state = new __closure_DashboardView_CheckSharedAccess();

        state.task = new TaskHandle();

        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessCheckInProgress), new ExecutionBlock() {
            @Override
            public void invoke() {
                state.task.cancel();
            }
        }, true, true);

        DashboardManager.getInvalidOrMissingLinks(_dashboard, new ObjectBlock() {
            @Override
            public void invoke(Object result) {
                ProgressHelper.hideProgress(DashboardView.this, true);

                if (state.task.getIsCancelled()) {
                    return;
                }
                state.brokenLinks = (ArrayList) result;
                if (state.brokenLinks.size() > 0) {
                    new RPFileSharingDialog(RPFileSharingDialogViewType.FIX_ACCESS, state.brokenLinks, DashboardDocumentUtils.getDataSourcesList(_dashboard.getDataSources()), new ExecutionBoolBlock() {

                        @Override
                        public void invoke(boolean result) {
                            if (result) {
                                fixBrokenLinks(state.brokenLinks);
                            }
                        }
                    }).show(DashboardView.this);
                } else {
                    CPPopupManager.alertRich(DashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsSucceeded), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessConnectionsSucceededMessage), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                        @Override
                        public void invoke(Object result) {

                        }
                    });
                }
            }
        });

    }

    /**
     * When the repair reports nothing left over (null or empty), the dashboard is saved. Otherwise
     * a dialog lists the links still not repaired. On failure, the error object is appended to the
     * localized message.
     */
    private void fixBrokenLinks(ArrayList brokenLinks) {

        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessFixingInProgress), null, true, true);

        DashboardManager.fixPublicLinks(_dashboard, brokenLinks, new ObjectBlock() {

            public void invoke(Object fixResultObject) {

                ProgressHelper.hideProgress(DashboardView.this, true);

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

    /**
     * Acts only when the value actually changes. When auto layout is turned off with
     * copyAutoSizesToWidgets, each widget is cloned with its computed auto spans into a new list,
     * so the old list stays intact for undo. Undo and redo restore the flag and, in the copy case,
     * swap the lists and point the wrappers at them again.
     */
    private void changeAutoLayout(boolean value, boolean copyAutoSizesToWidgets) {

        final __closure_DashboardView_ChangeAutoLayout state = new __closure_DashboardView_ChangeAutoLayout();
        state.copyAutoSizesToWidgets = copyAutoSizesToWidgets;

        if (value != _dashboard.getUseAutoLayout()) {
            state.oldAutoLayoutValue = _dashboard.getUseAutoLayout();
            state.newAutoLayoutValue = value;
            // Keeps the old list object itself. setWidgets below installs a different list, so
            // this one is not changed.
            state.oldWidgets = _dashboard.getWidgets();
            state.newWidgets = new ArrayList();

            _dashboard.setUseAutoLayout(state.newAutoLayoutValue);

            if (!value && state.copyAutoSizesToWidgets) {
                for (int i = 0; i < _widgets.size(); i++) {
                    // Clones are used so that the span changes do not affect widgets still
                    // referenced by the old list.
                    com.lorvotor.reportplus.dashboardmodel.Widget widget = (com.lorvotor.reportplus.dashboardmodel.Widget) ((WidgetWrapper) _widgets.get(i)).widget.clone();

                    widget.setColumnSpan(getAutoLayoutColSpan(i, _widgets.size()));
                    widget.setRowSpan(getAutoLayoutRowSpan(i, _widgets.size()));

                    state.newWidgets.add(widget);
                }

                _dashboard.setWidgets(state.newWidgets);

                updateWrapperWidgets();
            }

            _flowLayout.reset(true);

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

    /**
     * Only undo, redo and the shared access check report availability; every other action returns
     * false. The shared access check is offered only to the dashboard's creator, and only when
     * some data source supports public links.
     */
    public boolean headerActionCanBeInvoked(String action) {

        if (action.equals(DashboardHeaderView.undoItemAction)) {
            return this._undoRedo.getCanUndo();
        } else if (action.equals(DashboardHeaderView.redoItemAction)) {
            return this._undoRedo.getCanRedo();
        } else if (action.equals(DashboardHeaderView.checkSharedAccessAction)) {
            return _dashboard.getCreatedBy() != null && EMUserFileManager.getUserFile().getIdentifier().equals(_dashboard.getCreatedBy().getIdentifier())
                    && DashboardDocumentUtils.containsDsWithPublicLinkSupport(_dashboard);
        }

        return false;
    }

    /**
     * Goes through the view-model method, which applies the change and registers an undo pair.
     */
    public void headerTitleChanged(String newTitle, String newDescription) {
        dashboardViewModel_DashboardTitleChanged(newTitle, newDescription);
    }

    public void headerCertificationChanged(String newValue) {
        dashboardViewModel_DashboardCertificationChanged(newValue);
    }

    /**
     * Releases what this view registered: the flow layout, the paging container, the notification
     * callback and the selected-widget manager entry. The dashboard is marked as closing only when
     * it is not shown as a link.
     */
    public void unload() {
        super.unload();
        
        if (_flowLayout != null)
        	_flowLayout.unload();
        
        CPFocusManager focusManager = CPKeyboardEventManager.getCurrentFocusManager();
    	if (focusManager != null)
    		focusManager.unregisterPagingContainer(_pagingRegId);
    	
        
        if (_notificationKey != null) {
        	EMManager.managerByDocIdWithSuffix(_personalTeamId).unregisterGenericCallback(_notificationKey, _personalTeamId);
        	_notificationKey = null;
        }
        
        if (linkingDelegate == null)
        	closeCurrentDashboard();

		EMOnBoardingUtility.unRegister();
        
        RPSelectedWidgetViewManager.unregisterDashboard(_widgetViewManagerId);
    }

    /**
     * Only sets the flag; it does not remove views or clear the document.
     */
    public void closeCurrentDashboard() {
		_isClosing = true;
	}
    
    /**
     * For each snapshot: replace the matching filter in the document, keep a clone for the
     * delegate, and update the grid. The delegate is told once with all clones, and then only the
     * affected widgets reload.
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

    /**
     * Restores one snapshot, used for undo. Unlike the list form, it does not notify the delegate.
     */
    private void applyUndoRedoToGlobalFilter(ArrayList filterWidgets, FilterInfoSnapshot filterInfoSnapshot) {
        FiltersUtility.utility().replaceGlobalFilter(_dashboard.getGlobalFilters(), (GlobalFilter) filterInfoSnapshot.getFilter());

        _globalFiltersGrid.onApplyFilter(filterInfoSnapshot);

        updateWidgetData(filterWidgets);
    }

    /**
     * The list holds Widget objects. Each one shows its loading state and is then reloaded by id
     * with no cache age limit.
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
     * Returns the delegate's error state, or null when there is no delegate or no objection.
     */
    private WidgetErrorState checkBeforeGettingDataForWidget(com.lorvotor.reportplus.dashboardmodel.Widget widget) {
        WidgetErrorState errorState = null;

        if (this.delegate != null) {
            errorState = this.delegate.widgetDataRequesting(widget);
        }
        
        return errorState;
    }

    /**
     * Matches by id and swaps the wrapper's widget for the given one. The view is rebound and
     * refreshed; a full refresh is requested when it has no visualization yet or the visualization
     * has zero width.
     */
    public void updateWidgetVisualizationSettings(Widget widget) {
    	int index = this.getWidgetIndex(widget);
    	if (index >= 0 && _widgets != null && index < _widgets.size()){
    		WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
    		wrapper.setWidget(widget);
            WidgetView widgetView = this.getWidgetView(widget);

            if (widgetView != null) {
            	widgetView.setWidget(wrapper);
            	
                BaseVisualization visualization = widgetView.getViz();

                widgetView.refresh(visualization == null ? true : visualization.getCurrentWidth() == 0);
            }
    	}
    }

    /**
     * Copies only the custom background colour onto the widget already in the wrapper; the rest of
     * that widget is left as it is.
     */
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

    /**
     * Shows the save hint, drops the editing backup and the editing widget id, then notifies
     * document listeners.
     */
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
     * Finds the item by widget id and checks that the view still shows that id. A recycled view
     * showing another widget gives null. The flow layout must exist.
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

    /**
     * Always turns editing on. With a widget, it also records the editing id and saves a recovery
     * backup (not when embedded); with null it only enters edit mode and updates the URL.
     */
    public void widgetPutInEditMode(Widget widget) {
    	this.setIsEditting(true);
    	if (widget != null) {
    		this._edittingWidgetId = widget.getId();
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

    /**
     * The demo-user restriction can stop the save outside embedded mode. Before the delegate is
     * asked to save, the document's widget list is rebuilt from the wrappers and stamped with the
     * saving platform and version.
     */
    public void saveDashboard() {
    	if (!SdkUtility.isEmbedded() && EMApplication.getAppInfo().registerDemoUserRestriction())
            return;
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionDashboardSave, null);

        addModifiedWidgtesToDashboard();
        updateSavedWith();


        if (this.delegate != null) {
            this.delegate.dashboardViewSaveDashboard(this, _dashboard, false);
        }
    }

    /**
     * Same preparation as saveDashboard, with the delegate told this is a save-as.
     */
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
     * Replaces the document's list with the wrappers' widgets, in wrapper order. Raw data widgets
     * get their initial visualization settings back, so settings changed while viewing are not
     * saved.
     */
    private void addModifiedWidgtesToDashboard() {
        _dashboard.getWidgets();

        // remove all widgets
        ArrayList newWidgetsArr = new ArrayList();
        _dashboard.setWidgets(newWidgetsArr);

        int wrappersArrLength = _widgets.size();
        for (int i = 0; i < wrappersArrLength; i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            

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
     * Joins platform name and version with a space; for example, platform P and version V give "P
     * V". Embedded builds use the embed version.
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

    /**
     * The context id is ignored; the result is the same as the no-argument form.
     */
    public static String getSavedWith(String contextId) { return getSavedWith(); }

    /**
     * Analytics events are not recorded in embedded mode.
     */
    private void logAnalytics(String category, String action, String label) {
        if (!SdkUtility.isEmbedded()) {
            EMGoogleAnalyticsUtility.registerEvent(category, action, label);
        }
    }

    /**
     * Keeps a clone of the document as the baseline for discardChanges, and remembers the current
     * undo top as the save marker.
     */
    private void updateLastSaved() {
        _lastSavedDashboard = (DashboardDocument) _dashboard.clone();
        _lastSavedUndoRedoItem = _undoRedo.getUndoStack().size() > 0 ? (IUndoRedoItem) _undoRedo.getUndoStack().peek() : null;
    }

    /**
     * Called after a successful save. It resets the baseline and marker and clears the restored
     * and forced flags, so the following setIsEditting(false) ends editing without a prompt.
     */
    public void dashboardSaved() {
        updateLastSaved();
        isRestoredDashboard = false;
        _forceHasUnsavedChanges = false;
        this.setIsEditting(false);
        
        if (this.navigationDelegate != null) {
    		this.navigationDelegate.updateUrl();
    	}

    }

    /**
     * Points wrapper i at document widget i again after the document's list was replaced. Both
     * lists must have the same length and order.
     */
    private void updateWrapperWidgets() {
        int widgetsCount = _dashboard.getWidgets().size();
        for (int i = 0; i < widgetsCount; i++) {
            com.lorvotor.reportplus.dashboardmodel.Widget widget = (com.lorvotor.reportplus.dashboardmodel.Widget) _dashboard.getWidgets().get(i);
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            
            wrapper.widget = widget;
        }
        
    }

    /**
     * Drops the document and removes the flow layout and the filters grid, so a later setDashboard
     * builds them again. The header stays and is made visible.
     */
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

        _widgets = new ArrayList();
    }

    /**
     * Restores the document from the restore copy or from the last saved clone; the last saved
     * clone is set in setDashboardAndWidgets. Wrappers are rebuilt, widget views reset, and data
     * reloaded without refreshing filters. With the undo history and the forced flag cleared, the
     * setIsEditting(false) at the end leaves edit mode without prompting.
     */
    public void discardChanges() {
        _forceHasUnsavedChanges = false;

        if (isRestoredDashboard && restoreLatestDashboard != null) {
            _dashboard = (DashboardDocument) restoreLatestDashboard.clone();
        } else {
            _dashboard = (DashboardDocument) _lastSavedDashboard.clone();
        }
        
        dashboardController = new DashboardController(_dashboard);
        
        isRestoredDashboard = false;
        headerView.dashboard = _dashboard;

        this._widgets = new ArrayList();
        int widgetsCount = _dashboard.getWidgets().size();
        for (int i = 0; i < widgetsCount; i++) {
            com.lorvotor.reportplus.dashboardmodel.Widget widget = (com.lorvotor.reportplus.dashboardmodel.Widget) _dashboard.getWidgets().get(i);
            _widgets.add(new WidgetWrapper(widget, _dashboard));

            // Views are looked up by id before the flow layout is reset, so each view still
            // showing this widget is reset in place.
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
        
        this.clearUndoRedo();
        this._lastSavedUndoRedoItem = null;
        headerView.updateUndoRedoButtons(false, false);
        view_RefreshTitle();
        this.setIsEditting(false);
        _documentDelegate.fireDashboardDocumentChanged(this._dashboard);

    }

    /**
     * A new instance replaces the old one, so the old save marker no longer refers to anything on
     * the stack; callers set it to null alongside.
     */
    private void clearUndoRedo() {
        _undoRedo = UndoRedo.create();
    }

    /**
     * With no force flag, the result comes from the undo stack. For example: save with A on top,
     * marker A, result false. Push B, top is B, result true. Undo back to A, result false. Undo
     * past A with an empty stack and the marker set, result true. With a null marker, anything
     * that can be undone counts as unsaved.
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

    /**
     * Reloads every widget and refreshes filter data as of now.
     */
    public void refresh() {
        reload(true);
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboardViewer, EMGoogleAnalyticsConstants.actionRefreshed, null);
    }

    /**
     * Unknown ids are ignored. Refreshing one widget also updates filter data.
     */
    public @Override
    void refreshWidget(String widgetId) {
        int widgetIndex = DashboardDocumentUtils.getWidgetIndexById(_dashboard, widgetId);
        if (widgetIndex >= 0) {
            refreshWidgetDataAtIndex(widgetIndex, true);
        }
    }

    /**
     * Without refreshFilters, now stays null, so filters reload and widgets load without a
     * freshness limit.
     */
    private void reload(boolean refreshFilters) {
        Calendar now = null;

        if (refreshFilters) {
            now = Calendar.getInstance();
        }

        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.reload(now);
        }

        loadDataFromAllWidgets(now);
    }

    /**
     * The widget load always uses the current time as its freshness limit; filter data is updated
     * only when refreshFilters is set.
     */
    private void refreshWidgetDataAtIndex(int widgetIndex, boolean refreshFilters) {
        Calendar now = Calendar.getInstance();

        // populate filters
        if (refreshFilters) {
            if (_globalFiltersGrid != null) {
                _globalFiltersGrid.updateData(now);
            }
        }

        loadDataFromWidget(widgetIndex, now);

    }

    /**
     * First normalizes the document's theme id to a known one; that step has no undo. Picking a
     * theme applies it, records analytics only when it differs from the current theme, and
     * registers an undo pair. One holder is shared by every entry in the list.
     */
    private void showThemePicker(final CPPopupListViewCellBase anchor){
        __closure_DashboardView_ShowThemePicker holder = new __closure_DashboardView_ShowThemePicker();
        ArrayList<String> themes = DashboardThemeManager.getThemeIds();
        String matchingThemeId = DashboardThemeManager.getMatchingThemeId(_dashboard.getThemeId());
        _dashboard.setThemeId(matchingThemeId);
        ArrayList list = new ArrayList();
        for(int i = 0, l = themes.size(); i < l; i++){
            String themeId = themes.get(i);
            list.add(new DashboardThemeThumbnailPopupListItem(null, this._dashboard, themeId, themeId.equals(_dashboard.getThemeId()), new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    holder.oldTheme = _dashboard.getThemeId();
                    holder.newTheme = (String) object;
                    if (holder.oldTheme == null || !holder.oldTheme.equals(holder.newTheme)) {
                        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionChangedTheme, holder.newTheme);
                    }
                    applyNewTheme(holder.newTheme);
                    applyCurrentTheme();
                    addUndoRedoChange(new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            applyNewTheme(holder.oldTheme);
                            applyCurrentTheme();
                        }
                    }, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            applyNewTheme(holder.newTheme);
                            applyCurrentTheme();
                        }
                    });
                    return true;
                }
            }));
        }
        // The popup shows the theme thumbnails in a grid of 2 columns.
        CPPopupManager.showGrid(anchor, anchor, list, 2, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardThemes), null);
    }

    class __closure_DashboardView_ShowThemePicker {
        public String oldTheme;
        public String newTheme;
    }

    class __closure_DashboardView_WidgetDataReceived {
        public FiltersGridCell filterCell;
    }

    /**
     * Counts the arrival, stores the data, clears any error and tells the view. Errors and
     * resources do not add to _loadedWidgetCount, which returns to zero only when all widgets are
     * reloaded. Once the count reaches the number of wrappers, the delegate is told, and a filter
     * onboarding hint may be registered.
     */
    private void widgetDataReceived(int index, IDataTableResult data, Calendar lastRefresh) {
        final __closure_DashboardView_WidgetDataReceived holder = new __closure_DashboardView_WidgetDataReceived();
        _loadedWidgetCount++;
        // The count is increased before this check, so results for indexes beyond the current list
        // still count but are otherwise dropped.
        if (_widgets.size() <= index) {
            return;
        }
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
        wrapper.setData(data);
        wrapper.setError(null);
        WidgetView view = getWidgetView(wrapper.widget);
        if (view != null) {
            view.dataReceived(lastRefresh);
        }

        // Each arrival retries a waiting export. exportToFormat stores the format and waits again
        // until every widget has data, a resource or an error.
        if (_waitingDataForExportFormat != null) {
            exportDashboardData(false, _waitingDataForExportFormat);
        }
        if (_loadedWidgetCount >= _widgets.size()) {
            // all data has been received
            fireDataReceivedEvent();
            CPNavigationViewController navController = CPPopupManager.getTopMostViewController();
            if (navController != null) {
                ViewController topController = navController.getTopViewController();
                if (topController != null && topController instanceof DashboardViewController) {
                    EMOnBoardingUtility.register(EMOnBoardingFlags.DASHBOARD_FILTER, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            // The hint is attached to the filter cell chosen by the grid; its
                            // message depends on whether that cell holds a date filter.
                            holder.filterCell = (FiltersGridCell) _globalFiltersGrid.getCellForHintBubble();
                            if (holder.filterCell != null && holder.filterCell.getData() != null) {
                                String message = NativeEMLocalizeUtil.localize(((FilterInfoSnapshot) holder.filterCell.getData()).isDateFilter ? EMLocalizationKeys.dashboardDateFilterMessage : EMLocalizationKeys.dashboardFilterMessage);
                                EMOnBoardingUtility.showOnBoardingBubble(holder.filterCell, new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        holder.filterCell.triggerClick();
                                    }
                                }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter), message, EMOnBoardingFlags.DASHBOARD_FILTER, NativeUIUtility.utility().densify(220), null);
                            }

                        }
                    });
                }
            }

        }
    }

    private void fireDataReceivedEvent() {
        if (delegate != null) {
            delegate.dataReceived();
        }
    }

    /**
     * The error replaces any data and resource on the wrapper. Errors that mark a data source as
     * unusable move that source to the missing list. Later loads for widgets using it then fail
     * straight away with an authentication error.
     */
    private void widgetDataError(int index, ReportPlusError error) {
        _errorWidgetCount++;
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
        wrapper.setData(null);
        wrapper.resource = null;
        wrapper.setError(error);

        // When handleWidgetError returns true, the export retry, the error source removal and the
        // view update are all skipped.
        if (handleWidgetError(wrapper, error)) {
            return;
        }

        if (_waitingDataForExportFormat != null) {
            exportDashboardData(false, _waitingDataForExportFormat);
        }
        if (isInvalidDataSourceError(error, wrapper.widget)) {
            removeValidDatasource(wrapper.widget);
        }

        WidgetView view = getWidgetView(wrapper.widget);
        if (view != null) {
            view.errorReceived(error);
        }
    }


    /**
     * FILE_NOT_FOUND counts only when the widget's data source (its resource item's source when
     * present) exists and supports public links. Both authentication error codes always count.
     * Every other code returns false.
     */
    private boolean isInvalidDataSourceError(ReportPlusError data, Widget widget) {
        boolean result = false;
        if (data.getErrorCode() == ReportPlusErrorCode.FILE_NOT_FOUND) {
            if (widget.getDataSpec() != null) {
                String resourceId = widget.getDataSpec().getDataSourceItem().getDataSourceId();
                if (widget.getDataSpec().getDataSourceItem().getResourceItem() != null) {
                    resourceId = widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId();
                }
                BaseDataSource source = _dashboard.getDataSource(resourceId);
                if (source == null || !DataLayerUtility.hasPublicLinkSupport(source.getProvider(), SdkUtility.isEmbedded())) {
                    result = false;
                } else {
                    result =  true;
                }

            } else {
                result = false;
            }
        }
        else if(data.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED
                || data.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED){
            result = true;
        }

        return result;
    }


    /**
     * Resets both counters and clears every wrapper, so each widget starts from an empty, loading
     * state.
     */
    private void notifyWidgetsRetrievingData() {
        _loadedWidgetCount = 0;
        _errorWidgetCount = 0;
        for (int i = 0; i < _widgets.size(); i++) {
            notifyWidgetRetrievingData(i);
        }
    }

    private void notifyWidgetRetrievingData(int index) {
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
        wrapper.setData(null);
        wrapper.resource = null;
        wrapper.setError(null);

        WidgetView view = getWidgetView(wrapper.widget);
        if (view != null) {
            view.retrievingData(true);
        }
    }

    /**
     * Sets the resource and clears the error, but keeps any data already on the wrapper.
     */
    private void widgetResourceReceived(int index, ResourceResult data) {
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
        wrapper.resource = data;
        wrapper.setError(null);

        WidgetView view = getWidgetView(wrapper.widget);
        if (view != null) {
            view.resourceReceived();
        }
    }

    public DashboardTheme getTheme() {
        return DashboardThemeManager.getTheme(_dashboard.getThemeId());
    }

    /**
     * Applies the dashboard theme to the background, the header and the filters grid, when the
     * grid exists. Widget views are updated separately, through applyNewTheme.
     */
    public void applyCurrentTheme() {
        DashboardTheme theme = getTheme();
        setBackgroundColor(theme.resolveNativeColor(theme.getDashboardBackgroundColor()));
        headerView.applyTheme(theme);
        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.applyThemeById(_dashboard.getThemeId());
        }
    }

    /**
     * Picks the inset in priority order: the large edit inset when editing with resizable widgets,
     * 0 when maximized, otherwise the view's own bottom inset. The flow layout is refreshed only
     * when the value changes.
     */
    void adjustFlowLayoutInset() {
        int inset = getBottomInset();
        if (_isEditting && canVisualizationsResize()) {
            inset = _flowLayoutBottomInset;
        }
        else if(_isMaximized){
            inset = 0;
        }
        if(inset != _currentInset){
            _flowLayout.setInsets(0, 0, inset, 0);
            _flowLayout.refresh(false);
            _currentInset = inset;
        }
    }

    /**
     * Updates the theme id in the document and in every wrapper, then asks each existing widget
     * view to redraw. Calling it with the current id just forces that redraw.
     */
    public void applyNewTheme(String newThemeId) {
        _dashboard.setThemeId(newThemeId);
        for (int i = 0, l = _widgets.size(); i < l; i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            wrapper.themeId = newThemeId;
            if (_flowLayout != null) {
                WidgetView view = getWidgetView(wrapper.widget);
                if (view != null) {
                    view.themeUpdated();
                }
            }
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        // Lays the views out top to bottom, with yPos as the running offset. Widget margin is read
        // from the theme only when a dashboard is set.
        super.sizeChanged(width, height);
        int pad = ThemeManager.theme().getPadding20()/2;
        int largeHitSize =  ThemeManager.theme().getLargeHitSize();
        largeHitSize =  ThemeManager.theme().getLargeHitSize();
        int widgetMargin = 0;
        if (_dashboard != null) {
            widgetMargin = getTheme().getWidgetMargin();
        }

        // Nothing can be laid out before ensureSubViews has built the flow layout.
        if (_flowLayout == null) {
            return;
        }

        int yPos = 0;

        // Export Dashboard -- several views are excluded
        if (_isDashboardViewForExport) {

            // Filters
            if (_globalFiltersGrid != null) {
                if (_globalFiltersGrid.getNumberOfItemsInGrid() > 0) { // If there are no filters we don't display the filtersGrid
                    _globalFiltersContainer.setIsHidden(false);
                    _globalFiltersGrid.toggleFocusElements(false);
                    measureView(_globalFiltersGrid, 0, yPos, width, largeHitSize);
                    yPos += largeHitSize;
                } else {
                    _globalFiltersContainer.setIsHidden(true);
                }
            }

            // Widgets Grid
            measureView(_flowLayout, 0, yPos, width, height - yPos, 1.0);
        }
        // Normal Mode (Editing mode, ViewMode)
        else {
            // Orientation rule: for example, 800 by 400 limits by height only and turns landscape,
            // while 400 by 400 limits both and stays portrait. The span methods then use fixed
            // values; width limits are checked first.
            _limitFlowLayoutByWidth = width <= NativeUIUtility.utility().densify(500);
            _limitFlowLayoutByHeight = height <= NativeUIUtility.utility().densify(500);
            if (_limitFlowLayoutByHeight && !_limitFlowLayoutByWidth) {
                _flowLayout.setDirection(FlowLayoutDirection.LANDSCAPE);
            } else {
                _flowLayout.setDirection(FlowLayoutDirection.PORTRAIT);
            }

            adjustFlowLayoutInset();

            // Error Stripe
            if (_errorStripe != null) {
                measureView(_errorStripe, 0, yPos, width, ThemeManager.theme().getMediumHitSize());
                yPos += ThemeManager.theme().getMediumHitSize();
            }

            //Review Stripe
            if (_reviewStripe != null) {
                int rsHeight = _reviewStripe.calculateHeight(width);
                measureView(_reviewStripe, 0, yPos, width, rsHeight);
                yPos = yPos + rsHeight;
            }


            // Header
            boolean showingHeader = showDashboardHeader();
            // A narrow header in edit mode gets twice the normal height.
            boolean headerIsCompact = showingHeader && width <= headerView.getSmallSizeLimit() && headerView.getIsEditing();
            if (showingHeader) {
                if(_isMaximized){
                    // A maximized view moves the header one row above the top edge, so it is out
                    // of sight rather than removed.
                    measureView(headerView, 0, -largeHitSize, width, largeHitSize);
                }
                else{
                    int headerHeight = largeHitSize;
                    if (headerIsCompact) {
                        headerHeight = largeHitSize * 2;
                    }
                    measureView(headerView, 0, yPos, width, headerHeight);
                    yPos += headerHeight;
                }
            }

            // Description
            if (showingHeader && !_descriptionView.getIsHidden()) {
                // The description overlaps the bottom of the header: by 7 dp in the non-compact
                // edit header, otherwise by the 10 padding. Its height is capped at the very-small
                // hit size plus the 3 padding.
                int descriptionY = yPos - (headerView.getIsEditing() && !headerIsCompact ? NativeUIUtility.utility().densify(7) : ThemeManager.theme().getPadding10());
                _descriptionView.calculateSizeToFit(width);
                int descHeightToSet = Math.min(_descriptionView.getCalculatedHeight(), ThemeManager.theme().getVerySmallHitSize()) + ThemeManager.theme().getPadding3();
                measureView(_descriptionView, 0, descriptionY, width, descHeightToSet);
                yPos = descriptionY + descHeightToSet;
            }

            // Filters
            if (_globalFiltersGrid != null) {
                if (_globalFiltersGrid.getNumberOfItemsInGrid() > 0 && showGlobalFilters()) { // If there are no filters we don't display the filtersGrid
                    _globalFiltersContainer.setIsHidden(false);
                    _globalFiltersGrid.setIsHidden(false);
                    // Filters are shown unless the empty state is up, or a maximized widget has no
                    // filter bindings; in those cases the container is parked above the top edge
                    // with focus turned off.
                    if(!headerView.getIsEmptyState() && (!_isMaximized || !_widgetHidesGlobalFilters)) {
                        _globalFiltersGrid.toggleFocusElements(true);
                        // The side margin grows while maximized.
                        int margin = _isMaximized ? ThemeManager.theme().getPadding10() : ThemeManager.theme().getPadding5();
                        measureView(_globalFiltersContainer, 0, yPos, width, largeHitSize);
                        _globalFiltersContainer.measureView(_globalFiltersGrid, margin, 0, width - margin * 2, largeHitSize);
                        yPos += largeHitSize;
                    }
                    else{
                        _globalFiltersGrid.toggleFocusElements(false);
                        measureView(_globalFiltersContainer, 0, -largeHitSize, width, largeHitSize);
                        _globalFiltersContainer.measureView(_globalFiltersGrid, 0, 0, width, largeHitSize);
                    }
                } else {
                    _globalFiltersContainer.setIsHidden(true);
                }
            }

            if (_emptyState != null && !_emptyState.getIsHidden()) {
                measureView(_emptyState, widgetMargin, yPos, width - widgetMargin * 2, height - yPos - widgetMargin);
                boolean canAddVisualizations = delegate != null && delegate.canDashboardViewAddVisualization();
                if(getIsEditting() && canAddVisualizations) {
                    _emptyState.unhideShowMeLabel();
                }
                else{
                    _emptyState.hideShowMeLabel();
                }
            }
            
            yPos += widgetMargin;
            // Widgets
            measureView(_flowLayout, widgetMargin, yPos, width - 2 * widgetMargin, height - yPos - widgetMargin, 1.0);

            // Applies a maximize queued by applyParamsOnView or maximizeWidgetAtIndex before the
            // flow layout existed.
            if(maximizedWidgetIndex != -1 && !_isMaximized){
                _flowLayout.maximizeItem(maximizedWidgetIndex, false);
            }

            // Finishes a widget backup restore. An existing widget opens in the editor; a widget
            // not in the layout goes through the new-widget path.
            if (_edittingWidget != null && _editWidgetNeedsRestoring) {
                WidgetView view = getWidgetView(_edittingWidget);
                if (view != null) {
                    view.editWidget(_edittingWidget);
                } else {
                    notifyWidgetCreated(_edittingWidget);
                }
                _editWidgetNeedsRestoring = false;

            }

            // The watermark sits at the bottom right, 200 by 40 dp, and is kept above the other
            // views.
            if (_watermark != null) {
                int width2 = NativeUIUtility.utility().densify(200);
                int height2 = NativeUIUtility.utility().densify(40);
                measureView(_watermark, width - width2 - widgetMargin * 2, height - height2, width2, height2);
                _watermark.bringToFront();
            }
        }
    }

    /**
     * Cells are reused by widget id. A new WidgetView starts in its loading state when the wrapper
     * has no data and the visualization needs data. Every bind refreshes showChangeDataSource from
     * the delegate. Outside export, a dashboard with one widget selects it.
     */
    @Override
    public FlowLayoutItemView getCell(FlowLayoutView flowLayoutView, int index) {
        WidgetWrapper widgetWrapper = (WidgetWrapper) _widgets.get(index);

        String id = widgetWrapper.widget.getId();
        WidgetView result = (WidgetView) flowLayoutView.dequeueReusableCell(id);
        if (result == null) {
            result = new WidgetView(this.getWorkspaceId(), null, widgetWrapper.widgetType, id, widgetWrapper.getData() == null && VisualizationHelper.visualizationRequiresData(widgetWrapper.widget), false);
            result.widgetViewManagerKey = _widgetViewManagerId;
            result.widgetClickedBlock = widgetClickedBlock;
            result.tooltipShowingBlock = tooltipShowingBlock;
            result.widgetLinkingBlock = widgetLinkingBlock;
            result.dashboardDelegate = this;
            result.featuresDelegate = this;
            result.dataSources = _dashboard.getDataSources();
            result.setDisableVizAnimations(_isDashboardViewForExport);
            result.setHideHeaderTools(_isDashboardViewForExport);
        }
        widgetWrapper.showChangeDataSource = delegate != null && delegate.showChangeDataSource();
        result.setWidget(widgetWrapper);

        if(_widgets.size() == 1 && !_isDashboardViewForExport){
            result.selectWidget();
        }

        return result;

    }

    @Override
    public int numberOfItemsInFlowLayout() {

        // The count comes from the document, which must stay in step with _widgets because getCell
        // indexes the wrappers.
        if (_dashboard == null) {
            return 0;
        }

        return _dashboard.getWidgets().size();

    }

    /**
     * Narrow screens give every widget the full 60 blocks, and short screens give 25. Otherwise it
     * is the auto layout span or the widget's stored column span.
     */
    @Override
    public int horizontalBlocksForItemInFlowLayout(int index) {

        if (_limitFlowLayoutByWidth) {
            return _flowLayoutMaxWidth;
        }
        if (_limitFlowLayoutByHeight) {
            return 25;
        }

        if (_dashboard.getUseAutoLayout()) {
            return getAutoLayoutColSpan(index, _dashboard.getWidgets().size());
        }

        return ((Widget) _dashboard.getWidgets().get(index)).getColumnSpan();

    }

    /**
     * Column count by widget count: 1 gives 1, 2 to 4 give 2, 5 or 6 give 3, 7 or more give 4.
     * Full rows share 60 blocks equally, and the widgets in the last partial row share them
     * equally. For example, 5 widgets: 3 columns, indexes 0 to 2 get 20, and indexes 3 and 4 get
     * 30. With 9 widgets, the ninth gets all 60.
     */
    public static int getAutoLayoutColSpan(int index, int widgetCount) {
        int numCols = 1;
        if (widgetCount > 1 && widgetCount < 5) {
            numCols = 2;
        }
        if (widgetCount > 4 && widgetCount < 7) {
            numCols = 3;
        } else if (widgetCount >= 7) {
            numCols = 4;
        }

        int rowsToFill = (int) Math.floor(widgetCount / numCols);
        int rowsFilled = rowsToFill * numCols;
        int leftOver = widgetCount - rowsFilled;

        if (index < rowsFilled) {
            return _flowLayoutMaxWidth / numCols;
        }
        return _flowLayoutMaxWidth / leftOver;
    }

    /**
     * Mirrors the horizontal rule: narrow screens get 25 blocks tall, and short screens get the
     * full 60.
     */
    @Override
    public int verticalBlocksForItemInFlowLayout(int index) {

        if (_limitFlowLayoutByWidth) {
            return 25;
        }
        if (_limitFlowLayoutByHeight) {
            return _flowLayoutMaxWidth;
        }

        if (_dashboard.getUseAutoLayout()) {
            return getAutoLayoutRowSpan(index, _dashboard.getWidgets().size());
        }

        return ((Widget) _dashboard.getWidgets().get(index)).getRowSpan();

    }

    /**
     * Does not depend on index: up to 2 widgets get the full height of 60, more widgets get 30.
     */
    public static int getAutoLayoutRowSpan(int index, int widgetCount) {

        if (widgetCount <= 2) {
            return _flowLayoutMaxWidth;
        }

        return _flowLayoutMaxWidth / 2;
    }

    /**
     * Remembers whether auto layout was on when this resize started, then switches it off, copying
     * the auto spans into cloned widgets. The new span is at least 10 blocks; for example, a drag
     * to 6 stores 10.
     */
    @Override
    public int newWidthForFlowLayoutItem(FlowLayoutView view, int newSpan, int index) {
        if (!_sizeChangeTurnedAutoLayoutOff) {
            _sizeChangeTurnedAutoLayoutOff = _dashboard.getUseAutoLayout();
        }
        changeAutoLayout(false, true);
        int newSize = Math.max(newSpan, 10);
        ((Widget) _dashboard.getWidgets().get(index)).setColumnSpan(newSize);
        return newSize;
    }

    /**
     * Same as the width callback, but for the row span.
     */
    @Override
    public int newHeightForFlowLayoutItem(FlowLayoutView flowLayout, int rowSpan, int index) {
        if (_sizeChangeTurnedAutoLayoutOff == false)
        {
            _sizeChangeTurnedAutoLayoutOff = _dashboard.getUseAutoLayout();
        }

        changeAutoLayout(false, true);

        rowSpan = Math.max(rowSpan, 10);
        ((Widget)_dashboard.getWidgets().get(index)).setRowSpan(rowSpan);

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
        
        // If the resize turned auto layout off, no separate resize entry is recorded; that step
        // already registered its own undo pair. A tooltip explains the switch instead. The flag is
        // cleared afterwards for the next resize.
        if (_sizeChangeTurnedAutoLayoutOff == false) {
            addUndoRedoChange(new ExecutionBlock()  {
                public void invoke() {
                    // Undo resizes from the new size back to the old one, and redo does the
                    // reverse.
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
        _sizeChangeTurnedAutoLayoutOff = false;             
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelChangedLayout);
    }
    
    @Override
    /**
     * Called when a widget is being moved to a new location
     */
    public int moveFlowLayoutItemTo(FlowLayoutView view, int from, int to) {
        
        // Moves the entry in both the document and the wrapper list, so the two stay
        // index-aligned. For example, moving from 0 to 2 in [A,B,C,D] gives [B,C,A,D].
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
		
		// Undo moves the item back from to to from; redo repeats the original move.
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
        return _limitFlowLayoutByWidth == false && _limitFlowLayoutByHeight == false && _isMaximized == false;
    }
    
    @Override
    public boolean isFlowLayoutItemResizable(FlowLayoutView view, final int index) {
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
        
        // Only the first configured action is used. Without a maximize-dashboard link, the trigger
        // stays SELECT_ROW.
        Widget w = (Widget)_dashboard.getWidgets().get(state.index);
        boolean widgetIsLinked = DashboardLinkingHelper.hasMaximizeDashboardLink(w);
       
        state.action = null;          
        state.trigger = DashboardActionTriggerType.SELECT_ROW;
                
        boolean didHandleLink = false;
        if (widgetIsLinked)  {
             state.trigger = w.getActionsModel().getTrigger();
             state.action = w.getActionsModel().getActions().get(0);
        }
        
        if (widgetIsLinked && state.action.getType() == DashboardActionTargetType.OPEN_DASHBOARD) {

            // The linking block returns whether it handled the link. When the linked document
            // arrives later, it goes to retrievedDashboardForLinking.
            if (widgetLinkingBlock != null)
            {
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
                this.getWidgetView(w).getViz().linkDashboard(state.action, state.trigger, null, null, -1, null);
            }
        }
        else
        { 
            // A URL action opens the address and then still maximizes the widget.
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
        
        if (_flowLayout == null)
        {
            //queue up the maximized widget index for later use.
            this.maximizedWidgetIndex = maximizedWidgetIndex;
            return;
        }
        
        // A negative index restores the layout. When switching from one maximized widget to
        // another, the first is minimized without animation before the second is maximized.
        int originalMaximizedWidgetIndex = this.maximizedWidgetIndex;
        
        if (maximizedWidgetIndex < 0)
        {
            this.maximizedWidgetIndex = -1;
            _flowLayout.minimize(_supportsFlowLayoutAnimations);
        }
        else
        {
             if (originalMaximizedWidgetIndex >= 0)
             {
                 _flowLayout.minimize(false);
             }

             this.maximizedWidgetIndex = maximizedWidgetIndex;
             _flowLayout.maximizeItem(maximizedWidgetIndex, _supportsFlowLayoutAnimations);
        }
    }

    /**
     * Called when a dashboard is retrieved from a link.
     */
    private void retrievedDashboardForLinking(DashboardDocument retrievedDoc, int widgetIndex, Action action, DashboardActionTriggerType trigger, ObjectBlock callback) {

        //nothing to link to without a dashboard
        if (retrievedDoc == null) return;

        // Builds the link popup from this dashboard, the retrieved document, the action and the
        // trigger.
        DashboardLinkingHelper.createDashboardLinkPopup(this._dashboard, retrievedDoc, action, trigger, null, null, -1, null, null, callback);
    }
    
    @Override
    public void minimize() {
        // The flag is cleared first so that updateMaximizedState re-enables the layout. The flow
        // layout minimizes only after the header update completes.
        _isMaximized = false;

        this.updateMaximizedState(new ExecutionBlock() {
            public void invoke() {
                _flowLayout.minimize(_supportsFlowLayoutAnimations);
            }
        });
    }
    
    @Override
    public Widget getMaximizedWidget() {
        // Returns null while not maximized, even when an index is queued.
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
        // Only the maximize direction is handled here; restoring goes through minimize().
        this._isMaximized = _flowLayout.getIsMaximized();
        if (_isMaximized) {
            this.updateMaximizedState(null);
        }
    }
    
    /**
     * Handles state changes when a widget gets maximized.
     */
    private void updateMaximizedState(final ExecutionBlock onComplete) {

        // While maximized, the flow layout is disabled and cannot scroll. The header is made
        // visible here and hidden only after its animation finishes.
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
        // While maximized, the filters bar shows only filters bound to widgets.
        _globalFiltersGrid.setDisplayWidgetBoundFiltersOnly(_isMaximized);
        if (_isMaximized) {
            // Paging is off while maximized. The registration id is replaced when it is registered
            // again on restore.
            CPKeyboardEventManager.getCurrentFocusManager().unregisterPagingContainer(_pagingRegId);
            //when on maximize show me the filters for the widget
            Widget maximizedWidget = (Widget)_dashboard.getWidgets().get(this.maximizedWidgetIndex);
            // A widget with no bindings, or an empty list of them, hides the filters instead of
            // refreshing them.
            if (maximizedWidget.getDataSpec().getBindings() != null && maximizedWidget.getDataSpec().getBindings().getBindings().size() != 0) {
                _globalFiltersGrid.refresh();
            }
            else{
                _widgetHidesGlobalFilters = true;
            }
        }
        else {
            // On restore, the index is cleared and all filters come back.
            this.maximizedWidgetIndex = -1;
            _globalFiltersGrid.refresh();
            _pagingRegId = CPKeyboardEventManager.getCurrentFocusManager().registerPagingContainer(_flowLayout);
        }

        headerView.editButtonFocus(!_isMaximized);

        this.updateHeader(_isMaximized, _supportsFlowLayoutAnimations, onComplete);
        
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
        // onComplete runs after the animation ends, or at once when not animating.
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
        // Layout inside the animate block, so the header and the content move to their new
        // positions animated.
        triggerSizeChanged();
    }
    
    private void animateHeaderComplete(boolean hiding) {
        // The header is hidden only after the animation has moved it off-screen; then the
        // maximized widget's onboarding hints may show.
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
        _undoRedo.addUndoRedo(undo, redo);
        this.updateUndoRedoButtons();
        storeDashboard();
    }
    
    private void storeDashboard(){
        // Recovery backups are not saved when embedded.
        if(!SdkUtility.isEmbedded()) {
            DashboardRecoveryService.saveBackup(getDashboardId(), _dashboard);
        }
    }

    private String getDashboardId() {
    	// Unsaved dashboards share one placeholder id for their backup.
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
        // Listeners are told whether undo is possible, which is not the same as hasUnsavedChanges
        // after a save.
        _documentDelegate.fireDashboardDocumentHasChanges(_undoRedo.getCanUndo());
    }
    
    @Override
    public boolean hasConflictedDashboard() {
        // A conflict is signalled only by an error stripe being present.
        return _errorStripe != null;
    }
    
    // REGION WidgetView delegate 
    @Override
    public void refreshWidgets() {
        this.refresh();
    }
    
    @Override
    public void updateScriptingWidgets() {
        // Reloads only scripting widgets, with no freshness limit.
        int count = _dashboard.getWidgets().size();
        for(int i=0;i<count;i++) {
            Widget widget = (Widget)_dashboard.getWidgets().get(i);
            if(DashboardModelUtils.isScriptingWidget(widget)) {
                int widgetIndex = DashboardDocumentUtils.getWidgetIndexById(_dashboard, widget.getId());
                if(widgetIndex >= 0){
                    loadDataFromWidget(widgetIndex, null);
                }
            } 
        }
    }
    
    @Override
    public boolean hoverTooltipsEnabled() {
        return this.delegate != null && this.delegate.hoverTooltipsEnabled();
    }
    
    @Override
    public boolean crosshairsEnabled() {
        return this.delegate != null && this.delegate.crosshairsEnabled();
    }
    
    @Override
    public MapImageryType getMapImageryType() {
        // Without a delegate, map settings fall back to UNSET, an empty token and a null URL.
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
    
    /**
     * The delegate starts the add-widget flow; without one, nothing happens.
     */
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
    
    /**
     * Adds the item's data sources to the document, saves a backup and shows a cancellable
     * progress indicator, then asks the data client to create the widget. A new widget gets
     * catalog metadata and a default visualization: an image for resource specs, a column chart
     * otherwise. It may get a date filter, and its data is preloaded when supported. It then opens
     * in the editor unless the task was cancelled.
     */
    public void createWidget(SelectedDataSourceItemInfo dsiInfo) {
        final __closure_DashboardView_CreateWidget state = new __closure_DashboardView_CreateWidget();
        state.dsiInfo = dsiInfo;
        state.metadataWidget = RVDataCatalogHelper.getMetadataWidget(state.dsiInfo);
        _newDSType = dashboardController.addDataSources(state.dsiInfo);
        setIsCreatingWidget(true);
        storeDashboard();
        
        // The longer loading message is used only when the item's long-load property is present
        // and true.
        String longOperationMessage = NativeEMLocalizeUtil.localize(state.dsiInfo.getDataSourceItem().getProperties().containsKey(EngineConstants.longLoadTimePropertyName) && state.dsiInfo.getDataSourceItem().getProperties().getBoolValue(EngineConstants.longLoadTimePropertyName) ? 
                EMLocalizationKeys.loadingMayTakeTime : EMLocalizationKeys.loading);
        state.task = new TaskHandle();

        ProgressHelper.showProgress(this, longOperationMessage, new ExecutionBlock() {
            @Override
            public void invoke() {
                    finishWidgetCreation();
                // The cancel block reads state.task when it runs, so it cancels whichever handle
                // the create call returned.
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
                        // Cancellation is checked again at each asynchronous step, and a cancelled
                        // step only ends the creation state.
                        if (state.task != null && state.task.getIsCancelled()) {
                            finishWidgetCreation();
                            return;
                        }
                        
                        state.createdWidget = (Widget) widgetObject;
                        state.createdWidget = RVCatalogMetadataHelper.applyMetadataWidget(state.createdWidget, state.metadataWidget, state.dsiInfo.getCatalogItemMetadataId(), true);
                        VisualizationType defaultVizType = state.createdWidget.getDataSpec() instanceof ResourceDataSpec ? VisualizationType.IMAGE : VisualizationType.COLUMN_CHART;
                        state.createdWidget.setVisualizationSettings(VisualizationHelper.createSettings(defaultVizType));
                        state.createdWidget.setVisualizationDataSpec(VisualizationDataSpec.createVisualizationDataSpec(state.createdWidget));
                        createDateFilterIfNeeded(state.createdWidget);   
                        
                        DataLayerSuccessBlock onWidgetCreated = new DataLayerSuccessBlock() {
                            
                            @Override
                            public void invoke() {
                                finishWidgetCreation();
                                if (state.task == null || !state.task.getIsCancelled()) {
                                    notifyWidgetCreated(state.createdWidget);
                                }
                            }
                        };
                        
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

    /**
     * Adds a date filter only when the dashboard has none. The new filter defaults to last month
     * and is added only when the widget resolves both a first and a second binding for it.
     */
    private void createDateFilterIfNeeded(Widget widget) {
        if (DashboardDocumentUtils.getDateGlobalFilter(_dashboard) != null) {
            return;
        }

        DateGlobalFilter dateGlobalFilter = new DateGlobalFilter();
        dateGlobalFilter.setId(FiltersUtility.dateGlobalFilterId);
        dateGlobalFilter.setRuleType(DashboardDateRuleType.LAST_MONTH);
        dateGlobalFilter.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter));
        if (widget.getDataSpec().getBindings() != null) {
            Binding binding = FiltersUtility.utility().getBinding(widget, dateGlobalFilter);
            Binding secondBinding = FiltersUtility.utility().getSecondBinding(widget, dateGlobalFilter);
            if (binding != null && secondBinding != null) {
                _dashboard.addGlobalFilter(dateGlobalFilter);
                _globalFiltersGrid.setDashboard(_dashboard, true);
                _globalFiltersGrid.refresh();
            }
        }
    }

    /**
     * Drops the editing backup (not when embedded) and forgets the editing widget, then updates
     * the URL.
     */
    private void removeVisualizationFromStorage() {
        if (!SdkUtility.isEmbedded()) {
            VisualizationRecoveryService.deleteBackup(_edittingWidgetId);
        }
        _edittingWidgetId = null;
        _edittingWidget = null;
        if (navigationDelegate != null) {
            navigationDelegate.updateUrl();
        }
    }

    class __closure_DashboardView_NotifyWidgetCreated {
        public Widget w;
    }

    /**
     * Resolves the widget's catalog metadata first, behind a progress indicator, then opens the
     * editor.
     */
    private void notifyWidgetCreated(Widget w) {
        final __closure_DashboardView_NotifyWidgetCreated state = new __closure_DashboardView_NotifyWidgetCreated();
        state.w = w;

        ProgressHelper.showProgress(this);
        RevealDataCatalogItemManager.manager().resolveMetadataItemAndRun(state.w.getMetadataId(), new ObjectBlock() {
            @Override
            public void invoke(Object parameter) {
                internalNotifyWidgetCreated(state.w, (RevealDataCatalogItemMetadata) parameter);
            }
        });
    }

    class __closure_DashboardView_InternalNotifyWidgetCreated {
        public WidgetWrapper updatedWidget;
        public WidgetWrapper widget;
        public int widgetIndex;
        public ArrayList origDataSources;
    }

    /**
     * The delegate may cancel opening; this path uses the delegate without a null check. The
     * widget is not added to the dashboard until the editor's save callback runs. It is then
     * appended at the index captured when the editor opened, and registered for undo together with
     * any data sources the editor replaced.
     */
    private void internalNotifyWidgetCreated(Widget w, RevealDataCatalogItemMetadata itemMetadata) {
        final __closure_DashboardView_InternalNotifyWidgetCreated state = new __closure_DashboardView_InternalNotifyWidgetCreated();

        ProgressHelper.hideProgress(this, false);

        WidgetEditorOpeningAction action = delegate.widgetEditorOpening(true, w);
        if (action != null && action.getCancel()) {
            return;
        }
        delegate.widgetEditorOpened(true, w);

        state.widgetIndex = _widgets.size();
        state.widget = new WidgetWrapper(w, _dashboard);
        state.widget.setItemMetadata(itemMetadata);
        state.widget.showChangeDataSource = delegate != null && delegate.showChangeDataSource();
        widgetPutInEditMode(w);

        RPDashboardEditorViewController vc = new RPDashboardEditorViewController(null, null, state.widget,
                this,
                _dashboard.getDataSources(),
                hasConflictedDashboard(),
                new ObjectBlock() {
                    @Override
                    public void invoke(Object parameter) {
                        state.origDataSources = null;
                        removeVisualizationFromStorage();
                        state.updatedWidget = (WidgetWrapper) parameter;
                        if (state.updatedWidget.updatedDataSources != null) {
                            // A copy of the original list is kept so that undo can put the old
                            // data sources back.
                            state.origDataSources = ArrayUtility.copyCPList(_dashboard.getDataSources());
                            _dashboard.setDataSources(state.updatedWidget.updatedDataSources);
                        }

                        addWidgetToDashboard(state.updatedWidget.widget, state.widgetIndex);
                        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionCreated, VisualizationHelper.uniqueIdentifier(state.updatedWidget.widgetType));
                        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelAddedWidget);
                        if (_newDSType != null) {
                            logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionDatasourceUsed, _newDSType);
                        }
                        DashboardView.this.addUndoRedoChange(
                                new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        if (state.origDataSources != null) {
                                            _dashboard.setDataSources(state.origDataSources);
                                        }
                                        deleteWidgetFromDashboard(state.updatedWidget.widget);
                                    }
                                }
                                , new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        if (state.updatedWidget.updatedDataSources != null) {
                                            _dashboard.setDataSources(state.updatedWidget.updatedDataSources);
                                        }
                                        addWidgetToDashboard(state.updatedWidget.widget, state.widgetIndex);
                                    }
                                });

                    }
                },
                new ObjectExecutionBlock() {
                    @Override
                    public Object invoke() {
                        return delegate.widgetEditorClosing(true, state.widget.widget);
                    }
                },
                new ExecutionBoolBlock() {
                    @Override
                    public void invoke(boolean saved) {
                        removeVisualizationFromStorage();
                        CPPopupManager.closePopup(_editorPopupId, true);

                        // Closing without saving a dashboard created from a file closes the whole
                        // view. Otherwise the delegate hears that the editor closed.
                        if (!saved && delegate.createdFromFile()) {
                            delegate.closeDashboardView();
                        } else {
                            delegate.widgetEditorClosed(true, state.widget.widget, saved);
                        }
                    }
                });
        _editorPopupId = CPPopupManager.showFullScreenModalDialog(this, vc, true);
    }

    /**
     * Matches by id, not identity; returns -1 when the id is absent.
     */
    protected int getWidgetIndex(Widget w) {
        int count = _dashboard.getWidgets().size();
        for (int i = 0; i < count; i++) {

            Widget w0 = (Widget) _dashboard.getWidgets().get(i);
            if (w0.getId().equals(w.getId())) {
                return i;
            }
        }
        return -1;
    }

    class __closure_DashboardView_WidgetDeleted {
        public Widget w;
        public int widgetIndex;
    }

    /**
     * Turns editing on first and ignores widgets not in the document. A maximized view is restored
     * before the delete. Undo reinserts the same widget object at its old index.
     */
    @Override
    public void widgetDeleted(Widget w) {
        final __closure_DashboardView_WidgetDeleted state = new __closure_DashboardView_WidgetDeleted();
        state.w = w;

        widgetPutInEditMode(null);

        state.widgetIndex = getWidgetIndex(state.w);
        if (state.widgetIndex == -1) {
            return;
        }

        if (_isMaximized) {
            minimize();
        }
        deleteWidgetFromDashboard(state.w);
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated,
                EMGoogleAnalyticsConstants.labelRemovedWidget);
        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        addWidgetToDashboard(state.w, state.widgetIndex);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        deleteWidgetFromDashboard(state.w);
                    }
                });
    }

    class __closure_DashboardView_WidgetTitleChanged {
        public Widget oldWidget;
        public Widget updatedWidget;
        public int index;
    }

    @Override
    public void widgetDuplicated(Widget w) {
        // The clone gets a new id so that lookups by id keep the two apart. It is appended through
        // addWidget, so the duplication can be undone.
        Widget duplicatedWidget = (Widget) w.clone();
        duplicatedWidget.setId(NativeStringUtility.generateUID());
        addWidget(duplicatedWidget);
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelDuplicatedWidget);
    }

    class __closure_DashboardView_AddWidget {
        public Widget w;
        public int widgetIndex;
    }

    /**
     * Appends at the end. Undo removes the widget by id; redo appends it again at the same index.
     */
    private void addWidget(Widget w) {
        final __closure_DashboardView_AddWidget state = new __closure_DashboardView_AddWidget();
        state.w = w;
        state.widgetIndex = _widgets.size();
        addWidgetToDashboard(state.w, state.widgetIndex);

        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        deleteWidgetFromDashboard(state.w);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        addWidgetToDashboard(state.w, state.widgetIndex);
                    }
                });
    }

    @Override
    public void widgetTitleChanged(Widget oldWidget) {
        final __closure_DashboardView_WidgetTitleChanged state = new __closure_DashboardView_WidgetTitleChanged();
        state.oldWidget = oldWidget;
        widgetPutInEditMode(null);

        state.index = getWidgetIndex(state.oldWidget);
        if (state.index == -1) {
            return;
        }
        state.updatedWidget = (Widget) _dashboard.getWidgets().get(state.index);

        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        replaceWidget(state.oldWidget, state.index);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        replaceWidget(state.updatedWidget, state.index);
                    }
                });
        notifyWidgetUpdated(state.updatedWidget);
    }

    @Override
    public void widgetCopied(Widget w) {
        // The copy and its data sources are kept in process-wide memory state rather than in this
        // view, so pasteWidget reads them back. Stale keys from an earlier copy are removed first.
        // Text boxes store no data source.
        Widget widgetCopy = (Widget) w.clone();

        CPMemoryStateManager.remove("copiedWidgetDataSourceAdditionalTables");
        CPMemoryStateManager.remove("copiedWidgetDataSourceProvider");
        CPMemoryStateManager.remove("copiedWidgetDataSourceResource");

        CPMemoryStateManager.setValue("copiedWidget", widgetCopy);

        if (VisualizationHelper.resolveType(widgetCopy.getVisualizationSettings()) != VisualizationType.TEXT_BOX) {
            CPMemoryStateManager.setValue("copiedWidgetDataSource", RPDatasourceHelper.findDataSourceById(_dashboard, w.getDataSpec().getDataSourceItem().getDataSourceId()));

            if (w.getDataSpec().getDataSourceItem().getResourceItem() != null) {

                CPMemoryStateManager.setValue("copiedWidgetDataSourceResource", RPDatasourceHelper.findDataSourceById(_dashboard, w.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId()));
            } else {

                // Delete the provider resource
                CPMemoryStateManager.setValue("copiedWidgetDataSourceProvider", null);
            }
        }

        if (w.getDataSpec() instanceof TabularDataSpec) {

            TabularDataSpec dataSpec = (TabularDataSpec) w.getDataSpec();
            if (dataSpec.getAdditionalTables() != null) {

                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < dataSpec.getAdditionalTables().size(); i++) {
                    AdditionalTable table = dataSpec.getAdditionalTables().get(i);
                    arrayList.add(RPDatasourceHelper.findDataSourceById(_dashboard, table.getDataSpec().getDataSourceItem().getDataSourceId()));
                }
                CPMemoryStateManager.setValue("copiedWidgetDataSourceAdditionalTables", arrayList);
            }
        }

        if (!_isMaximized) {
            headerView.showOverflowTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.pasteToolTip), 3);
        }

        logAnalytics(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionCopied, null);

    }

    class __closure_DashboardView_PasteWidget {
        public Widget widget;
        public int widgetIndex;
    }

    /**
     * Needs an earlier copy under "copiedWidget". The clone with a new id lets the same copy be
     * pasted several times. Data sources the widget needs are added to the document only when
     * missing. Undo removes only the widget; data sources added here stay.
     */
    public void pasteWidget() {
        final __closure_DashboardView_PasteWidget state = new __closure_DashboardView_PasteWidget();
        state.widget = (Widget) CPMemoryStateManager.getValue("copiedWidget");
        state.widget = (Widget) state.widget.clone();
        state.widget.setId(NativeStringUtility.generateUID());
        if (VisualizationHelper.resolveType(state.widget.getVisualizationSettings()) != VisualizationType.TEXT_BOX) {
            DataSource ds = (DataSource) RPDatasourceHelper.findDataSourceById(_dashboard, state.widget.getDataSpec().getDataSourceItem().getDataSourceId());
            if (ds == null) {
                _dashboard.addDataSource((DataSource) CPMemoryStateManager.getValue("copiedWidgetDataSource"));
            }

            if (state.widget.getDataSpec().getDataSourceItem().getResourceItem() != null) {
                ds = (DataSource) RPDatasourceHelper.findDataSourceById(_dashboard, state.widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId());
                if (ds == null) {
                    _dashboard.addDataSource((DataSource) CPMemoryStateManager.getValue("copiedWidgetDataSourceResource"));
                }
            }
        }

        ArrayList copiedDS = CPMemoryStateManager.getListValue("copiedWidgetDataSourceAdditionalTables");
        if (copiedDS != null) {

            for (int i = 0; i < copiedDS.size(); i++) {

                DataSource ds = (DataSource) copiedDS.get(i);
                if (RPDatasourceHelper.findDataSourceById(_dashboard, ds.getId()) == null) {
                    _dashboard.addDataSource(ds);
                }
            }
        }

        state.widgetIndex = _widgets.size();
        addWidgetToDashboard(state.widget, state.widgetIndex);
        refresh();

        addUndoRedoChange(
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        deleteWidgetFromDashboard(state.widget);
                    }
                },
                new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        addWidgetToDashboard(state.widget, state.widgetIndex);
                    }
                });
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelPastedWidget);
    }

    /**
     * Replaces by index in both lists and refreshes that widget's view; the view must exist for
     * the given widget.
     */
    private void replaceWidget(Widget w, int index) {
        if (index == -1) {
            return;
        }
        _dashboard.replaceWidgetAt(index, w);
        ((WidgetWrapper) _widgets.get(index)).widget = w;
        getWidgetView(w).refresh(false);
        notifyWidgetUpdated(w);
    }

    /**
     * Inserts into the document and the wrapper list at the same index before starting the load.
     * The load finds the widget by id, so the insert must come first.
     */
    private void addWidgetToDashboard(Widget w, int index) {

        hideEmptyState();
        _dashboard.insertWidget(index, w);

        _widgets.add(index, new WidgetWrapper(w, _dashboard));
        getDataForWidget(w, null);
        _flowLayout.reset(false);
        _flowLayout.refresh(false);
        triggerSizeChanged();
        notifyWidgetAdded(w, index);
    }

    /**
     * Looks the widget up by id and ignores it when absent. Both lists lose that index.
     */
    private void deleteWidgetFromDashboard(Widget w) {

        int widgetIndex = getWidgetIndex(w);
        if (widgetIndex == -1) {
            return;
        }

        _dashboard.removeWidgetAt(widgetIndex);
        _widgets.remove(widgetIndex);
        _flowLayout.reset(false);

        notifyWidgetDeleted(widgetIndex);
    }

    /**
     * Uses the resource item's data source when there is one. The source moves from valid to
     * missing only if it was tracked as valid; only the first data source with that id is checked.
     */
    private void removeValidDatasource(Widget w) {
        if (w.getDataSpec() != null) {
            String ds = w.getDataSpec().getDataSourceItem().getDataSourceId();
            if (w.getDataSpec().getDataSourceItem().getResourceItem() != null) {
                ds = w.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId();
            }

            for (int i = 0; i < _dashboard.getDataSources().size(); i++) {
                BaseDataSource d = (BaseDataSource) _dashboard.getDataSources().get(i);
                if (d.getId().equals(ds)) {
                    if (_validDatasources != null && _validDatasources.contains(d)) {
                        _validDatasources.remove(d);
                        _missingDatasources.add(d);
                    }

                    break;
                }
            }
        }
    }

    /**
     * Only resource items are checked. A match on a missing data source returns its id.
     */
    private String getOAuthDsUnavailableForDatasourceItem(BaseDataSourceItem dsItem) {
        if (dsItem != null && dsItem.getResourceItem() != null) {

            for (int i = 0; i < _missingDatasources.size(); i++) {
                BaseDataSource d = (BaseDataSource) _missingDatasources.get(i);
                // items shared through a public link don't need the missing data source
                if (d.getId().equals(dsItem.getResourceItem().getDataSourceId()) && !dsItem.getResourceItem().getProperties().containsKey(EngineConstants.publicLinkId)) {
                    return dsItem.getResourceItem().getDataSourceId();
                }
            }
        }

        return null;
    }

    /**
     * Checks the main data source item, then each additional table. Returns null when no missing
     * data sources are tracked.
     */
    private String getUnavailableOAuthDsForWidget(Widget w) {
        if (_missingDatasources != null && _missingDatasources.size() > 0) {

            String dsUnavailable = getOAuthDsUnavailableForDatasourceItem(w.getDataSpec().getDataSourceItem());
            if (dsUnavailable != null) {
                return dsUnavailable;
            }

            if (w.getDataSpec() instanceof TabularDataSpec) {

                TabularDataSpec dataSpec = (TabularDataSpec) w.getDataSpec();
                for (int i = 0; i < dataSpec.getAdditionalTables().size(); i++) {
                    AdditionalTable table = dataSpec.getAdditionalTables().get(i);
                    dsUnavailable = getOAuthDsUnavailableForDatasourceItem(table.getDataSpec().getDataSourceItem());
                    if (dsUnavailable != null) {
                        return dsUnavailable;
                    }
                }
            }
        }

        return null;
    }

    @Override
    public void widgetViewTriggeredExportImage(WidgetView vc, Bitmap image, String title, int width, int height) {
        if (this.delegate != null) {
            this.delegate.viewTriggeredExportImage(vc, image, title, width, height);
        }
    }

    /**
     * Replaces any existing stripe. The new one starts one row above the top and slides in on the
     * next layout pass, animated if requested.
     */
    public void addErrorStripe(RPErrorStripe errorStripe, boolean animated) {
        if (_errorStripe != null) {
            removeView(_errorStripe);
            _errorStripe = null;
        }
        _errorStripe = errorStripe;
        addView(_errorStripe);
        measureView(_errorStripe, 0, -ThemeManager.theme().getMediumHitSize(), getCurrentWidth(), ThemeManager.theme().getMediumHitSize());

        if (animated) {
            animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            triggerSizeChanged();
                        }
                    },
                    null);
        } else {
            triggerSizeChanged();
        }

    }

	/**
	 * The new stripe enters edit mode when the header is already editing, and it starts above the
	 * top edge at its own calculated height.
	 */
	public void addReviewStripe(RVDashboardReviewStripe reviewStripe, boolean animated)
	{
		if(_reviewStripe != null)
		{
			removeView(_reviewStripe);
		}

		_reviewStripe = reviewStripe;

		if(headerView.getIsEditing())
		{
			_reviewStripe.enterEditMode();
		}

		addView(_reviewStripe);

		int reviewStripeHeight = _reviewStripe.calculateHeight(getCurrentWidth());
		measureView(_reviewStripe, 0, -reviewStripeHeight, getCurrentWidth(), reviewStripeHeight);

		if(animated)
		{
			// start moving widgets by reviewStripeHeight
			animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock() {
				@Override
				public void invoke() { 
					triggerSizeChanged();
				}
			}, null);
		}
		else
		{
			triggerSizeChanged();
		}
	}

	@Override
	public boolean showExportImage()
	{
		return delegate != null && delegate.showExportImage();
	}

	@Override
	public boolean showExportToExcel()
	{
		return delegate != null && delegate.showExportToExcel();
	}

	public boolean showExportToPowerpoint()
	{
		return delegate != null && delegate.showExportToPowerpoint();
	}

	public boolean showExportToPDF()
	{
		return delegate != null && delegate.showExportToPDF();
	}

	public boolean showGlobalFilters()
	{
		// Unlike most flags here, global filters are shown when there is no delegate.
		return delegate == null || delegate.showGlobalFilters();
	}

	@Override
	public boolean canEdit()
	{
		return delegate != null && delegate.canDashboardViewEditDashboard();
	}

	@Override
	public boolean canCopy()
	{
		return delegate != null && delegate.canCopyVisualization();
	}

	@Override
	public boolean canDuplicate()
	{
		return delegate != null && delegate.canDuplicateVisualization();
	}

	public boolean canSaveAs()
	{
		return delegate != null && delegate.canSaveAs();
	}

	@Override
	public boolean showMenu()
	{
		return delegate != null && delegate.showMenu();
	}

	public boolean showChangeTheme()
	{
		return delegate != null && delegate.showChangeTheme();
	}

	@Override
	public boolean showChangeVisualization()
	{
		return delegate != null && delegate.showChangeVisualization();
	}
	
	@Override
	public boolean showStatisticalFunctions()
	{
		return delegate != null && delegate.showStatisticalFunctions();
	}

	@Override
	public boolean canAddCalculatedFields()
	{
		return delegate != null && delegate.canAddCalculatedFields();
	}

	@Override
	public boolean canAddPostCalculatedFields()
	{
		return delegate != null && delegate.canAddPostCalculatedFields();
	}

	@Override
	public boolean showDataBlending()
	{
		return delegate != null && delegate.showDataBlending();
	}
	
	@Override
	public boolean showMachineLearningModelsIntegration()
	{
		return delegate != null && delegate.showMachineLearningModelsIntegration();
	}

	@Override
	public boolean isMinimizeEnabled()
	{
		return delegate != null && delegate.isMinimizeEnabled();
	}

	@Override
	public boolean showRefresh()
	{
		return delegate != null && delegate.showRefresh();
	}

	public boolean showDashboardHeader()
	{
		return delegate != null && delegate.showDashboardHeader();
	}

	public boolean showInteractions()
	{
		return delegate != null && delegate.showInteractions();
	}

	@Override
	public boolean isVisualizationTypeEnabled(String visualizationType)
	{
		// A null or empty list allows every visualization type.
		return _validVisualizationTypes == null || _validVisualizationTypes.size() == 0 || _validVisualizationTypes.contains(visualizationType);
	}

	static class __closure_DashboardView_AskToGeneratePublicLinks
	{
		public DashboardDocument completeDashboard;
		public ExecutionBlock continuation;
		public DashboardDocument dashboard;
		public CPViewBase view;
	}

	/**
	 * Reloads the dashboard, generates any missing public links, and saves it when links were
	 * generated. The continuation runs in every branch: no links, save success, or save failure
	 * (which is logged).
	 */
	public static void askToGeneratePublicLinks(CPViewBase view, DashboardDocument dashboard, ExecutionBlock continuation)
	{
		final __closure_DashboardView_AskToGeneratePublicLinks state = new __closure_DashboardView_AskToGeneratePublicLinks();

		state.view = view;
		state.dashboard = dashboard;
		state.continuation = continuation;

		ProgressHelper.showProgress(state.view);

		// reload the dashboard so the public links are processed on its latest version
		EMRevealFileManager.refresh(state.dashboard.getIdentifier(), new ObjectBlock() {
			@Override
			public void invoke(Object result) {
				state.completeDashboard = (DashboardDocument)EMRevealFileManager.resolveRevealFile(state.dashboard.getIdentifier());
				DashboardManager.processMissingPublicLinks(state.view, state.completeDashboard, new ExecutionBoolBlock() {
					@Override
					public void invoke(boolean linksGenerated) {
						if(!linksGenerated)
						{
							ProgressHelper.hideProgress(state.view, true);
							state.continuation.invoke();
							return;
						}

						// save the dashboard with the generated public links
						state.completeDashboard.saveToBackingStore();
						EMRevealFileManager.updateRevealDashboard(state.completeDashboard, new ExecutionBlock() {
							@Override
							public void invoke() {
								ProgressHelper.hideProgress(state.view, true);
								state.continuation.invoke();
							}
						}, new CloudErrorBlock() {
							@Override
							public void invoke(CloudError error) {
								ProgressHelper.hideProgress(state.view, true);
								LoggerFactory.getInstance().getLogger("Global").error("Unable to save dashboard with public links: {}", error);
								state.continuation.invoke();
							}
						});
					}
				});
			}
		});
	}

	@Override
	public boolean showChangeDataSource()
	{
		return delegate.showChangeDataSource();
	}

	@Override
	public boolean showEditDataSource()
	{
		return delegate.showEditDataSource();
	}

	@Override
	public boolean canAddDashboardFilter()
	{
		return delegate.canAddDashboardFilter();
	}

	@Override
	public boolean canAddDateFilter()
	{
		return delegate.canAddDateFilter();
	}

	@Override
	public boolean canConfigureDataSource(String type)
	{
		return delegate != null ? delegate.canConfigureDataSource(type) : false;
	}

	@Override
	public boolean isPreviewDataInEditorEnabled()
	{
		// Without a delegate, previewing data in the editor defaults to on.
		return delegate != null ? delegate.isPreviewDataInEditorEnabled() : true;
	}

	@Override
	public boolean canCustomizeWidgetBackgroundColor()
	{
		return delegate != null && delegate.canCustomizeWidgetBackgroundColor();
	}

	@Override
	public void requestAccessSent()
	{
		// Forwards to each widget that has a view in the flow layout.
		for (int i = 0; i < _widgets.size(); i++)
		{
			WidgetWrapper wrapper = (WidgetWrapper)_widgets.get(i);
			FlowLayoutItemView item = _flowLayout.getFlowLayoutItem(wrapper.widget.getId());
			if(item != null && item instanceof WidgetView)
			{
				WidgetView widgetView = (WidgetView)item;
				widgetView.requestAccessSent();
			}
		}
	}

	private void toggleShowTooltips()
	{
		// toggle current setting
		RPTeamUserState.resolveUserState().setShowTooltips(!RPTeamUserState.resolveUserState().getShowTooltips());

		// log analytics entry
		logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionToggledTooltips, RPTeamUserState.resolveUserState().getShowTooltips() ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);

		// refresh the chart with the new setting
		applyNewTheme(_dashboard.getThemeId());
	}

	private void toggleShowCrosshairs()
	{
		// toggle current setting
		RPTeamUserState.resolveUserState().setShowCrosshairs(!RPTeamUserState.resolveUserState().getShowCrosshairs());

		// log analytics entry
		logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionToggledCrosshairs, RPTeamUserState.resolveUserState().getShowCrosshairs() ? EMGoogleAnalyticsConstants.labelOn : EMGoogleAnalyticsConstants.labelOff);

		// refresh the chart with the new setting
		applyNewTheme(_dashboard.getThemeId());
	}

	@Override
	public WidgetEditorOpeningAction widgetEditorOpening(boolean isNewWidget, Widget widget)
	{
		return delegate.widgetEditorOpening(isNewWidget, widget);
	}

	@Override
	public void widgetEditorOpened(boolean isNewWidget, Widget widget)
	{
		delegate.widgetEditorOpened(isNewWidget, widget);
	}

	@Override
	public WidgetEditorClosingAction widgetEditorClosing(boolean isNewWidget, Widget widget)
	{
		return delegate.widgetEditorClosing(isNewWidget, widget);
	}

	@Override
	public void widgetEditorClosed(boolean isNewWidget, Widget widget, boolean cleanClose)
	{
		delegate.widgetEditorClosed(isNewWidget, widget, cleanClose);
	}

	@Override
	public void globalFilterAdded(GlobalFilter filter, int index)
	{
		_documentDelegate.fireGlobalFilterAdded(filter, index);
	}

	@Override 
	public void globalFilterDeleted(GlobalFilter filter, int index)
	{
		_documentDelegate.fireGlobalFilterDeleted(filter, index);
	}

	@Override
	public void globalFilterUpdated(GlobalFilter filter, int index)
	{
		_documentDelegate.fireGlobalFilterUpdated(filter, index);
	}

	public String getWorkspaceId()
	{
		// Parameters take precedence. Otherwise the identifier stored from the first linked
		// document is used.
		if(_dashParams != null && _dashParams.workspaceId != null)
		{
			return _dashParams.workspaceId;
		}
		else
		{
			return _storedWorkspaceId;
		}
	}

	@Override 
	protected void viewInsetsChanged()
	{
		super.viewInsetsChanged();

		// Relayout so that the stacked views respect the new insets.
		triggerSizeChanged();
	}

	class __closure_DashboardView_PrepareForCapture
	{
		public ExecutionBlock callback;
	}

	class __closure_DashboardView_DetectReadyToCapture
	{
		public ExecutionBlock callback;
		public int retryCount;
	}

	class __closure_DashboardView_CaptureWhenReady
	{
		public ObjectBlock success;
	}

	private void captureWhenReady(ObjectBlock success)
	{
		final __closure_DashboardView_CaptureWhenReady state = new __closure_DashboardView_CaptureWhenReady();

		state.success = success;

		prepareForCapture(new ExecutionBlock() {
			@Override
			public void invoke() {
				capture(state.success);
			}
		});
	}

	/**
	 * Uses two main-thread hops. The first flushes widgets that have data and are ready to render;
	 * the second starts polling for readiness.
	 */
	private void prepareForCapture(final ExecutionBlock callback)
	{
		final __closure_DashboardView_PrepareForCapture state = new __closure_DashboardView_PrepareForCapture();

		state.callback = callback;

		// postpone to allow a UI update to happen
		NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
			@Override
			public void invoke() {
				// ask every widget to flush the viz
				for (int i = 0; i < _widgets.size(); i++)
				{
					WidgetWrapper wrapper = (WidgetWrapper)_widgets.get(i);
					WidgetView widgetView = getWidgetView(((WidgetWrapper)_widgets.get(i)).widget);
					if(widgetView != null)
					{
						if(wrapper.getData() != null && widgetView.isVisualizationReadyToRender())
						{
							widgetView.flushViz();
						}
					}
				}

				// postpone to allow all the widgets to process
				NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
					@Override
					public void invoke() {
						detectReadyToCapture(state.callback, 0);
					}
				});
			}
		});
	}

	private void detectReadyToCapture(final ExecutionBlock callback, final int retryCount)
	{
		final __closure_DashboardView_DetectReadyToCapture state = new __closure_DashboardView_DetectReadyToCapture();

		state.callback = callback;
		state.retryCount = retryCount;

		// check to see if all the widgets are ready
		boolean isReadyToCapture = true;
		for (int i = 0; i < _widgets.size(); i++)
		{
			WidgetView widgetView = getWidgetView(((WidgetWrapper)_widgets.get(i)).widget);
			// Widgets with no view in the layout count as ready.
			if(widgetView != null && !(widgetView.isVisualizationReadyToRender()))
			{
				isReadyToCapture = false;
				break;
			}
		}

		// Polls every 0.2 s while retryCount is at most 100. Checks 0 to 101 cover about 20
		// seconds before capturing anyway.
		if(!isReadyToCapture && state.retryCount <= 100)
		{
			// try again in 0.2 seconds. note that we stop trying after 20 seconds
			NativeThreadUtility.runLaterOnMainThread(0.2, new ExecutionBlock() {
				@Override
				public void invoke() {
					detectReadyToCapture(state.callback, state.retryCount + 1);
				}
			});
		}
		else
		{
			if(!isReadyToCapture)
			{
				LoggerFactory.getInstance().getLogger().info("Waited 20 seconds for all widgets to become ready. Capturing as is.");
			}

			// only if we previously retried, do we flush again and postpone the capture callback
			if(state.retryCount > 0)
			{
				for (int i = 0; i < _widgets.size(); i++)
				{
					WidgetWrapper wrapper = (WidgetWrapper)_widgets.get(i);
					WidgetView widgetView = getWidgetView(wrapper.widget);
					if(widgetView != null && wrapper.getData() != null)
					{
						widgetView.flushViz();
					}
				}
			}

			// For example, ready on the third check (retryCount 2): widgets are flushed again and
			// the capture runs after 1 second; ready on the first check, it runs with no delay.
			double duration = state.retryCount != 0 ? 1f : 0f;
			NativeThreadUtility.runLaterOnMainThread(duration, state.callback);
		}
	}

	@Override
	public boolean canMaximizeVisualization() 
	{ 
		// Maximizing is allowed when there is no delegate.
		return delegate == null || delegate.canMaximizeVisualization();
	}

	@Override
	public void linkedDocumentReceived(LinkedDocument doc, boolean isExternallyUpdated)
	{
		// The first linked document sorts the data sources by provider into valid and missing.
		// Later documents move sources between the lists as providers appear or disappear, and
		// refresh all widgets if anything moved.
		if(_storedWorkspaceId == null)
		{
			_storedWorkspaceId = doc.getIdentifier();

			// mark data sources that are specific to the linked document
			_missingDatasources = new ArrayList();
			_validDatasources = new ArrayList();
			for (int x = 0; x < _dashboard.getDataSources().size(); x++)
			{
				// get the data source
				BaseDataSource dataSource = (BaseDataSource)_dashboard.getDataSources().get(x);

				// get the data source metadata
				DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(dataSource.getProvider());
				// Sources are tracked when their provider metadata is a content manager other than
				// local files, one storage provider or an on-premises variant; when the key is in
				// a fixed set of other providers; or when the source is provider-based.
				String providerKey = metadata != null ? metadata.getProviderKey() : null;

				// classify the data source
				if (metadata != null && ((metadata.getGroup().equals(DatasourceGroup.contentManagers) && !providerKey.equals(ProviderKeys.localFileProviderKey) && !providerKey.equals(ProviderKeys.s3ProviderKey) && !RPDatasourceHelper.isSharePointOnPrem(dataSource) || providerKey.equals(ProviderKeys.googleAnalyticsProviderKey) || providerKey.equals(ProviderKeys.bigQueryProviderKey) || providerKey.equals(ProviderKeys.dataDotWorldProviderKey) || providerKey.equals(ProviderKeys.azureAnalysisServicesKey) || providerKey.equals(ProviderKeys.quickBooksProviderKey) || providerKey.equals(ProviderKeys.salesforceProviderKey) || providerKey.equals(ProviderKeys.hubSpotProviderKey) || providerKey.equals(ProviderKeys.marketoProviderKey) || providerKey.equals(ProviderKeys.googleAdsProviderKey)) || metadata.getIsProviderBaseDataSource()))
				{
					if (RPDatasourceHelper.getProviderFromEMUserFile(dataSource) != null)
					{
						_validDatasources.add(dataSource);
					}
					else
					{
						_missingDatasources.add(dataSource);
					}
				}
			}
		}
		else
		{
			boolean hasValidDatasourcesChanged = false;

			// move data sources whose provider is no longer available to the missing list
			for (int x = 0; x < _validDatasources.size(); x++)
			{
				BaseDataSource dataSource = (BaseDataSource)_validDatasources.get(x);

				if (RPDatasourceHelper.getProviderFromEMUserFile(dataSource) == null)
				{
					// update the valid and missing data sources lists
					_validDatasources.remove(dataSource);
					_missingDatasources.add(dataSource);
					// Steps back after a removal so that the next element, now at the same index,
					// is checked. For example, removing A from [A,B] at 0 leaves B at 0, which is
					// checked next.
					x--;

					hasValidDatasourcesChanged = true;
				}
			}

			// move data sources whose provider became available to the valid list
			for (int x = 0; x < _missingDatasources.size(); x++)
			{
				BaseDataSource dataSource = (BaseDataSource)_missingDatasources.get(x);

				if (RPDatasourceHelper.getProviderFromEMUserFile(dataSource) != null)
				{
					// update the valid and missing data sources lists
					_validDatasources.add(dataSource);
					_missingDatasources.remove(dataSource);
					x--;

					hasValidDatasourcesChanged = true;
				}
			}

			if (hasValidDatasourcesChanged)
			{
				refreshWidgets();
			}
		}
	}

	private String getDashboardViewModel_DashboardTitle()
	{
		return _dashboard.getTitle();
	}

	/**
	 * Sets the title and description, refreshes the header and the description view, and notifies
	 * document listeners. Undo and redo of title changes also go through here.
	 */
	public void dashboardViewModel_Internal_SetDashboardTitle(String title, String descriptionText)
	{
		// set the dashboard title
		_dashboard.setTitle(title);
		_dashboard.setDescriptionText(descriptionText);

		// update the view with the new dashboard title
		view_RefreshTitle();

		// notify that the title has been updated
		_documentDelegate.fireTitleUpdated(title);
	}

	public void dashboardViewModel_Internal_SetDashboardCertification(String certification)
	{
		// set the dashboard certification
		_dashboard.setCertification(certification);

		// update the view with the new dashboard certification
		view_RefreshCertification();
	}

	class __closure_DashboardView_DashboardViewModel_DashboardTitleChanged
	{
		public String oldTitle;
		public String newTitle;
		public String oldDescription;
		public String newDescription;
	}

	/**
	 * Applies the new title and description at once and then registers an undo pair holding both
	 * old and new values.
	 */
	private void dashboardViewModel_DashboardTitleChanged(String title, String descriptionText)
	{
		final __closure_DashboardView_DashboardViewModel_DashboardTitleChanged state = new __closure_DashboardView_DashboardViewModel_DashboardTitleChanged();

		// store the old and new title
		state.oldTitle = _dashboard.getTitle();
		state.newTitle = title;

		state.oldDescription = _dashboard.getDescriptionText();
		state.newDescription = descriptionText;

		// update the dashboard title
		dashboardViewModel_Internal_SetDashboardTitle(state.newTitle, state.newDescription);

		addUndoRedoChange(new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardTitle(state.oldTitle, state.oldDescription);
			}
		},
		new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardTitle(state.newTitle, state.newDescription);
			}
		});
	}

	class __closure_DashboardView_DashboardViewModel_DashboardCertificationChanged
	{
		public String oldValue;
		public String newValue;
	}

	/**
	 * Same pattern as the title change, for the certification value.
	 */
	private void dashboardViewModel_DashboardCertificationChanged(String certification)
	{
		final __closure_DashboardView_DashboardViewModel_DashboardCertificationChanged state = new __closure_DashboardView_DashboardViewModel_DashboardCertificationChanged();

		// store the old and new certification
		state.oldValue = _dashboard.getCertification();
		state.newValue = certification;

		// update the dashboard certification
		dashboardViewModel_Internal_SetDashboardCertification(state.newValue);

		addUndoRedoChange(new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardCertification(state.oldValue);
			}
		},
		new ExecutionBlock() {
			@Override
			public void invoke() {
				dashboardViewModel_Internal_SetDashboardCertification(state.newValue);
			}
		});
	}

	/**
	 * Refreshes the description text and its visibility, then the header title, then the layout,
	 * since the description height may change.
	 */
	private void view_RefreshTitle()
	{
		// update the description
		_descriptionView.setText(_dashboard.getDescriptionText());
		updateDescriptionViewVisibility();

		// update the dashboard title
		headerView.setTitle(getDashboardViewModel_DashboardTitle(), !SdkUtility.isEmbedded());

		triggerSizeChanged();
	}

	private void updateDescriptionViewVisibility()
	{
		// if the description is blank, the view is maximized or we are in embedded mode, then hide the description toolbar
		_descriptionView.setIsHidden(SdkUtility.isEmbedded() || _isMaximized || CPStringUtility.isBlank(_dashboard.getDescriptionText()));
	}

	private void view_RefreshCertification()
	{
		// update the dashboard certification
		headerView.setCertification(_dashboard.getCertification());

		triggerSizeChanged();
	}

    /**
     * Every widget is cleared to loading first, so that counts and states start fresh.
     */
    private void loadDataFromAllWidgets(Calendar notOlderThan) {
        notifyWidgetsRetrievingData();

        this.getDataFromAllWidgetsFromDataLayer(notOlderThan);
    }

    private void loadDataFromWidget(int index, Calendar notOlderThan) {
        this.notifyWidgetRetrievingData(index);

        this.getDataForWidgetFromDataLayer(index, notOlderThan);
    }

    private void getDataFromAllWidgetsFromDataLayer(
            final Calendar notOlderThan) {
        final int numberOfWidgets = this._dashboard.getWidgets().size();

        for (int i = 0; i < numberOfWidgets; i++) {
            getDataForWidgetFromDataLayer(i, notOlderThan);
        }
    }

    private void getDataForWidgetFromDataLayer(final int index,
            final Calendar notOlderThan) {
        // A widget that needs a data source missing from the user's file gets an authentication
        // error naming that source instead of a request.
        final Widget widget = (Widget) this._dashboard.getWidgets()
                .get(index);

        String unavailableOAuthDsId = this
                .getUnavailableOAuthDsForWidget(widget);
        if (unavailableOAuthDsId == null) {
            getDataForWidget(widget, index, notOlderThan);
        } else {
            ReportPlusError err = new ReportPlusError(
                    ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED, "", null);
            err.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID,
                    unavailableOAuthDsId);

            this.notifyWidgetErrorReceived(index, err);
        }
    }

    private void getDataForWidget(final Widget widget,
            final int index, final Calendar notOlderThan) {
        // Widgets that need no data get a null data delivery, so they still count as loaded. Asset
        // items, or those whose render mode parameter is "Report", load as resources; everything
        // else loads as tabular data.
        boolean visualizationRequiresData = VisualizationHelper.visualizationRequiresData(widget);
        if (visualizationRequiresData) {
            if (!this.checkDataLoadingForWidget(widget, index)) {
                return;
            }
            boolean hasAsset = widget.getDataSpec().getDataSourceItem().getHasAsset();
            String renderModeStr = (String)widget.getDataSpec().getDataSourceItem().getParameters().getObjectValue(EngineConstants.renderModePropertyName);
            boolean renderAsReport = renderModeStr != null && renderModeStr.equals("Report");
            if (!hasAsset && !renderAsReport) {
                loadDataForIndex(index, notOlderThan);
            } else {
                this.loadResourceForIndex(this._dashboard,
                        widget, index, notOlderThan);
            }
        } else {
            this.notifyWidgetDataReceived(index, null, notOlderThan);
        }
    }

    /**
     * Loads every position whose widget id matches the given widget.
     */
    private void getDataForWidget(final Widget widget,
            final Calendar notOlderThan) {
        int numberOfWidgets = this._dashboard.getWidgets().size();
        for (int i = 0; i < numberOfWidgets; i++) {
            Widget iteratedWidgetItem = (Widget) this._dashboard.getWidgets()
                    .get(i);
            if (iteratedWidgetItem.getId().equals(widget.getId())) {
                getDataForWidget(widget, i, notOlderThan);
            }

        }
    }

    private void loadResourceForIndex(final ReportPlusResourceResult reportPlusResource,
            final int index, final Calendar notOlderThan) {
        
        final __closure_DashboardView_LoadResourceForIndex1 closure = new __closure_DashboardView_LoadResourceForIndex1();
        closure.reportPlusResource = reportPlusResource;
        closure.index = index;

        // The success block builds a resource result from the returned stream, the content type
        // and the widget's "Url" property.
        RequestSuccessBlock success = new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object result) {
                Widget widgetObject = (Widget)_dashboard.getWidgets().get(closure.index);
                String sourceUrl = (String) widgetObject.getDataSpec()
                        .getDataSourceItem().getProperties()
                        .getObjectValue("Url");

                ResourceResult resourceResult = new ResourceResult();
                resourceResult.setStream(result);
                resourceResult.setContentType(closure.reportPlusResource.getContentType());
                resourceResult.setAssetUrl(sourceUrl);

                notifyWidgetResourceReceived(closure.index, resourceResult);
            }
        };

        if (this._reqManager == null) {
            this._reqManager = new SimpleRequestManager();
        }

        // Every doubled slash in the URL is collapsed into one slash before the request is made.
        String resourceUrl = closure.reportPlusResource.getUrl().replace("//", "/");
        final ReportPlusGetResourceRequest resReq = new ReportPlusGetResourceRequest(
                resourceUrl, success, new RequestErrorBlock() {
                    public void invoke(RequestBase request, CloudError error) {

                    }
                });

        this._reqManager.executeAndManage(resReq);
    }

    private void loadResourceForIndex(final DashboardDocument dashboard, final Widget widget, final int index, final Calendar notOlderThan) {
        final __closure_DashboardView_LoadResourceForIndex closure = new __closure_DashboardView_LoadResourceForIndex();
        
        closure.index = index;
        
        // The context comes from the document passed in. For asset visualizations that is a
        // document derived from tabular data, not this view's document.
        ResourceContext context = DashboardDocumentUtils.createResourceContext(dashboard);
        
        closure.request = new WidgetResourceRequest(widget, context);
        closure.assetUrl = (String) widget.getDataSpec()
                .getDataSourceItem().getProperties()
                .getObjectValue("Url");
        
        // A freshness limit is applied to the cache settings only when one was given.
        if (!NativeNullableUtility.isNullDateTime(notOlderThan)) {
            closure.request.getCacheSettings().setNotOlderThan(notOlderThan);
        }

        widgetDataRequested(widget);
        
        DataLayerContextManager.service().loadResource(DataLayerContextManager.context(), closure.request, 
                new DataLayerResourceSuccessBlock() {
                    public void invoke(ResourceInfo resourceInfo, InputStream inputStream) {
                        
                        ResourceResult resourceResult = new ResourceResult();
                        resourceResult.setStream(inputStream);
                        resourceResult.setContentType(resourceInfo.getContentType());
                        resourceResult.setAssetUrl(closure.assetUrl);
                        
                        notifyWidgetResourceReceived(closure.index, resourceResult);
                        
                        widgetDataRequestFinished(closure.request.getWidget());
                    }
                }, 
                new DataLayerErrorBlock() {
                    public void invoke(ReportPlusError error) {

                        logger.info("Load resource failed with error: {}", error);
                        
                        notifyWidgetErrorReceived(closure.index, error);
                        
                        widgetDataRequestFinished(closure.request.getWidget());
                    }
                });
    }

    private void loadDataForIndex(final int index,
            final Calendar notOlderThan) {
        final __closure_DashboardView_LoadDataForIndex closure = new __closure_DashboardView_LoadDataForIndex();
        
        closure.index = index;
        closure.notOlderThan = notOlderThan;
        
        closure.widget = (Widget) this._dashboard.getWidgets()
                .get(closure.index);

        widgetDataRequested(closure.widget);

        // The fourth argument is true only when a freshness limit was given.
        DataClientFactory.dataClient(this._dashboard,
        		closure.widget)
                .loadDataForWidget(this._dashboard, closure.widget, null,
                NullUtil.nullableNotEquals(closure.notOlderThan, null), 
                new DataLayerWidgetSuccessBlock() {
                    public void invoke(IDataTableResult dataTableResult) {
                        notifyWidgetDataReceived(closure.index, dataTableResult,
                                closure.notOlderThan);

                        // Asset visualizations load their tabular data first and then load a
                        // resource derived from it into the same widget slot.
                        if ((closure.widget.getVisualizationDataSpec() instanceof 
                                AssetVisualizationDataSpec) ||
                            (closure.widget.getVisualizationSettings() instanceof 
                                AssetVisualizationSettings)) {
                        
                            loadAssetFromTabularData(closure.widget, dataTableResult, closure.index, closure.notOlderThan);
                        }
                        
                        widgetDataRequestFinished(closure.widget);
                    }
                }, new DataLayerErrorBlock() {
                    public void invoke(ReportPlusError error) {
                        notifyWidgetErrorReceived(closure.index, error);
                        
                        widgetDataRequestFinished(closure.widget);
                    }
                });
    }
    
    private void loadAssetFromTabularData(Widget widget, IDataTableResult dataTableResult, int index, Calendar notOlderThan) {
        
        // With no derived document, no resource is loaded.
        DashboardDocument resourceDashboard = DashboardDocumentUtils.getDashboardForAssetVisualization(dataTableResult, widget);

        if (resourceDashboard != null) {
            loadResourceForIndex(resourceDashboard, (Widget) resourceDashboard.getWidgets().get(0), index, notOlderThan);
        }
    }

    // Returns the index of the single column whose name starts or ends with "url", or -1 if there is none or more than one.
    private int getUrlColumnIndex(IDataTableResult dataTableResult) {
        boolean multipleUrlColumns = false;
        int urlColInd = -1;
        for (int i = 0; i < DataTableResultHelper.getColumnCount(dataTableResult); i++) {
            String columnName = DataTableResultHelper.getNameForColumnAtIndex(dataTableResult, i).toLowerCase();
            if (NativeStringUtility.startsWith(columnName, "url") || NativeStringUtility.endsWith(columnName, "url")) {
                if (multipleUrlColumns) {
                    return -1;
                }
                else {
                    multipleUrlColumns = true;
                    urlColInd = i;
                }
            }
        }

        return urlColInd;
    }
    
    private void notifyWidgetResourceReceived(final int index, ResourceResult resource) {
        
        final __closure_DashboardView_NotifyWidgetResourceReceived closure = new __closure_DashboardView_NotifyWidgetResourceReceived();
        
        closure.index = index;
        closure.resource = resource;
        
        // The handlers update wrappers and views, so they run on the main thread whatever thread
        // the data layer calls back on.
        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {

            public void invoke() {
                widgetResourceReceived(closure.index, closure.resource);

            }
        });
    }

    private void notifyWidgetDataReceived(final int index, final IDataTableResult data, final Calendar notOlderThan) {
        
        final __closure_DashboardView_NotifyWidgetDataReceived closure = new __closure_DashboardView_NotifyWidgetDataReceived();
        
        closure.index = index;
        closure.data = data;
        closure.notOlderThan = notOlderThan;
        
        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {

            public void invoke() {
                widgetDataReceived(closure.index, closure.data, closure.notOlderThan);
            }
        });
    }

    private void notifyWidgetErrorReceived(final int index, final ReportPlusError error) {

        final __closure_DashboardView_NotifyWidgetErrorReceived closure = new __closure_DashboardView_NotifyWidgetErrorReceived();
        
        closure.index = index;
        closure.error = error;
        
        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {

            public void invoke() {
                widgetDataError(closure.index, closure.error);
            }
        });
    }
    
    private boolean handleWidgetError(WidgetWrapper widgetWrapper, ReportPlusError error) {
        
        // Returning true would make widgetDataError skip its export retry, its data source check
        // and the view update.
        return false;
    }

    /**
     * Called before each data or resource request.
     */
    void widgetDataRequested(Widget widget) {
        
    }

    /**
     * Called after each data or resource request completes, whether it succeeded or failed.
     */
    void widgetDataRequestFinished(Widget widget) {
        
    }

    @Override
    protected boolean getSupportsInsets() {
        return true;
    }
    
    @Override
    public boolean isFlowLayoutItemMovable( FlowLayoutView sender , int index )
    {
        return true;
    }

    @Override
    public void linkedDocumentRemoved(String documentGuid) {

    }
    
    @Override
    public void linkedDocumentRequestFailed(String documentGuid, CloudError error) {
        
    }

	@Override
	public boolean supportsSectionKeyCommands() {
		return true;
	}
    
    @Override
    public int numberOfVerticalBlocksInFlowLayoutViewport() {
    	// The viewport is 60 by 60 blocks, which matches _flowLayoutMaxWidth, so spans of 30 fill
    	// half of each direction.
    	return 60;
	}

	@Override
    public int numberOfHorizontalBlocksInFlowLayoutViewport() {
		return 60;
	}

    /**
     * Holds the values that the main-thread block posted by notifyWidgetErrorReceived reads when
     * it runs.
     */
    class __closure_DashboardView_NotifyWidgetErrorReceived {
        public ReportPlusError error;
        public int index;
    }

    class __closure_DashboardView_NotifyWidgetDataReceived {
        public IDataTableResult data;
        public int index;
        public Calendar notOlderThan;
    }

    class __closure_DashboardView_NotifyWidgetResourceReceived {
        public int index;
        public ResourceResult resource;
    }

    /**
     * Keeps the index, widget and freshness limit for the data layer callbacks in
     * loadDataForIndex.
     */
    class __closure_DashboardView_LoadDataForIndex {
        public int index;
        public Calendar notOlderThan;
        public Widget widget;
    }

    /**
     * Keeps the request and asset URL for the resource callbacks of the document-based
     * loadResourceForIndex.
     */
    class __closure_DashboardView_LoadResourceForIndex {
        public String assetUrl;
        public int index;
        public WidgetResourceRequest request;
    }

    class __closure_DashboardView_LoadResourceForIndex1 {
        public int index;
        public ReportPlusResourceResult reportPlusResource;
    }

}
