/*
 * Shows a dashboard's widgets in a flow layout and keeps a list of widget wrappers, `_widgets`, in
 * step with the dashboard document's widget list, so both lists hold the same widget at the same
 * index. The view is the flow layout's data source and edit delegate, so item counts, spans, moves
 * and resizes all read and write the document by index. It loads each widget's data or resource
 * through data clients and records each user edit as an undo/redo pair of blocks. Feature and
 * permission questions go to `_delegate`, and document change events go to the `_documentDelegate`
 * listeners. Results come back through main-thread notify methods that update the wrapper, the
 * widget view, the loaded and error counters and any deferred maximize. Callers set the document
 * first, then call loadDashboardView; later size changes lay out the subviews.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTargetType;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFieldSettings;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.RPMAction;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Action;

/**
 * The flow layout and every widget view this class creates call back into it, so almost every
 * callback indexes into `_dashboard` and `_widgets`. `_dashboard` must be set before any of them
 * runs, and `_delegate` must be set before any forwarded question is asked, or a
 * NullPointerException follows.
 */
public class DashboardLayoutView extends CPView implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, FieldsInitializerDelegate {

    private static ILogger logger = LoggerFactory.getInstance().getLogger("DashboardLayoutView");
    private RPErrorStripe _watermark;
    /**
     * Block count that stands for the full width of the flow layout. Auto layout divides it among
     * the widgets in a row (two columns give 30 blocks each), and the row-span and limited-size
     * paths also use it as a full height. It is static and not final, so every instance shares the
     * same value.
     */
    private static int _flowLayoutMaxWidth = 60;
    /**
     * Set in sizeChanged when the width is at most 500 density-scaled pixels. While it is true,
     * every item is 60 blocks wide and 25 high, so the widgets stack in one column.
     */
    private FlowLayoutView _flowLayout;
    /**
     * Taken from the delegate's landscape check in sizeChanged. While it is true and the width
     * limit is not, every item is 25 blocks wide and 60 high, and the flow layout runs in
     * landscape direction.
     */
    private boolean _limitFlowLayoutByWidth;
    private boolean _limitFlowLayoutByHeight;
    private boolean _isInExportMode;
    private String _selectionMangerId;
    private boolean _isOverviewWidgetMode;
    /**
     * Wrappers kept parallel by index to `_dashboard.getWidgets()`. Each insert, remove or move
     * must touch both lists in the same order, because lookups take an index from one list and
     * read the other.
     */
    private ArrayList _widgets;
    private DashboardDocument _dashboard;
    /**
     * Snapshot cloned when the document is set and again after each save. discardChanges falls
     * back to a fresh clone of it when the delegate loads no document.
     */
    private DashboardDocument _lastSavedDashboard;
    /**
     * Replaced by a new instance in clearUndoRedo, so stack items from before a clear are never on
     * the new stack. hasUnsavedChanges compares stack items by identity for this reason.
     */
    private IUndoRedo _undoRedo;
    private boolean _isMaximized;
    private GlobalFiltersView _globalFiltersGrid;
    private boolean _widgetHidesGlobalFilters;
    /**
     * Records that auto layout was on when a resize step began. finishedResizingItem reads it to
     * choose between a resize undo entry and a delegate notice, then clears it.
     */
    boolean _sizeChangeTurnedAutoLayoutOff;
    private CPEmptyStateView _emptyState;
    private DashboardLayoutViewDelegate _delegate;
    /**
     * Public field that setStrongViewDelegate fills with the same object it stores in `_delegate`.
     */
    public DashboardLayoutViewDelegate strongDelegate;
    private String _editorPopupId;
    /**
     * Counted up by widgetDataReceived and widgetDataError, together with `_errorWidgetCount`, and
     * reset to zero in notifyWidgetsRetrievingData. When their sum reaches the wrapper count,
     * fireDataReceivedEvent runs.
     */
    private int _loadedWidgetCount;
    private int _errorWidgetCount;
    private WidgetClickedBlock _widgetClickedBlock;
    private CancelableTooltipShowingBlock _tooltipShowingBlock;
    private WidgetLinkingBlock _widgetLinkingBlock;
    private boolean _isEditing;
    private boolean _supportsFlowLayoutAnimations;
    private int _flowLayoutBottomInset;
    private String _widgetViewManagerId;
    /**
     * A value of -1 means no maximized widget. The index can be stored before the flow layout
     * exists or before data arrives, and verifyMaximizeState applies it later.
     */
    private int _maximizedWidgetIndex;
    /**
     * A null or empty list enables every visualization type. Otherwise only the listed types are
     * enabled (see isVisualizationTypeEnabled).
     */
    private ArrayList _validVisualizationTypes;
    private boolean _showBreadcrumb;
    private boolean _showBreadcrumbDashboardTitle;
    /**
     * When true, ensureSubViews loads only the pending maximized widget first. The maximize then
     * waits until that widget's request task is cleared, and the other widgets load after the
     * maximize happens or after that widget fails.
     */
    public boolean deferMaximizeUntilDataReceived;
    /**
     * True only between ensureSubViews starting the maximized widget's load alone and
     * getDataFromAllWidgetsFromDataLayer loading the others. That method clears it at its start.
     */
    private boolean _hasDeferredLoadDataFromAllWidgets;
    public boolean hideScrollbars;
    private boolean _isSingleVisualizationMode;
    private boolean _hideGlobalFilters;
    private boolean _hideVisualizationFilters;
    private ExecutionBlock _saveAsBlock;
    /**
     * Registration id from the focus manager for keyboard paging over the flow layout. It is
     * unregistered while a widget is maximized, registered again on minimize, and unregistered on
     * unload.
     */
    String _pagingRegId;

    public boolean ignoreWidgetPadding;

    /**
     * Export views turn off flow layout animations. The 100-pixel bottom inset is used only while
     * editing and resizing is allowed. The widget view manager id is unique per instance, and
     * `_documentDelegate` is created here because addDocumentDelegate and the notify methods use
     * it without a null check.
     */
    public DashboardLayoutView(String contextId, boolean isDashboardViewForExport) {
        super(contextId);

        _showBreadcrumb = true;
        _showBreadcrumbDashboardTitle = true;
        _maximizedWidgetIndex = -1;
        _undoRedo = UndoRedo.create();
        _widgets = new ArrayList<WidgetWrapper>();

        _isDashboardViewForExport = isDashboardViewForExport;
        _supportsFlowLayoutAnimations = !isDashboardViewForExport;
        _flowLayoutBottomInset = NativeUIUtility.utility().densify(100);
        _widgetViewManagerId = NativeStringUtility.generateUID();
        _documentDelegate = new DashboardViewDelegateSupport();
    }

    /**
     * Java runs field initializers before the rest of the constructor body, whatever their
     * position in the class, so the value assigned in the constructor is the one that stands.
     */
    private boolean _isDashboardViewForExport = false;

    /**
     * Stores the same delegate in both `_delegate` and the public `strongDelegate` field;
     * setDelegate updates only `_delegate`.
     */
    public void setStrongViewDelegate(DashboardLayoutViewDelegate vDel) {
        _delegate = vDel;
        strongDelegate = _delegate;
    }

    /**
     * Like the other simple setters here, it returns the value it stored.
     */
    public boolean setIsInExportMode(boolean isInExportMode) {
        return _isInExportMode = isInExportMode;
    }

    public boolean getIsInExportMode() {
        return _isInExportMode;
    }

    /**
     * A non-empty id makes getCell create overview widget views, each handed this id. The name is
     * used as it stands.
     */
    public String setSelectionMangerId(String selectionMangerId) {
        return _selectionMangerId = selectionMangerId;
    }

    public String getSelectionMangerId() {
        return _selectionMangerId;
    }

    /**
     * Overview mode also makes getCell create overview widget views, and it drops the theme widget
     * margin in sizeChanged.
     */
    public boolean setIsOverviewWidgetMode(boolean isOverviewWidgetMode) {
        return _isOverviewWidgetMode = isOverviewWidgetMode;
    }

    public boolean getIsOverviewWidgetMode() {
        return _isOverviewWidgetMode;
    }

    public DashboardLayoutViewDelegate setDelegate(DashboardLayoutViewDelegate delegate) {
        return _delegate = delegate;
    }

    public DashboardLayoutViewDelegate getDelegate() {
        return _delegate;
    }

    /**
     * getCell copies this block into a widget view only when it creates the view. Views reused
     * from the flow layout's queue keep the block they were built with.
     */
    public WidgetClickedBlock setWidgetClickedBlock(WidgetClickedBlock handler) {
        return _widgetClickedBlock = handler;
    }

    public WidgetClickedBlock getWidgetClickedBlock() {
        return _widgetClickedBlock;
    }

    public CancelableTooltipShowingBlock setTooltipShowingBlock(CancelableTooltipShowingBlock tooltipShowingBlock) {
        return _tooltipShowingBlock = tooltipShowingBlock;
    }

    public CancelableTooltipShowingBlock getTooltipShowingBlock() {
        return _tooltipShowingBlock;
    }

    /**
     * widgetClickedAtIndex calls this block first for open-dashboard actions. If the block is null
     * or returns false, the widget's own visualization handles the link.
     */
    public WidgetLinkingBlock setWidgetLinkingBlock(WidgetLinkingBlock widgetLinkingBlock) {
        return _widgetLinkingBlock = widgetLinkingBlock;
    }

    public WidgetLinkingBlock getWidgetLinkingBlock() {
        return _widgetLinkingBlock;
    }

    /**
     * Sets the dashboard data model used by the view. This property is required.
     */
    public IDashboardDocument setDashboardDocument(IDashboardDocument dashboard) {
        // The casts need a DashboardDocument; any other implementation throws a
        // ClassCastException. The snapshot is cloned at once, so a later unsaved discard starts
        // from the document as it was first set. A null argument fails at cloneDashboard.
        _dashboard = (DashboardDocument) dashboard;
        _lastSavedDashboard = (DashboardDocument) _dashboard.cloneDashboard();
        return dashboard;
    }

    /**
     * Returns the dashboard document which was set to the current view.
     */
    public DashboardDocument getDashboardDocument() {
        return _dashboard;
    }

    /**
     * Returns the last saved dashboard
     */
    public IDashboardDocument getLastSavedDashboard() {
        return _lastSavedDashboard;
    }

    /**
     * The default visualization type to use when creating a new widget. The default value is the column chart.
     */
    public VisualizationType getDefaultVisualization() {
        // Always the column chart, whatever the dashboard holds.
        return VisualizationType.COLUMN_CHART;
    }

    /**
     * Whether to show the bread crumb navigation for the current widget when it is maximized. Defaults to true.
     */
    public boolean setShowBreadcrumb(boolean showBreadcrumb) {
        return _showBreadcrumb = showBreadcrumb;
    }

    public boolean getShowBreadcrumb() {
        return _showBreadcrumb;
    }

    /**
     * Whether to show the dashboard title in the breadcrumb navigation for the current widget when it is maximized. Defaults to true. 
     */
    public boolean setShowBreadcrumbDashboardTitle(boolean showBreadcrumbDashboardTitle) {
        return _showBreadcrumbDashboardTitle = showBreadcrumbDashboardTitle;
    }

    public boolean getShowBreadcrumbDashboardTitle() {
        return _showBreadcrumbDashboardTitle;
    }

    /**
     * loadWidgets builds the wrappers and the flow layout, and the flow layout creation starts the
     * data loads. The size-change mark then makes the next layout pass size the new subviews.
     */
    public void loadDashboardView() {
        loadWidgets();
        markViewAsNeedSizeChanged();
    }

    /**
     * The return value echoes the argument. The real work is in maximizeWidgetAtIndex, where a
     * negative index minimizes.
     */
    public int setMaximizedWidgetIndex(int maximizedWidgetIndex) {
        maximizeWidgetAtIndex(maximizedWidgetIndex);
        return maximizedWidgetIndex;
    }

    /**
     * Returns -1 whenever no widget is maximized on screen, even if an index is stored and
     * waiting, for example while a deferred maximize waits for data.
     */
    public int getMaximizedWidgetIndex() {
        if (_isMaximized) {
            return _maximizedWidgetIndex;
        }

        return -1;
    }

    public String getEditingWidgetId() {
        return _editingWidgetId;
    }

    public boolean isNewDashboard() {
        // True for a missing document, a document with no identifier, or a document whose
        // identifier equals the navigation constant for new dashboards.
        return _dashboard == null || _dashboard.getIdentifier() == null || _dashboard.getIdentifier().equals(RVNavigationConstants.newDashboardId);
    }

    public void installGlobalFiltersView(GlobalFiltersView view) {
        _globalFiltersGrid = view;
    }

    public void setVisualizationTypes(ArrayList visTypes) {
        _validVisualizationTypes = visTypes;
    }

    /**
     * Returns a new empty map on each call.
     */
    public HashMap getChartTypeConfigurations() {
        return new HashMap<>();
    }

    @Override
    public void addUndoRedoChange(ExecutionBlock undoBlock, ExecutionBlock redoBlock) {
        // The caller has already made the change, so only the pair is recorded here; neither block
        // runs. While editing, the delegate stores a backup of the document after each change;
        // outside edit mode it only hears that the state was updated.
        _undoRedo.addUndoRedo(undoBlock, redoBlock);
        updateUndoRedoButtons();

        if (getIsEditing()) {
            _delegate.storeDashboardBackup(_dashboard);
        } else {
            _delegate.dashboardStateUpdated();
        }
    }

    private DashboardExportSupport _exportSupport = null;

    /**
     * True only when the empty-state view exists and is shown; before the first showEmptyState
     * call it is false.
     */
    public boolean getIsEmptyState() {
        return _emptyState != null && !_emptyState.getIsHidden();
    }

    @Override
    public boolean showExportImage() {
        return _delegate.showExportImage();
    }

    /**
     * Return whether the 'Export to Excel' button should be shown
     */
    @Override
    public boolean showExportToExcel() {
        return _delegate.showExportToExcel();
    }

    public boolean showExportToPowerPoint() {
        return _delegate.showExportToPowerPoint();
    }

    /**
     * CSV export is never offered here, whatever the delegate allows.
     */
    public boolean showExportToCsv() {
        return false;
    }

    public boolean showExportToPDF() {
        return _delegate.showExportToPDF();
    }

    /**
     * Whether to allow usage of global filters in the dashboard view.
     */
    public boolean showGlobalFilters() {
        return _delegate.showGlobalFilters();
    }

    @Override
    public boolean canEdit() {
        return _delegate.canDashboardViewEditDashboard();
    }

    @Override
    public boolean canCopy() {
        return _delegate.canCopyVisualization();
    }

    @Override
    public boolean canDuplicate() {
        return _delegate.canDuplicateVisualization();
    }

    @Override
    public boolean showMenu() {
        return _delegate.showMenu();
    }

    @Override
    public boolean showChangeVisualization() {
        return _delegate.showChangeVisualization();
    }

    @Override
    public boolean showStatisticalFunctions() {
        return _delegate.showStatisticalFunctions();
    }

    @Override
    public boolean canAddCalculatedFields() {
        return _delegate.canAddCalculatedFields();
    }

    @Override
    public boolean canAddPostCalculatedFields() {
        return _delegate.canAddPostCalculatedFields();
    }

    @Override
    public boolean showDataBlending() {
        return _delegate.showDataBlending();
    }

    @Override
    public boolean showMachineLearningModelsIntegration() {
        return _delegate.showMachineLearningModelsIntegration();
    }

    /**
     * Return whether the Minimize option should be enabled for the current widget maximized mode.
     */
    @Override
    public boolean isMinimizeEnabled() {
        return _delegate.isMinimizeEnabled();
    }

    @Override
    public boolean showRefresh() {
        return _delegate.showRefresh();
    }


    private Widget _editingWidget;
    private boolean _editWidgetNeedsRestoring;

    public void addNewWidget() {
        _delegate.addWidgetTriggered();
    }

    public void toggleEditing() {
        setIsEditing(!_isEditing);
    }

    public void addNewTextBox() {

        // The text-box editor opens over the root view for this context when there is one,
        // otherwise over this view. The finished widget is added through addWidget, which appends
        // it and records an undo entry.
        RPEditorTextVisualization.show((RVUtility.rootView(getContextId()) != null ? RVUtility.rootView(getContextId()) : this), null, getTheme(), new ObjectBlock() {
            @Override
            public void invoke(Object widget) {
                addWidget((Widget) widget);
            }
        });
    }

    public void toggleAutoLayout() {
        // Passes false for copying sizes, so turning auto layout off here leaves each widget's
        // stored spans as they were.
        changeAutoLayout(!_dashboard.getUseAutoLayout(), false);
    }

    private RVAnalyticsUtility getAnalytics() {
        return RVAnalyticsUtility.instance(getContextId());
    }

    /**
     * The undo stack runs the recorded undo block; the buttons and the document's has-changes flag
     * are refreshed afterwards.
     */
    public void undo() {
        _undoRedo.undo();
        updateUndoRedoButtons();
        getAnalytics().logDashboardUndo();
    }

    public void redo() {
        _undoRedo.redo();
        updateUndoRedoButtons();
        getAnalytics().logDashboardRedo();
    }

    public void sendRequestAccess(CPViewBase presentingView, RPButtonErrorStateView button, IDashboardDocument dashboard) {
        _delegate.sendRequestAccess(presentingView, button, dashboard);
    }

    public void swapRequestAccessToResend(CPViewBase presentingView, RPButtonErrorStateView button, IDashboardDocument dashboard) {
        _delegate.swapRequestAccessToResend(presentingView, button, dashboard);
    }

    /**
     * Stores the widget and sets a flag; the next sizeChanged pass reopens its editor, or starts
     * the creation flow if the widget has no view yet, and then clears the flag.
     */
    public void restoreEditingWidget(Widget widget) {
        _editingWidget = widget;
        _editWidgetNeedsRestoring = true;
        triggerSizeChanged();
    }

    public void addWidgetExtraMenuItems(ArrayList menuItems, CPGridViewCellBase gridCell, IDashboardDocument dashboard) {
        // Adds a copy-link menu item only while a widget is maximized outside edit mode, and only
        // for dashboards that are not templates. The link is built from the dashboard's
        // identifier.
        if (_isMaximized && !getIsEditing()) {
            Widget maximizedWidget = getMaximizedWidget();
            String documentId = dashboard.getIdentifier();

            if (maximizedWidget != null &&
                    !dashboard.getIsDashboardTemplate()) {
                ArrayList<String> widgetIds = new ArrayList<String>();
                widgetIds.add(maximizedWidget.getId());

                menuItems.add(RevealFileManager.manager(getContextId()).createCopyLinkItem(documentId));
            }
        }
    }

    public ArrayList getCustomVisualizations() {
        return _delegate.getCustomVisualizations();
    }

    public void updateCustomVisualizations(ArrayList visualizations) {
        _delegate.updateCustomVisualizations(visualizations);
    }

    public void saveVisualizationBackup(Widget widget) {
        _delegate.saveVisualizationBackup(_dashboard.getIdentifier(), widget);
    }

    private void updateUndoRedoButtons() {
        // Document listeners get canUndo as their has-changes flag, not the saved-marker result of
        // hasUnsavedChanges.
        _delegate.undoRedoChanged(_undoRedo.getCanUndo(), _undoRedo.getCanRedo());

        _documentDelegate.fireDashboardDocumentHasChanges(_undoRedo.getCanUndo());
    }

    /**
     * Update the scripting widgets
     */
    @Override
    public void updateScriptingWidgets() {
        // For each scripting widget the index is looked up again by id and its data reloaded
        // without resetting paging; widgets that are not scripting widgets are not touched.
        int wCount = _dashboard.getWidgets().size();
        for (int i = 0; i < wCount; i++) {
            Widget w = (Widget) _dashboard.getWidgets().get(i);
            if (DashboardModelUtils.isScriptingWidget(w)) {
                int widgetIndex = DashboardDocumentUtils.getWidgetIndexById(_dashboard, w.getId());
                if (widgetIndex >= 0) {
                    loadDataFromWidget(widgetIndex, false);
                }
            }
        }
    }

    private boolean _isCreatingWidget;

    private boolean setIsCreatingWidget(boolean value) {
        _isCreatingWidget = value;
        return value;
    }

    public boolean getIsCreatingWidget() {
        return _isCreatingWidget;
    }

    /**
     * Clears the creating flag and hides the progress overlay without animation. createWidget
     * reaches it on every exit: cancel, error and completion.
     */
    private void finishWidgetCreation() {
        setIsCreatingWidget(false);
        ProgressHelper.hideProgress(this, false);
    }

    ;

    /**
     * Create a visualization from the following datasource item
     * @param dsiInfo
     * @param metadataWidget a template settings of the new widget
     */
    public void createWidget(SelectedDataSourceItemInfo dsiInfo, final Widget metadataWidget) {
        // A local holder class lets the anonymous callbacks below share values they can still
        // change, such as the task handle replaced by the data client's task.
        class CreateWidgetState {
            public SelectedDataSourceItemInfo dsiInfo;
            public Widget metadataWidget;
            public TaskHandle task;
            public DataLayerErrorBlock errorBlock;
            public Widget createdWidget;
        }
        final CreateWidgetState state = new CreateWidgetState();
        state.dsiInfo = dsiInfo;
        state.metadataWidget = metadataWidget;


        // The returned data-source type is kept for the analytics call made when the new widget is
        // saved in internalNotifyWidgetCreated.
        _newDSType = AppDataSourceHelper.addNewDataSources(_dashboard, state.dsiInfo);
        setIsCreatingWidget(true);

        // Placeholder handle, so a cancel from the progress overlay before createWidget returns
        // still has a task to cancel. It is replaced by the data client's task a few lines below.
        state.task = new TaskHandle();
        String loadingText = EMLocalizationKeys.loading;
        // Data-source items flagged with the long-load-time property get the "may take time"
        // loading text; all others get the plain loading text.
        if (state.dsiInfo.getDataSourceItem().getProperties().containsKey(EngineConstants.longLoadTimePropertyName)) {
            Boolean isLongLoadTime = state.dsiInfo.getDataSourceItem().getProperties().getBoolValue(EngineConstants.longLoadTimePropertyName);
            if (isLongLoadTime) {
                loadingText = EMLocalizationKeys.loadingMayTakeTime;
            }
        }
        // The cancel block hides the progress overlay and cancels whichever task is current. The
        // callbacks below check the cancelled flag so a late result is dropped.
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(loadingText), new ExecutionBlock() {
            @Override
            public void invoke() {
                finishWidgetCreation();
                if (state.task != null) {
                    state.task.cancel();
                }
            }
        }, true, true);


        // Any failure from creation or preload clears the creating state and shows the error
        // message in an alert with one OK button.
        state.errorBlock = new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                setIsCreatingWidget(false);
                finishWidgetCreation();
                CPPopupManager.alertRich(DashboardLayoutView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), error.getErrorMessage(), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
        };
        state.task = createDataClientFactory().dataClient(state.dsiInfo.getDataSource()).createWidget(_dashboard, state.dsiInfo.getDataSourceItem(), state.dsiInfo.getDataSpec(), state.dsiInfo.getExpiration(), new ObjectBlock() {
            @Override
            public void invoke(Object widget) {


                // The data client can still call back after a cancel, so a cancelled task only
                // clears the progress overlay and the rest of the result is ignored.
                if (state.task != null && state.task.getIsCancelled()) {
                    // user canceled the operation;
                    // so do not process result;
                    finishWidgetCreation();
                    return;
                }

                state.createdWidget = (Widget) widget;
                // Catalog metadata is applied first. Settings are then set to an image for
                // resource data specs or a column chart otherwise, and the visualization data spec
                // is built last, from the widget as it now stands.
                state.createdWidget = RVCatalogMetadataUtils.applyMetadataWidget(state.createdWidget,
                        state.metadataWidget,
                        state.dsiInfo.getCatalogItemMetadataId(), true);
                state.createdWidget.setVisualizationSettings(VisualizationHelper.createSettings(
                        state.createdWidget.getDataSpec() instanceof ResourceDataSpec ?
                                VisualizationType.IMAGE : VisualizationType.COLUMN_CHART));
                state.createdWidget.setVisualizationDataSpec(VisualizationDataSpec.createVisualizationDataSpec(state.createdWidget));


                // If the widget's data needs a date filter, one may be created in the document,
                // and the global filters grid is rebound and refreshed.
                bindRestDateParamsToGlobalFilter(state.createdWidget);

                // Final step for both paths. It hides progress and, unless the task was cancelled
                // in the meantime, opens the editor for the new widget through
                // notifyWidgetCreated.
                DataLayerSuccessBlock farther = new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                        finishWidgetCreation();
                        if (state.task != null && state.task.getIsCancelled()) {
                            // user canceled the operation;
                            // so do not process result;
                            return;
                        }
                        notifyWidgetCreated(state.createdWidget);
                    }
                };

                // Items that support preloading fetch data first through a temporary wrapper with
                // the configurable settings applied, so the editor opens with data; other items go
                // straight to the final step.
                if (state.dsiInfo.getHasPreLoadSupport()) {
                    if (state.task != null && state.task.getIsCancelled()) {
                        // user canceled the operation;
                        // so do not process result;
                        finishWidgetCreation();
                        return;
                    }
                    WidgetWrapper widgetWrapper = new WidgetWrapper(getContextId(), state.createdWidget, _dashboard);
                    VisualizationHelper.applyConfigurableSettingsToVisualization(widgetWrapper);
                    DataClientFactory.dataClient(widgetWrapper).preLoadDataForWidget(widgetWrapper, farther, state.errorBlock);
                } else {
                    farther.invoke();
                }
            }
        }, state.errorBlock);
    }

    /**
     * Like the many one-line methods around it, it answers from `_delegate`; these methods all
     * assume a delegate is set.
     */
    @Override
    public boolean hoverTooltipsEnabled() {
        return _delegate.hoverTooltipsEnabled();
    }

    @Override
    public boolean crosshairsEnabled() {
        return _delegate.crosshairsEnabled();
    }

    public boolean crossFilteringEnabled() {
        return _delegate.crossFilteringEnabled();
    }

    @Override
    public MapImageryType getMapImageryType() {
        return _delegate.getMapImageryType();
    }

    @Override
    public String getMapImageryProviderToken() {
        return _delegate.getMapImageryProviderToken();
    }

    @Override
    public String getMapImageryUrl() {
        return _delegate.getMapImageryUrl();
    }

    public boolean canConfigureTileProvider() {
        return _delegate.canConfigureTileProvider();
    }

    public boolean isTileProviderConfigured() {
        return _delegate.isTileProviderConfigured();
    }

    public void configureTileProvider(CPViewBase presentingView, CPPopupPosition popupPosition, ExecutionBlock completedCallback) {
        _delegate.configureTileProvider(presentingView, popupPosition, completedCallback);
    }

    public int getColorForSeries(Widget widget, int color, String categoryValue, String seriesValue) {
        return _delegate.getColorForSeries(widget, color, categoryValue, seriesValue);
    }

    public ArrayList menuOpening(String menuKey, Widget widget, ArrayList menuItems, String fieldSupport, boolean isDrilledUpDown) {
        return _delegate.menuOpening(menuKey, widget, menuItems, fieldSupport, isDrilledUpDown);
    }

    public String getTileProviderConfigurationMessage() {
        return _delegate.getTileProviderConfigurationMessage();
    }

    @Override
    public boolean isDashboardLinkingEditorEnabled() {
        return _delegate.isDashboardLinkingEditorEnabled();
    }

    @Override
    public void getLinkedDashboard(String dashboardId, ObjectBlock completion) {
        _delegate.getLinkedDashboard(dashboardId, completion);
    }

    public void releaseLinkedDashboard(String dashboardToRelease) {
        _delegate.releaseLinkedDashboard(dashboardToRelease);
    }

    @Override
    public void showDashboardSelector(CPView target, ObjectBlock callback) {
        _delegate.showDashboardSelector(target, callback);
    }

    ;

    @Override
    public WidgetEditorOpeningAction widgetEditorOpening(boolean isNew, Widget widget) {
        return _delegate.widgetEditorOpening(isNew, widget);
    }

    ;

    @Override
    public void widgetEditorOpened(boolean isNew, Widget widget) {
        _delegate.widgetEditorOpened(isNew, widget);
    }

    ;

    @Override
    public WidgetEditorClosingAction widgetEditorClosing(boolean isNew, Widget widget) {
        return _delegate.widgetEditorClosing(isNew, widget);
    }

    ;

    @Override
    public void widgetEditorClosed(boolean isNew, Widget widget, boolean isCancelled) {
        _delegate.widgetEditorClosed(isNew, widget, isCancelled);
    }

    ;

    /**
     * Global filter add, delete and update events go only to the document listeners, not to
     * `_delegate`.
     */
    @Override
    public void globalFilterAdded(GlobalFilter filter, int filterIndex) {
        _documentDelegate.fireGlobalFilterAdded(filter, filterIndex);
    }

    ;

    @Override
    public void globalFilterDeleted(GlobalFilter filter, int filterIndex) {
        _documentDelegate.fireGlobalFilterDeleted(filter, filterIndex);
    }

    ;

    @Override
    public void globalFilterUpdated(GlobalFilter filter, int filterIndex) {
        _documentDelegate.fireGlobalFilterUpdated(filter, filterIndex);
    }

    ;

    /**
     * Can change data source
     * @return
     */
    @Override
    public boolean showChangeDataSource() {
        return _delegate.showChangeDataSource();
    }

    /**
     * Can edit data source
     * @return
     */
    @Override
    public boolean showEditDataSource() {
        return _delegate.showEditDataSource();
    }


    @Override
    public boolean canAddDashboardFilter() {
        return _delegate.canAddDashboardFilter();
    }

    @Override
    public boolean canAddDateFilter() {
        return _delegate.canAddDateFilter();
    }

    @Override
    public boolean canConfigureDataSource(String dataSourceId) {
        return _delegate.canConfigureDataSource(dataSourceId);
    }

    @Override
    public boolean isPreviewDataInEditorEnabled() {
        return _delegate.isPreviewDataInEditorEnabled();
    }

    @Override
    public boolean canCustomizeWidgetBackgroundColor() {
        return _delegate.canCustomizeWidgetBackgroundColor();
    }

    @Override
    public boolean canMaximizeVisualization() {
        return _delegate.canMaximizeVisualization();
    }

    public boolean canDeleteWidget() {
        return _delegate.canDeleteVisualization();
    }

    public boolean canExportWidgetToDocument() {
        return _delegate.canExportVisualizationToDocument();
    }

    @Override
    public boolean isVisualizationTypeEnabled(String visualizationType) {
        // A null or empty list allows every type. Otherwise the type must be in the list; for
        // example, a list holding one type enables only that type and disables every other one.
        if (_validVisualizationTypes != null) {
            if (_validVisualizationTypes.size() == 0) {
                return true;
            }
            return _validVisualizationTypes.contains(visualizationType);
        } else {
            return true;
        }
    }

    public void exportMaximizedWidgetToCsv() {
    }


    @Override
    public void widgetPutInEditMode(Widget editingWidget) {
        // Edit mode is entered through internalEnterEditMode, not setIsEditing, so the first
        // widget is not selected and editingStateChanged is not sent. A null widget only makes
        // sure edit mode is on; a real widget also becomes the editing widget and gets a backup.
        if (!_isEditing) {
            _isEditing = true;
            internalEnterEditMode();
        }
        if (editingWidget != null) {
            _editingWidgetId = editingWidget.getId();

            _delegate.widgetEditingStarted(editingWidget);
            _delegate.saveVisualizationBackup(_dashboard.getIdentifier(), editingWidget);
        }
        _delegate.dashboardStateUpdated();
    }

    public void crossFilterDeleted(Widget widget) {
        // The index comes from the document's list and is used on `_widgets`, which holds only
        // while both lists stay parallel.
        int wIndex = getWidgetIndex(widget);
        if (wIndex >= 0) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(wIndex);
            if (wrapper != null) {
                wrapper.crossFilterDeleted();
            }
        }
    }

    protected int getWidgetIndex(Widget widget) {
        return getWidgetIndexById(widget.getId());
    }

    /**
     * Linear search by id over the document's widgets. It returns the first match, or -1 when no
     * widget has that id.
     */
    protected int getWidgetIndexById(String widgetId) {
        int wCount = _dashboard.getWidgets().size();
        for (int i = 0; i < wCount; i++) {
            Widget w = (Widget) _dashboard.getWidgets().get(i);
            if (w.getId().equals(widgetId)) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void widgetDeleted(final Widget w) {
        class WidgetDeletedState {
            public Widget w;
            public int widgetIndex;
        }
        final WidgetDeletedState state = new WidgetDeletedState();
        state.w = w;
        // Edit mode comes first. The index is taken before removal so undo can put the same widget
        // object back at the same position. An unknown widget stops here without recording
        // anything.
        widgetPutInEditMode(null);
        state.widgetIndex = getWidgetIndex(state.w);

        if (state.widgetIndex == -1) {
            return;
        }

        // A maximized widget is minimized before removal, so the stored maximized index never
        // points at a removed or shifted item.
        if (_isMaximized) {
            minimize();
        }

        deleteWidgetFromDashboard(state.w);

        getAnalytics().logRemovedWidget();

        // Undo puts the same widget object back at the index it had; redo removes it again by id.
        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                addWidgetToDashboard(state.w, state.widgetIndex);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                deleteWidgetFromDashboard(state.w);
            }
        });
    }

    @Override
    public void widgetDuplicated(Widget widget) {
        class WidgetDuplicatedState {
            public WidgetWrapper newWrapper;
            public int newWidgetIndex;
        }
        final WidgetDuplicatedState state = new WidgetDuplicatedState();

        // The clone gets a new id so it has its own flow layout cell and lookups. A paged clone
        // restarts at the first item.
        int wIndex = getWidgetIndex(widget);
        state.newWrapper = ((WidgetWrapper) _widgets.get(wIndex)).clone();
        state.newWrapper.widget.setId(NativeStringUtility.generateUID());

        if (state.newWrapper.pagingEnabled) {
            state.newWrapper.pagingStartIndex = 0;
        }

        // The copy goes at the end: with 4 widgets it takes index 4.
        state.newWidgetIndex = _widgets.size();
        addCreatedWidgetToDashboard(state.newWrapper, state.newWidgetIndex);

        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                deleteWidgetFromDashboard(state.newWrapper.widget);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                addCreatedWidgetToDashboard(state.newWrapper, state.newWidgetIndex);
            }
        });

        getAnalytics().logDuplicatedWidget();
    }

    /**
     * A wrapper without paging is replaced by a fresh one. A paged wrapper is copied field by
     * field into a new wrapper, so its page position is kept and the data request is made with
     * paging reset.
     */
    private void addCreatedWidgetToDashboard(WidgetWrapper wrapper, int widgetIndex) {
        if (!wrapper.pagingEnabled) {
            addWidgetToDashboard(wrapper.widget, widgetIndex);
        } else {
            WidgetWrapper pagedWrapper = new WidgetWrapper(getContextId(), wrapper.widget, _dashboard);
            pagedWrapper.pagingCurrentPage = wrapper.pagingCurrentPage;
            pagedWrapper.pagingEnabled = wrapper.pagingEnabled;
            pagedWrapper.pagingEndIndex = wrapper.pagingEndIndex;
            pagedWrapper.pagingIsNavigating = wrapper.pagingIsNavigating;
            pagedWrapper.pagingPageSize = wrapper.pagingPageSize;
            pagedWrapper.pagingStartIndex = wrapper.pagingStartIndex;
            pagedWrapper.pagingTotalItems = wrapper.pagingTotalItems;
            pagedWrapper.pagingTotalPages = wrapper.pagingTotalPages;
            addWidgetToDashboardHelper(pagedWrapper, widgetIndex);
        }
    }

    /**
     * Like addWidgetToDashboard, but it keeps the given wrapper and passes its paging flag as the
     * reset-paging argument of the data request.
     */
    private void addWidgetToDashboardHelper(WidgetWrapper wrapper, int widgetIndex) {
        hideEmptyState();

        _dashboard.insertWidget(widgetIndex, wrapper.widget);

        _widgets.add(widgetIndex, wrapper);

        // The widget must be in both lists before the request, because getDataForWidget finds the
        // index by id in the document and the loaders then read `_widgets` at that index.
        getDataForWidget(wrapper.widget, wrapper.pagingEnabled);

        // Resetting and then refreshing makes the flow layout ask again for the item count and
        // cells, so the new widget gets its cell.
        _flowLayout.reset(false);
        _flowLayout.refresh(false);

        triggerSizeChanged();

        notifyWidgetAdded(wrapper.widget, widgetIndex);
    }

    /**
     * Only the start index is reset; the page size and totals are kept.
     */
    protected void resetPagingForWidgetIndex(int widgetIndex) {
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(widgetIndex);
        if (wrapper != null && wrapper.pagingEnabled) {
            wrapper.pagingStartIndex = 0;
        }
    }

    public void exportWidgetToDocument(Widget widget) {
        _delegate.exportVisualizationToDocument(widget);
    }


    public void addExternalWidget(Widget widget) {
        addWidget(widget);
    }

    /**
     * Appends at the end. Undo removes the widget by id; redo inserts it again at the index
     * recorded here.
     */
    private void addWidget(final Widget w) {
        class AddWidgetState {
            public Widget w;
            public int widgetIndex;
        }
        final AddWidgetState state = new AddWidgetState();
        state.w = w;
        state.widgetIndex = _widgets.size();
        addWidgetToDashboard(state.w, state.widgetIndex);

        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                deleteWidgetFromDashboard(state.w);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                addWidgetToDashboard(state.w, state.widgetIndex);
            }
        });
    }

    ;

    @Override
    public void headerActionInvoked(String actionId, CPPopupListViewCellBase cell) {
        // Only the export-to-Excel action of the maximized widget is handled; any other action id
        // is ignored.
        if (DashboardHeaderView.exportMaximizedWidgetExcelAction.equals(actionId)) {
            exportMaximizedWidgetToExcel();
        }
    }

    @Override
    public void widgetTitleChanged(Widget oldWidget) {
        // The argument is the widget as it was before the change. The current widget is read from
        // the document at the same index, and undo and redo swap the two at that index, so the id
        // must not change between them.
        class WidgetTitleChangedState {
            public Widget oldWidget;
            public Widget updatedWidget;
            public int index;
        }
        final WidgetTitleChangedState state = new WidgetTitleChangedState();
        state.oldWidget = oldWidget;
        widgetPutInEditMode(null);
        state.index = getWidgetIndex(state.oldWidget);

        if (state.index == -1) {
            return;
        }

        state.updatedWidget = (Widget) _dashboard.getWidgets().get(state.index);

        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                replaceWidget(state.oldWidget, state.index);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                replaceWidget(state.updatedWidget, state.index);
            }
        });

        notifyWidgetUpdated(state.updatedWidget);
    }

    ;

    @Override
    public void widgetCopied(Widget widget) {
        Widget clonedWidget;
        // All four data-source clipboard keys are cleared first, so data-source entries from an
        // earlier copy are never paired with this widget. The widget itself is stored as JSON from
        // a clone.
        clonedWidget = (Widget) widget.clone();
        InternalClipboard.getInstance().remove(InternalClipboard.COPIED_WIDGET_DATASOURCE_ADDITIONAL_TABLES);
        InternalClipboard.getInstance().remove(InternalClipboard.COPIED_WIDGET_DATASOURCE_PROVIDER);
        InternalClipboard.getInstance().remove(InternalClipboard.COPIED_WIDGET_DATASOURCE_RESOURCE);
        InternalClipboard.getInstance().remove(InternalClipboard.COPIED_WIDGET_DATASOURCE);
        InternalClipboard.getInstance().setValue(InternalClipboard.COPIED_WIDGET, clonedWidget.toJson());

        // Text boxes have no data source and store only the widget. Other widgets store their main
        // data source and, when present, their resource data source; without a resource item the
        // provider key is set to null.
        if (VisualizationHelper.resolveType(clonedWidget.getVisualizationSettings()) != VisualizationType.TEXT_BOX) {
            BaseDataSourceItem dataSourceItem = widget.getDataSpec().getDataSourceItem();
            BaseDataSource ds = DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), dataSourceItem.getDataSourceId());
            if (ds != null) {
                InternalClipboard.getInstance().setValue(InternalClipboard.COPIED_WIDGET_DATASOURCE, ds.toJson());
            }
            if (dataSourceItem.getResourceItem() != null) {
                ds = DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), dataSourceItem.getResourceItem().getDataSourceId());
                if (ds != null) {
                    InternalClipboard.getInstance().setValue(InternalClipboard.COPIED_WIDGET_DATASOURCE_RESOURCE, ds.toJson());
                }
            } else {
                InternalClipboard.getInstance().setValue(InternalClipboard.COPIED_WIDGET_DATASOURCE_PROVIDER, null);
            }
        }
        // For tabular specs, each additional table's data source and any resource data source are
        // gathered into one JSON list. Tables that share a source add it more than once; paste
        // skips ids already in the document.
        if (widget.getDataSpec() instanceof TabularDataSpec) {

            TabularDataSpec tdSpec = (TabularDataSpec) widget.getDataSpec();
            if (tdSpec.getAdditionalTables() != null) {
                ArrayList cols = new ArrayList();
                BaseDataSourceItem dataSourceItem;
                BaseDataSource ds;
                for (int i = 0; i < tdSpec.getAdditionalTables().size(); i++) {
                    dataSourceItem = tdSpec.getAdditionalTables().get(i).getDataSpec().getDataSourceItem();
                    ds = DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), dataSourceItem.getDataSourceId());
                    if (ds != null) {
                        cols.add(ds.toJson());
                    }
                    if (dataSourceItem.getResourceItem() != null) {
                        ds = DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), dataSourceItem.getResourceItem().getDataSourceId());
                        if (ds != null) {
                            cols.add(ds.toJson());
                        }
                    }
                }
                InternalClipboard.getInstance().setValue(InternalClipboard.COPIED_WIDGET_DATASOURCE_ADDITIONAL_TABLES, cols);
            }

        }
        _delegate.widgetCopied(widget);
        getAnalytics().logCopiedWidget();
    }

    public void pasteWidget() {
        class PasteWidgetState {
            public Widget widget;
            public int widgetIndex;
        }
        final PasteWidgetState state = new PasteWidgetState();
        // The widget is rebuilt from the clipboard JSON and given a new id, so it never clashes
        // with the widget it was copied from.
        state.widget = Widget.fromJson((HashMap) InternalClipboard.getInstance().getValue(InternalClipboard.COPIED_WIDGET));
        state.widget.setId(NativeStringUtility.generateUID());
        BaseDataSource ds;
        if (VisualizationHelper.resolveType(state.widget.getVisualizationSettings()) != VisualizationType.TEXT_BOX) {
            // An existing data source with the same id is reused; otherwise the copied JSON is
            // added to the document. The resource data source follows the same rule.
            ds = (DataSource) (DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), state.widget.getDataSpec().getDataSourceItem().getDataSourceId()));
            if (ds == null) {
                ds = DataSource.fromJson((HashMap) InternalClipboard.getInstance().getValue(InternalClipboard.COPIED_WIDGET_DATASOURCE));
                _dashboard.addDataSource(ds);
            }
            if (state.widget.getDataSpec().getDataSourceItem().getResourceItem() != null) {
                ds = (DataSource) (DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), state.widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId()));
                if (ds == null) {
                    ds = DataSource.fromJson((HashMap) InternalClipboard.getInstance().getValue(InternalClipboard.COPIED_WIDGET_DATASOURCE_RESOURCE));
                    _dashboard.addDataSource(ds);
                }
            }
        }
        // Each additional-table data source from the clipboard is added only if the document has
        // no source with that id.
        ArrayList listAddTables = InternalClipboard.getInstance().getListValue(InternalClipboard.COPIED_WIDGET_DATASOURCE_ADDITIONAL_TABLES);
        if (listAddTables != null) {
            for (int i = 0; i < listAddTables.size(); i++) {
                ds = DataSource.fromJson((HashMap) listAddTables.get(i));
                if (DashboardDocumentUtils.getDataSource(_dashboard.getDataSources(), ds.getId()) == null) {
                    _dashboard.addDataSource(ds);
                }
            }
        }
        // The widget is appended, date parameters of tabular specs are bound to a global filter,
        // and refresh then reloads the filters and every widget's data.
        state.widgetIndex = _widgets.size();
        addCreatedWidgetToDashboard(new WidgetWrapper(getContextId(), state.widget, _dashboard), state.widgetIndex);
        if (state.widget.getDataSpec() instanceof TabularDataSpec) {
            bindRestDateParamsToGlobalFilter(state.widget);
        }
        refresh();

        // Undo removes only the widget; data sources added by the paste stay in the document. Redo
        // inserts the widget again with a fresh wrapper.
        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                deleteWidgetFromDashboard(state.widget);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                addWidgetToDashboard(state.widget, state.widgetIndex);
            }
        });
        getAnalytics().logPastedWidget();
    }

    @Override
    public void widgetUpdated(Widget widget) {
        // Order matters: the delegate hears of the update, then the stored backup and editing ids
        // are cleared, then document listeners are told.
        _delegate.widgetUpdated(widget);
        removeVisualizationFromStorage();
        notifyWidgetUpdated(widget);
    }

    /**
     * Keeps the existing wrapper but swaps its widget object. The view, if any, is reset and
     * rebound to the wrapper; a widget whose id is not found is ignored.
     */
    public void replaceWidget(Widget widget) {
        int wIndex = getWidgetIndex(widget);

        if (wIndex >= 0) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(wIndex);
            wrapper.setWidget(widget);

            WidgetView view = getWidgetView(widget);
            if (view != null) {
                view.resetWidget(true);

                view.setWidget(wrapper);
            }
        }
    }

    @Override
    public void updateGlobalFilters() {
        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.refresh();
        }
    }

    @Override
    public void updateDataSources(ArrayList dataSources) {
        // Replaces the document's data-source list with the given list.
        _dashboard.setDataSources(dataSources);
    }

    @Override
    public void widgetViewTriggeredExportImage(WidgetView view, Bitmap image, String title, int width, int height) {
        _delegate.viewTriggeredExportImage(view, image, title, width, height);
    }

    @Override
    public boolean hasConflictedDashboard() {
        return _delegate.hasConflictedDashboard();
    }

    @Override
    public void requestAccessSent() {
        // Each widget view currently in the flow layout is told the access request was sent;
        // widgets without a cell are skipped.
        for (int i = 0; i < _widgets.size(); i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            FlowLayoutItemView item = _flowLayout.getFlowLayoutItem(wrapper.widget.getId());
            if (item != null) {
                if (item instanceof WidgetView) {
                    ((WidgetView) item).requestAccessSent();
                }
            }
        }
    }

    private void bindRestDateParamsToGlobalFilter(Widget widget) {
        // May add a date global filter to the document for the widget. The grid is then rebound so
        // a new filter shows at once.
        DashboardLayoutViewSupport.createDateFilterIfNeeded(_dashboard, widget);

        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.setDashboard(_dashboard, true);
            _globalFiltersGrid.refresh();
        }
    }

    /**
     * Replaces the widget at the index in both the document and its wrapper, and refreshes the
     * view found by the widget's id. An index of -1 does nothing.
     */
    private void replaceWidget(Widget widget, int wIndex) {
        if (wIndex != -1) {
            _dashboard.replaceWidgetAt(wIndex, widget);
            ((WidgetWrapper) _widgets.get(wIndex)).widget = widget;

            WidgetView view = getWidgetView(widget);

            if (view != null) {
                view.refresh(false);
            }

            notifyWidgetUpdated(widget);
        }
    }


    /**
     * A fresh wrapper is used, so cached data, errors and paging from any earlier wrapper are
     * dropped. Data is requested without resetting paging.
     */
    private void addWidgetToDashboard(Widget widget, int widgetIndex) {
        hideEmptyState();

        _dashboard.insertWidget(widgetIndex, widget);

        _widgets.add(widgetIndex, new WidgetWrapper(getContextId(), widget, _dashboard));

        getDataForWidget(widget, false);

        _flowLayout.reset(false);
        _flowLayout.refresh(false);

        triggerSizeChanged();

        notifyWidgetAdded(widget, widgetIndex);
    }

    /**
     * The widget is found by id. It is removed from the document and from the wrappers at the same
     * index, then the layout is reset. The empty state shows when the last widget goes, and
     * listeners get the old index.
     */
    private void deleteWidgetFromDashboard(Widget w) {
        int wIndex = getWidgetIndex(w);
        if (wIndex == -1) {
            return;
        }

        _dashboard.removeWidgetAt(wIndex);

        _widgets.remove(wIndex);

        _flowLayout.reset(false);

        if (_widgets.size() == 0) {
            showEmptyState();
        }

        notifyWidgetDeleted(wIndex);
    }


    /**
     * An export view that already holds wrappers, placed by createDashboardViewForExport, keeps
     * them and only makes sure its subviews exist.
     */
    private void loadWidgets() {
        if (_isDashboardViewForExport && _widgets.size() > 0) {
            ensureSubViews();
            return;
        }

        // Any earlier wrappers are dropped. The identity check below then only skips a widget
        // object listed more than once in the document.
        if (_widgets.size() > 0) {
            _widgets = new ArrayList<WidgetWrapper>();
        }

        int wCount = _dashboard.getWidgets().size();
        boolean found = false;
        for (int i = 0; i < wCount; i++) {
            Widget w = (Widget) _dashboard.getWidgets().get(i);
            found = false;
            for (int j = 0; j < _widgets.size(); j++) {
                if (((WidgetWrapper) _widgets.get(j)).widget == w) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                WidgetWrapper wrapper = new WidgetWrapper(getContextId(), w, _dashboard);
                // In export mode new wrappers suppress their adornments.
                wrapper.suspendAdornments = getIsInExportMode();
                _widgets.add(wrapper);
            }
        }

        // getWatermarkType returns NONE here, so this block runs only when a subclass returns
        // another type. The stripe is created once and kept.
        if (getWatermarkType() != DashboardWatermarkType.NONE) {
            if (_watermark == null) {
                // only add watermark if not already added
                String text = (getWatermarkType() == DashboardWatermarkType.TRIAL) ? EMLocalizationKeys.revealSDKTrial : EMLocalizationKeys.revealSDKUnlicensed;
                _watermark = new RPErrorStripe(getContextId(), EMIcons.icons().getWarningAlertIcon(getContextId()), NativeEMLocalizeUtil.localize(text), null, null);
                _watermark.setBackgroundColor(ColorUtility.applyAlphaToNativeColor(0x99, getCurrentTheme().getTooltipColor().getNative()));
                addView(_watermark);
            }
        }

        // Removing the old flow layout and clearing the maximized flag make ensureSubViews build a
        // new layout and start a fresh data load.
        if (_flowLayout != null) {
            removeView(_flowLayout);
            _isMaximized = false;
            _flowLayout = null;
        }

        ensureSubViews();

        // A dashboard with no widgets shows the empty state and switches to edit mode.
        if (wCount == 0) {
            showEmptyState();
            setIsEditing(true);
        } else {
            hideEmptyState();
        }
    }


    public DashboardWatermarkType getWatermarkType() {
        return DashboardWatermarkType.NONE;
    }


    /**
     * Analytics logs only a real theme change, but an undo pair is recorded even when the new
     * theme equals the old one.
     */
    public void setDashboardTheme(final String newTheme) {
        class SetDashboardThemeState {
            public String oldTheme;
            public String newTheme;
        }
        final SetDashboardThemeState state = new SetDashboardThemeState();
        state.newTheme = newTheme;
        state.oldTheme = _dashboard.getThemeId();
        if (state.oldTheme == null || !state.oldTheme.equals(state.newTheme)) {
            getAnalytics().logDashboardChangedTheme(state.newTheme);
        }
        applyNewTheme(state.newTheme);
        applyCurrentTheme();
        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                applyNewTheme(state.oldTheme);
                applyCurrentTheme();
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                applyNewTheme(state.newTheme);
                applyCurrentTheme();
            }
        });
    }

    ;

    /**
     * The old title and description are captured before the change so undo can restore both
     * together.
     */
    public void setDashboardTitleAndDescription(String newTitle, String newDescription) {
        class SetDashboardTitleAndDescriptionState {
            public String oldTitle;
            public String newTitle;
            public String oldDescription;
            public String newDescription;
        }
        final SetDashboardTitleAndDescriptionState state = new SetDashboardTitleAndDescriptionState();
        state.oldTitle = _dashboard.getTitle();
        state.newTitle = newTitle;
        state.oldDescription = _dashboard.getDescriptionText();
        state.newDescription = newDescription;

        internalSetDashboardTitleAndDescription(state.newTitle, state.newDescription);

        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                internalSetDashboardTitleAndDescription(state.oldTitle, state.oldDescription);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                internalSetDashboardTitleAndDescription(state.newTitle, state.newDescription);
            }
        });
    }

    ;

    /**
     * The document is updated first; then the delegate and the document listeners are told the new
     * title.
     */
    private void internalSetDashboardTitleAndDescription(String title, String description) {
        _dashboard.setTitle(title);
        _dashboard.setDescriptionText(description);

        _delegate.dashboardTitleAndDescriptionChanged(title, description);

        _documentDelegate.fireTitleUpdated(title);
    }

    ;

    /**
     * Asks each widget view in the flow layout to lay itself out again; it does nothing before the
     * flow layout exists.
     */
    public void updateUI() {
        if (_flowLayout != null) {
            int wCount = _widgets.size();

            for (int i = 0; i < wCount; i++) {
                WidgetWrapper w = (WidgetWrapper) _widgets.get(i);
                WidgetView view = getWidgetView(w.widget);

                if (view != null) {
                    view.triggerSizeChanged();
                }
            }
        }
    }

    /**
     * Bottom inset last applied to the flow layout, starting at 0. adjustFlowLayoutInset compares
     * against it so unchanged insets cause no refresh.
     */
    int _currentInset;

    @Override
    public void sizeChanged(int previousWidth, int previousHeight) {
        // The size arguments are used below as the new bounds of the subviews.
        super.sizeChanged(previousWidth, previousHeight);

        getCurrentTheme().getPadding20();
        int inset = 0;

        // The theme's widget margin is applied only when a document is set and overview mode is
        // off; otherwise the inset stays 0.
        if (_dashboard != null && !getIsOverviewWidgetMode()) {
            inset = getTheme().getWidgetMargin();
        }

        if (_flowLayout != null) {
            // An export view lays the flow layout over its full bounds with no margin and skips
            // everything else in this method.
            if (_isDashboardViewForExport) {
                measureView(_flowLayout, 0, 0, previousWidth, previousHeight, 1.0);
                return;
            }

            // For example, a width of 400 density-scaled pixels turns the width limit on and every
            // widget stacks at full width. Landscape direction is used only when the height limit
            // is on and the width limit is off.
            _limitFlowLayoutByWidth = previousWidth <= NativeUIUtility.utility().densify(500);
            _limitFlowLayoutByHeight = _delegate.isLandscapeModeRequired(previousHeight);

            if (_limitFlowLayoutByHeight && !_limitFlowLayoutByWidth) {
                _flowLayout.setDirection(FlowLayoutDirection.LANDSCAPE);
            } else {
                _flowLayout.setDirection(FlowLayoutDirection.PORTRAIT);
            }

            adjustFlowLayoutInset();

            // The empty state gets the side insets but no top inset. Its hint label shows only
            // while editing and when the delegate allows adding a visualization.
            if (_emptyState != null && !_emptyState.getIsHidden()) {
                measureView(_emptyState, inset, 0, previousWidth - inset * 2, previousHeight - inset);

                // show/hide the empty state label based on canAddVisualization flag
                boolean canAddVisualization = _delegate.canDashboardViewAddVisualization();
                if (getIsEditing() && canAddVisualization) {
                    _emptyState.unhideShowMeLabel();
                } else {
                    _emptyState.hideShowMeLabel();
                }
            }

            // The layout is inset on all four sides; for example, 400 by 800 with a margin of 8
            // gives 384 by 784 at (8, 8). A pending maximize is then applied if its data condition
            // is met.
            measureView(_flowLayout, inset, inset, previousWidth - 2 * inset, previousHeight - inset - inset, 1.0);
            verifyMaximizeState(false);

            // A restored editing widget with a view reopens its editor. Without a view, the
            // creation flow runs, but only if the document has data sources. The flag is cleared
            // either way, so this happens once.
            if (_editingWidget != null && _editWidgetNeedsRestoring) {
                WidgetView view = getWidgetView(_editingWidget);
                if (view != null) {
                    view.editWidget(_editingWidget);
                } else {
                    if (_dashboard.getDataSources() != null && _dashboard.getDataSources().size() > 0) {
                        notifyWidgetCreated(_editingWidget);
                    }
                }

                _editWidgetNeedsRestoring = false;
            }


            // The watermark is 200 by 40 density-scaled pixels at the bottom edge, ending two
            // insets from the right, and is brought to the front over the widgets.
            if (_watermark != null) {
                int _watermarkWidthDensified = NativeUIUtility.utility().densify(200);
                int _watermarkHeightDensified = NativeUIUtility.utility().densify(40);
                measureView(_watermark, previousWidth - _watermarkWidthDensified - inset * 2,
                        previousHeight - _watermarkHeightDensified, _watermarkWidthDensified, _watermarkHeightDensified);
                _watermark.bringToFront();
            }
        }
    }

    /**
     * Acts only when an index is waiting and nothing is maximized. With deferral on, it maximizes
     * only after the widget's request task has been cleared; a forced call, or an index past the
     * wrapper count, counts as finished.
     */
    private void verifyMaximizeState(boolean forceLayout) {
        if (_maximizedWidgetIndex != -1 && !_isMaximized) {
            if (deferMaximizeUntilDataReceived) {
                boolean dataRequestFinished = true;
                if (_widgets != null && !forceLayout && _maximizedWidgetIndex < _widgets.size()) {
                    WidgetWrapper widgetWrapper = (WidgetWrapper) _widgets.get(_maximizedWidgetIndex);
                    dataRequestFinished = widgetWrapper.currentDataRequestTask == null;
                }
                if (dataRequestFinished) {
                    _flowLayout.maximizeItem(_maximizedWidgetIndex, true);
                }
            } else {
                _flowLayout.maximizeItem(_maximizedWidgetIndex, false);
            }
        }
    }


    /**
     * Progress stays shown while the delegate resolves the widget's catalog metadata;
     * internalNotifyWidgetCreated hides it.
     */
    private void notifyWidgetCreated(Widget w) {
        class NotifyWidgetCreatedState {
            public Widget w;
        }
        final NotifyWidgetCreatedState state = new NotifyWidgetCreatedState();
        state.w = w;

        ProgressHelper.showProgress(this);

        _delegate.resolveMetadataItem(state.w.getMetadataId(), new ObjectBlock() {
            @Override
            public void invoke(Object metadata) {
                internalNotifyWidgetCreated(state.w, (ICatalogItemMetadata) metadata);
            }
        });
    }

    ;

    /**
     * Each call builds a new factory that wraps the default implementation for this context
     * together with this view.
     */
    private IDataClientFactory createDataClientFactory() {
        return new DataClientFactoryWrapper(new DataClientFactoryImpl(getContextId()), this);

    }

    /**
     * The delegate may cancel before the editor opens. The new widget's index is fixed now as the
     * end of the list, and the widget enters the document only when the editor's save callback
     * runs.
     */
    private void internalNotifyWidgetCreated(Widget widget, ICatalogItemMetadata metadata) {
        class InternalNotifyWidgetCreatedState {
            public ArrayList origDataSources;
            public int widgetIndex;
            public WidgetWrapper updatedWidget;
            public WidgetWrapper widget;
        }
        final InternalNotifyWidgetCreatedState state = new InternalNotifyWidgetCreatedState();
        ProgressHelper.hideProgress(this, false);
        WidgetEditorOpeningAction args = _delegate.widgetEditorOpening(true, widget);
        if (args != null && args.getCancel()) {
            return;
        }


        _delegate.widgetEditorOpened(true, widget);
        state.widgetIndex = _widgets.size();

        state.widget = new WidgetWrapper(getContextId(), widget, _dashboard);
        VisualizationHelper.applyConfigurableSettingsToVisualization(state.widget);

        state.widget.setItemMetadata((RevealDataCatalogItemMetadata) metadata);
        state.widget.showChangeDataSource = _delegate.showChangeDataSource();

        widgetPutInEditMode(widget);


        RPDashboardEditorView editorView = new RPDashboardEditorView(createDataClientFactory(), getContextId(), null, state.widget, this, _dashboard.getDataSources(), hasConflictedDashboard(),
                new ObjectBlock() {
                    @Override
                    public void invoke(Object updatedWrapper) {
                        // The save callback clears the stored backup. If the editor changed the
                        // data sources, a copy of the originals is kept for undo before the new
                        // list is applied.
                        state.origDataSources = null;

                        removeVisualizationFromStorage();

                        state.updatedWidget = (WidgetWrapper) updatedWrapper;
                        if (state.updatedWidget.updatedDataSources != null) {
                            state.origDataSources = ArrayUtility.copyCPList(_dashboard.getDataSources());
                            _dashboard.setDataSources(state.updatedWidget.updatedDataSources);
                        }

                        // The widget is inserted at the index recorded when the editor opened,
                        // then creation, addition and any new data-source type are logged.
                        addWidgetToDashboard(state.updatedWidget.widget, state.widgetIndex);
                        getAnalytics().logCreatedWidget(VisualizationHelper.uniqueIdentifier(state.updatedWidget.widgetType));
                        getAnalytics().logAddedWidget();
                        if (_newDSType != null) {
                            getAnalytics().logUsedDataSource(_newDSType);
                        }

                        // Undo restores the original data sources, if they were replaced, and
                        // removes the widget; redo applies the editor's sources again and
                        // re-inserts the widget.
                        addUndoRedoChange(new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                if (state.origDataSources != null) {
                                    _dashboard.setDataSources(state.origDataSources);
                                }
                                deleteWidgetFromDashboard(state.updatedWidget.widget);
                            }
                        }, new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                if (state.updatedWidget.updatedDataSources != null) {
                                    _dashboard.setDataSources(state.updatedWidget.updatedDataSources);
                                }
                                addWidgetToDashboard(state.updatedWidget.widget, state.widgetIndex);
                            }
                        });
                    }
                }, new ObjectExecutionBlock() {
            @Override
            public Object invoke() {
                return _delegate.widgetEditorClosing(true, state.widget.widget);
            }
        }, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean cancelled) {
                // Closing clears the backup and closes the editor view before the delegate is
                // told. A save made on a dashboard created from a file also closes the dashboard
                // view.
                removeVisualizationFromStorage();
                closeWidgetEditorView();
                _delegate.widgetEditorClosed(true, state.widget.widget, cancelled);
                if (!cancelled) {
                    if (_delegate.createdFromFile()) {
                        _delegate.closeDashboardView();
                    }
                }
            }
        }
        , null);
        showWidgetEditorView(this, editorView);
    }

    public void closeWidgetEditorView() {
        _delegate.closeWidgetEditorView();
    }

    public void applyGlobalFilterChange(ArrayList widgets, FilterInfoSnapshot info, ArrayList params) {
        _delegate.applyGlobalFilterChange(widgets, info, params);
    }

    public void showWidgetEditorView(CPViewBase previewView, CPViewBase editorView) {
        _delegate.showWidgetEditorView(editorView);
    }

    /**
     * Loads the valid data sources for oauth providers that need configuration and refreshes the widgets when they were updated.
     * @param callback passed to the data sources support
     */
    public void loadValidDataSources(BoolForObjectBlock callback) {
        // Widgets are refreshed only when the support class reports that the list of valid data
        // sources changed.
        DashboardViewDataSourcesSupport dsSupport = getDataSourcesSupport();
        boolean wereUpdated = dsSupport.loadValidDataSources(getContextId(), _dashboard, callback);
        if (wereUpdated) {
            refreshWidgets();
        }
    }


    /**
     * Called back by the flow layout when its maximized index changes; the stored index is updated
     * and the delegate notified.
     */
    private void maximizedIndexChanged(int newIndex) {
        _maximizedWidgetIndex = newIndex;
        _delegate.maximizedWidgetChanged();
    }

    /**
     * Does nothing until a document is set. The flow layout is built once; its minimize, maximize
     * and index callbacks are wired back here, keyboard paging is registered, and data loading
     * starts only if some widget still lacks data, a resource and an error.
     */
    private void ensureSubViews() {
        if (_dashboard == null) {
            return;
        }

        if (_flowLayout == null) {
            _flowLayout = new FlowLayoutView(getContextId());
            _flowLayout.setDataSource(this);
            _flowLayout.setEditDelegate(this);
            _flowLayout.setIsEditable(_isEditing);
            _flowLayout.minimizedStateChanging = new ExecutionBlock() {
                @Override
                public void invoke() {
                    minimizeAnimationStarted();
                }
            };
            _flowLayout.minimizedStateChanged = new ExecutionBlock() {
                @Override
                public void invoke() {
                    minimizeAnimationCompleted();
                }
            };
            // Leaving the maximized state also tells the delegate the maximized widget changed,
            // besides the state update itself.
            _flowLayout.maximzedStateChanged = new ExecutionBlock() {
                @Override
                public void invoke() {
                    maximizedStateChanged();
                    if (!_flowLayout.getIsMaximized()) {
                        _delegate.maximizedWidgetChanged();
                    }
                }
            };
            _flowLayout.maximizedIndexChanged = new IntBlock() {
                @Override
                public void invoke(int index) {
                    maximizedIndexChanged(index);
                }
            };

            // Hidden scrollbars also block scrolling; updateMaximizedState keeps them hidden when
            // a widget is minimized.
            if (hideScrollbars) {
                _flowLayout.setCanScroll(false);
                _flowLayout.setScrollbarsAlwaysVisible(false, false);
                _flowLayout.setScrollBarVisiblitity(false, false);
            }

            addView(_flowLayout);

            _pagingRegId = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().registerPagingContainer(_flowLayout);

            applyCurrentTheme();

            // With deferral on and a maximized index waiting, only that widget loads now, and the
            // flag records that the others are still pending.
            if (!isWidgetDataLoaded()) {
                if (deferMaximizeUntilDataReceived) {
                    if (_maximizedWidgetIndex >= 0) {
                        _hasDeferredLoadDataFromAllWidgets = true;
                        loadDataFromWidget(_maximizedWidgetIndex, false);
                    } else {
                        loadDataFromAllWidgets(false);
                    }
                } else {
                    loadDataFromAllWidgets(false);
                }
            }

            triggerSizeChanged();
        }
    }

    /**
     * Sets the flag directly rather than through setIsEditing, so leaving edit mode here never
     * prompts about unsaved changes. endEditMode clears the undo history before the snapshot is
     * taken.
     */
    public void dashboardSaved() {
        _isEditing = false;
        endEditMode();
        _delegate.editingStateChanged();
        updateLastSaved();
    }

    private void updateLastSaved() {
        _lastSavedDashboard = (DashboardDocument) _dashboard.cloneDashboard();
        // The saved marker is the top undo item, or null. After endEditMode has replaced the
        // stack, as in dashboardSaved, the stack is empty, so the marker is null.
        _lastSavedUndoRedoItem = _undoRedo.getUndoStack().size() > 0 ? (IUndoRedoItem) _undoRedo.getUndoStack().peek() : null;
    }


    /**
     * The delegate loads the document asynchronously; its result, possibly null, is passed to the
     * private overload.
     */
    public void discardChanges() {
        _delegate.loadDashboardForDiscardingChanges(new ObjectBlock() {
            @Override
            public void invoke(Object loadedDashboard) {
                discardChanges((IDashboardDocument) loadedDashboard);
            }
        });
    }

    /**
     * Source order: the loaded document, else a copy of the last saved one, else a new dashboard.
     * The copy keeps later edits from reaching the last saved snapshot.
     */
    private void discardChanges(IDashboardDocument loaded) {
        if (loaded != null) {
            _dashboard = (DashboardDocument) loaded;
        } else {
            // no document was loaded, reuse the last saved one
            if (_lastSavedDashboard != null) {
                _dashboard = (DashboardDocument) _lastSavedDashboard.cloneDashboard();
            } else {
                // no saved dashboard yet, start from a new one
                _dashboard = (DashboardDocument) RVUtility.utility(getContextId()).createNewDashboard();
            }
        }
        // Wrappers are rebuilt for every widget of the chosen document, and any existing view with
        // a matching id is reset.
        _widgets = new ArrayList<WidgetWrapper>();

        int wCount = _dashboard.getWidgets().size();

        for (int i = 0; i < wCount; i++) {
            Widget w = (Widget) _dashboard.getWidgets().get(i);
            _widgets.add(new WidgetWrapper(getContextId(), w, _dashboard));

            WidgetView view = getWidgetView(w);
            if (view != null) {
                view.resetWidget(true);
            }
        }

        if (wCount == 0) {
            showEmptyState();
        } else {
            hideEmptyState();
        }

        // The flow layout must already exist here. Reload runs without refreshing filters, and the
        // undo history and saved marker are both cleared.
        _flowLayout.reset(false);

        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.setDashboard(_dashboard, false);
        }

        reload(false);
        applyCurrentTheme();

        clearUndoRedo();
        _lastSavedUndoRedoItem = null;

        _delegate.dashboardChangesDiscarded();
        _documentDelegate.fireDashboardDocumentChanged(_dashboard);
        // With the history cleared and the marker null, hasUnsavedChanges is false here. The exit
        // from edit mode therefore prompts only when the delegate asks for it.
        setIsEditing(false);
    }

    /**
     * Setting the current value again does nothing, so no edit-mode entry, exit or delegate notice
     * happens.
     */
    public boolean setIsEditing(boolean value) {
        if (_isEditing == value) {
            return value;
        }

        _isEditing = value;
        updateEditingState();
        return value;
    }

    public boolean getIsEditing() {
        return _isEditing;
    }

    /**
     * The mode changes first; then the delegate hears of the state and the editing change.
     */
    void updateEditingState() {
        if (_isEditing) {
            enterEditMode();
        } else {
            exitEditMode();
        }

        _delegate.dashboardStateUpdated();
        _delegate.editingStateChanged();
    }

    /**
     * The dashboard is taken out of the selected-widget manager for as long as it is being edited,
     * and the flow layout becomes editable.
     */
    private void internalEnterEditMode() {
        RPSelectedWidgetViewManager.unregisterDashboard(_widgetViewManagerId);

        if (_flowLayout != null) {
            _flowLayout.setIsEditable(true);
        }

        _delegate.enterEditMode();

    }

    /**
     * After entering edit mode, the first widget's view, if it has one, is selected.
     */
    private void enterEditMode() {
        internalEnterEditMode();

        if (_widgets != null && _widgets.size() > 0) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(0);

            FlowLayoutItemView item = _flowLayout.getFlowLayoutItem(wrapper.widget.getId());
            if (item instanceof WidgetView) {
                ((WidgetView) item).selectWidget();
            }
        }
    }

    /**
     * Ends edit mode and invokes the callback, or lets the delegate prompt for the unsaved changes first
     * when there are any or when the delegate asks for it.
     */
    public void promptForCloseAndContinue(ExecutionBlock callback) {
        // While the delegate prompts, the view stays in edit mode; the prompt decides whether the
        // callback runs. With nothing to save, edit mode ends at once and a non-null callback
        // runs.
        if (hasUnsavedChanges() || _delegate.shouldPromptForUnsavedChanges()) {
            _isEditing = true;
            _delegate.promptForUnsavedChanges(this, _dashboard, callback);
        } else {
            endEditMode();
            if (callback != null) {
                callback.invoke();
            }
        }
    }


    public boolean getCanUndo() {
        return _undoRedo.getCanUndo();
    }

    public boolean getCanRedo() {
        return _undoRedo.getCanRedo();
    }

    /**
     * Leaving edit mode always goes through the unsaved-changes check, with no callback.
     */
    private void exitEditMode() {
        promptForCloseAndContinue(null);
    }


    /**
     * The layout stops being editable and is reset. Sizes are laid out again both at once and
     * inside the theme's animation, and the undo history is dropped, so it never outlives an edit
     * session.
     */
    private void endEditMode() {
        if (_flowLayout != null) {
            _flowLayout.setIsEditable(false);
            _flowLayout.reset(false);
        }

        _delegate.endEditMode();

        animate(getCurrentTheme().getAnimationDuration(), new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerSizeChanged();
            }
        }, null);

        triggerSizeChanged();

        clearUndoRedo();
    }

    private void clearUndoRedo() {
        _undoRedo = UndoRedo.create();
    }

    private IUndoRedoItem _lastSavedUndoRedoItem;

    /** Whether the dashboard view has unsaved changes.  */
    public boolean hasUnsavedChanges() {
        if (_lastSavedUndoRedoItem == null) {
            return _undoRedo.getCanUndo();
        } else {
            if (_undoRedo.getUndoStack().size() > 0) {
                return _lastSavedUndoRedoItem != (IUndoRedoItem) _undoRedo.getUndoStack().peek();
            } else {
                return true;
            }
        }
    }


    /**
     * The empty-state view is created once and added over the dashboard background. Each call
     * shows it and notifies the delegate.
     */
    public void showEmptyState() {
        if (_emptyState == null) {
            _emptyState = new CPEmptyStateView(getContextId(), EMIcons.icons().getEmptyStateVisualizationsIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyDashboardRepositoryTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emtpyDashboardRepositorySubTitle));
            _emptyState.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

            addView(_emptyState);
            triggerSizeChanged();
        }

        _emptyState.setIsHidden(false);
        _delegate.emptyStateChanged();
    }


    /**
     * The delegate is notified even when no empty-state view exists yet.
     */
    private void hideEmptyState() {
        if (_emptyState != null) {
            _emptyState.setIsHidden(true);
        }

        _delegate.emptyStateChanged();
    }


    public void refresh() {
        refresh(false);
    }

    /**
     * Always reloads with refreshed filters, which also resets paging; a true argument resets the
     * flow layout as well.
     */
    public void refresh(boolean flowLayoutOnly) {
        reload(true);


        getAnalytics().logDashboardRefreshed();

        if (flowLayoutOnly) {
            _flowLayout.reset(false);
        }
    }

    @Override
    public void refreshWidgets() {
        refresh();
    }

    @Override
    public void refreshWidget(String widgetId) {
        // An unknown id is ignored; otherwise only that widget reloads, with paging reset.
        int widgetIndex = DashboardDocumentUtils.getWidgetIndexById(_dashboard, widgetId);
        if (widgetIndex >= 0) {
            refreshWidgetDataAtIndex(widgetIndex);
        }
    }

    /**
     * Filters reload first, stamped with the current time when refreshing, so the widget requests
     * that follow use the updated filter values.
     */
    private void reload(boolean refreshFilters) {
        // first update global filters
        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.reload(refreshFilters ? DateUtility.now() : null);
        }

        loadDataFromAllWidgets(refreshFilters);
    }

    /**
     * The grid's data is updated with the current time before the single widget reloads with
     * paging reset.
     */
    private void refreshWidgetDataAtIndex(int index) {
        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.updateData(DateUtility.now());
        }

        loadDataFromWidget(index, true);
    }

    private void showThemePicker(CPPopupListViewCellBase fromCell) {
        class ShowThemePickerState {
            public String oldTheme;
            public String newTheme;
        }
        final ShowThemePickerState state = new ShowThemePickerState();
        // The document's theme id is first replaced by the manager's matching id, so exactly the
        // current theme's thumbnail is marked as selected.
        ArrayList themes = DashboardThemeManager.manager(getContextId()).getThemeIds();
        // set theme id to dashboard
        _dashboard.setThemeId(DashboardThemeManager.manager(getContextId()).getMatchingThemeId(_dashboard.getThemeId()));
        ArrayList items = new ArrayList();

        int tCount = themes.size();
        String theme;
        for (int i = 0; i < tCount; i++) {
            theme = (String) themes.get(i);

            // Choosing a thumbnail applies that theme and records an undo pair, like
            // setDashboardTheme, and returns true. The thumbnails are shown in a grid of two
            // columns.
            DashboardThemeThumbnailPopupListItem thumb = new DashboardThemeThumbnailPopupListItem(null, _dashboard, theme, theme.equals(_dashboard.getThemeId()), new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object themeId) {
                    state.oldTheme = _dashboard.getThemeId();
                    state.newTheme = (String) themeId;
                    if (state.oldTheme == null || !state.oldTheme.equals(state.newTheme)) {
                        getAnalytics().logDashboardChangedTheme(state.newTheme);
                    }
                    applyNewTheme(state.newTheme);
                    applyCurrentTheme();
                    addUndoRedoChange(new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            applyNewTheme(state.oldTheme);
                            applyCurrentTheme();
                        }
                    }, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            applyNewTheme(state.newTheme);
                            applyCurrentTheme();
                        }
                    });

                    return true;
                }
            });

            items.add(thumb);
        }

        CPPopupManager.showGrid(fromCell, fromCell, items, 2, CPPopupPosition.AUTO, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardThemes), null);
    }

    ;


    private void widgetDataError(int index, ReportPlusError error) {
        // The error count goes up before the index is checked, so every call counts toward the
        // completion total.
        _errorWidgetCount++;
        if (index >= 0) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);

            if (wrapper != null) {
                // Data and resource are cleared and the error kept, so isWidgetDataLoaded treats
                // this widget as finished.
                wrapper.setData(null);
                wrapper.resource = null;
                wrapper.setError(error);

                getExportSupport().widgetDataError(_dashboard, _widgets);

                // An error showing the data source is no longer valid removes it from the
                // support's valid set.
                if (isInvalidDataSourceError(error, wrapper.widget)) {
                    getDataSourcesSupport().removeValidDatasource(_dashboard, wrapper.widget);
                }

                WidgetView view = getWidgetView(wrapper.widget);

                if (view != null) {
                    view.errorReceived(error);
                }

                // If the deferred maximized widget fails, the other widgets are loaded now,
                // skipping that one, because its maximize will not be triggered by data.
                if (_hasDeferredLoadDataFromAllWidgets && deferMaximizeUntilDataReceived) {
                    if (_maximizedWidgetIndex == index) {
                        getDataFromAllWidgetsFromDataLayer(false, _maximizedWidgetIndex );
                    }
                }

                // When loaded plus failed widgets reach the wrapper count, data-received is fired;
                // for example, with 3 widgets, 2 successes and 1 error fire it.
                if (_loadedWidgetCount + _errorWidgetCount >= _widgets.size()) {
                    fireDataReceivedEvent();
                }
            }
        }
    }

    /*
     Checks whether the error means the widget's data source is no longer valid:
     a public link data source which could not be found, or an authentication that is missing or failed.
      */
    private boolean isInvalidDataSourceError(ReportPlusError error, Widget widget) {
        // A missing file counts only when the widget's data source, or its resource data source
        // when there is one, supports public links in the current embedded mode. Missing or failed
        // authentication always counts.
        if (error.getErrorCode() == ReportPlusErrorCode.FILE_NOT_FOUND) {
            if (widget.getDataSpec() != null) {
                String dsId = widget.getDataSpec().getDataSourceItem().getDataSourceId();
                if (widget.getDataSpec().getDataSourceItem().getResourceItem() != null) {
                    dsId = widget.getDataSpec().getDataSourceItem().getResourceItem().getDataSourceId();
                }
                BaseDataSource ds = _dashboard.getDataSource(dsId);
                if (ds != null) {
                    return DataLayerUtility.hasPublicLinkSupport(ds.getProvider(), SdkUtility.isEmbedded());
                }
            }
            return false;
        }

        return error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED || error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_FAILED;
    }


    /**
     * Gets or sets whether the global filters component should be hidden from the UI. Default value is false. 
     */
    public boolean setHideGlobalFilters(boolean value) {
        // Read when getCell builds a widget view, so a change affects only views created
        // afterwards.
        _hideGlobalFilters = value;
        return value;
    }

    public boolean getHideGlobalFilters() {
        return _hideGlobalFilters;
    }

    /**
     * Gets or sets whether the filters button should be hidden from the visualization header. Default value is false. 
     */
    public boolean setHideVisualizationFilters(boolean value) {
        _hideVisualizationFilters = value;
        return value;
    }

    public boolean getHideVisualizationFilters() {
        return _hideVisualizationFilters;
    }


    @Override
    public FlowLayoutItemView getCell(FlowLayoutView sender, int index) {
        // Cells are reused by widget id. The "needs data" flag for a new view is true when the
        // wrapper has no data and the visualization requires data.
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
        String idx = wrapper.widget.getId();
        WidgetView view = (WidgetView) sender.dequeueReusableCell(idx);
        if (view == null) {
            // Overview mode, or a non-empty selection manager id, creates an overview widget view;
            // otherwise a full dashboard widget view with the save-as block is created.
            if (getIsOverviewWidgetMode() || !CPStringUtility.isNullOrEmpty(getSelectionMangerId())) {
                view = createOverviewWidgetView(wrapper, idx);
            } else {
                EMDashboardWidgetView v = new EMDashboardWidgetView(createDataClientFactory(), getContextId(), null, wrapper.widgetType, idx, (wrapper.getData() == null) && VisualizationHelper.visualizationRequiresData(wrapper.widget), false, !getHideGlobalFilters(), !getHideVisualizationFilters());
                v.registerSaveAsBlock(_saveAsBlock);
                v.widgetViewManagerKey = _widgetViewManagerId;
                v.widgetClickedBlock = getWidgetClickedBlock();
                v.tooltipShowingBlock = getTooltipShowingBlock();
                v.widgetLinkingBlock = getWidgetLinkingBlock();
                v.dashboardDelegate = this;
                v.featuresDelegate = this;
                v.setDisableVizAnimations(_isDashboardViewForExport);
                v.setHideHeaderTools(_isDashboardViewForExport);
                v.ignorePadding = ignoreWidgetPadding;
                view = v;
            }
        }
        // These two steps run for reused cells too, so a recycled view is always rebound to the
        // current wrapper.
        wrapper.showChangeDataSource = _delegate.showChangeDataSource();
        view.setWidget(wrapper);

        // A lone widget is selected automatically, except in export views.
        if (_widgets.size() == 1 && !_isDashboardViewForExport) {
            view.selectWidget();
        }

        if (_delegate != null) {
            _delegate.willDisplayWidgetView(wrapper, view);
        }

        return view;
    }

    ;

    /**
     * Wired like the full widget view but without the save-as block. The selection manager id and
     * overview flag are copied in.
     */
    EMWidgetView createOverviewWidgetView(WidgetWrapper wrapper, String idx) {
        EMWidgetView v = new EMWidgetView(createDataClientFactory(), getContextId(), null, wrapper.widgetType, idx, (wrapper.getData() == null) && VisualizationHelper.visualizationRequiresData(wrapper.widget), false, !getHideGlobalFilters(), !getHideVisualizationFilters());
        v.widgetViewManagerKey = _widgetViewManagerId;
        v.widgetClickedBlock = getWidgetClickedBlock();
        v.tooltipShowingBlock = getTooltipShowingBlock();
        v.widgetLinkingBlock = getWidgetLinkingBlock();

        v.dashboardDelegate = this;
        v.featuresDelegate = this;
        v.setDisableVizAnimations(_isDashboardViewForExport);
        v.setHideHeaderTools(_isDashboardViewForExport);
        v.ignorePadding = ignoreWidgetPadding;
        v.setSelectionManagerId(getSelectionMangerId());
        v.setIsOverviewWidgetMode(getIsOverviewWidgetMode());

        return v;

    }

    /**
     * A positive override replaces the default of 60 blocks in the viewport; zero or a negative
     * value keeps the default.
     */
    public int numberOfHorizontalBlocksInFlowLayoutViewportOverride;
    public int numberOfVerticalBlocksInFlowLayoutViewportOverride;

    @Override
    public int numberOfHorizontalBlocksInFlowLayoutViewport() {
        if (numberOfHorizontalBlocksInFlowLayoutViewportOverride > 0) {
            return numberOfHorizontalBlocksInFlowLayoutViewportOverride;
        }
        return 60;
    }

    @Override
    public int numberOfVerticalBlocksInFlowLayoutViewport() {
        if (numberOfVerticalBlocksInFlowLayoutViewportOverride > 0) {
            return numberOfVerticalBlocksInFlowLayoutViewportOverride;
        }
        return 60;
    }


    @Override
    public int numberOfItemsInFlowLayout() {
        // Counted from the document, not from `_widgets`; without a document the layout is empty.
        return _dashboard == null ? 0 : _dashboard.getWidgets().size();
    }

    ;

    @Override
    public int horizontalBlocksForItemInFlowLayout(int index) {
        // The width limit wins over the height limit, and both win over auto layout; only when all
        // three are off is the widget's stored column span used.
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
     * Column count by widget count: 1 gives 1, 2 to 4 give 2, 5 to 6 give 3, and 7 or more give 4.
     * With 5 widgets there are 3 columns: indexes 0 to 2 get 60/3 = 20 blocks, and the 2 left over
     * get 60/2 = 30.
     */
    public static int getAutoLayoutColSpan(int index, int count) {
        double columns = 1;
        if (count > 1 && count < 5) {
            columns = 2;
        }
        if (count > 4 && count < 7) {
            columns = 3;
        }
        if (count >= 7) {
            columns = 4;
        }

        int widgetsPerCol = (int) Math.floor(count / columns);

        // After this step the value is the number of widgets in full rows, not per column. For 7
        // widgets: floor(7/4) = 1, times 4 gives 4; indexes 0 to 3 get 15 blocks and the last 3
        // widgets get 20 each.
        widgetsPerCol = (int) (widgetsPerCol * columns);
        int lastRow = count - widgetsPerCol;
        int colSpan;

        // The last-row divisor is zero only when every widget fits in full rows, and then every
        // index in range takes the first branch.
        if (index < widgetsPerCol) {
            colSpan = (int)(_flowLayoutMaxWidth / columns);
        } else {
            colSpan = _flowLayoutMaxWidth / lastRow;
        }

        return colSpan;
    }

    ;

    @Override
    public int verticalBlocksForItemInFlowLayout(int index) {
        // The width limit gives short 25-block rows; the height limit gives full 60-block heights.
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
     * Does not depend on the index: one or two widgets fill the full 60-block height, and three or
     * more get 30 each.
     */
    public static int getAutoLayoutRowSpan(int index, int count) {
        if (count <= 2) {
            return _flowLayoutMaxWidth;
        }

        return _flowLayoutMaxWidth / 2 ;
    }

    ;

    /**
     * The first step of a resize remembers whether auto layout was on. Auto layout is then turned
     * off with the current auto spans copied to every widget, so the other widgets keep their
     * size, and the new span has a floor of 10 blocks.
     */
    @Override
    public int newWidthForFlowLayoutItem(FlowLayoutView sender, int width, int index) {
        if (!_sizeChangeTurnedAutoLayoutOff) {
            _sizeChangeTurnedAutoLayoutOff = _dashboard.getUseAutoLayout();
        }

        changeAutoLayout(false, true);
        width = Math.max(width, 10);

        ((Widget) _dashboard.getWidgets().get(index)).setColumnSpan(width);
        return width;
    }

    ;

    @Override
    public int newHeightForFlowLayoutItem(FlowLayoutView sender, int height, int index) {
        if (!_sizeChangeTurnedAutoLayoutOff) {
            _sizeChangeTurnedAutoLayoutOff = _dashboard.getUseAutoLayout();
        }

        changeAutoLayout(false, true);
        height = Math.max(height, 10);
        ((Widget) _dashboard.getWidgets().get(index)).setRowSpan(height);
        return height;
    }

    ;

    /**
     * Does nothing when the value does not change. Copying sizes clones each widget with its auto
     * spans into a new list, so the old list can be put back by undo.
     */
    private void changeAutoLayout(boolean newAutoLayoutValue, boolean copyAutoSizesToWidgets) {
        class ChangeAutoLayoutState {
            public boolean oldAutoLayoutValue;
            public boolean newAutoLayoutValue;
            public ArrayList oldWidgets;
            public ArrayList newWidgets;
            public boolean copyAutoSizesToWidgets;
        }
        final ChangeAutoLayoutState state = new ChangeAutoLayoutState();
        state.copyAutoSizesToWidgets = copyAutoSizesToWidgets;

        if (newAutoLayoutValue != _dashboard.getUseAutoLayout()) {
            state.oldAutoLayoutValue = _dashboard.getUseAutoLayout();
            state.newAutoLayoutValue = newAutoLayoutValue;

            state.oldWidgets = _dashboard.getWidgets();
            state.newWidgets = new ArrayList();

            _dashboard.setUseAutoLayout(state.newAutoLayoutValue);
            if (!newAutoLayoutValue) {
                if (state.copyAutoSizesToWidgets) {
                    for (int i = 0; i < _widgets.size(); i++) {
                        // Spans come from the auto-layout formulas at each position, using the
                        // wrapper count as the total.
                        Widget w = (Widget) ((WidgetWrapper) _widgets.get(i)).widget.clone();
                        w.setColumnSpan(getAutoLayoutColSpan(i, _widgets.size()));
                        w.setRowSpan(getAutoLayoutRowSpan(i, _widgets.size()));
                        state.newWidgets.add(w);
                    }

                    _dashboard.setWidgets(state.newWidgets);
                    updateWrapperWidgets();
                }
            }

            // Resetting the layout makes it read every span again.
            _flowLayout.reset(true);

            addUndoRedoChange(new ExecutionBlock() {
                @Override
                public void invoke() {
                    _dashboard.setUseAutoLayout(state.oldAutoLayoutValue);

                    if (state.copyAutoSizesToWidgets) {
                        _dashboard.setWidgets(state.oldWidgets);
                        updateWrapperWidgets();
                    }

                    _flowLayout.reset(true);
                }
            }, new ExecutionBlock() {
                @Override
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

    ;

    /**
     * Points each wrapper at the document widget with the same index; both lists must have the
     * same length.
     */
    private void updateWrapperWidgets() {
        int wCount = _dashboard.getWidgets().size();
        for (int i = 0; i < wCount; i++) {
            Widget w = (Widget) _dashboard.getWidgets().get(i);
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            wrapper.widget = w;
        }
    }

    ;

    @Override
    public void finishedResizingItem(FlowLayoutView sender, int index, int oldWidth, int oldHeight, int newWidth, int newHeight) {
        class FinishedResizingItemState {
            public int fromWidth;
            public int fromHeight;
            public int toWidth;
            public int toHeight;
            public int item;
        }
        final FinishedResizingItemState state = new FinishedResizingItemState();
        state.item = index;
        state.fromWidth = oldWidth;
        state.fromHeight = oldHeight;
        state.toWidth = newWidth;
        state.toHeight = newHeight;

        // A resize that turned auto layout off is undone through the auto-layout undo entry added
        // by changeAutoLayout, so only the delegate is told. Otherwise undo resizes from the new
        // size back to the old one.
        if (!_sizeChangeTurnedAutoLayoutOff) {
            addUndoRedoChange(new ExecutionBlock() {
                @Override
                public void invoke() {
                    _flowLayout.resizeItem(state.item, state.toWidth, state.toHeight, state.fromWidth, state.fromHeight, true);
                }
            }, new ExecutionBlock() {
                @Override
                public void invoke() {
                    _flowLayout.resizeItem(state.item, state.fromWidth, state.fromHeight, state.toWidth, state.toHeight, true);
                }
            });
        } else {
            _delegate.sizeChangeTurnedOffAutoLayout();
        }

        // Cleared here so the next resize starts with no remembered auto-layout state.
        _sizeChangeTurnedAutoLayoutOff = false;
        getAnalytics().logDashboardChangedLayout();
    }

    @Override
    public int moveFlowLayoutItemTo(FlowLayoutView sender, int index, int newIndex) {
        // Moves the same item in the document and in `_widgets`, keeping both lists parallel;
        // listeners get both indexes. The undo pair is added in finishedMovingItem.
        Widget toMove = (Widget) _dashboard.getWidgets().get(index);
        _dashboard.removeWidgetAt(index);
        _dashboard.insertWidget(newIndex, toMove);
        Object movedWidget = _widgets.get(index);

        _widgets.remove(index);
        _widgets.add(newIndex, movedWidget);
        // notify dashboard view delegates that a widget was moved
        notifyWidgetMoved(index, newIndex);
        
        return newIndex;
    }

    /**
     * Listeners for document-level events; created in the constructor.
     */
    private DashboardViewDelegateSupport _documentDelegate;

    public void addDocumentDelegate(DashboardViewDocumentDelegate del) {
        _documentDelegate.addDelegate(del);
    }

    public void removeDocumentDelegate(DashboardViewDocumentDelegate del) {
        _documentDelegate.removeDelegate(del);
    }

    private void notifyWidgetUpdated(Widget w) {
        _documentDelegate.fireWidgetUpdated(w);
    }

    /**
     * The delegate is told first, without the index; then listeners get the removed index.
     */
    private void notifyWidgetDeleted(int widgetIndex) {
        _delegate.widgetDeleted();
        _documentDelegate.fireWidgetDeleted(widgetIndex);
    }

    private void notifyWidgetAdded(Widget widget, int index) {
        _delegate.widgetAdded(widget);
        _documentDelegate.fireWidgetAdded(widget, index);
    }
    
    private void notifyWidgetMoved(int index, int newIndex) {
        _documentDelegate.fireWidgetMoved(index, newIndex);
    }

    @Override
    public void finishedMovingItem(FlowLayoutView sender, int index, int newIndex) {
        class FinishedMovingItemState {
            public int from;
            public int to;
        }
        final FinishedMovingItemState state = new FinishedMovingItemState();
        state.from = index;
        state.to = newIndex;

        // Undo moves the item from its new index back to its old one; redo repeats the move.
        addUndoRedoChange(new ExecutionBlock() {
            @Override
            public void invoke() {
                _flowLayout.moveItem(state.to, state.from, true);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                _flowLayout.moveItem(state.from, state.to, true);
            }
        });
    }


    /**
     * Resizing is off while either size limit is on or a widget is maximized.
     */
    boolean canVisualizationsResize() {
        return !_limitFlowLayoutByWidth && !_limitFlowLayoutByHeight && !_isMaximized;
    }

    @Override
    public boolean isFlowLayoutItemResizable(FlowLayoutView sender, int index) {
        return canVisualizationsResize();
    }

    @Override
    public boolean isFlowLayoutItemMovable(FlowLayoutView sender, int index) {
        return true;
    }

    @Override
    public void widgetClickedAtIndex(int index) {
        class WidgetClickedAtIndexState {
            public int index;
            public com.lorvotor.reportplus.dashboardmodel.Action action;
            public DashboardActionTriggerType trigger;
        }
        final WidgetClickedAtIndexState state = new WidgetClickedAtIndexState();
        state.index = index;

        // A maximize-dashboard link makes the widget's action trigger and first action take
        // effect. Without one, the click simply maximizes the widget.
        Widget widget = (Widget) _dashboard.getWidgets().get(state.index);
        boolean required = DashboardLinkingHelper.hasMaximizeDashboardLink(widget);

        state.action = null;
        state.trigger = DashboardActionTriggerType.SELECT_ROW;
        if (required) {
            state.trigger = widget.getActionsModel().getTrigger();
            state.action = widget.getActionsModel().getActions().get(0);
        }

        // Open-dashboard links go to the linking block first and fall back to the visualization's
        // own linking. They return without maximizing.
        if (required && state.action.getType() == DashboardActionTargetType.OPEN_DASHBOARD) {
            boolean handled = false;
            if (_widgetLinkingBlock != null) {
                handled = getWidgetLinkingBlock().invoke(state.action, null, new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object linkedDashboard, Object filtersApplied) {
                        retrievedDashboardForLinking((IDashboardDocument) linkedDashboard, state.index, state.action, state.trigger, (ObjectBlock) filtersApplied);
                    }
                });
            }
            if (!handled) {
                getWidgetView(widget).getViz().linkDashboard(state.action, state.trigger, null, null, -1, null);
            }
            return;
        } else if (required && state.action.getType() == DashboardActionTargetType.OPEN_URL) {
            // open url if needed
            NativeUIUtility.utility().openUrl(state.action.getUrl());
        }

        maximizeWidgetAtIndex(state.index);
        getAnalytics().logMaximizedWidget();
    }

    ;

    private void retrievedDashboardForLinking(IDashboardDocument linkedDashboard, int index, com.lorvotor.reportplus.dashboardmodel.Action actionParam, DashboardActionTriggerType trigger, ObjectBlock filtersApplied) {
        // A null linked dashboard is ignored; otherwise a linking popup is built with the action,
        // trigger and filter callback.
        if (linkedDashboard == null) {
            return;
        }

        DashboardLinkingHelper.createDashboardLinkPopup(_dashboard, (DashboardDocument) linkedDashboard, actionParam, trigger, null, null, -1, null, null, filtersApplied);
    }

    ;


    /**
     * An id not found in the document is ignored.
     */
    private void maximizeWidgetWithId(String id) {
        int widgetIndex = getWidgetIndexById(id);

        if (widgetIndex >= 0) {
            maximizeWidgetAtIndex(widgetIndex);
        }
    }

    
    /**
     * Without a flow layout the index is only stored for verifyMaximizeState. The same index is
     * ignored unless refresh is true; a negative index minimizes. Switching between widgets first
     * minimizes the old one without animation. `_isMaximized` is updated only when the layout
     * reports the change.
     */
    public void maximizeWidgetAtIndex(int index, boolean refresh) {
        if (_flowLayout == null) {
            _maximizedWidgetIndex = index;
            return;
        }

        if (index == _maximizedWidgetIndex && !refresh) {
            return;
        }

        if (index < 0) {
            _maximizedWidgetIndex = -1;
            _flowLayout.minimize(_supportsFlowLayoutAnimations);
        } else {
            if (_maximizedWidgetIndex >= 0) {
                _flowLayout.minimize(false);
            }

            _maximizedWidgetIndex = index;
            _flowLayout.maximizeItem(_maximizedWidgetIndex, _supportsFlowLayoutAnimations);
        }
    }


    /**
     * Returns null for an unknown id.
     */
    public Widget getWidgetById(String id) {
        int index = getWidgetIndexById(id);
        if (index >= 0) {
            return (Widget) _dashboard.getWidgets().get(index);
        }

        return null;
    }

    public void maximizeWidgetAtIndex(int widgetIndex) {
        maximizeWidgetAtIndex(widgetIndex, false);
    }

    @Override
    public void minimize() {
        minimize(_supportsFlowLayoutAnimations);
    }


    /**
     * The flag is cleared first so updateMaximizedState takes its minimized path, which re-enables
     * the layout, clears the index and registers paging again. The layout's own minimize runs as
     * the completion handed to the delegate.
     */
    public void minimize(final boolean animate) {
        class MinimizeState {
            public boolean animate;
        }
        final MinimizeState state = new MinimizeState();
        state.animate = animate;

        _isMaximized = false;

        if (_flowLayout != null) {

            updateMaximizedState(new ExecutionBlock() {
                @Override
                public void invoke() {
                    _flowLayout.minimize(state.animate);
                }
            }, state.animate);
        } else {
            // Without a flow layout only the stored index is cleared.
            _maximizedWidgetIndex = -1;
        }
    }

    private void maximizedStateChanged() {
        // The flag is copied from the layout. On maximize, the header-animation completion is
        // passed to every widget view.
        _isMaximized = _flowLayout.getIsMaximized();
        if (_isMaximized) {
            updateMaximizedState(new ExecutionBlock() {
                @Override
                public void invoke() {
                    headerAnimationCompleted();
                }
            });
        }

        // Widgets held back by deferral load now. The maximized one is skipped, and
        // getMaximizedWidgetIndex gives -1 when nothing is maximized, so none is skipped then.
        if (_hasDeferredLoadDataFromAllWidgets && deferMaximizeUntilDataReceived) {
            getDataFromAllWidgetsFromDataLayer(false, getMaximizedWidgetIndex() );
        }
    }

    private void updateMaximizedState(ExecutionBlock completion) {
        updateMaximizedState(completion, _supportsFlowLayoutAnimations);
    }

    /**
     * The layout is disabled while maximized. Scrolling and scrollbars are on only when nothing is
     * maximized and scrollbars are not hidden. While maximized, the grid shows only filters bound
     * to the widget.
     */
    private void updateMaximizedState(ExecutionBlock completion, boolean supportsFlowLayoutAnimations) {
        if (_isMaximized) {
            _flowLayout.disable();
        } else {
            _flowLayout.enable();
        }

        boolean isScrollingEnabled = !_isMaximized && !hideScrollbars;
        _flowLayout.setCanScroll(isScrollingEnabled);
        _flowLayout.setScrollBarVisiblitity(isScrollingEnabled, isScrollingEnabled);

        _widgetHidesGlobalFilters = false;

        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.setDisplayWidgetBoundFiltersOnly(_isMaximized);
        }

        if (_isMaximized) {
            // disable keyboard paging on the flow layout while a widget is maximized

            CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().unregisterPagingContainer(_pagingRegId);

            // The stored index must be valid here. A widget with no bindings marks global filters
            // as hidden; otherwise the grid refreshes.
            Widget w = (Widget) _dashboard.getWidgets().get(_maximizedWidgetIndex);

            if (w.getDataSpec().getBindings() == null || w.getDataSpec().getBindings().getBindings().size() == 0) {
                _widgetHidesGlobalFilters = true;
            } else {
                if (_globalFiltersGrid != null) {
                    _globalFiltersGrid.refresh();
                }
            }
        } else {
           // Leaving maximize clears the index, refreshes the grid and registers keyboard paging
           // again, so paging works only while nothing is maximized.
           _maximizedWidgetIndex = -1;
           if (_globalFiltersGrid != null) {
               _globalFiltersGrid.refresh();
           }
            _pagingRegId = CPKeyboardEventManager.manager(getContextId()).getCurrentFocusManager().registerPagingContainer(_flowLayout);
        }

        // The delegate runs the completion, so the step passed in by minimize or
        // maximizedStateChanged happens when the delegate decides.
        _delegate.maximizeStateChanging(_isMaximized, supportsFlowLayoutAnimations, completion);

        int wCount = _dashboard.getWidgets().size();
        for (int i = 0; i < wCount; i++) {
            WidgetView view = getWidgetView((Widget) _dashboard.getWidgets().get(i));

            if (view != null) {
                view.widgetStateChanged(_isMaximized);
            }
        }

        _delegate.dashboardStateUpdated();
    }

    /**
     * Widgets without a view in the flow layout are skipped.
     */
    private void forEachWidgetView(ObjectBlock block) {

        int wCount = _dashboard.getWidgets().size();
        for (int i = 0; i < wCount; i++) {
            WidgetView view = getWidgetView((Widget) _dashboard.getWidgets().get(i));
            if (view != null) {
                block.invoke(view);
            }
        }
    }

    ;

    private String _editingWidgetId;
    private String _newDSType;

    private void minimizeAnimationStarted() {
        forEachWidgetView(new ObjectBlock() {
            @Override
            public void invoke(Object view) {
                ((WidgetView) view).widgetMinimizeAnimationStarted();
            }
        });
    }

    ;

    private void minimizeAnimationCompleted() {
        forEachWidgetView(new ObjectBlock() {
            @Override
            public void invoke(Object view) {
                ((WidgetView) view).widgetMinimizeAnimationCompleted();
            }
        });
    }

    ;

    private void headerAnimationCompleted() {
        forEachWidgetView(new ObjectBlock() {
            @Override
            public void invoke(Object view) {
                ((WidgetView) view).widgetHeaderAnimationCompleted();
            }
        });
    }

    ;

    /**
     * Both counters are reset before any request starts, so the completion check counts only this
     * round.
     */
    private void notifyWidgetsRetrievingData() {
        _loadedWidgetCount = 0;
        _errorWidgetCount = 0;
        for (int i = 0; i < _widgets.size(); i++) {
            notifyWidgetRetrievingData(i);
        }
    }

    /**
     * Clearing data, resource and error marks the widget as not loaded for isWidgetDataLoaded; the
     * view shows its loading state.
     */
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
     * Stores the resource and clears any error. The loaded counter is not changed here.
     */
    private void widgetResourceReceived(int index, ResourceResult assetResult) {
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
        wrapper.resource = assetResult;
        wrapper.setError(null);

        WidgetView view = getWidgetView(wrapper.widget);
        if (view != null) {
            view.resourceReceived();
        }
    }

    public String getCategoryGroupingSeparator() {
        return _delegate.getCategoryGroupingSeparator();
    }

    /**
     * The theme is looked up by the document's theme id, so a document must be set.
     */
    public DashboardTheme getTheme() {
        return DashboardThemeManager.manager(getContextId()).getTheme(_dashboard.getThemeId());
    }


    private CPThemeColor _overrideBackgroundColor;

    public CPThemeColor setOverrideBackgroundColor(CPThemeColor color) {
        return _overrideBackgroundColor = color;
    }

    public CPThemeColor getOverrideBackgroundColor() {
        return _overrideBackgroundColor;
    }

    /**
     * An override colour replaces the theme's dashboard background; the delegate always receives
     * the theme.
     */
    public void applyCurrentTheme() {
        DashboardTheme theme = getTheme();
        if (getOverrideBackgroundColor() != null) {
            setBackgroundColor(getOverrideBackgroundColor().getNative());
        } else {
            setBackgroundColor(theme.resolveNativeColor(theme.getDashboardBackgroundColor()));
        }

        _delegate.applyTheme(theme);
    }


    /**
     * Edit mode with resizing allowed uses the 100-pixel inset; maximized uses 0, since resizing
     * is off then; otherwise the default bottom inset. The layout is refreshed only when the value
     * changes.
     */
    void adjustFlowLayoutInset() {
        int inset = getBottomInset();
        if (_isEditing && canVisualizationsResize()) {
            inset = _flowLayoutBottomInset;
        } else if (_isMaximized) {
            inset = 0;
        }

        if (inset != _currentInset) {
            _flowLayout.setInsets(0, 0, inset, 0);
            _flowLayout.refresh(false);
            _currentInset = inset;
        }
    }

    /**
     * The theme id is stored in the document and in every wrapper; existing views are told to
     * update.
     */
    public void applyNewTheme(String theme) {
        _dashboard.setThemeId(theme);

        int wCount = _widgets.size();
        for (int i = 0; i < wCount; i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            wrapper.themeId = theme;

            if (_flowLayout != null) {
                WidgetView view = getWidgetView(wrapper.widget);
                if (view != null) {
                    view.themeUpdated();
                }
            }
        }
    }



    /**
     * Text boxes are skipped. Any other widget with no data, no resource and no error means
     * loading is not finished; an empty list counts as loaded.
     */
    public boolean isWidgetDataLoaded() {
        for (int i = 0; i < _widgets.size(); i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            if (wrapper.widget.getDataSpec() instanceof TextBoxDataSpec) {
                //ignore textbox;
            } else {
                if (wrapper.getData() == null && wrapper.resource==null && wrapper.getError() == null) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Each snapshot's filter replaces the document's filter, a clone is collected for the
     * delegate, and the grid applies it; the listed widgets then reload.
     */
    public void applyUndoRedoToGlobalFilters(ArrayList widgetsUpdatedByFilters, ArrayList filterInfos) {
        ArrayList updatedFilters = new ArrayList();

        int count = filterInfos.size();
        for (int i = 0; i < count; i++) {
            FilterInfoSnapshot snapshot = (FilterInfoSnapshot) filterInfos.get(i);
            GlobalFilter filter = (GlobalFilter) snapshot.getFilter();

            FiltersUtility.utility(getContextId()).replaceGlobalFilter(_dashboard.getGlobalFilters(), filter);
            updatedFilters.add(((IDashboardModelObject) filter).clone());
            if (_globalFiltersGrid != null) {
                _globalFiltersGrid.onApplyFilter(snapshot);
            }
        }

        _delegate.dashboardFiltersUpdated(updatedFilters);
        updateWidgetsData(widgetsUpdatedByFilters);

    }


    /**
     * Single-filter form of the method above; the delegate is not told here.
     */
    public void applyUndoRedoToGlobalFilter(ArrayList widgetsUpdatedByFilter, FilterInfoSnapshot filterInfo) {
        FiltersUtility.utility(getContextId()).replaceGlobalFilter(_dashboard.getGlobalFilters(), (GlobalFilter) filterInfo.getFilter());
        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.onApplyFilter(filterInfo);
        }
        updateWidgetsData(widgetsUpdatedByFilter);
    }

    @Override
    public void updateWidgetData(ArrayList widgetsToUpdate) {
        updateWidgetsData(widgetsToUpdate);
    }

    public void updateWidgetsData(ArrayList widgetsToUpdate) {
        updateWidgetsData(widgetsToUpdate, false);
    }

    /**
     * Each widget shows its loading state and reloads without resetting paging.
     */
    public void updateWidgetsData(ArrayList widgetsToUpdate, boolean fromCache) {
        Widget w;
        WidgetView view;
        int wCount = widgetsToUpdate.size();
        for (int i = 0; i < wCount; i++) {
            w = (Widget) widgetsToUpdate.get(i);

            view = getWidgetView(w);

            if (view != null) {
                view.retrievingData(true);
            }

            getDataForWidget(w, false);
        }
    }

    /**
     * Returns null when the cell for the id is missing or is not a widget view.
     */
    public WidgetView getViewForWidgetWithId(String id) {
        FlowLayoutItemView wrapper = _flowLayout.getFlowLayoutItem(id);
        if (wrapper instanceof WidgetView) {
            return (WidgetView) wrapper;
        }

        return null;
    }

    public int getContentHeight() {
        return _flowLayout.getContentHeight();
    }

    public void toggleWidgetOverviewExpanded(boolean expanded) {
        if (_dashboard != null) {
            // Acts only on the first widget, which must have an overview widget view.
            EMWidgetView widgetView = (EMWidgetView) getWidgetView((Widget) _dashboard.getWidgets().get(0));

            if (widgetView != null) {
                widgetView.toggleOverviewExpansion(expanded);
            }
        }
    }

    @Override
    public void scrollTo(int scrollX, int scrollY) {
        _flowLayout.scrollTo(scrollX, scrollY);
    }

    /**
     * Finds the cell by widget id and checks that the view reports the same id; the cell is cast
     * to WidgetView without a check. Returns null when no match is found.
     */
    private WidgetView getWidgetView(Widget w) {
        FlowLayoutItemView wrapper = _flowLayout.getFlowLayoutItem(w.getId());

        if (wrapper != null) {
            WidgetView view = (WidgetView) wrapper;
            String widgetId = view.getWidgetId();

            if (widgetId != null && widgetId.equals(w.getId())) {
                return view;
            }
        }

        return null;
    }

    void widgetDataRequested(Widget widget) {
    }

    /**
     * The delegate may block the request with an error state. The error is then recorded, counting
     * toward the completion total, and the visualization disabled; a missing message becomes "No
     * description".
     */
    private boolean checkDataLoadingForWidget(Widget widget, int widgetIndex) {
        // ask the delegate whether the widget's data can be requested
        WidgetErrorState errDs = _delegate.widgetDataRequesting(widget);
        if (errDs != null) {
            ReportPlusError error = new ReportPlusError(errDs.getErrorMessage() == null ? "No description" : errDs.getErrorMessage());
            widgetDataError(widgetIndex, error);

            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(widgetIndex);
            wrapper.setIsVisualizationDisabled(true);

            return false;
        } else {
            return true;
        }
    }

    private void widgetDataReceived(int index, IDataTableResult data, boolean fromCache) {
        // The counter goes up before the range check, so a result for a widget that is no longer
        // in the list still counts toward the total.
        _loadedWidgetCount++;
        if (_widgets.size() > index) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
            wrapper.setData(data);
            wrapper.setError(null);

            WidgetView view = getWidgetView(wrapper.widget);
            if (view != null) {
                // The flag comes from notifyWidgetDataReceived; loadDataForIndex passes its
                // reset-paging value. A true flag gives the view a null time; otherwise it gets
                // the current time.
                view.dataReceived(fromCache ? null : DateUtility.now());
            }

            getExportSupport().widgetDataReceived(_dashboard, _widgets);

            // The deferred maximized widget's data arriving forces the maximize at once.
            if (_hasDeferredLoadDataFromAllWidgets && deferMaximizeUntilDataReceived) {
                if (_maximizedWidgetIndex == index) {
                    verifyMaximizeState(true);
                }
            }

            if (_loadedWidgetCount + _errorWidgetCount >= _widgets.size()) {
                fireDataReceivedEvent();
            }
        }
    }

    private void fireDataReceivedEvent() {
        // The delegate is told first; then any waiting maximize is applied without the
        // request-task check.
        _delegate.dataReceived();
        verifyMaximizeState(true);
    }

    private DashboardExportSupport getExportSupport() {
        // Created on first use; unload releases it and clears the field.
        if (_exportSupport == null) {
            _exportSupport = new DashboardExportSupport(this);
        }

        return _exportSupport;
    }

    private DashboardViewDataSourcesSupport _dataSourcesSupport;

    private DashboardViewDataSourcesSupport getDataSourcesSupport() {
        if (_dataSourcesSupport == null) {
            _dataSourcesSupport = new DashboardViewDataSourcesSupport();
        }

        return _dataSourcesSupport;
    }


    public void exportDashboard() {
        CPViewBase viewForExporting = _delegate.getRelativeViewForExporting();
        // The delegate supplies the view that the export is shown relative to.
        getExportSupport().exportDashboard(viewForExporting, _dashboard);
    }

    public void exportMaximizedWidgetToExcel() {
        Widget maximizedWidget = getMaximizedWidget();
        // Exports only when a widget is maximized and has a view, using that view's wrapper.
        if (maximizedWidget != null) {
            WidgetView view = getWidgetView(maximizedWidget);
            if (view != null) {
                // here use export support for export data to excel;
                getExportSupport().exportWidgetDataToExcel(_dashboard, view.getWidgetWrapper());
            }
        }
    }

    public void exportMaximizedWidgetToPDF() {
    }

    @Override
    public Widget getMaximizedWidget() {
        // The stored index is read only while maximized, so it must still be valid then.
        if (_isMaximized) {
            return (Widget) _dashboard.getWidgets().get(_maximizedWidgetIndex);
        } else {
            return null;
        }
    }

    public void exportDashboardData(String userEmail) {
        getExportSupport().exportDashboardData(_dashboard, _widgets, false, userEmail);
    }

    public void triggerExportDashboardData(RPExportDashboardObject exportDashboardObject) {
        _delegate.viewTriggeredExportDashboardData(this, exportDashboardObject);
    }

    public void exportImage() {
        // The screenshot goes to the delegate with the dashboard title and this view's current
        // size, and the export is logged.
        exportImageWithCallback(new ObjectBlock() {
            @Override
            public void invoke(Object image) {
                getDelegate().viewTriggeredExportImage(DashboardLayoutView.this, (Bitmap) image, _dashboard.getTitle(), DashboardLayoutView.this.getCurrentWidth(), DashboardLayoutView.this.getCurrentHeight());
            }

        }
        );

        getAnalytics().logDashboardExportedToImage();
    }


    private boolean _isExportingImage;

    private void exportImageWithCallback(ObjectBlock callback) {
        class ExportImageWithCallbackState {
            public ObjectBlock gotImageCallback;
            public int selectedIndex;
        }
        final ExportImageWithCallbackState state = new ExportImageWithCallbackState();
        state.gotImageCallback = callback;
        // The selected item's resize handle is hidden during the screenshot and shown again when
        // the image arrives, so the handle does not appear in the image.
        _delegate.dashboardExportImageStarting();
        state.selectedIndex = (_widgets != null && _widgets.size() != 0) ? _flowLayout.getSelectedIndex() : -1;
        if (state.selectedIndex != -1) {
            _flowLayout.hideResizeHandle();
        }
        _isExportingImage = true;
        NativeScreenshotHelper.helper().takeScreenshot(this, false, new ObjectBlock() {
            @Override
            public void invoke(Object image) {
                _isExportingImage = false;
                state.gotImageCallback.invoke(image);
                if (state.selectedIndex != -1) {
                    _flowLayout.showResizeHandle(state.selectedIndex);
                }
                _delegate.dashboardExportImageFinished();
            }
        });

    }

    ;

    public WidgetWrapper getWidget(int index) {
        return (WidgetWrapper) _widgets.get(index);
    }

    public ArrayList getWidgets() {
        return _widgets;
    }

    public int getFlowLayoutContentHeight() {
        return _flowLayout.getContentHeight();
    }

    public DashboardLayoutView createDashboardViewForExport(CPViewBase parentView, final String userEmail, int widgetIndex) {
        class CreateDashboardViewForExportState {
            public DashboardLayoutView dView;
        }
        final CreateDashboardViewForExportState state = new CreateDashboardViewForExportState();

        // The parent is first sized to the capture size, and the export view comes from the
        // delegate's container.
        parentView.sizeChanged(NativeUIUtility.utility().densify(ExportUtility.CAPTURE_WIDTH), NativeUIUtility.utility().densify(ExportUtility.CAPTURE_HEIGHT));


        IDashboardLayoutViewContainer container = _delegate.createExportView();
        state.dView = container.getDashboardLayoutView();


        if (widgetIndex < 0) {
            // Copies of every wrapper, with paging turned off, are placed in the export view
            // before it gets the dashboard. loadWidgets keeps wrappers already present in a view
            // built for export.
            ArrayList newWidgets = new ArrayList();
            for (int i = 0; i < _widgets.size(); i++) {
                WidgetWrapper w = (WidgetWrapper) _widgets.get(i);
                WidgetWrapper wrapper = w.copyForExport(_dashboard, ((Widget) _dashboard.getWidgets().get(i)));
                wrapper.pagingEnabled = false;
                newWidgets.add(wrapper);
            }

            // the export view uses copies of the widget wrappers
            state.dView._widgets = newWidgets;
            container.setDashboard(_dashboard);
        } else {
            // For one widget, a cloned dashboard holding only that widget is used with a copy of
            // its wrapper, and the export view maximizes it by id.
            DashboardDocument dashboard = (DashboardDocument) _dashboard.cloneDashboard();
            ArrayList widgets = new ArrayList();
            Widget widgetToAdd = (Widget) dashboard.getWidgets().get(widgetIndex);
            widgets.add(widgetToAdd);
            dashboard.setWidgets(widgets);

            ArrayList dashboardWidgets = new ArrayList();
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(widgetIndex);
            WidgetWrapper wrapperClone = wrapper.copyForExport(dashboard, widgetToAdd);
            wrapperClone.pagingEnabled = false;
            dashboardWidgets.add(wrapperClone);

            // the export view uses a copy of the widget wrapper
            state.dView._widgets = dashboardWidgets;
            container.setDashboard(dashboard);
            state.dView.maximizeWidgetWithId(widgetToAdd.getId());
        }

        // On the next main-thread pass, views whose wrappers have no data are given the stored
        // resource or error.
        NativeThreadUtility.runLaterOnMainThread(0.0, new ExecutionBlock() {
            @Override
            public void invoke() {
                for (int i = 0; i < state.dView._widgets.size(); i++) {
                    WidgetWrapper w = (WidgetWrapper) state.dView._widgets.get(i);
                    WidgetView view = state.dView.getWidgetView(((WidgetWrapper) state.dView._widgets.get(i)).widget);
                    if (view != null && w.getData() == null) {
                        if (w.resource!=null){
                            view.resourceReceived();
                        } else if (w.getError() != null) {
                            view.errorReceived(w.getError());
                        }
                    }
                }
            }
        });
                
        CPViewBase containerView = (CPViewBase) container;

        parentView.addView(containerView);
        // Placed one capture width to the left of the parent, so the export view is drawn off
        // screen.
        int captureWidth = NativeUIUtility.utility().densify(ExportUtility.CAPTURE_WIDTH);
        //render off-screen
        int xOffset = -captureWidth;
        int yOffset = 0;
        parentView.measureView(containerView, xOffset, yOffset, captureWidth, NativeUIUtility.utility().densify(ExportUtility.CAPTURE_HEIGHT), 1.0);

        return state.dView;
    }

    /**
     * Adds the modified widgets to the dashboard's widget list before saving it
     */
    public void prepareForSavingDashboard() {
        addModifiedWidgetsToDashboard();
    }

    @Override
    public void unload() {
        super.unload();

        if (_flowLayout != null) {
            _flowLayout.unload();
        }

        CPKeyboardEventManager keyboardSupport = CPKeyboardEventManager.manager(getContextId());
        CPFocusManager focusManager = keyboardSupport.getCurrentFocusManager();

        if (focusManager != null) {
            focusManager.unregisterPagingContainer(_pagingRegId);
        }

        if (_exportSupport != null) {
            _exportSupport.unload();
            _exportSupport = null;
        }

        if (_delegate != null) {
            _delegate.viewUnloaded();
        }

        RPSelectedWidgetViewManager.unregisterDashboard(_widgetViewManagerId);
    }

    /**
     * Rebuilds the document's widget list from the wrappers in their current order. Raw-data
     * widgets get their initial settings back first.
     */
    private void addModifiedWidgetsToDashboard() {
        _dashboard.getWidgets();

        _dashboard.setWidgets(new ArrayList());

        for (int i = 0; i < _widgets.size(); i++) {
            WidgetWrapper w = (WidgetWrapper) _widgets.get(i);
            if (w.widgetType == VisualizationType.RAW_DATA) {
                // always reset initial settings for raw data in order not to cause side effects;
                w.widget.setVisualizationSettings(w.initialVisualizationSettings);
            }
            _dashboard.addWidget(w.widget);
        }
    }

    /**
     * Deletes the backup for the editing widget and clears both editing references; the delegate
     * then hears of the state change.
     */
    private void removeVisualizationFromStorage() {
        _delegate.deleteVisualizationBackup(_dashboard.getIdentifier(), _editingWidgetId);
        _editingWidgetId = null;
        _editingWidget = null;
        _delegate.dashboardStateUpdated();
    }


    public void globalFiltersUpdatedWhileInViewMode() {
        _delegate.globalFiltersUpdatedWhileInViewMode();
    }

    public boolean setIsSingleVisualizationMode(boolean isSingleVisualizationMode) {
        _isSingleVisualizationMode = isSingleVisualizationMode;
        return isSingleVisualizationMode;
    }

    public boolean getIsSingleVisualizationMode() {
        return _isSingleVisualizationMode;
    }


    public boolean getSingleVisualizationMode() {
        return getIsSingleVisualizationMode();
    }


    public void customizeDateFilterMenuItems(ArrayList menuItems, Action action) {
        _delegate.customizeDateFilterMenuItems(menuItems, action);
    }


    /*
     * Whether the global filter context menu can be shown for a date global filter
     * */
    public boolean showDateFilterMenu() {
        return _delegate.showDateFilterMenu();
    }

    @Override
    public Widget fieldsInitializing(IDashboardDocument dashboard, Widget widget) {
        // Only tabular specs have fields to prepare; any other widget is returned as it is.
        if (!(widget.getDataSpec() instanceof TabularDataSpec)) {
            return widget;
        }

        TabularDataSpec tdSpec = (TabularDataSpec) widget.getDataSpec();
        initializeFields(tdSpec.getFields());
        return widget;
    }

    @Override
    public void fieldsInitializing(ArrayList<Field> fields, IDashboardDocument dashboard, BaseDataSourceItem dataSourceItem) {
        initializeFields(fields);
    }

    private void initializeFields(ArrayList<Field> fields) {
        // With the week-level feature on, each date or date-time field gets the week level
        // enabled; with it off, nothing changes.
        boolean weekLevelsEnabled = EMFeaturesUtility.isFeatureEnabled(getContextId(), "revealWeekLevel");
        if (weekLevelsEnabled) {
            // enable the week level on date and date time fields
            int size = fields.size();
            for (int i = 0; i < size; i++) {
                Field field = fields.get(i);
                if (DashboardModelUtils.isDateOrDateTime(field.getFieldType())) {
                    DateTimeFieldSettings.setWeekLevelEnabled(field);
                }
            }
        }
    }
    
    public void registerSaveAsBlock(ExecutionBlock _saveAsBlock) {
        this._saveAsBlock = _saveAsBlock;
    }
    

    /**
     * Always returns a result with no asset and the flag true.
     */
    public AssetResult getAsset(AssetType type, Object context) {
        return new AssetResult(null, true);
    }

    ;

    /**
     * Each wrapper is cleared and the counters reset before any request is sent.
     */
    private void loadDataFromAllWidgets(boolean resetPaging) {
        notifyWidgetsRetrievingData();
        getDataFromAllWidgetsFromDataLayer(resetPaging);
    }


    private void loadDataFromWidget(int widgetIndex, boolean resetPaging) {
        notifyWidgetRetrievingData(widgetIndex);
        getDataForWidgetFromDataLayer(widgetIndex, resetPaging);
    }

    private void getDataFromAllWidgetsFromDataLayer(boolean resetPaging) {
        getDataFromAllWidgetsFromDataLayer(resetPaging, -1);
    }

    /**
     * Clears the deferral flag, then resets each widget's paging start and requests its data. The
     * ignored index is skipped, and -1 skips none.
     */
    private void getDataFromAllWidgetsFromDataLayer(boolean resetPaging, int ignoredIndex) {
        _hasDeferredLoadDataFromAllWidgets = false;
        for (int i = 0, count = _dashboard.getWidgets().size(); i < count; i++) {
            if (i != ignoredIndex) {
                resetPagingForWidgetIndex(i);
                getDataForWidgetFromDataLayer(i, resetPaging);
            }
        }
    }

    private void getDataForWidgetFromDataLayer(int i, boolean resetPaging) {
        Widget w = (Widget) _dashboard.getWidgets().get(i);
        // A widget whose OAuth data source is unavailable is not requested; it gets an
        // authentication error carrying that data source's id.
        String dsId = getDataSourcesSupport().getUnavailableOAuthDsForWidget(w);
        if (dsId == null) {
            getDataForWidget(w, i, resetPaging);
        } else {
            ReportPlusError error = new ReportPlusError(ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED, "", null);
            error.addAdditionalInfo(ReportPlusError.ADDITIONAL_INFO_DS_ID, dsId);
            notifyWidgetErrorReceived(i, error);
        }
    }

    private void getDataForWidget(final Widget w, int index, final boolean resetPaging) {
        // Widgets that need no data are reported as received with null data at once. A widget with
        // an asset or in "Report" render mode loads a resource; all others load tabular data.
        if (VisualizationHelper.visualizationRequiresData(w)) {
            if (checkDataLoadingForWidget(w, index)) {
                boolean hasAssetParam = w.getDataSpec().getDataSourceItem().getHasAsset();
                String renderModeParam = (String) w.getDataSpec().getDataSourceItem().getParameters().getObjectValue(EngineConstants.renderModePropertyName);
                boolean requestResource = false;
                if (renderModeParam !=null && renderModeParam.equals("Report")) {
                    requestResource = true;
                }
                if (hasAssetParam || requestResource) {
                    loadResourceForIndex(_dashboard, w, index, resetPaging);
                } else {
                    loadDataForIndex(index, resetPaging);
                }
            }
        } else {
            // no additional request to the server is needed;
            notifyWidgetDataReceived(index, null, resetPaging);
        }
    }

    /**
     * Every document widget whose id matches the given widget's id is requested.
     */
    private void getDataForWidget(final Widget w, final boolean resetPaging) {
        int wCount = _dashboard.getWidgets().size();
        for (int i = 0; i < wCount; i++) {
            Widget w2 = (Widget) _dashboard.getWidgets().get(i);

            if (w2.getId().equals(w.getId())) {
                getDataForWidget(w, i, resetPaging);
            }
        }

    }

    /*
     Loads the resource of the given widget of the given dashboard and reports it for the widget at the given index.
     */
    private void loadResourceForIndex(DashboardDocument dashboard, final Widget widget, final int index, final boolean resetPaging) {
        // The dashboard passed in may be an asset dashboard, but the index always refers to this
        // view's wrappers.
        class LoadResourceForIndexState {
            public Widget widget;
            public int index;
        }
        final LoadResourceForIndexState state = new LoadResourceForIndexState();
        state.widget = widget;
        state.index = index;

        widgetDataRequested(state.widget);

        DataClientFactory.dataClient(dashboard, widget).loadResource(dashboard, widget, resetPaging, new ObjectBlock() {
                    @Override
                    public void invoke(Object result) {
                        ResourceResult resourceResult = (ResourceResult) result;
                        notifyWidgetResourceReceived(state.index, resourceResult);
                        widgetDataRequestFinished(state.widget);
                    }
                },
                new ObjectBlock() {
                    @Override
                    public void invoke(Object error) {
                        logger.info("Load resource failed with error: {}", error);
                        notifyWidgetErrorReceived(state.index, (ReportPlusError) error);
                        widgetDataRequestFinished(state.widget);
                    }
                });
    }

    /**
     * Clearing the task lets a deferred maximize for this widget go ahead.
     */
    void widgetDataRequestFinished(Widget widget) {
        int index = getWidgetIndex(widget);
        WidgetWrapper widgetWrapper = index < 0 ? null : getWidget(index);
        if (widgetWrapper != null) {
            widgetWrapper.currentDataRequestTask = null;
        }
    }


    /**
     * The task handle is stored on the wrapper, and verifyMaximizeState treats a non-null handle
     * as a request still running.
     */
    private void loadDataForIndex(int index, final boolean resetPaging) {
        class LoadDataForIndexState {
            public int index;
            public Widget widget;
            public boolean refresh;
        }
        final LoadDataForIndexState state = new LoadDataForIndexState();
        state.index = index;
        state.refresh = resetPaging;

        WidgetWrapper widgetWrapper = null;

        if (_widgets != null && _widgets.size() > state.index) {
            widgetWrapper = (WidgetWrapper) _widgets.get(state.index);
        }

        state.widget = (Widget) _dashboard.getWidgets().get(state.index);

        widgetDataRequested(state.widget);

        TaskHandle dataRequest = DataClientFactory.dataClient(_dashboard, state.widget).loadDataForWidget(_dashboard, state.widget, null, state.refresh, new DataLayerWidgetSuccessBlock() {
                    @Override
                    public void invoke(IDataTableResult dataTable) {
                        notifyWidgetDataReceived(state.index, dataTable, state.refresh);
                        // Asset visualizations first load tabular data, then load the resource
                        // built from that data into the same index.
                        if (state.widget.getVisualizationDataSpec() instanceof AssetVisualizationDataSpec ||
                                state.widget.getVisualizationSettings() instanceof AssetVisualizationSettings) {
                            // asset visualizations load their resource from the asset dashboard built from the data
                            loadAssetFromTabularData(state.widget, dataTable, state.index, state.refresh);
                        }
                        widgetDataRequestFinished(state.widget);
                    }
                }

                ,
                new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError error) {
                        notifyWidgetErrorReceived(state.index, error);
                        widgetDataRequestFinished(state.widget);
                    }
                });

        if (widgetWrapper != null) {
            widgetWrapper.currentDataRequestTask = dataRequest;
        }
    }

    private void loadAssetFromTabularData(Widget widget, IDataTableResult dataTable, int index, boolean resetPaging) {
        // When no asset dashboard can be built from the data, no resource request is made.
        DashboardDocument dashboard = DashboardDocumentUtils.getDashboardForAssetVisualization(getContextId(), dataTable, widget);
        if (dashboard != null) {
            loadResourceForIndex(dashboard, (Widget) dashboard.getWidgets().get(0), index, resetPaging);
        }

    }

    ;

    private void notifyWidgetResourceReceived(int index, final ResourceResult assetDashboard) {
        class NotifyWidgetResourceReceivedState {
            public int index;
            public ResourceResult resource;
        }
        final NotifyWidgetResourceReceivedState state = new NotifyWidgetResourceReceivedState();
        state.index = index;
        state.resource = assetDashboard;

        // Results can arrive on another thread, so the view update runs on the main thread.
        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
            @Override
            public void invoke() {
                widgetResourceReceived(state.index, state.resource);
            }
        });
    }

    ;

    private void notifyWidgetDataReceived(int index, final IDataTableResult data, final boolean refresh) {
        class NotifyWidgetDataReceivedState {
            public int index;
            public IDataTableResult data;
            public boolean refresh;
        }
        final NotifyWidgetDataReceivedState state = new NotifyWidgetDataReceivedState();
        state.index = index;
        state.data = data;
        state.refresh = refresh;

        // Data results are applied on the main thread, where the counters and views are updated.
        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
            @Override
            public void invoke() {
                widgetDataReceived(state.index, state.data, state.refresh);
            }
        });
    }

    ;

    private void notifyWidgetErrorReceived(int index, final ReportPlusError error) {
        class NotifyWidgetErrorReceivedState {
            public int index;
            public ReportPlusError error;
        }
        final NotifyWidgetErrorReceivedState state = new NotifyWidgetErrorReceivedState();
        state.index = index;
        state.error = error;

        // Error results are also applied on the main thread.
        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
            @Override
            public void invoke() {
                widgetDataError(state.index, state.error);
            }
        });
    }

    ;
    
    private boolean handleWidgetError(WidgetWrapper widget, ReportPlusError error) {
        return false; 
    }

    public RPChartTypeConfiguration getChartTypeConfigurations(VisualizationType type, String customVisualizationId) {
        return null;
    }

    public ArrayList getCustomVisualizationTypes() {
        return null;
    }

    public String getDefaultCustomVisualization() {
        return null;
    }

    /**
     * The toolbar is never shown; the setter only returns its argument.
     */
    public boolean getShowToolbar() {
        return false;
    }

    public boolean setShowToolbar(boolean showToolbar) {
        return showToolbar;
    }

    public void widgetDrilledDown(Widget widget) {
    }

    public void widgetDrilledUp(Widget widget) {
    }
    
}
