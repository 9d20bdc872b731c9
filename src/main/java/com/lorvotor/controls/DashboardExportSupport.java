/*
 * Drives the export of a dashboard from its layout view in three ways: saving or sharing the
 * serialized dashboard document, exporting widget data to Excel, and exporting other formats built
 * from screen captures plus per-widget data. The work is asynchronous and chained through callback
 * blocks. executeBlock runs a list of tasks one after another, each task calling its callback to
 * start the next, and a finish block runs after the last. Paged widgets are cloned with paging off
 * and reloaded before their data is converted to export objects, and captures wait until widget
 * visualizations report ready or a retry limit is reached. The pending export format is the one
 * piece of instance state: it lets a format export that found widget data unloaded resume when
 * widgetDataReceived or widgetDataError is called.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.CompositeChartVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;
import com.lorvotor.reportplus.dashboardmodel.MeasureColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.NativeDashboardSerializer;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.ScatterVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.SparklineVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.RPExportChartObject;
import com.lorvotor.reportplus.datalayer.RPExportDashboardObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObject;
import com.lorvotor.reportplus.datalayer.RPExportDataObjectType;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

/**
 * Works for one layout view, which supplies the context id, progress display, popups and the
 * parent for temporary capture views; unload should be called so the timer support it owns is
 * unloaded too.
 */
public class DashboardExportSupport
{


    /**
     * The layout view must be stored before the timer support is built, because getContextId reads
     * it through _layoutView.
     */
    public DashboardExportSupport(DashboardLayoutView layoutView)
    {
        _layoutView = layoutView;
        
        // create the support for running timed operations
        _timerSupport = new RVTimerSupport(this.getContextId());
    }

    
    
    //region Properties

    private DashboardLayoutView _layoutView;

    /**
     * Schedules delayed blocks on the main thread for the capture pipeline; delays are in seconds,
     * as used below (0 for the next pass, 0.2 for readiness polling, 1 after forced flushes).
     */
    private RVTimerSupport _timerSupport;
    
    /**
     * Non-null only while exportToFormat is waiting for widget data; widgetDataReceived and
     * widgetDataError use it to restart the export in this format. It is cleared when a format
     * export proceeds, when the fetching progress is cancelled, and when an Excel export completes
     * or is cancelled.
     */
    private String _waitingDataForExportFormat;
    
    /**
     * Resolved through the layout view on each call, so it is only valid once _layoutView is set.
     */
    private String getContextId()
    {
        return this._layoutView.getContextId();
    }
    
    
    //endregion

    
    
    //region Public methods

    public void exportDashboard(
        final CPViewBase                                            relativeView,
        final IDashboardDocument                                    modifiedDashboard
    )
    {
        // The state object carries the values that the asynchronous blocks share; the three
        // outcome blocks are handed to saveOrShareFile, and failedBlock is also run if
        // serialization fails.
        final ExportDashboardState state = new ExportDashboardState();
        state.relativeView = relativeView;
        state.completedBlock = new ExecutionBlock()
        {
            // Runs when the file was saved or shared: analytics are logged before progress is
            // hidden and the success notice is shown on the root view.
            public void invoke()
            {
                // log analytics
                RVAnalyticsUtility
                    .instance(DashboardExportSupport.this.getContextId())
                    .logExportedDashboard();
                
                // hide all progress
                ProgressHelper
                    .hideProgress(
                        DashboardExportSupport.this._layoutView,
                        true);
                
                // let the user know that the export was successful
                CPPopupManager
                    .notifyPositiveMessage(
                        RVUtility.rootView(DashboardExportSupport.this.getContextId()),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportSuccess),
                        null,
                        null);
            }
        };
        state.failedBlock = new ExecutionBlock()
        {
            public void invoke()
            {
                // hide all progress
                ProgressHelper
                    .hideProgress(
                        DashboardExportSupport.this._layoutView,
                        true);
                
                // Failure and cancellation both hide progress first and then show an error-style
                // notice, differing only in the localized text.
                CPPopupManager
                    .notifyErrorMessage(
                        RVUtility.rootView(DashboardExportSupport.this.getContextId()),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportFail),
                        null,
                        null);
            }
        };
        state.cancelledBlock = new ExecutionBlock()
        {
            public void invoke()
            {
                // hide all progress
                ProgressHelper
                    .hideProgress(
                        DashboardExportSupport.this._layoutView,
                        true);
                
                CPPopupManager
                    .notifyErrorMessage(
                        RVUtility.rootView(DashboardExportSupport.this.getContextId()),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel),
                        null,
                        null);
            }
        };
        
        // always show some progress
        ProgressHelper.showProgress(this._layoutView);
        
        // get our safe title for export
        // but need to strip out just about anything that isn't
        // acceptable for a filename.
        // of course, this doesn't prevent duplicates as we have no
        // way of knowing all the files sitting on the device 
        // to compare against
        state.safeTitle = ExportUtility.getSafeFileName(modifiedDashboard.getTitle());
        // get serialized dashboard
        NativeDashboardSerializer.serializeCompressedJsonDashboardBytes(
            modifiedDashboard.cloneToDashboardModel(),
            new DataLayerObjectSuccessBlock()
            {
                // The serialized result is stored in state and the save-or-share step is posted
                // with executeOnMainThread, so the UI call does not run on whatever thread the
                // serializer calls back on. The file name is the sanitized title with the .rdash
                // extension.
                public void invoke(final Object context)
                {
                    state.result = context;
                    NativeThreadUtility.executeOnMainThread(
                        new ExecutionBlock()
                        {
                            public void invoke()
                            {
                                // save or share the serialized dashboard as a .rdash file
                                NativeUIUtility
                                    .utility()
                                    .saveOrShareFile(
                                        state.relativeView,
                                        state.result,
                                        state.safeTitle,
                                        ".rdash",
                                        state.completedBlock,
                                        state.failedBlock,
                                        state.cancelledBlock);
                            }
                        });
                }
            },
            new DataLayerErrorBlock()
            {
                // A serialization error skips the file step entirely and runs failedBlock on the
                // main thread, which hides progress and shows the export-failed notice.
                public void invoke(ReportPlusError error)
                {
                    NativeThreadUtility.executeOnMainThread(state.failedBlock);
                }
            });
    }
    
    /**
     * Builds the Excel payload from the wrappers in their dashboard order, skipping widgets that
     * cannot be exported to Excel. The resulting list may mix finished export objects with wrapper
     * clones that still need loading; if any clone is present, all of them are loaded before
     * export, otherwise the export completes right away. Entries of widgets must be WidgetWrapper
     * instances, as each is cast.
     */
    public void exportToExcel(
        final IDashboardDocument             dashboard,
        final ArrayList   widgets)
    {
        ArrayList data = new ArrayList();
        
        boolean containsPagedWidgets = false;
        
        for (int i = 0; i < widgets.size(); i++)
        {
            WidgetWrapper wrapper = (WidgetWrapper) widgets.get(i);
            
            if (DashboardExportSupport.widgetSupportsExportToExcel(wrapper))
            {
                // Unpaged widgets already hold their full data, so they are converted to export
                // objects immediately.
                if (wrapper.pagingEnabled == false)
                {
                    data.add(
                        this.getExcelExportDataForWidget(wrapper));
                }
                else
                {
                    // A paged widget holds only one page, so a clone with paging off and the
                    // original's delegate is queued instead. The clone sits in the list as a
                    // placeholder that convertExportExcel later swaps for its export object at the
                    // same index, keeping the widget order.
                    WidgetWrapper pagedOffWrapper = wrapper.clone();
                    pagedOffWrapper.widgetDelegate = wrapper.widgetDelegate;
                    pagedOffWrapper.pagingEnabled = false;
                    data.add(pagedOffWrapper);
                    
                    containsPagedWidgets = true;
                }
            }
        }
        
        // Reached when every widget was skipped, for example a dashboard made only of text boxes;
        // the progress shown by the caller is hidden before the alert.
        if (data.size() == 0)
        {
            // hide progress for the dashboard
            ProgressHelper.hideProgress(
                this._layoutView,
                true);
            
            // notify the user that there was nothing to export
            CPPopupManager.alertRich(
                this._layoutView,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataForExport),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDataForExportMessage),
                null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                null,
                null);
            
            return;
        }
        
        if (containsPagedWidgets)
        {
            this.loadAllDataAndExportToExcel(
                dashboard,
                data);
        }
        else
        {
            this.completeExportExcel(dashboard, data);
        }
        
    }
    
    /**
     * Loads each queued wrapper clone one at a time, then either reports failure or converts and
     * exports. A failing load only sets a flag, so the remaining widgets still load and the
     * outcome is decided once, after the last load finishes.
     */
    private void loadAllDataAndExportToExcel(
        final IDashboardDocument     dashboard,
        final ArrayList   data)
    {
        final LoadAllDataState state = new LoadAllDataState();
        state.dashboard = dashboard;
        state.data = data;
        
        // Guard for an empty list; exportToExcel already returns before reaching here in that
        // case, and nothing on this path hides progress.
        if (state.data.size() == 0)
        {
            return;
        }
        
        state.hasErrors = false;
        state.checkCompletion = new ExecutionBlock()
        {
            public void invoke()
            {
                // A single failed widget fails the whole export: nothing is converted and the user
                // only sees the export-failed notice.
                if (state.hasErrors)
                {
                    // load failed - hide all our progress
                    ProgressHelper.hideProgress(
                        DashboardExportSupport.this._layoutView,
                        true);
                    
                    CPPopupManager.notifyErrorMessage(
                        DashboardExportSupport.this._layoutView,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportFail),
                        null,
                        null);
                }
                else
                {
                    // load succeeded - we can now export
                    DashboardExportSupport.this.convertExportExcel(state.data);
                    // convertExportExcel must run first so the list holds only export objects when
                    // it becomes the dashboard payload.
                    DashboardExportSupport.this.completeExportExcel(
                        state.dashboard,
                        state.data);
                }
            }
        };
        
        final ExecutionBlock errorHandler = new ExecutionBlock()
        {
            public void invoke()
            {
                // indicate that we have a load error that we must handle
                state.hasErrors = true;
            }
        };
        
        // Only wrapper entries get a load task; entries that were already converted are left
        // untouched and need no loading.
        ArrayList updateList = new ArrayList();
        
        for (int i = 0; i < state.data.size(); i++)
        {
            Object item = state.data.get(i);
            if (item instanceof WidgetWrapper)
            {
                updateList.add(createLoadAllWidgetDataTask((WidgetWrapper) item, errorHandler));
            }
        }
        
        // Tasks run strictly in sequence from index 0, and checkCompletion runs once, after the
        // last task's callback.
        executeBlock(updateList, 0, new ExecutionBlock()
        {
            public void invoke() 
            {
                state.checkCompletion.invoke();
            }
        });
    }
    
    /**
     * Mutable holder shared by the callbacks of one load-all run, needed because anonymous classes
     * can only capture final locals; hasErrors is written by the error handler and read once in
     * checkCompletion.
     */
    class LoadAllDataState
    {
        public IDashboardDocument     dashboard;
        public ArrayList   data;
        public ExecutionBlock          checkCompletion;
        public boolean                         hasErrors;
    }

    /**
     * Wraps one widget's data load as a task for executeBlock. Both the success and the error path
     * call the chain callback exactly once, so a failed load does not stall the remaining tasks;
     * the error path flags the failure before continuing.
     */
    private CallbackBlock createLoadAllWidgetDataTask(final WidgetWrapper wrapper, final ExecutionBlock setHasErrors)
    {
        final CreateLoadWidgetDataState state = new CreateLoadWidgetDataState();
        state.wrapper = wrapper;
        state.setHasErrors = setHasErrors;
        
        return (new CallbackBlock()
        {
            @Override
            public void invoke(final ExecutionBlock callback) 
            {
                // The callback is stored before the load starts, because the load's success and
                // error blocks read it from state when they fire.
                state.callback = callback;
                
                state.wrapper.loadDataFromDataLayer(
                    false,
                    new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            state.callback.invoke();
                        }
                    },
                    new DataLayerErrorBlock()
                    {
                        public void invoke(ReportPlusError context)
                        {
                            state.setHasErrors.invoke();
                            
                            // check that we're finished
                            state.callback.invoke();
                        }
                    });
               
            }
        
        });
        
    }
    
    /**
     * Holder for one load task; callback is filled only when executeBlock starts the task.
     */
    class CreateLoadWidgetDataState
    {
        public WidgetWrapper wrapper;
        public ExecutionBlock setHasErrors;
        public ExecutionBlock callback;
    }
    
    /**
     * Works in place: each WidgetWrapper at index i is replaced by its Excel export object, so
     * order is kept, and entries that are not wrappers stay as they are. The wrappers' data should
     * be loaded first, since the conversion reads it and a wrapper with no data yields a null
     * table.
     */
    private void convertExportExcel(ArrayList widgets)
    {
        // replace each loaded widget wrapper with its export data
        for (int i = 0; i < widgets.size(); i++)
        {
            Object item = widgets.get(i);
            if (item instanceof WidgetWrapper)
            {
                RPExportDataObject toExport = this.getExcelExportDataForWidget((WidgetWrapper) item);
                
                widgets.set(i, toExport);
            }
        }
    }

    /**
     * Shows a generic error notice carrying the error's own message; when the error or its message
     * is null nothing is shown, so such failures pass silently.
     */
    private void handleDataUpdateError(ReportPlusError error)
    {
        String errorMessage = error == null ? null : error.getErrorMessage();
        if (errorMessage == null)
        {
            return;
        }
        
        CPPopupManager.notifyErrorMessage(
            RVUtility.rootView(this.getContextId()),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
            errorMessage,
            null);
    }    
    
    /**
     * Called when widget data arrives; it only restarts an export when exportToFormat left a
     * pending format. The restart passes skipErrorCheck false, so widgets that now carry errors
     * lead to the continue-or-cancel prompt.
     */
    public void widgetDataReceived(IDashboardDocument version, ArrayList widgets)
    {
        if (this._waitingDataForExportFormat != null)
        {
            this.exportDashboardData(
                version,
                widgets,
                false,
                this._waitingDataForExportFormat);
        }
    }

    /**
     * A data error also restarts a pending export; the error check inside exportDashboardData then
     * decides whether the user is asked before continuing.
     */
    public void widgetDataError(IDashboardDocument version, ArrayList widgets)
    {
        if (this._waitingDataForExportFormat != null)
        {
            this.exportDashboardData(version, widgets, false, this._waitingDataForExportFormat);
        }
    }
    
    /**
     * Entry point for exporting a dashboard's widgets in a given format. exportFormat must be
     * non-null, as it is compared with equals. An empty widget list returns before any progress is
     * shown. When skipErrorCheck is false and an error is found, the user is asked, and choosing
     * to export anyway re-enters this method with skipErrorCheck true so the check is not
     * repeated.
     */
    public void exportDashboardData(
        final IDashboardDocument dashboard,
        final ArrayList widgets,
        final boolean skipErrorCheck,
        final String exportFormat
    )
    {
        final ExportDashboardDataState state = new ExportDashboardDataState();
        state.dashboard    = dashboard;
        state.widgets      = widgets;
        state.exportFormat = exportFormat;
        
        if (state.widgets.size() == 0)
        {
            return;
        }
        
        // make sure to show the progress so the user knows we
        // are doing something
        ProgressHelper.showProgress(
            this._layoutView,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting),
            null,
            true,
            true);
        
        // For Excel only widgets that can be exported to Excel are checked for errors; other
        // formats check every widget, because exportToFormat builds a capture task for each one.
        final boolean isExcel =  state.exportFormat.equals(EngineConstants.exportFormatExcel);
        
        if (!skipErrorCheck && this.isWidgetWithError(state.widgets, isExcel))
        {
            // hide specific progress for the dashboard
            ProgressHelper.hideProgress(
                this._layoutView,
                true);
            
            // ask the user if he/she want to continue the export even with errors
            CPPopupManager.ask(
                this._layoutView,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueExport),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueExportMessage),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancelExport),
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportAnyway),
                this._layoutView.getCurrentTheme().getAccentColor().getNative(),
                null,
                new ObjectBlock()
                {
                    // Cancelling at the prompt does nothing more; progress has already been hidden
                    // above, so the export simply ends.
                    public void invoke(Object context)
                    {
                        
                    }
                },
                new ObjectBlock()
                {
                    public void invoke(final Object context)
                    {
                        DashboardExportSupport.this.exportDashboardData(
                            state.dashboard,
                            state.widgets,
                            true,
                            state.exportFormat);
                    }
                });
            
            return;
        }
       
        // Both branches show their own progress again, replacing the progress that was hidden if
        // the prompt appeared.
        if (isExcel)
        {
              this.exportToExcel(state.dashboard, state.widgets);
        }
        else
        {
              this.exportToFormat(
                  state.dashboard,
                  state.widgets,
                  state.exportFormat);
        }
       
    }
    
    class ExportDashboardDataState 
    {
        
        public IDashboardDocument                 dashboard;
        public ArrayList               widgets;
        public String                                 exportFormat;
    }
    
    /**
     * Exports one widget to Excel with its visualization included; the widget's title and
     * description become the document's, and global filters come from the wrapper's own dashboard.
     * An unpaged widget is exported from the data it already holds, while a paged one is first
     * reloaded through a clone with paging off.
     */
    public void exportWidgetDataToExcel(
        IDashboardDocument version,
        final WidgetWrapper   widgetWrapper
    )
    {
        final ExportWidgetDataState state = new ExportWidgetDataState();
        // closeBlock is given to ExportUtility as the completion block and is also run by the
        // cancel and load-error paths, so each outcome handled here hides progress.
        state.closeBlock = new ExecutionBlock()
        {
            public void invoke() 
            {
                ProgressHelper.hideProgress(DashboardExportSupport.this._layoutView, true);
            }
        };
        state.cancelledBlock = new ExecutionBlock()
        {
            public void invoke()
            {
                state.closeBlock.invoke();
                CPPopupManager.notifyErrorMessage(
                    DashboardExportSupport.this._layoutView,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel),
                    null,
                    null);
            }
        };
        
        final Widget widget   = widgetWrapper.widget;
        ProgressHelper.showProgress(
            this._layoutView,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting),
            null,
            true,
            true);
        
        
        state.widgetData = new ArrayList();
        
        if(widgetWrapper.pagingEnabled == false)
        {
            state.widgetData.add(
                this.getExcelExportDataForWidget(widgetWrapper));
            
            RPExportDashboardObject exportDashboardObject = new RPExportDashboardObject(
                EngineConstants.exportFormatExcel,
                widget.getTitle(),
                widget.getDescription(),
                state.widgetData,
                widgetWrapper._dashboard.getGlobalFilters(),
                DashboardExportSupport.getTimeZoneForExport());
            
            exportDashboardObject.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE);
            exportDashboardObject.setUserLanguage(NativeDataLayerUtility.getUserLanguage());
            
            ExportUtility.exportDashboardData(
                this._layoutView,
                exportDashboardObject,
                state.closeBlock,
                state.cancelledBlock);
            
            return;
            
        }
           
        // Runs after the clone's data has loaded: the clone at index 0 is converted in place, and
        // the list, now holding one export object, is exported.
        final ExecutionBlock exportAction = new ExecutionBlock()
        {
            public void invoke()
            {
                // The wrapper is read before convertExportExcel replaces it, since afterwards
                // index 0 holds an export object rather than a WidgetWrapper.
                WidgetWrapper                             wrapper     = (WidgetWrapper) state.widgetData.get(0);
                Widget widget      = wrapper.widget;
                
                DashboardExportSupport.this.convertExportExcel(state.widgetData);
                
                RPExportDashboardObject exportDashboardObject = new RPExportDashboardObject(
                    EngineConstants.exportFormatExcel,
                    widget.getTitle(),
                    widget.getDescription(),
                    state.widgetData,
                    wrapper._dashboard.getGlobalFilters(),
                    DashboardExportSupport.getTimeZoneForExport());

                exportDashboardObject.setIncludeVisualizationExcel(RPExportDashboardObject.INCLUDEVISUALIZATION_INCLUDE);
                
                ExportUtility.exportDashboardData(
                    DashboardExportSupport.this._layoutView,
                    exportDashboardObject,
                    state.closeBlock,
                    state.cancelledBlock);
            }
        };
        
        // On a load error the message, if any, is shown and progress hidden; no export is
        // attempted.
        DataLayerErrorBlock errorfunc = new DataLayerErrorBlock()
        {
            public void invoke(ReportPlusError context)
            {
                DashboardExportSupport.this.handleDataUpdateError(context);
                state.closeBlock.invoke();
            }
        };
        
        // create a copy of the wrapper and turn off paging
        // just for the sake of the export functionality
        WidgetWrapper pagingOffClone = widgetWrapper.clone();
        pagingOffClone.widgetDelegate = widgetWrapper.widgetDelegate;
        pagingOffClone.pagingEnabled = false;
        
        // The clone is placed in the list before loading starts so exportAction finds it at index
        // 0.
        state.widgetData.add(pagingOffClone);
        
        pagingOffClone.loadDataFromDataLayer(
            false,
            exportAction,
            errorfunc);
    }
    
    class ExportWidgetDataState 
    {
        public ArrayList widgetData;
        public ExecutionBlock      cancelledBlock;
        public ExecutionBlock      closeBlock;
    }
    
    /**
     * Exports a non-Excel format from screen captures of the whole dashboard plus one capture per
     * widget. Widget data must be loaded; if it is not, the format is recorded and the method
     * returns, leaving widgetDataReceived or widgetDataError to call exportDashboardData again.
     * Tasks run in sequence: all full-dashboard slices first, then each widget by index, and
     * finishSlidesExport runs last.
     */
    public void exportToFormat(
        final IDashboardDocument dashboard,
        final ArrayList widgets,
        final String exportFormat
    )
    {
        final ExportToFormatState state = new ExportToFormatState();
        state.dashboard = dashboard;
        state.exportFormat = exportFormat;
        
        if (!this._layoutView.isWidgetDataLoaded())
        {
            // going to set flag here and once the data loads in for the layout view, that'll handle regeneration
            
            this._waitingDataForExportFormat = state.exportFormat;
            // The fetching progress gets a cancel block that hides it and clears the pending
            // format, so a later data arrival no longer restarts this export.
            ProgressHelper.showProgress(
                this._layoutView,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.fetchingData),
                new ExecutionBlock()
                {
                    public void invoke()
                    {
                        // hide the specific progress for the dashboard
                        ProgressHelper.hideProgress(DashboardExportSupport.this._layoutView, true);
                        
                        DashboardExportSupport.this._waitingDataForExportFormat = null;
                    }
                },
                true,
                true);
            
            return;
        }
        
        // no longer waiting for data for an export
        this._waitingDataForExportFormat = null;
        
        // if you get here the data is loaded for the client
        ProgressHelper.showProgress(
            this._layoutView,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting),
            null,
            true,
            true);
        
        // pre-filled with nulls so each widget task can set its result by index
        state.widgetsData = ExportUtility.createListFilledWithNulls(widgets.size());
        // Titles are appended as widget tasks run, so a title lines up with its widget index only
        // because those tasks run one at a time in index order.
        ArrayList widgetTitles       = new ArrayList();
        state.fullDashboardCaptures  = new ArrayList();

        ArrayList pdfTaskList = new ArrayList();
        
        // A throwaway export view of the full dashboard (index -1, the same value the slice tasks
        // use) is built only to measure its content height.
        int contentHeight = this._layoutView
            .createDashboardViewForExport(
                new CPViewBase(this.getContextId()),
                state.exportFormat,
                -1)
            .getFlowLayoutContentHeight();
        
        // WARNING: onscreen measures so the export height will have to respect dips to line up properly
        int viewHeight = NativeUIUtility.utility().densify(ExportUtility.CAPTURE_HEIGHT);
        
        
        // Plans the scroll offsets of the full-dashboard slices. With contentHeight 2500 and
        // viewHeight 1000, slices start at 0 and 1000; y then becomes 2000, and since 2000 + 1000
        // passes 2500 it is pulled back to 1500, giving a last slice that overlaps the previous
        // one; y then reaches 2500 and the loop stops. The do-while gives one slice at 0 even when
        // the content is no taller than viewHeight.
        int y = 0;
        do
        {
            pdfTaskList.add(
                this.createFullDashboardViewWScrollTask(
                    y, state.exportFormat, state.fullDashboardCaptures));
            y += viewHeight;
            // ensuring we pick up any partial capture if viewHeight doesn't cleanly divide into contentHeight
            if( y < contentHeight && y + viewHeight > contentHeight )
            {
                y = contentHeight - viewHeight;
            }
        }
        while( y < contentHeight );
        
        // One task per widget index; each writes its result into the null-filled widgetsData at
        // that index, so the data keeps dashboard order.
        for( int i = 0; i < widgets.size(); i++ )
        {
            pdfTaskList.add(
                this.createExportSingleWidgetTask(
                    state.exportFormat,
                    i,
                    state.widgetsData,
                    widgetTitles));
        }
        
        // finishSlidesExport runs only after every task has invoked its callback; if a task never
        // does, the export stays waiting with progress shown.
        DashboardExportSupport.executeBlock(
            pdfTaskList,
            0,
            new ExecutionBlock()
            {
                public void invoke()
                {
                    DashboardExportSupport.this.finishSlidesExport(state.dashboard, state.widgetsData,
                        state.fullDashboardCaptures, state.exportFormat);
                }
            });

    }
    
    /**
     * Holder for one format export; fullDashboardCaptures receives slice bitmaps in scroll order
     * and widgetsData is indexed by widget position.
     */
    class ExportToFormatState
    {
        public ArrayList widgetsData;
        public IDashboardDocument                 dashboard;
        public ArrayList               fullDashboardCaptures;
        public String                                 exportFormat;
    }
    
    //endregion
    
    

    //region Support methods

    public void unload()
    {
        this._timerSupport.unload();
    }

    /**
     * Builds the task that exports widget i. A temporary container is added to the layout view and
     * a one-widget export view for index i is built in it, so that view's widget 0 is widget i.
     * After capture the container is removed again, and the result is stored at index i of
     * widgetsData before the chain continues.
     */
    private CallbackBlock createExportSingleWidgetTask(
        final String exportFormat,
        final int i, 
        final ArrayList widgetsData,
        final ArrayList widgetTitles
    )
    {
        final CreateSingleWidgetState state = new CreateSingleWidgetState();
        state.exportFormat = exportFormat;
        state.i = i;
        state.widgetsData = widgetsData;
        state.widgetTitles = widgetTitles;
        
        return (new CallbackBlock()
        {
            public void invoke(final ExecutionBlock callback)
            {
                state.callback = callback;
                state.container = new CPViewBase(DashboardExportSupport.this.getContextId());
                DashboardExportSupport.this._layoutView.addView(state.container);
    
                state.singleWidgetDashboard =
                    DashboardExportSupport.this._layoutView.createDashboardViewForExport(
                        state.container,
                        state.exportFormat,
                        state.i);
                
                state.widgetWrapper = state.singleWidgetDashboard.getWidget(0);
    
                // A zero delay runs the rest on a later main-thread pass rather than inside the
                // current call, after the container and its export view have been added.
                DashboardExportSupport.this._timerSupport.runLaterOnMainThread(
                    0, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            ExportUtility.addTitle(
                                state.widgetTitles,
                                 state.widgetWrapper.widget.getTitle(),
                                false,
                                false);
                            
                            // look up the widget view before capturing
                            Widget widget = state.widgetWrapper.widget;
                            state.singleWidgetDashboard.getViewForWidgetWithId(widget.getId());
                            
                            DashboardExportSupport.this.captureWhenReady(
                                state.singleWidgetDashboard,
                                new ObjectBlock()
                                {
                                    public void invoke(final Object context)
                                    {
                                        ((CPViewBase) state.container.getParent()).removeView(state.container);
                                        
                                        // Grid and pivot widgets are exported as data tables, with
                                        // their data taken through getExportableDataTable; every
                                        // other type is exported as an image with no table. The
                                        // captured bitmap is attached in both cases.
                                        RPExportDataObjectType type;
                                        if( state.widgetWrapper.widgetType == VisualizationType.GRID ||
                                            state.widgetWrapper.widgetType == VisualizationType.PIVOT )
                                        {
                                            type = RPExportDataObjectType.DATA_TABLE;
                                        }
                                        else
                                        {
                                            type = RPExportDataObjectType.IMAGE;
                                        }
                                        
                                        IDataTable table = 
                                            (type == RPExportDataObjectType.DATA_TABLE ? DashboardExportSupport.getExportableDataTable(state.widgetWrapper) : null);
                                        // The title is read back by index i, which matches the one
                                        // added for this widget because the tasks run in order.
                                        RPExportDataObject singleWidgetExport =
                                            new RPExportDataObject(type, 
                                                (String) state.widgetTitles.get(state.i), 
                                                table, 
                                                NativeImageUtility.convertImageToBitmap((Bitmap) context));
                                        
                                        // set, not add: the list was pre-sized with nulls, so each
                                        // task fills only its own slot.
                                        state.widgetsData.set(state.i, singleWidgetExport);
                                        
                                        state.callback.invoke();
                                    }
                                });
                                
                        }
                    });
            }
            
        });
        
    }
    
    /**
     * Holder for one widget task; container, the single-widget view, the wrapper and callback are
     * filled when the task runs.
     */
    class CreateSingleWidgetState
    {
        public int i;
        public ExecutionBlock callback;
        public CPViewBase container;
        public DashboardLayoutView singleWidgetDashboard;
        public ArrayList widgetTitles;
        public ArrayList widgetsData;
        public WidgetWrapper widgetWrapper;
        public String exportFormat;
    }
    
    /**
     * Builds the task that captures one vertical slice of the full dashboard at currentScroll.
     * Each slice gets its own temporary container and export view, removed after capture; captures
     * are appended, so their order follows the task order set by exportToFormat.
     */
    private CallbackBlock createFullDashboardViewWScrollTask(
        final int currentScroll,
        final String exportFormat,
        final ArrayList fullDashboardCaptures
    )
    {
        final CreateFullDashboardScrollState state = new CreateFullDashboardScrollState();
        state.currentScroll = currentScroll;
        state.exportFormat = exportFormat;
        state.fullDashboardCaptures = fullDashboardCaptures;
        
        return (new CallbackBlock()
        {
            public void invoke(final ExecutionBlock callback)
            {
                state.callback = callback;
                state.container = new CPViewBase(DashboardExportSupport.this.getContextId());
                DashboardExportSupport.this._layoutView.addView(state.container);
                
                state.fullDashboardViewWScroll = 
                    DashboardExportSupport.this._layoutView.createDashboardViewForExport(state.container, 
                        state.exportFormat, 
                        -1);
                
                
                // the first chunk starts at the top, so no scrolling is needed there
                if( state.currentScroll > 0 )
                {
                    state.fullDashboardViewWScroll.scrollTo(0, state.currentScroll);
                }

                DashboardExportSupport.this._timerSupport.runLaterOnMainThread(
                    0, new ExecutionBlock()
                    {
                        public void invoke()
                        {
                            DashboardExportSupport.this.captureWhenReady(
                                state.fullDashboardViewWScroll,
                                new ObjectBlock()
                                {
                                    public void invoke(final Object context)
                                    {
                                        ((CPViewBase) state.container.getParent()).removeView(state.container);
                                        
                                        // The capture is added before the callback so it is
                                        // already in the list when the next task or the finish
                                        // block runs.
                                        state.fullDashboardCaptures.add(context);
                                        state.callback.invoke();
                                    }
                                });
                        }
                    });
               
            }
        
        });
        
    }
    
    class CreateFullDashboardScrollState 
    {
        public int                    currentScroll;
        public CPViewBase                 container;
        public ArrayList   fullDashboardCaptures;
        public DashboardLayoutView              fullDashboardViewWScroll;
        public String                     exportFormat;
        public ExecutionBlock              callback;
    }

    /**
     * Runs the CallbackBlocks in blockList from index i onward one at a time: each block receives
     * a callback that starts the next, and finishFunc runs once after the last. An empty list, or
     * i at the end, runs finishFunc immediately. Each block must call its callback exactly once; a
     * second call would run the remaining tasks again. When blocks call back synchronously, the
     * recursion grows one level per task.
     */
    private static void executeBlock(ArrayList blockList, int i, ExecutionBlock finishFunc)
    {
        final ExecuteBlockState state = new ExecuteBlockState();
        state.blocksList = blockList;
        state.i = i;
        state.finishCallback = finishFunc;
        
        if (state.i < state.blocksList.size())
        {
            ((CallbackBlock) state.blocksList.get(state.i))
            .invoke(
                new ExecutionBlock()
                {
                    public void invoke()
                    {
                        DashboardExportSupport.executeBlock(
                            state.blocksList,
                            state.i + 1,
                            state.finishCallback);
                    }
                });
        }
        else
        {
            state.finishCallback.invoke();
        }
    }
    
    /**
     * Holder for one step of executeBlock, keeping the list, the index and the finish block for
     * the next call.
     */
    static class ExecuteBlockState
    {
        public ArrayList              blocksList;
        public ExecutionBlock         finishCallback;
        public int                            i;
    }
       
    /**
     * Builds and triggers the final dashboard export once all slice and widget tasks are done. It
     * returns without exporting if the layout view is gone or unloaded, since the tasks finish
     * asynchronously and the view may have been torn down meanwhile.
     */
    private void finishSlidesExport(
        IDashboardDocument                        modified,
        ArrayList              widgetsData,
        ArrayList              pdfImages,
        String                                        exportFormat
    )
    {
        if (this._layoutView == null || this._layoutView.getIsUnloaded())
        {
            return;
        }

        String author         = modified.getCreatedByName();
        
        String viewableApp = RVUtility.revealBiIO;
        String userLanguage   = NativeDataLayerUtility.getUserLanguage();
        
        ArrayList slidesData      = new ArrayList();
        for (int i = 0; i < pdfImages.size(); i++)
        {
            
            // Each slice becomes an image slide titled with the dashboard title, numbered only
            // when there is more than one: three slices give Sales (1), Sales (2), Sales (3),
            // while one slice gives just Sales.
            slidesData.add(
                new RPExportDataObject(
                    RPExportDataObjectType.IMAGE, 
                    modified.getTitle() + (pdfImages.size() > 1 ? " (" + (i + 1) + ")" : ""),
                    null,
                    NativeImageUtility.convertImageToBitmap((Bitmap) pdfImages.get(i))));
        }
        
        // Unlike the Excel path, this object also carries the slides, author, viewableApp value
        // and user language, along with the per-widget data built earlier.
        RPExportDashboardObject dashboardObject = new RPExportDashboardObject(
            exportFormat,
            modified.getTitle(),
            modified.getDescriptionText(),
            widgetsData,
            modified.getGlobalFilters(),
            slidesData,
            viewableApp,
            author,
            userLanguage,
            DashboardExportSupport.getTimeZoneForExport());
        
        ProgressHelper.hideProgress(
            this._layoutView,
            true);
        
        this._layoutView.triggerExportDashboardData(dashboardObject);
        
        // logging the event for analytics
        RVAnalyticsUtility.instance(this.getContextId()).logExportedFormat(exportFormat);
    }

    /**
     * Holder for exportDashboard; result keeps the serialized dashboard between the serializer
     * callback and the main-thread save step.
     */
    class ExportDashboardState
    {
        public Object         result;
        public ExecutionBlock completedBlock;
        public ExecutionBlock failedBlock;
        public ExecutionBlock cancelledBlock;
        public CPViewBase     relativeView;
        
        public String            safeTitle;
    }

    static class CaptureWhenReadyState 
    {
        public ObjectBlock success;
        public DashboardLayoutView view;
    }
    
    /**
     * Captures dashboardView once its widgets are ready: prepareForCapture flushes and waits, then
     * the screenshot helper is called with the view and success receives the capture, which
     * callers cast to Bitmap.
     */
    public void captureWhenReady(final DashboardLayoutView dashboardView, final ObjectBlock success)
    {
        final CaptureWhenReadyState state = new CaptureWhenReadyState();
        
        state.view    = dashboardView;
        state.success = success;
        
        this.prepareForCapture(
            state.view,
            new ExecutionBlock()
            {
                public void invoke()
                {
                    NativeScreenshotHelper.helper().capture(
                        state.success,
                        state.view);
                }
            });
    }
    
    /**
     * Two zero-delay hops: the first flushes visualizations that have data and are ready to
     * render, the second starts readiness polling with retry count 0, so the check runs on a later
     * main-thread pass than the flush.
     */
    private void prepareForCapture(final DashboardLayoutView view, final ExecutionBlock callback)
    {
        final PrepareForCaptureState state = new PrepareForCaptureState();
        state.view            =     view;
        state.callback        =     callback;
        
        this._timerSupport.runLaterOnMainThread(
            0,
            new ExecutionBlock()
            {
                public void invoke()
                {
                    ArrayList widgets = state.view.getWidgets();
                    
                    for (int i = 0; i < widgets.size(); i++)
                    {
                        WidgetWrapper wrapper = (WidgetWrapper) widgets.get(i);
                        
                        // if a widget has data and its viz is ready, flush it
                        WidgetView widgetView =
                            state.view.getViewForWidgetWithId(wrapper.widget.getId());
                        
                        // Widgets with no view in this dashboard view are skipped, as are views
                        // whose data is missing or whose visualization is not yet ready.
                        if(widgetView != null)
                        {
                            if (wrapper.getData() != null && widgetView.isVisualizationReadyToRender())
                            {
                                widgetView.flushViz();
                            }
                        }
                    }
                    
                    DashboardExportSupport.this._timerSupport.runLaterOnMainThread(
                        0,
                        new ExecutionBlock()
                        {
                            public void invoke()
                            {
                                DashboardExportSupport.this.detectReadyToCapture(state.view, state.callback, 0);
                            }
                        });
                }
            });
    }
    
    static class PrepareForCaptureState
    {
        public DashboardLayoutView    view;
        public ExecutionBlock         callback;
    }
    
    /**
     * Polls until every widget view reports its visualization ready; null views are not waited on.
     * Each failed check schedules another after 0.2 seconds while retryCount is at most 100, so
     * counts 0 through 100 give at most 101 waits, about 20 seconds, before capturing anyway.
     */
    private void detectReadyToCapture(final DashboardLayoutView view, final ExecutionBlock callback, final int retryCount)
    {
        final DetectReadyToCaptureState state = new DetectReadyToCaptureState();
        
        state.view            =     view;
        state.callback        =     callback;
        state.retryCount      =     retryCount;
        
        ArrayList         widgets = state.view.getWidgets();
        
        boolean                       vizReady = true;
        for (int i = 0; i < widgets.size(); i++)
        {
            WidgetWrapper wrapper = (WidgetWrapper) widgets.get(i);
            WidgetView widgetView =
                state.view.getViewForWidgetWithId(wrapper.widget.getId());
            
            if (widgetView != null && !widgetView.isVisualizationReadyToRender())
            {
                vizReady = false;
                // One unready widget is enough to wait again, so the rest are not checked.
                break;
            }
        }
        
        if (!vizReady && state.retryCount <= 100)
        {
            // check up to 100 times again in 1/5th of a second intervals
            this._timerSupport.runLaterOnMainThread(
                0.2,
                new ExecutionBlock()
                {
                    public void invoke()
                    {
                        DashboardExportSupport.this.detectReadyToCapture(
                            state.view,
                            state.callback,
                            state.retryCount + 1);
                    }
                });
        }
        else
        {
            if (!vizReady)
            {
                // Reached only when the retry limit was hit; capture still goes ahead with
                // whatever has rendered.
                LoggerFactory.getInstance().getLogger().info("Waited 20 seconds for all widgets to become ready. Capturing as is.");
            }
            
            // Any retry, whether readiness was reached later or the limit was hit, counts as
            // forced: every widget with data is flushed again regardless of readiness and capture
            // waits one more second. Readiness on the very first check means capture on the next
            // pass with no delay.
            boolean                forced = state.retryCount > 0;
            if (forced)
            {
                // re-flush every widget that has data
                for (int i = 0; i < widgets.size(); i++)
                {
                    WidgetWrapper wrapper = (WidgetWrapper) widgets.get(i);
                    WidgetView widgetView =
                        state.view.getViewForWidgetWithId(wrapper.widget.getId());
                    
                    if (widgetView != null && wrapper.getData() != null)
                    {
                        widgetView.flushViz();
                    }
                }
            }
            
            this._timerSupport.runLaterOnMainThread(
                // capture right away unless retries were needed, then wait an additional second
                forced ? 1 : 0,
                state.callback);
        }
    }
    
    static class DetectReadyToCaptureState
    {
        public DashboardLayoutView    view;
        public int                    retryCount;
        public ExecutionBlock         callback;
    }

    public static String getTimeZoneForExport()
    {
        // Whether the local time zone is sent depends only on the SDK setting; the result is
        // passed to every export object built in this class.
        return SdkUtility.useLocalTimeZoneForNamedRanges()
            // pass the current time zone
            ? NativeDataLayerUtility.getCurrentTimeZone()
            // no time zone specified for exports not using local time zone
            : null; 
    }
     
    /**
     * Returns true at the first wrapper with an error; with checkExportableOnly true, wrappers
     * that cannot be exported to Excel are ignored. An empty list gives false, and each entry must
     * be a WidgetWrapper, as it is cast.
     */
    public boolean isWidgetWithError(final ArrayList  widgets, boolean checkExportableOnly)
    {
        for (int i = 0; i < widgets.size(); i++)
        {
            WidgetWrapper wrapper = (WidgetWrapper) widgets.get(i);
            
            if ((checkExportableOnly == false || DashboardExportSupport.widgetSupportsExportToExcel(wrapper)) && wrapper.getError() != null)
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Sends the Excel payload to the layout view; widgets must already hold export objects rather
     * than wrappers. The pending-format flag is cleared first so a later data callback does not
     * restart an export.
     */
    private void completeExportExcel(
        final IDashboardDocument     dashboard,
        final ArrayList   widgets
    )
    {
        final CompleteExportState state = new CompleteExportState();
        
        // no longer waiting for data for an export
        this._waitingDataForExportFormat = null;
        state.cancelledBlock = new ExecutionBlock()
        {
            public void invoke()
            {
                // hide all progress
                ProgressHelper.hideProgress(
                    DashboardExportSupport.this._layoutView,
                    true);
                
                // remove the request for data for a particular export
                DashboardExportSupport.this._waitingDataForExportFormat = null;
                
                // notify the user that the export was canceled
                CPPopupManager.notifyErrorMessage(
                    RVUtility.rootView(DashboardExportSupport.this.getContextId()),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.exportCancel),
                    null,
                    null);
            }
        };
        
        ProgressHelper.showProgress(
            this._layoutView,
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.exporting),
            new ExecutionBlock()
            {
                public void invoke()
                {
                    // hide specific progress for the dashboard
                    ProgressHelper.hideProgress(DashboardExportSupport.this._layoutView, true);
                    
                    state.cancelledBlock.invoke();
                }
            },
            false,
            true);
            
        // hide specific progress for the dashboard
        ProgressHelper.hideProgress(
            this._layoutView,
            true);
        
        // get all the metadata for the dashboard
        String exportFormat = EngineConstants.exportFormatExcel;
        // Unlike the format path, no slides or author are set; the user language is added
        // separately just after.
        RPExportDashboardObject exportDashboardObject = new RPExportDashboardObject(
            exportFormat,
            dashboard.getTitle(),
            dashboard.getDescriptionText(),
            widgets,
            dashboard.getGlobalFilters(),
            DashboardExportSupport.getTimeZoneForExport());
        exportDashboardObject.setUserLanguage(NativeDataLayerUtility.getUserLanguage());
        this._layoutView.triggerExportDashboardData(exportDashboardObject);
        
        // logging the event for analytics
        RVAnalyticsUtility.instance(this.getContextId()).logExportedFormat(exportFormat);
    }
    
    class CompleteExportState 
    {
        public ExecutionBlock      cancelledBlock;
    }
    
    /**
     * Builds the Excel export object for one widget: its table comes from getExportableDataTable,
     * plus a chart description with title, theme series colors, visualization settings and extra
     * fields for composite, scatter and sparkline widgets. The wrapper's data must be loaded for
     * the table to be present.
     */
    private RPExportDataObject getExcelExportDataForWidget(WidgetWrapper widgetWrapper)
    {
        Widget widget = widgetWrapper.widget;
        
        RPExportDataObject exportWidgetObject = new RPExportDataObject(
            RPExportDataObjectType.DATA_TABLE,
            widget.getTitle(),
            DashboardExportSupport.getExportableDataTable(widgetWrapper),
            null);
        
        
        exportWidgetObject.setChart(new RPExportChartObject());
        
        // the chart title is only set when the widget title is visible
        if (widgetWrapper.widget.getIsTitleVisible())
        {
            exportWidgetObject.getChart().setTitle(widget.getTitle());
        }
        
        
        // series colors come from the widget theme's chart colors
        exportWidgetObject.getChart().setSeriesColors(new ArrayList());
        
        // The theme is looked up by the wrapper's theme id; it supplies the series colors here and
        // the sparkline colors below.
        DashboardTheme theme = DashboardThemeManager.manager(this.getContextId()).getTheme(widgetWrapper.themeId);
        int[] themeColors = theme.getChartColors();
        for (int i = 0; i < themeColors.length; i++)
        {
            exportWidgetObject.getChart().getSeriesColors().add(themeColors[i]);
        } 
        
        exportWidgetObject.getChart().setVisualizationSettings(widgetWrapper.widget.getVisualizationSettings());
        if (widgetWrapper.widget.getVisualizationDataSpec() instanceof CompositeChartVisualizationDataSpec)
        {
            CompositeChartVisualizationDataSpec visualizationDataSpec = (CompositeChartVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec();
            
            // Records how many fields belong to the first chart of the composite.
            exportWidgetObject.getChart().setCompositeChart1FieldsCount(visualizationDataSpec.getChart1().size());
        } 
        else if (widgetWrapper.widget.getVisualizationDataSpec() instanceof ScatterVisualizationDataSpec)
        {
            ScatterVisualizationDataSpec visualizationDataSpec = (ScatterVisualizationDataSpec) widgetWrapper.widget.getVisualizationDataSpec();
            
            // Axis titles come from the first field on each axis, so both axis lists must be
            // non-empty or get(0) throws.
            exportWidgetObject.getChart().setXAxisTitle(visualizationDataSpec.getXAxis().get(0).getDisplayCaption());
            
            exportWidgetObject.getChart().setYAxisTitle(visualizationDataSpec.getYAxis().get(0).getDisplayCaption());
        }
        else if (widgetWrapper.widget.getVisualizationDataSpec() instanceof SparklineVisualizationDataSpec)
        {
            // A sparkline data spec is expected to come with SparklineVisualizationSettings; the
            // cast throws otherwise.
            SparklineVisualizationSettings visualizationSettings = (SparklineVisualizationSettings) widgetWrapper.widget.getVisualizationSettings();
            
            IDataTable underlyingTable =
                widgetWrapper.getData() != null
                    ? widgetWrapper.getData().getTable()
                    :  null;
            
            // Labels are read from the sparklines virtual table itself, not from the underlying
            // table that getExportableDataTable exports as data; without such a table the
            // sparkline fields stay unset.
            if (underlyingTable != null && underlyingTable instanceof SparklinesVirtualTable)
            {
                // the last column holds the notice text, the one before it the difference label
                exportWidgetObject.getChart().setSparklineNoticeText(underlyingTable.getColumn(underlyingTable.getColumnCount() - 1).getLabel());
                if (visualizationSettings.getShowDifference())
                {
                    // With five columns, the notice text comes from column 4 and the difference
                    // label from column 3, so the table needs at least two columns when
                    // differences are shown.
                    exportWidgetObject.getChart().setSparklineDifferenceLabel(underlyingTable.getColumn(underlyingTable.getColumnCount() - 2).getLabel());
                }
                
                exportWidgetObject.getChart().setSparklineGreenColor(VisualizationHelper.resolveBandColor(DashboardBandColorType.GREEN, theme));
                exportWidgetObject.getChart().setSparklineRedColor(VisualizationHelper.resolveBandColor(DashboardBandColorType.RED, theme));
                exportWidgetObject.getChart().setSparklineColor(theme.getNeutralColor());
            }
        }

        return exportWidgetObject;
    }
    
    /**
     * Chooses the table to export: an error overrides any data with an error table, missing data
     * gives null, and a sparklines table is replaced by the data it is built on.
     */
    private static IDataTable getExportableDataTable(WidgetWrapper widgetWrapper)
    {
        if (widgetWrapper.getError() != null)
        {
           return ExportUtility.createErrorDataTable();
        }
        
        if (widgetWrapper.getData() == null)
        {
            return null;
        }
        
        IDataTable table = widgetWrapper.getData().getTable();
        
        if (table instanceof SparklinesVirtualTable)
        {
            // export the data underlying the sparklines
            SparklinesVirtualTable virtualTable = (SparklinesVirtualTable) table;
            return virtualTable.getUnderlyingDataTable();
        }
        else
        {
            return table;
        }
    }
    
    /**
     * Excel export excludes text box and resource data specs, and any wrapper that has a resource
     * set.
     */
    private static boolean widgetSupportsExportToExcel(WidgetWrapper wrapper)
    {
        Widget     widget = wrapper.widget;
        
        return !(widget.getDataSpec() instanceof TextBoxDataSpec) && 
               !(widget.getDataSpec() instanceof ResourceDataSpec) &&
                wrapper.resource == null;
    }
    
    //endregion

}
