package com.lorvotor.controls;

import android.graphics.Bitmap;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import java.util.ArrayList;
import java.util.HashMap;

public class DashboardView extends CPView implements FlowLayoutViewDataSource, FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate, DashboardHeaderDelegate, LinkedDocumentDelegate {

    public DashboardViewDelegate delegate;
    protected DashboardDocument _dashboard;
    protected DashboardViewParameters _dashParams;
    boolean _isDashboardViewForExport = false;
    ArrayList _widgets = new ArrayList();
    FlowLayoutView _flowLayout;
    boolean _supportsFlowLayoutAnimations = true;
    String _waitingDataForExportFormat;

    /**
     * The closure classes hold the state that the anonymous blocks read and write after the
     * creating method has returned.
     */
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
     * Static because executeBlock is static and uses no view state.
     */
    static class __closure_DashboardView_ExecuteBlock {

        public ArrayList blocksList;
        public ExecutionBlock finishCallback;
        public int i;
    }

    class __closure_DashboardView_CreateFullDashboardViewWScrollTask {

        public ExecutionBlock callback;
        public CPViewBase container;
        public int currentScroll;
        public String exportFormat;
        public ArrayList fullDashboardCaptures;
        public DashboardView fullDashboardViewWScroll;
    }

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

    private void exportDashboardData(boolean allowExportInvalidItems, String exportFormat) {
        final __closure_DashboardView_ExportDashboardData state = new __closure_DashboardView_ExportDashboardData();
        state.exportFormat = exportFormat;
        // No widgets means nothing to export. It returns before any progress is shown.
        if (_widgets.size() == 0) {
            return;
        }
        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting), null, true, true);
        final boolean isExportToExcel = state.exportFormat.equals(EngineConstants.exportFormatExcel);

        // For Excel, only widgets that can go to Excel count as errors. For slides, an error in
        // any widget asks first.
        if (!allowExportInvalidItems && isWidgetWithError(isExportToExcel)) {
            ProgressHelper.hideProgress(this, true);
            CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueExport), NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueExportMessage), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancelExport), NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportAnyway), ThemeManager.theme().getAccentColor().getNative(), null, new ObjectBlock() {
                @Override
                public void invoke(Object o) {

                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object o) {
                    // Re-entry with allowExportInvalidItems true skips the error check, so the
                    // prompt is not shown again.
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

    private void exportToExcel() {
        ArrayList expInfo = new ArrayList<RPExportDataObject>();
        for (int i = 0; i < _widgets.size(); i++) {
            WidgetWrapper wrapper = (WidgetWrapper) _widgets.get(i);
            if (widgetSupportsExportToExcel(wrapper)) {
                expInfo.add(getExcelExportDataForWidget(wrapper));
            }
        }

        // Every widget may be filtered out, for example when all are text boxes or resources. The
        // user then gets an alert and the delegate is not called.
        if (expInfo.size() == 0) {
            ProgressHelper.hideProgress(this, true);
            CPPopupManager.alertRich(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataForExport), NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataForExportMessage), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
        } else {
            completeExportExcel(expInfo);
        }
    }

    private void exportToFormat(String exportFormat) {
        final __closure_DashboardView_ExportToFormat state = new __closure_DashboardView_ExportToFormat();
        state.exportFormat = exportFormat;
        // Slides need loaded data. The pending format is recorded, and cancelling the progress
        // clears it.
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
        // Pre-sized with nulls so each widget task can set its result at its own index, i.
        state.widgetsData = ExportUtility.createListFilledWithNulls(_widgets.size());
        final ArrayList widgetTitles = new ArrayList();
        int heightBound = NativeUIUtility.utility().densify(ExportUtility.cAPTURE_HEIGHT);

        state.fullDashboardCaptures = new ArrayList();
        final ArrayList blocksList = new ArrayList();
        // This view is built only to read the laid-out content height. It is never added to this
        // view, and each slice task builds its own copy.
        DashboardView fullDashboardViewWScroll = createDashboardViewForExport(new CPViewBase(), state.exportFormat, -1);
        int currentY = 0;
        int height = fullDashboardViewWScroll._flowLayout.getContentHeight();
        // A do-while, so at least one dashboard capture is queued even when the content height is
        // zero.
        do {
            blocksList.add(createFullDashboardViewWScrollTask(currentY, state.exportFormat, state.fullDashboardCaptures));
            currentY += heightBound;
            // The last slice is pulled back so it ends exactly at the content bottom and overlaps
            // the previous one. For example, with heightBound 1000 and height 2500 the offsets are
            // 0, 1000 and 1500. When the content is shorter than one slice, only the capture at 0
            // is made.
            if (currentY < height && currentY + heightBound > height) {
                currentY = height - heightBound;
            }
        } while (currentY < height);

        for (int i = 0; i < _widgets.size(); i++) {
            blocksList.add(createExportSingleWidgetTask(state.exportFormat, i, state.widgetsData, widgetTitles));
        }

        // The dashboard slices were queued before the widgets, and the tasks run strictly in
        // order. So fullDashboardCaptures ends up ordered top to bottom, and every widget entry is
        // set before finishSlidesExport runs.
        executeBlock(blocksList, 0, new ExecutionBlock() {
            @Override
            public void invoke() {
                finishSlidesExport(state.widgetsData, state.fullDashboardCaptures, state.exportFormat);
            }
        });
    }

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
                // The container is attached to this view so the export copy is laid out. The
                // capture callback detaches it again through its parent.
                DashboardView.this.addView(state.container);
                state.singleWidgetDashboard = createDashboardViewForExport(state.container, state.exportFormat, state.i);
                state.widgetWrapper = (WidgetWrapper) state.singleWidgetDashboard._widgets.get(0);

                // Deferred to a later main-thread turn so the newly added view has been laid out
                // before its widget is read and the capture starts.
                NativeThreadUtility.runLaterOnMainThread(0, new ExecutionBlock() {
                    @Override
                    public void invoke() {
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

                                // Only grid and pivot widgets carry a data table. Every entry,
                                // tables included, also gets the captured bitmap.
                                if (state.widgetWrapper.widgetType == VisualizationType.GRID || state.widgetWrapper.widgetType == VisualizationType.PIVOT) {
                                    objectType = RPExportDataObjectType.DATA_TABLE;
                                } else {
                                    objectType = RPExportDataObjectType.IMAGE;
                                }

                                IDataTable table = objectType == RPExportDataObjectType.DATA_TABLE ? getExportableDataTable(state.widgetWrapper) : null;
                                // titles.get(i) relies on addTitle having added one entry per
                                // earlier widget. The sequential run keeps the title for widget i
                                // at index i.
                                state.widgetsData.set(state.i, new RPExportDataObject(objectType, (String) state.widgetTitles.get(state.i), table, NativeImageUtility.convertImageToBitmap((Bitmap) result)));

                                state.callback.invoke();
                            }
                        });
                    }
                });
            }
        };
    }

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
                    // Scrolling is skipped for offset 0, which is the natural starting position of
                    // a fresh view.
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
        if (state.i < state.blocksList.size()) {
            CallbackBlock task = (CallbackBlock) state.blocksList.get(state.i);
            task.invoke(new ExecutionBlock() {

                @Override
                public void invoke() {
                    // Recursion happens through the callback, not the stack. The next task starts
                    // only when the current one reports completion.
                    executeBlock(state.blocksList, state.i + 1, state.finishCallback);
                }
            });
        } else {
            state.finishCallback.invoke();
        }
    }

    private void finishSlidesExport(ArrayList widgetsData, ArrayList fullDashboardCaptures, String exportFormat) {
        String createdBy = null;
        if (_dashboard.getCreatedBy() != null) {
            createdBy = _dashboard.getCreatedBy().getName();
        }
        String revealBiIO = RPAppUtility.revealBiIO;
        // Locale is passed lower-cased.
        String locale = NativeEMLocalizeUtil.getCurrentNativeLocale().toLowerCase();
        ArrayList slides = new ArrayList();
        int slidesCount = fullDashboardCaptures.size();
        for (int i = 0; i < slidesCount; i++) {
            // A numbered suffix starting at 1 is added only when there are several slides. Three
            // captures give "Title (1)" to "Title (3)", while one capture gives just "Title".
            RPExportDataObject slide = new RPExportDataObject(RPExportDataObjectType.IMAGE, getDashboardViewModel_DashboardTitle() + (slidesCount > 1 ? " (" + (i + 1) + ")" : ""), null, NativeImageUtility.convertImageToBitmap((Bitmap) fullDashboardCaptures.get(i)));
            slides.add(slide);
        }

        RPExportDashboardObject expInfo = new RPExportDashboardObject(exportFormat, getDashboardViewModel_DashboardTitle(), revealBiIO, createdBy, locale, slides, widgetsData);
        ProgressHelper.hideProgress(this, true);
        // With no delegate the export result is dropped, but the analytics event is still logged.
        if (delegate != null) {
            delegate.viewTriggeredExportDashboardData(this, expInfo);
        }
        logAnalytics(EMGoogleAnalyticsConstants.categoryDashboards, EMGoogleAnalyticsConstants.actionExported, exportFormat);
    }

    /**
     * Text boxes, resource data specs and wrappers holding a resource have no tabular data for
     * Excel.
     */
    private static boolean widgetSupportsExportToExcel(WidgetWrapper wrapper) {
        Widget widget = wrapper.widget;
        return !(widget.getDataSpec() instanceof TextBoxDataSpec) && !(widget.getDataSpec() instanceof ResourceDataSpec) && wrapper.resource == null;
    }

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
     * An error takes precedence over data and yields an error table. A wrapper without data gives
     * null. Sparkline tables are replaced by their underlying data table.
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
     * A negative widgetIndexToExport renders all widgets. Otherwise only the widget at that index
     * is rendered, maximized, from a copied dashboard.
     */
    private DashboardView createDashboardViewForExport(CPViewBase containerView, String exportFormat, int widgetIndexToExport) {

        // Builds a separate dashboard view at capture size to render the dashboard (or a single widget) for export
        final __closure_DashboardView_CreateDashboardViewForExport state = new __closure_DashboardView_CreateDashboardViewForExport();

        containerView.sizeChanged(NativeUIUtility.utility().densify(ExportUtility.cAPTURE_WIDTH), NativeUIUtility.utility().densify(ExportUtility.cAPTURE_HEIGHT));
        state.dView = new DashboardView();
        state.dView._isDashboardViewForExport = true;
        state.dView._supportsFlowLayoutAnimations = false; // disabling animations in the SLIDES export mode
        // The export copy reports to no delegate, so its activity does not reach this view's
        // owner.
        state.dView.delegate = null;
        DashboardViewParameters dashParamsCopy = null;
        if (_dashParams != null) {
            //Clone the used dashboard parameters
            dashParamsCopy = DashboardViewParameters.fromJson(_dashParams.toJson());
        }
        // With no parameters to copy, empty filter maps are supplied.
        if (dashParamsCopy == null) {
            dashParamsCopy = new DashboardViewParameters();
            dashParamsCopy.globalFiltersSelectedItems = new HashMap();
            dashParamsCopy.globalDateFiltersRanges = new HashMap();
            dashParamsCopy.globalFilters = new HashMap();
        }

        // Export copies never run the shared-access check and never start in edit mode.
        dashParamsCopy.invokeCheckSharedAccess = false;
        dashParamsCopy.isEditting = false;

        if (widgetIndexToExport < 0) {

            final ArrayList tempWidgets2 = new ArrayList();
            for (int i = 0; i < _widgets.size(); i++) {
                final WidgetWrapper widgetWrapper = (WidgetWrapper) _widgets.get(i);
                // This pairs _widgets and the dashboard's widget list by index, so both must have
                // the same order and length.
                final Widget oldWidget = (Widget) _dashboard.getWidgets().get(i);
                WidgetWrapper tempWidgetWrapper = widgetWrapper.copyForExport(this._dashboard, oldWidget);
                tempWidgets2.add(tempWidgetWrapper);
            }
            state.dView._widgets = tempWidgets2;
            state.dView.setDashboard(this._dashboard);
        } else {
            final DashboardDocument copiedDashboard = new DashboardDocument();
            // The dashboard is copied before its widget list is cut down to one, so this view's
            // own dashboard keeps all its widgets.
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
                    // Widgets that already hold a resource or an error get it pushed to their
                    // view, so it shows in the capture even before data arrives.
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
        int capWidth = NativeUIUtility.utility().densify(ExportUtility.cAPTURE_WIDTH);
        // Forces a layout pass at the capture size, so the content height read by the caller is
        // valid right after this returns.
        containerView.measureView(state.dView, 0, -capWidth, capWidth, NativeUIUtility.utility().densify(ExportUtility.cAPTURE_HEIGHT), 1.0);
        return state.dView;
    }

    public void checkSharedAccess() {
        final __closure_DashboardView_CheckSharedAccess state = new __closure_DashboardView_CheckSharedAccess();

        state.task = new TaskHandle();

        ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedAccessCheckInProgress), new ExecutionBlock() {
            @Override
            public void invoke() {
                // Cancelling only marks the task. The links query still completes, and its
                // callback then returns early.
                state.task.cancel();
            }
        }, true, true);

        DashboardManager.getInvalidOrMissingLinks(_dashboard, new ObjectBlock() {
            @Override
            public void invoke(Object result) {
                // Progress is hidden before the cancel check, so it closes whether or not the user
                // cancelled.
                ProgressHelper.hideProgress(DashboardView.this, true);

                if (state.task.getIsCancelled()) {
                    return;
                }
                state.brokenLinks = (ArrayList) result;
                // Any broken links open the fix-access dialog, and fixBrokenLinks runs only when
                // the user confirms. No broken links shows a success alert.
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
}
