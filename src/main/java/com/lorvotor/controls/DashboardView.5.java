package com.lorvotor.controls;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import java.util.ArrayList;
import java.util.Calendar;

public class DashboardView extends CPView implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, DashboardHeaderDelegate, LinkedDocumentDelegate {
    private static int _flowLayoutMaxWidth = 60;
    protected DashboardDocument _dashboard;
    public DashboardViewDelegate delegate;
    boolean _limitFlowLayoutByHeight;
    boolean _limitFlowLayoutByWidth;

    String _widgetViewManagerId;
    public WidgetClickedBlock widgetClickedBlock;
    public WidgetLinkingBlock widgetLinkingBlock;
    public CancelableTooltipShowingBlock tooltipShowingBlock;
    boolean _sizeChangeTurnedAutoLayoutOff;
    int _currentInset;
    boolean _isDashboardViewForExport = false;

    private boolean _isMaximized = false;

    public int maximizedWidgetIndex = -1;

    private boolean _widgetHidesGlobalFilters = false;
    /**
     * Error stripe displayed on top of dashboard
     */
    RPErrorStripe _errorStripe;

    /**
     * Flow Layout grid
     */
    FlowLayoutView _flowLayout;
    String _waitingDataForExportFormat;

    boolean _editWidgetNeedsRestoring;
    Widget _edittingWidget;
    EMEmptyStateView _emptyState;
    int _errorWidgetCount;
    CPViewBase _globalFiltersContainer;
    GlobalFiltersView _globalFiltersGrid;
    boolean _isEditting;
    int _loadedWidgetCount;
    RVDashboardReviewStripe _reviewStripe;
    CPView _watermark;
    ArrayList _widgets = new ArrayList<>();
    int _flowLayoutBottomInset;
    protected DashboardHeaderView headerView;
    DashboardDescriptionView _descriptionView;

    /**
     * Normalizes the stored theme id to a known one before building the list, so exactly one
     * thumbnail can show as selected.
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
                    // The old theme is read when the user picks, before it is applied, so the undo
                    // block can restore it. The holder is shared by every thumbnail in this
                    // picker.
                    holder.oldTheme = _dashboard.getThemeId();
                    holder.newTheme = (String) object;
                    // Analytics are logged only when the theme actually changes.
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
        // Shows the themes in a 2-column grid anchored to the cell.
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
     * Runs once per widget result. The loaded count goes up before the bounds check, so a result
     * for an index past the current widget list still counts toward completion.
     */
    private void widgetDataReceived(int index, IDataTableResult data, Calendar lastRefresh) {
        // Java closures cannot assign captured locals, so the callback stores the looked-up cell
        // in this holder.
        final __closure_DashboardView_WidgetDataReceived holder = new __closure_DashboardView_WidgetDataReceived();
        _loadedWidgetCount++;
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

        // A pending export is retried on every arrival, because the export waits until all widget
        // data is present.
        if (_waitingDataForExportFormat != null) {
            exportDashboardData(false, _waitingDataForExportFormat);
        }
        // Completion counts successful loads only. Widgets that fail raise _errorWidgetCount
        // instead.
        if (_loadedWidgetCount >= _widgets.size()) {
            // all data has been received
            fireDataReceivedEvent();
            CPNavigationViewController navController = CPPopupManager.getTopMostViewController();
            if (navController != null) {
                ViewController topController = navController.getTopViewController();
                // The filter onboarding bubble is registered only while a DashboardViewController
                // is on top of the topmost navigation stack.
                if (topController != null && topController instanceof DashboardViewController) {
                    EMOnBoardingUtility.register(EMOnBoardingFlags.dASHBOARD_FILTER, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            holder.filterCell = (FiltersGridCell) _globalFiltersGrid.getCellForHintBubble();
                            if (holder.filterCell != null && holder.filterCell.getData() != null) {
                                String message = NativeEMLocalizeUtil.localize(((FilterInfoSnapshot) holder.filterCell.getData()).isDateFilter ? EMLocalizationKeys.dashboardDateFilterMessage : EMLocalizationKeys.dashboardFilterMessage);
                                EMOnBoardingUtility.showOnBoardingBubble(holder.filterCell, new ExecutionBlock() {
                                    @Override
                                    public void invoke() {
                                        holder.filterCell.triggerClick();
                                    }
                                }, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilter), message, EMOnBoardingFlags.dASHBOARD_FILTER, NativeUIUtility.utility().densify(220), null);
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
     * The index must be within _widgets. Data, resource and error are reset together so the
     * wrapper never holds both data and an error.
     */
    private void widgetDataError(int index, ReportPlusError data) {
        _errorWidgetCount++;
        WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(index);
        wrapper.setData(null);
        wrapper.resource = null;
        wrapper.setError(data);

        // When handleWidgetError returns true, the export retry, the data source removal and the
        // view update are all skipped.
        if (handleWidgetError(wrapper, data)) {
            return;
        }

        if (_waitingDataForExportFormat != null) {
            exportDashboardData(false, _waitingDataForExportFormat);
        }
        if (isInvalidDataSourceError(data, wrapper.widget)) {
            removeValidDatasource(wrapper.widget);
        }

        WidgetView view = getWidgetView(wrapper.widget);
        if (view != null) {
            view.errorReceived(data);
        }
    }


    /**
     * FILE_NOT_FOUND counts as an invalid data source only when the dashboard knows the source and
     * its provider supports public links. The resource item's data source id takes precedence over
     * the item's own id. Authentication not configured or failed always counts. All other codes do
     * not count.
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
     * Starts a new load round. Resetting both counters first keeps completion detection from
     * carrying over between refreshes.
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

    public void applyCurrentTheme() {
        DashboardTheme theme = getTheme();
        setBackgroundColor(theme.resolveNativeColor(theme.getDashboardBackgroundColor()));
        headerView.applyTheme(theme);
        if (_globalFiltersGrid != null) {
            _globalFiltersGrid.applyThemeById(_dashboard.getThemeId());
        }
    }

    /**
     * Editing with resizable visualizations uses the stored bottom inset, and a maximized widget
     * uses none. Insets are applied and the layout refreshed only when the value changes, which
     * avoids a relayout on every size change.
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
     * Each wrapper keeps the theme id, so views created or reused later pick up the new theme.
     * Existing views are notified only once the flow layout exists.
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
        super.sizeChanged(width, height);
        int pad = ThemeManager.theme().getPadding20()/2;
        int largeHitSize =  ThemeManager.theme().getLargeHitSize();
        largeHitSize =  ThemeManager.theme().getLargeHitSize();
        int widgetMargin = 0;
        // getTheme needs a dashboard, so the margin stays 0 until one is set.
        if (_dashboard != null) {
            widgetMargin = getTheme().getWidgetMargin();
        }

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
            _limitFlowLayoutByWidth = width <= NativeUIUtility.utility().densify(500);
            _limitFlowLayoutByHeight = height <= NativeUIUtility.utility().densify(500);
            // Landscape is used only when the height is small and the width is not.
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
            boolean headerIsCompact = showingHeader && width <= headerView.getSmallSizeLimit() && headerView.getIsEditing();
            if (showingHeader) {
                // When maximized, the header is moved one hit size above the top edge instead of
                // being hidden, and it takes no vertical space.
                if(_isMaximized){
                    measureView(headerView, 0, -largeHitSize, width, largeHitSize);
                }
                else{
                    int headerHeight = largeHitSize;
                    if (headerIsCompact) {
                        // A compact header in edit mode needs two rows.
                        headerHeight = largeHitSize * 2;
                    }
                    measureView(headerView, 0, yPos, width, headerHeight);
                    yPos += headerHeight;
                }
            }

            // Description
            if (showingHeader && !_descriptionView.getIsHidden()) {
                // The description is pulled up under the header to overlap its bottom padding. Its
                // height is capped at a very small hit size plus 3 padding.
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
                    // In the empty state, or when a maximized widget hides global filters, the
                    // filters are parked off-screen above the top and lose focus, but they stay
                    // unhidden.
                    if(!headerView.getIsEmptyState() && (!_isMaximized || !_widgetHidesGlobalFilters)) {
                        _globalFiltersGrid.toggleFocusElements(true);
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

            // Reapplies a requested maximize after layout until the view reports it is maximized.
            if(maximizedWidgetIndex != -1 && !_isMaximized){
                _flowLayout.maximizeItem(maximizedWidgetIndex, false);
            }

            // Restores the widget being edited only once after a layout. If its view does not
            // exist yet, the widget is announced as created instead.
            if (_edittingWidget != null && _editWidgetNeedsRestoring) {
                WidgetView view = getWidgetView(_edittingWidget);
                if (view != null) {
                    view.editWidget(_edittingWidget);
                } else {
                    notifyWidgetCreated(_edittingWidget);
                }
                _editWidgetNeedsRestoring = false;

            }

            if (_watermark != null) {
                int width2 = NativeUIUtility.utility().densify(200);
                int height2 = NativeUIUtility.utility().densify(40);
                // Pins the watermark to the bottom right and keeps it above the widgets.
                measureView(_watermark, width - width2 - widgetMargin * 2, height - height2, width2, height2);
                _watermark.bringToFront();
            }
        }
    }

    @Override
    public FlowLayoutItemView getCell(FlowLayoutView flowLayoutView, int index) {
        WidgetWrapper widgetWrapper = (WidgetWrapper) _widgets.get(index);

        String id = widgetWrapper.widget.getId();
        // Cells are reused by widget id. Only new views get the fixed configuration, while the
        // per-call fields below are set on every reuse.
        WidgetView result = (WidgetView) flowLayoutView.dequeueReusableCell(id);
        if (result == null) {
            // A new view starts in the loading state when no data has arrived and the
            // visualization needs data.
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

        // A dashboard with a single widget selects it automatically, except when exporting.
        if(_widgets.size() == 1 && !_isDashboardViewForExport){
            result.selectWidget();
        }

        return result;

    }

    @Override
    public int numberOfItemsInFlowLayout() {

        if (_dashboard == null) {
            return 0;
        }

        // The count comes from the dashboard's widget list, not from _widgets, and is 0 when no
        // dashboard is set.
        return _dashboard.getWidgets().size();

    }

    @Override
    public int horizontalBlocksForItemInFlowLayout(int index) {

        // Narrow views give every item the full 60 block width and 25 rows. Short views swap these
        // values. The width check wins when both apply.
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
     * Splits the 60 blocks of _flowLayoutMaxWidth evenly across columns: 1 widget gets 1 column, 2
     * to 4 get 2, 5 or 6 get 3, 7 or more get 4. Widgets in complete rows get 60 / numCols blocks,
     * and the last partial row shares the full width. For example, 5 widgets give numCols 3,
     * rowsFilled 3 and leftOver 2, so indexes 0 to 2 get 20 and indexes 3 and 4 get 30. With 7
     * widgets the first four get 15 and the last three get 20.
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

        // Both operands are int, so the division already truncates and Math.floor has no effect.
        int rowsToFill = (int) Math.floor(widgetCount / numCols);
        int rowsFilled = (int) (rowsToFill * numCols);
        int leftOver = widgetCount - rowsFilled;

        if (index < rowsFilled) {
            return (int) (_flowLayoutMaxWidth / numCols);
        }
        // This line is only reached when index >= rowsFilled. For any index below widgetCount,
        // leftOver is then at least 1.
        return _flowLayoutMaxWidth / leftOver;
    }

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
     * Dashboards of one or two widgets use the full 60 block height. Larger ones use half, 30
     * blocks.
     */
    public static int getAutoLayoutRowSpan(int index, int widgetCount) {

        if (widgetCount <= 2) {
            return _flowLayoutMaxWidth;
        }

        return _flowLayoutMaxWidth / 2;
    }

    @Override
    public int newWidthForFlowLayoutItem(FlowLayoutView view, int newSpan, int position) {
        // This flag latches. It records whether auto layout was on before the first manual resize,
        // and later resizes cannot clear it.
        if (!_sizeChangeTurnedAutoLayoutOff) {
            _sizeChangeTurnedAutoLayoutOff = _dashboard.getUseAutoLayout();
        }
        changeAutoLayout(false, true);
        int newSize = Math.max(newSpan, 10);
        ((Widget) _dashboard.getWidgets().get(position)).setColumnSpan(newSize);
        return newSize;
    }
}
