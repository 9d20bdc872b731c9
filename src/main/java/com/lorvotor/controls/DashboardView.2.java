package com.lorvotor.controls;

import android.graphics.Bitmap;
import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.xml.NativeDashboardSerializer;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.RPExportChartObject;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import java.util.ArrayList;

/**
 * A CPView subclass that shows a dashboard: its header, global filters and widgets.
 */
public class DashboardView extends CPView implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, DashboardHeaderDelegate, LinkedDocumentDelegate {
    /**
     * Whether the view is in edit mode. Change it through <b>setIsEditting</b>.
     */
    boolean _isEditting;

    /**
     * The DashboardViewDelegate assigned to the DashboardView.
     */
    public DashboardViewDelegate delegate;

    /**
     * The DashboardViewLinkingDelegate assigned to the DashboardView.
     */
    public DashboardViewLinkingDelegate linkingDelegate;

    /**
     * The DashboardHeaderView associated with this DashboardView.
     */
    protected DashboardHeaderView headerView;

    /**
     * The GlobalFiltersView shown in the dashboard view.
     */
    GlobalFiltersView _globalFiltersGrid;
    /**
     * The FlowLayoutView that lays out the widgets of the dashboard.
     */
    FlowLayoutView _flowLayout;

    /**
     * The CPViewBase that contains the GlobalFiltersView.
     */
    CPViewBase _globalFiltersContainer;
    /**
     * The dashboard document that is being viewed in the DashboardView. 
     */
    protected DashboardDocument _dashboard;
    /**
     * An array of WidgetWrapper that contain all of the available widgets in the current open dashboard.
     */
    ArrayList _widgets = new ArrayList();

    String _pagingRegId;
    boolean _isExporting = false;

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
        final __closure_DashboardView_EnsureSubViews state = new __closure_DashboardView_EnsureSubViews();

        // Sub-views are built once per view: with no dashboard yet, or with _flowLayout already
        // set, this only shows progress and returns without rebuilding anything.
        if (this._dashboard == null || this._flowLayout != null) {
            ProgressHelper.showProgress(this);
            return;
        }

        this.view_RefreshTitle();
        this.headerView.applyTheme(DashboardThemeManager.getTheme(this._dashboard.getThemeId()));

        this._globalFiltersGrid = new GlobalFiltersView(this._dashboard, new ApplyFiltersBlock() {
            public void invoke(ArrayList result, FilterInfoSnapshot oldSnapshot, ArrayList newSnapshots) {
                // The callback's values are copied into the shared state before the undo and redo
                // blocks are registered, because those blocks read them from state when they run.
                state.result = result;
                state.oldSnapshot = oldSnapshot;
                state.newSnapshots = newSnapshots;
                addUndoRedoChange(new ExecutionBlock() {
                    public void invoke() {
                        // Undo restores the single old snapshot through
                        // applyUndoRedoToGlobalFilter. Redo re-applies every new snapshot through
                        // applyUndoRedoToGlobalFilters.
                        applyUndoRedoToGlobalFilter(state.result, state.oldSnapshot);
                    }
                }, new ExecutionBlock() {
                    public void invoke() {
                        applyUndoRedoToGlobalFilters(state.result, state.newSnapshots);
                    }
                });
                // The change is registered for undo first and only then applied, so the apply is
                // also recorded in the undo history.
                applyUndoRedoToGlobalFilters(state.result, state.newSnapshots);
            }
        }, null, this, this, this._isEditting, false, false, false);


        UIUtility.setAccessibilityName(this._globalFiltersGrid, "globalFiltersPanel");

        this._globalFiltersContainer = new CPViewBase();
        this._globalFiltersContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.addView(this._globalFiltersContainer);

        this._globalFiltersContainer.addView(this._globalFiltersGrid);

        // The filters container is always added; it is only hidden when global filters are not to
        // be shown.
        if (!DashboardView.this.showGlobalFilters()) {
            this._globalFiltersContainer.setIsHidden(true);
        }

        this._flowLayout = new FlowLayoutView();
        this._flowLayout.setDataSource(this);
        this._flowLayout.setEditDelegate(this);

        // The flow layout starts with the edit state in effect at build time.
        this._flowLayout.setIsEditable(this._isEditting);


        this._flowLayout.maximzedStateChanged = new ExecutionBlock() {
            public void invoke() {
                maximizedStateChanged();

                // Leaving maximized mode tells the delegate, but entering it does not. A change of
                // maximized index always tells the delegate.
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

        // The registration id is kept in _pagingRegId.
        this._pagingRegId = CPKeyboardEventManager.getCurrentFocusManager().registerPagingContainer(this._flowLayout);
        this.applyCurrentTheme();

        // Data loads only when some non-textbox widget has no data, resource or error. The startup
        // image export is offered only on that path.
        if (!this.isWidgetDataLoaded()) {
            this.loadDataFromAllWidgets(null);

            if (this.delegate != null && this.delegate.launchExportImageOnStartUp()) {
                // The tick block is empty; only the completion block does work, and it runs when
                // the 1.0 timer ends. The export starts with empty widget and capture lists.
                new CPTimer().start(1.0, new AnimationTickBlock() {
                    public void invoke(double currentCalue) {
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

        for (int i = 0; i < this._widgets.size(); i++) {
            WidgetWrapper wrapper = (WidgetWrapper)this._widgets.get(i);

            if (wrapper.widget.getDataSpec() instanceof TextBoxDataSpec) {
                continue;
            }

            // A wrapper that holds an error counts as loaded, so a failed widget does not trigger
            // another load here. With no widgets at all, this returns true.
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
        // action must not be null. Actions that match no branch are ignored.
        if (action.equals("linkedBack")) {
            // While editing a non-empty dashboard, back only leaves edit mode. Without a linking
            // delegate, back outside that case does nothing.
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
            if (this.headerView.getIsEditing() && !this.headerView.getIsEmptyState()) {
                this.setIsEditting(false);
            }
            else {
                // The recovery backup is deleted only when not embedded. A linking delegate takes
                // precedence over delegate when closing.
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

            this.changeAutoLayout(!this._dashboard.getUseAutoLayout(), false);
            return;
        }

        else if (action.equals(DashboardHeaderView.addListAction) || action.equals(DashboardHeaderView.addListWithoutPrimaryAction)) {
            ArrayList items = new ArrayList();


            // The visualization item is offered only for addListAction. The textbox item is always
            // offered.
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

                    // The textbox editor is shown on the root view when there is one, otherwise on
                    // this view.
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

    private void exportImageWithCallback(ObjectBlock gotImageCallback) {
        final __closure_DashboardView_ExportImageWithCallback state = new __closure_DashboardView_ExportImageWithCallback();

        state.gotImageCallback = gotImageCallback;
        this.headerView.stripToolsForExport(true);

        // -1 means no widget is selected or there are no widgets. The resize handle is then
        // neither hidden nor restored.
        state.selectedIndex = this._widgets == null || this._widgets.size() == 0 ? -1 : this._flowLayout.getSelectedIndex();

        // Hide the resize handle so it does not show up in the screenshot
        if (state.selectedIndex != -1) {
            this._flowLayout.hideResizeHandle();
        }

        // _isExporting stays true until the screenshot callback runs, and the header tools stay
        // stripped for that whole time.
        this._isExporting = true;

        NativeUIUtility.utility().takeScreenshot(this, false, new ObjectBlock() {
            public void invoke(Object result) {
                _isExporting = false;

                // The caller gets the image before the resize handle and header tools come back.
                // The screenshot has already been taken by then, so they do not appear in it.
                state.gotImageCallback.invoke(result);

                if (state.selectedIndex != -1) {
                    _flowLayout.showResizeHandle(state.selectedIndex);
                }

                headerView.stripToolsForExport(false);
            }
        });
    }

    private boolean checkDataLoadingForWidget(Widget widget, int index) {
        if (this.delegate != null) {
            // The delegate can veto loading. A non-null error state marks the widget as failed,
            // uses "No description" when there is no message, and disables its visualization.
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

    private void exportDashboard() {
        final __closure_DashboardView_ExportDashboard state = new __closure_DashboardView_ExportDashboard();

        state.completedBlock = new ExecutionBlock() {
            public void invoke() {
                logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, EMGoogleAnalyticsConstants.labelDashboard);

                // Each of the three outcome blocks hides the progress shown before serialization
                // starts.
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


        DashboardModel model = new DashboardModel(this._dashboard.getJSONObject());

        NativeDashboardSerializer.serializeCompressedJsonDashboardBytes(model, new DataLayerObjectSuccessBlock() {
            public void invoke(Object result) {
                state.result = result;
                // The save-or-share step is posted to the main thread, whatever thread the
                // serializer calls back on.
                NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
                    public void invoke() {
                        // The file is offered with the ".rdash" extension, under the dashboard
                        // title made safe for use as a file name.
                        NativeUIUtility.utility().saveOrShareFile(headerView.getOverflowButton(), state.result, state.safeTitle,
                                ".rdash", state.completedBlock, state.failedBlock, state.cancelledBlock);
                    }

                });
            }

        }, new DataLayerErrorBlock() {
            public void invoke(ReportPlusError error) {
                // Ignoring any error case
            }
        });
    }

    private RPExportDataObject getExcelExportDataForWidget(WidgetWrapper widget) {
        Widget w = widget.widget;
        IDataTable dataTable = null;
        RPExportDataObject data = new RPExportDataObject(RPExportDataObjectType.DATA_TABLE, w.getTitle(), getExportableDataTable(widget), null);
        data.setChart(new RPExportChartObject());

        // The chart title is set only when the widget shows its title. The data object always
        // carries the title.
        if (widget.widget.getIsTitleVisible()) {
            data.getChart().setTitle(w.getTitle());
        }
        data.getChart().setSeriesColors(new ArrayList());
        DashboardTheme theme = DashboardThemeManager.getTheme(widget.themeId);
        // Series colors are copied from the widget's own theme in theme order. For example, a
        // theme with 5 chart colors yields 5 series colors.
        for (int i = 0; i < theme.getChartColors().length; i++) {
            data.getChart().getSeriesColors().add(Integer.valueOf(theme.getChartColors()[i]));
        }

        data.getChart().setVisualizationSettings(widget.widget.getVisualizationSettings());

        if (widget.widget.getVisualizationDataSpec() instanceof CompositeChartVisualizationDataSpec) {
            CompositeChartVisualizationDataSpec spec = (CompositeChartVisualizationDataSpec)widget.widget.getVisualizationDataSpec();
            // Only the count of the first chart's fields is passed on for composite charts.
            data.getChart().setCompositeChart1FieldsCount(((CompositeChartVisualizationDataSpec)spec).getChart1().size());
        }
        else if (widget.widget.getVisualizationDataSpec() instanceof ScatterVisualizationDataSpec) {
            ScatterVisualizationDataSpec spec = (ScatterVisualizationDataSpec)widget.widget.getVisualizationDataSpec();
            // Only the first measure on each axis names the axis titles, so both axis lists must
            // be non-empty.
            data.getChart().setXAxisTitle(((MeasureColumnSpec)spec.getXAxis().get(0)).getDisplayCaption());
            data.getChart().setYAxisTitle(((MeasureColumnSpec)spec.getYAxis().get(0)).getDisplayCaption());
        }
        else if (widget.widget.getVisualizationDataSpec() instanceof SparklineVisualizationDataSpec) {
            SparklineVisualizationDataSpec spec = (SparklineVisualizationDataSpec)widget.widget.getVisualizationDataSpec();
            SparklineVisualizationSettings settings = (SparklineVisualizationSettings)widget.widget.getVisualizationSettings();
            if (widget.getData() != null) {
                dataTable = widget.getData().getTable();
            }
            // dataTable is set only in this branch, and only when the widget has data. Sparkline
            // extras are added only when the table is a SparklinesVirtualTable.
            if (dataTable != null && dataTable instanceof SparklinesVirtualTable) {
                // The last column's label becomes the notice text. With difference shown, the
                // second-to-last column's label becomes the difference label, so the table needs
                // at least two columns.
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

    private void exportMaximizedWidgetToExcel() {
        final __closure_DashboardView_ExportMaximizedWidgetToExcel state = new __closure_DashboardView_ExportMaximizedWidgetToExcel();

        // 1. Detect Maximized Widget
        Widget widget = this.getMaximizedWidget();
        // With no maximized widget, or no view for it, this returns before showing progress, so
        // nothing needs hiding.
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
        // The export holds exactly one entry: the maximized widget, with its visualization
        // included.
        widgets.add(this.getExcelExportDataForWidget(wrapper));

        RPExportDashboardObject data = new RPExportDashboardObject(EngineConstants.exportFormatExcel, widget.getTitle(), widgets);
        data.setIncludeVisualizationExcel(RPExportDashboardObject.iNCLUDEVISUALIZATION_INCLUDE);

        // 3. Export
        state.closeBlock = new ExecutionBlock() {
            public void invoke() {
                ProgressHelper.hideProgress(DashboardView.this, true);
            }

        };

        ExecutionBlock errorBlock = new ExecutionBlock() {
            public void invoke() {
                state.closeBlock.invoke();

                // The cancel message is shown only when a root view exists, and it is anchored to
                // this view. Progress is hidden in either case.
                if (EMUtility.getRootView() != null) {
                    CPPopupManager.notifyErrorMessage(DashboardView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel), null, null);
                }

            }

        };

        ExportUtility.exportDashboardData(this, data, state.closeBlock, errorBlock);
    }

}
