package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Action;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerResourceSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.ResourceContext;
import com.lorvotor.reportplus.datalayer.ResourceInfo;
import com.lorvotor.reportplus.datalayer.WidgetResourceRequest;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows a dashboard document's widgets in a flow layout and loads each widget's data or resource
 * through the data layer. Each widget is addressed by its index in the document's widget list.
 */
public class DashboardView extends CPView implements FlowLayoutViewDataSource,
FlowLayoutViewEditDelegate, WidgetViewDelegate, WidgetViewFeaturesDelegate,
DashboardHeaderDelegate, LinkedDocumentDelegate {

    /**
     * Entries are logged under the name "DashboardViewController", not this class name.
     */
    private static ILogger logger = LoggerFactory.getInstance()
            .getLogger("DashboardViewController");

    protected DashboardDocument _dashboard;

    SimpleRequestManager _reqManager;

    private void loadDataFromAllWidgets(Calendar notOlderThan) {
        // Loading notifications are sent before any request starts, so each widget is marked as
        // retrieving before its result or error is posted.
        notifyWidgetsRetrievingData();

        this.getDataFromAllWidgetsFromDataLayer(notOlderThan);
    }

    private void loadDataFromWidget(int index, Calendar notOlderThan) {
        this.notifyWidgetRetrievingData(index);

        this.getDataForWidgetFromDataLayer(index, notOlderThan);
    }

    private void getDataFromAllWidgetsFromDataLayer(
            final Calendar notOlderThan) {
        // The widget count is read once, so widgets added during the loop are not loaded by this
        // call.
        final int numberOfWidgets = this._dashboard.getWidgets().size();

        for (int i = 0; i < numberOfWidgets; i++) {
            getDataForWidgetFromDataLayer(i, notOlderThan);
        }
    }

    private void getDataForWidgetFromDataLayer(final int index,
            final Calendar notOlderThan) {
        final Widget widget = (Widget) this._dashboard.getWidgets()
                .get(index);

        String unavailableOAuthDsId = this
                .getUnavailableOAuthDsForWidget(widget);
        // A widget whose OAuth data source is unavailable is never requested. It gets an
        // AUTHENTICATION_NOT_CONFIGURED error carrying that data source id instead.
        if (unavailableOAuthDsId == null) {
            getDataForWidget(widget, index, notOlderThan);
        } else {
            ReportPlusError err = new ReportPlusError(
                    ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED, "", null);
            err.addAdditionalInfo(ReportPlusError.aDDITIONAL_INFO_DS_ID,
                    unavailableOAuthDsId);

            this.notifyWidgetErrorReceived(index, err);
        }
    }

    private void getDataForWidget(final Widget widget,
            final int index, final Calendar notOlderThan) {
        boolean visualizationRequiresData = VisualizationHelper.visualizationRequiresData(widget);
        if (visualizationRequiresData) {
            // A false result ends here with no notification, so the widget gets neither data nor
            // an error from this call.
            if (!this.checkDataLoadingForWidget(widget, index)) {
                return;
            }
            boolean hasAsset = widget.getDataSpec().getDataSourceItem().getHasAsset();
            String renderModeStr = (String)widget.getDataSpec().getDataSourceItem().getParameters().getObjectValue(EngineConstants.renderModePropertyName);
            // The match is case-sensitive. Any value other than "Report" keeps the tabular path
            // unless the item has an asset.
            boolean renderAsReport = renderModeStr != null && renderModeStr.equals("Report");
            if (!hasAsset && !renderAsReport) {
                loadDataForIndex(index, notOlderThan);
            } else {
                this.loadResourceForIndex(this._dashboard,
                        widget, index, notOlderThan);
            }
        } else {
            // Widgets that need no data still get a data-received notification, with null data, so
            // every widget reports back.
            this.notifyWidgetDataReceived(index, null, notOlderThan);
        }
    }

    private void getDataForWidget(final Widget widget,
            final Calendar notOlderThan) {
        int numberOfWidgets = this._dashboard.getWidgets().size();
        for (int i = 0; i < numberOfWidgets; i++) {
            Widget iteratedWidgetItem = (Widget) this._dashboard.getWidgets()
                    .get(i);
            // Does not stop at the first match: every widget with the same id is loaded at its own
            // index, and the passed-in widget is used rather than the one found.
            if (iteratedWidgetItem.getId().equals(widget.getId())) {
                getDataForWidget(widget, i, notOlderThan);
            }

        }
    }

    /**
     * The notOlderThan argument is not used by this overload.
     */
    private void loadResourceForIndex(final ReportPlusResourceResult reportPlusResource,
            final int index, final Calendar notOlderThan) {
        
        final __closure_DashboardView_LoadResourceForIndex1 closure = new __closure_DashboardView_LoadResourceForIndex1();
        closure.reportPlusResource = reportPlusResource;
        closure.index = index;

        RequestSuccessBlock success = new RequestSuccessBlock() {
            public void invoke(RequestBase request, Object result) {
                // The widget is looked up by index when the response arrives, not when the request
                // is made, so the URL comes from whatever widget holds that index then.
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

        // The request manager is created on first use and reused for later resource requests.
        if (this._reqManager == null) {
            this._reqManager = new SimpleRequestManager();
        }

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
        
        ResourceContext context = DashboardDocumentUtils.createResourceContext(dashboard);
        
        closure.request = new WidgetResourceRequest(widget, context);
        // The asset URL is captured when the request is made, unlike the other
        // loadResourceForIndex overload, which reads it when the response arrives.
        closure.assetUrl = (String) widget.getDataSpec()
                .getDataSourceItem().getProperties()
                .getObjectValue("Url");
        
        // A null-date notOlderThan leaves the request's default cache settings as they are.
        if (!NativeNullableUtility.isNullDateTime(notOlderThan)) {
            closure.request.getCacheSettings().setNotOlderThan(notOlderThan);
        }

        // Every widgetDataRequested call here is matched by exactly one widgetDataRequestFinished,
        // in the success or error callback. Keep that pairing when adding exit paths.
        widgetDataRequested(widget);
        
        DataLayerContextManager.service().loadResource(DataLayerContextManager.context(), closure.request, 
                new DataLayerResourceSuccessBlock() {
                    public void invoke(ResourceInfo resourceInfo, InputStream inputStream) {
                        
                        ResourceResult resourceResult = new ResourceResult();
                        resourceResult.setStream(inputStream);
                        resourceResult.setContentType(resourceInfo.getContentType());
                        resourceResult.setAssetUrl(closure.assetUrl);
                        
                        // Notify before finishing, so the resource is queued for the main thread
                        // before the request counts as done.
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

        DataClientFactory.dataClient(this._dashboard,
        		closure.widget)
                .loadDataForWidget(this._dashboard, closure.widget, null,
                NullUtil.nullableNotEquals(closure.notOlderThan, null), 
                new DataLayerWidgetSuccessBlock() {
                    public void invoke(IDataTableResult dataTableResult) {
                        notifyWidgetDataReceived(closure.index, dataTableResult,
                                closure.notOlderThan);

                        // Asset visualizations first get the table result at this index and then a
                        // second load for the asset. Both results are delivered to the same widget
                        // index.
                        if ((closure.widget.getVisualizationDataSpec() instanceof 
                                AssetVisualizationDataSpec) ||
                            (closure.widget.getVisualizationSettings() instanceof 
                                AssetVisualizationSettings)) {
                        
                            loadAssetFromTabularData(closure.widget, dataTableResult, closure.index, closure.notOlderThan);
                        }
                        
                        // This closes the tabular request only. The asset load started above opens
                        // and closes its own requested/finished pair.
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
        
        DashboardDocument resourceDashboard = DashboardDocumentUtils.getDashboardForAssetVisualization(dataTableResult, widget);

        if (resourceDashboard != null) {
            // Only the first widget of the derived dashboard is loaded. A null dashboard means no
            // resource load follows the table result.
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
                    // The flag only records that one "url" column was already seen, so a second
                    // match returns -1 at once. For columns "Name", "ImageURL", "Price" the result
                    // is 1; for "Url", "LinkUrl" it is -1. Names are lowercased first, so "URL"
                    // and "url" both match.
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
        
        // Results and errors are posted to the main thread, so widget views are updated there
        // whichever thread the data layer calls back on.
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
                // data may be null for visualizations that need no data.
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
    
    /**
     * Always returns false and handles no error itself.
     */
    private boolean handleWidgetError(WidgetWrapper widgetWrapper, ReportPlusError error) {
        
        return false;
    }

    /**
     * Empty here; called once before each data or resource request made in this class.
     */
    void widgetDataRequested(Widget widget) {
        
    }

    /**
     * Empty here; called once after each such request, on both success and error.
     */
    void widgetDataRequestFinished(Widget widget) {
        
    }

    @Override
    protected boolean getSupportsInsets() {
        return true;
    }
    
    @Override
    public boolean isFlowLayoutItemMovable( FlowLayoutView sender , int level )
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
    
    /**
     * The flow layout viewport is split into a fixed 60 by 60 grid of blocks.
     */
    @Override
    public int numberOfVerticalBlocksInFlowLayoutViewport() {
    	return 60;
	}

	@Override
    public int numberOfHorizontalBlocksInFlowLayoutViewport() {
		return 60;
	}

    /**
     * Closure classes hold the values an anonymous callback reads after its enclosing method has
     * returned. Fields are set before the callback is created or queued.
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

    class __closure_DashboardView_LoadDataForIndex {
        public int index;
        public Calendar notOlderThan;
        public Widget widget;
    }

    class __closure_DashboardView_LoadResourceForIndex {
        public String assetUrl;
        public int index;
        public WidgetResourceRequest request;
    }

    class __closure_DashboardView_LoadResourceForIndex1 {
        public int index;
        public ReportPlusResourceResult reportPlusResource;
    }

    class __closure_DashboardView_DashboardViewModel_DashboardCertificationChanged {
        public String newValue;
        public String oldValue;
    }

    class __closure_DashboardView_DashboardViewModel_DashboardTitleChanged {
        public String newDescription;
        public String newTitle;
        public String oldDescription;
        public String oldTitle;
    }

    class __closure_DashboardView_DetectReadyToCapture {
        public ExecutionBlock callback;
        public int retryCount;
    }

    class __closure_DashboardView_PrepareForCapture {
        public ExecutionBlock callback;
    }

    class __closure_DashboardView_CaptureWhenReady {
        public ObjectBlock success;
    }

    /**
     * Static, so it holds no reference to an enclosing DashboardView. Its view is stored in the
     * view field.
     */
    static class __closure_DashboardView_AskToGeneratePublicLinks {
        public DashboardDocument completeDashboard;
        public ExecutionBlock continuation;
        public DashboardDocument dashboard;
        public CPViewBase view;
    }

    class __closure_DashboardView_PasteWidget {
        public Widget widget;
        public int widgetIndex;
    }

    class __closure_DashboardView_WidgetTitleChanged {
        public int index;
        public Widget oldWidget;
        public Widget updatedWidget;
    }

    class __closure_DashboardView_AddWidget {
        public Widget w;
        public int widgetIndex;
    }

    class __closure_DashboardView_WidgetDeleted {
        public Widget w;
        public int widgetIndex;
    }

    class __closure_DashboardView_InternalNotifyWidgetCreated {
        public ArrayList origDataSources;
        public WidgetWrapper updatedWidget;
        public WidgetWrapper widget;
        public int widgetIndex;
    }

    class __closure_DashboardView_NotifyWidgetCreated {
        public Widget w;
    }

    class __closure_DashboardView_CreateWidget {
        public Widget createdWidget;
        public SelectedDataSourceItemInfo dsiInfo;
        public DataLayerErrorBlock errorBlock;
        public Widget metadataWidget;
        public TaskHandle task;
    }

    class __closure_DashboardView_UpdateHeader {
        public boolean hiding;
        public ExecutionBlock onComplete;
    }

    class __closure_DashboardView_WidgetClickedAtIndex {
        public Action action;
        public int index;
        public DashboardActionTriggerType trigger;
    }

    class __closure_DashboardView_FinishedMovingItem {
        public int from;
        public int to;
    }

    class __closure_DashboardView_FinishedResizingItem {
        public int fromHeight;
        public int fromWidth;
        public int item;
        public int toHeight;
        public int toWidth;
    }

    class __closure_DashboardView_WidgetDataReceived {
        public FiltersGridCell filterCell;
    }

    class __closure_DashboardView_ShowThemePicker {
        public String newTheme;
        public String oldTheme;
    }

    class __closure_DashboardView_ChangeAutoLayout {
        public boolean copyAutoSizesToWidgets;
        public boolean newAutoLayoutValue;
        public ArrayList newWidgets;
        public boolean oldAutoLayoutValue;
        public ArrayList oldWidgets;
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

    class __closure_DashboardView_ExportMaximizedWidgetToExcel {
        public ExecutionBlock closeBlock;
    }

    class __closure_DashboardView_ExportDashboard {
        public ExecutionBlock cancelledBlock;
        public ExecutionBlock completedBlock;
        public ExecutionBlock failedBlock;
        public Object result;
        public String safeTitle;
    }

    class __closure_DashboardView_ExportImageWithCallback {
        public ObjectBlock gotImageCallback;
        public int selectedIndex;
    }

    class __closure_DashboardView_EnsureSubViews {
        public ArrayList newSnapshots;
        public FilterInfoSnapshot oldSnapshot;
        public ArrayList result;
    }

    class __closure_DashboardView_GetSupportedSectionKeyCommands {
        public FlowLayoutItemView selectedItem;
    }

    static class __closure_DashboardView_RunLater {
        public ExecutionBlock block;
        public CPTimer t;
    }
    
}
