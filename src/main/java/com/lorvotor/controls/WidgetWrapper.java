/*
 * Wraps one dashboard Widget with the runtime state its view needs: loaded data, error, resource,
 * paging and sort state, theme, and the visualization type captured when the widget was attached.
 * The constructor and setWidget run the model migrations and record the initial type and settings,
 * while clone, copy and copyForExport move this state between wrappers. Loading runs from
 * loadDataFromDataLayer through fetchData to the data client. Both the result and any error are
 * posted to the main thread before data or the delegate change. Provider metadata queries decide
 * which calculated functions, blending and machine-learning options apply, based on whether the
 * item uses server-side aggregation.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.AssetVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.GeoMapBaseVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.ResourceDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class WidgetWrapper  
{

    /**
     * Owning dashboard. Provider checks, the main data source, the theme id and copy()'s widget
     * replacement all go through it.
     */
    public DashboardDocument _dashboard;

    public WidgetDelegate widgetDelegate;

    public Widget widget;

    /**
     * When a load finishes after dataLoadCancelled was set, widgetDataReceived puts this copy back
     * into widget, if one is set; this class never assigns it.
     */
    public Widget widgetCopy;

    public String themeId;

    public IDataTableResult getData() {
        return _data;
    }

    public RevealDataCatalogItemMetadata setItemMetadata(RevealDataCatalogItemMetadata itemMetadata) {
        this._itemMetadata = itemMetadata;
        return itemMetadata;
    }

    public RevealDataCatalogItemMetadata getItemMetadata() {
        return _itemMetadata;
    }

    private IDataTableResult _data;

    public boolean setIsVisualizationDisabled (boolean isVisualizationDisabled) {
        _isVisualizationDisabled = isVisualizationDisabled;
        return _isVisualizationDisabled;
    }

     public boolean getIsVisualizationDisabled() {
        return _isVisualizationDisabled;
    }
    private boolean _isVisualizationDisabled;

	/**
	 * A widget with a custom background color gets a theme built from themeId plus that color;
	 * otherwise it gets the plain theme for themeId.
	 */
	public DashboardTheme getTheme() {
            // Check the Theme
            if (widget != null && widget.getCustomBackgroundColor() != null) {
                return DashboardThemeManager.getThemeWithWidgetBackground(themeId, widget.getCustomBackgroundColor());
            } 
            else {
                return DashboardThemeManager.getTheme(themeId);
            }
	}

    public TaskHandle currentDataRequestTask;

    /**
     * The type resolved from the widget's settings when it was attached. widgetType starts equal
     * to it, and copy() sets both from the source's current widgetType.
     */
    public VisualizationType initialWidgetType;

    public VisualizationType widgetType;


    /**
     * Read by widgetIsEmptyState to decide whether a geo map still lacks a region.
     */
    public VisualizationSettings initialVisualizationSettings;

    public boolean alreadyLoaded;
    /**
     * Checked when data arrives, not when it is requested, so setting it during a load discards
     * that load's result.
     */
    public boolean dataLoadCancelled;
    public ResourceResult resource;
    public boolean showChangeDataSource;
    public ArrayList updatedDataSources;
    private RevealDataCatalogItemMetadata _itemMetadata;
    private ReportPlusError _error;
    /**
     * When true, widgetIsEmptyState always reports not empty.
     */
    public boolean resourceNotLoaded;
    public boolean suspendAdornments;
    public ArrayList gridColumnSorts;
    public boolean pagingEnabled;
    public boolean pagingIsNavigating;
    public int pagingCurrentPage;
    public int pagingStartIndex;
    public int pagingEndIndex;
    public int pagingPageSize;
    public int pagingTotalItems;
    public int pagingTotalPages;

    /**
     * A removed cross filter no longer narrows this widget's data, so the data is fetched again.
     */
    public void crossFilterDeleted() {
        // Passes true for notifyLoadingState, so the delegate hears retrievingWidgetData first and
        // widgetDataUpdated(false) after either success or failure.
        loadDataFromDataLayer(true, null, null);
    }

    /**
     * Pages are counted from 1 while the start index is 0-based; page size, end index and totals
     * are left as they are.
     */
    public void resetPagingPosition() {
        pagingStartIndex = 0;
        pagingCurrentPage = 1;
    }

    /**
     * Leaves every field at its default (gridColumnSorts null, no migrations, no theme lookup)
     * until copyForExport fills it in.
     */
    private WidgetWrapper() {
        // used by copyForExport
    }

    /**
     * _dashboard must be set before isReportingServicesWidget, which looks up the provider through
     * it. Migration runs before the settings are read, so initialWidgetType reflects the migrated
     * settings. A null dashboard throws.
     */
    public WidgetWrapper(Widget widget, DashboardDocument dashboard)  
    {
        this.widget = widget;
        _dashboard = dashboard;

        DashboardModelUtils.migrateVisualization(widget);

        if (isReportingServicesWidget()) {
            DashboardModelUtils.migrateProvider(widget);
        }  

        this.themeId = _dashboard.getThemeId();

        this.initialWidgetType = VisualizationHelper.resolveType(widget.getVisualizationSettings());            
        this.widgetType = this.initialWidgetType;

        this.initialVisualizationSettings = widget.getVisualizationSettings();

        this.gridColumnSorts = new ArrayList<>();
        this.resourceNotLoaded = false;
    }

    /**
     * contextId is not used; this behaves exactly like the two-argument constructor.
     */
    public WidgetWrapper(String contextId, Widget widget, DashboardDocument dashboard)
    {
        this(widget, dashboard);
    }

    /**
     * Resource specs and unloaded resources never count as empty. Otherwise, data with at least
     * one row or one column counts as present; a table of 0 rows and 3 columns is not empty. Two
     * exceptions remain empty even with data: a geo map with no region, and an asset visualization
     * with no resource. No data at all means empty. When data is present, its table must be
     * non-null.
     */
    public boolean widgetIsEmptyState() {
        if (widget.getDataSpec() instanceof ResourceDataSpec || resourceNotLoaded) {
            return false;
        } else if (getData() != null && (getData().getTable().getRowCount() != 0 || getData().getTable().getColumnCount() != 0)) {
            // a map without a region is still empty
            if (initialVisualizationSettings instanceof GeoMapBaseVisualizationSettings) {
                if (CPStringUtility.isNullOrEmpty(((GeoMapBaseVisualizationSettings)initialVisualizationSettings).getRegion())) {
                    return true;
                }
            }
            // an asset visualization without a resource is still empty
            if (resource == null && (widget.getVisualizationDataSpec() instanceof AssetVisualizationDataSpec 
                || widget.getVisualizationSettings() instanceof AssetVisualizationSettings)) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike the constructor, this resolves the type before migrating, and only when settings
     * exist; with null settings the previous type and initial settings are kept.
     */
    public void setWidget(Widget widget) {
        this._strongWidgetRef = widget;
        this.widget = widget;

        if (widget.getVisualizationSettings() != null) {
            initialWidgetType = VisualizationHelper.resolveType(widget.getVisualizationSettings());            
            widgetType = initialWidgetType;
            initialVisualizationSettings = widget.getVisualizationSettings();
        }

        DashboardModelUtils.migrateVisualization(widget);

        if (isReportingServicesWidget()) {
            DashboardModelUtils.migrateProvider(widget);
        }        
    }
        
    /**
     * Goes through the public constructor, so migrations and initial type resolution run again on
     * the cloned widget. Data, resource and item metadata are shared by reference, and only
     * updatedDataSources gets a new list. Error, paging, sorts and delegate are not carried over.
     */
    @Override
    public WidgetWrapper clone()
    {
        WidgetWrapper copy = new WidgetWrapper( (Widget) widget.clone(), this._dashboard);
        copy.setData(this.getData());
        copy.resource = this.resource;
        copy.showChangeDataSource = this.showChangeDataSource;
        copy.updatedDataSources = this.updatedDataSources == null ? null : ArrayUtility.copyCPList(this.updatedDataSources);
        copy.setItemMetadata(this._itemMetadata);
        return copy;
    }

    /**
     * Takes the source's state by reference, including the same Widget instance and sort list.
     * initialWidgetType is set from the source's current widgetType, not from its initial type.
     */
    public void copy(WidgetWrapper copySource) {

        this.setData(copySource.getData());
        this.resource = copySource.resource;
        this.themeId = copySource.themeId;
        this._dashboard = copySource._dashboard;
        this.widgetType = copySource.widgetType;
        this.initialWidgetType = copySource.widgetType;   
        this.initialVisualizationSettings = copySource.initialVisualizationSettings;
        this.widget = copySource.widget;
        this.gridColumnSorts = copySource.gridColumnSorts;
        this.showChangeDataSource = copySource.showChangeDataSource;

        // replace the matching widget in the dashboard
        int widgetIndex = -1;
        // Linear search for the first dashboard widget whose id equals this widget's id. With ids
        // [a, b, c] and this id b, index 1 is replaced. With no match the list is unchanged. A
        // dashboard widget with a null id throws here.
        for (int i = 0; i < _dashboard.getWidgets().size(); i++) {
            if (((Widget) _dashboard.getWidgets().get(i)).getId().equals(this.widget.getId())) {
                widgetIndex = i;
                break;
            }
        }

        if (widgetIndex != -1) {
            _dashboard.getWidgets().set(widgetIndex, this.widget);
        }
    }

    /**
     * Uses the private constructor, so no migration, theme or type lookup runs; the caller
     * supplies the dashboard and widget. Data, resource, sorts and updated sources are shared.
     * widgetDelegate and paging stay unset, so a load with loading notification on the copy would
     * fail on the null delegate.
     */
    public WidgetWrapper copyForExport(DashboardDocument dashboard, Widget widget) {
        WidgetWrapper wrapper = new WidgetWrapper();
        wrapper.alreadyLoaded = alreadyLoaded;
        wrapper.dataLoadCancelled = dataLoadCancelled;
        wrapper.setError(getError());
        wrapper.gridColumnSorts = gridColumnSorts;
        wrapper.initialVisualizationSettings = initialVisualizationSettings;
        wrapper.initialWidgetType = initialWidgetType;
        wrapper.setItemMetadata(getItemMetadata());
        wrapper.resource = resource;
        wrapper.resourceNotLoaded = resourceNotLoaded;
        wrapper.showChangeDataSource = showChangeDataSource;
        wrapper.suspendAdornments = suspendAdornments;
        wrapper.themeId = themeId;
        wrapper.updatedDataSources = updatedDataSources;
        wrapper.widgetType = widgetType;
        wrapper._dashboard = dashboard;
        wrapper._data = _data;
        wrapper.widget = widget;
        return wrapper;
    }

    public IDataTableResult setData(IDataTableResult data) {
        this._data = data;
        return this._data;
    }

    public ReportPlusError setError(ReportPlusError error) {
        this._error = error;
        return this._error;
    }

    public ReportPlusError getError() {
        return this._error;
    }
    
    /**
     * Resolves the widget's provider through the dashboard, then asks the shared UI metadata
     * instance for that provider's entry.
     */
    public DatasourceUIMetadata getWidgetDatasourceUIMetadata() {
        return DatasourceUIMetadata.getInstance().getMetadataForProvider(DashboardDocumentUtils.getWidgetDataSourceProvider(_dashboard, widget));
    }
    
    public boolean isSimulatedXmlaWidget() {
        // The Google Ads and Analytics checks come first; provider UI metadata is consulted only
        // when both are false.
        return isGoogleAdsWidget() ||  isGoogleAnalyticsWidget() || getWidgetDatasourceUIMetadata().getIsXmlaPretenderProvider();
    }

    public boolean isGoogleAnalyticsWidget() {
        return DashboardDocumentUtils.isGoogleAnalyticsWidget(_dashboard, widget);
    }
    public boolean isGoogleAdsWidget() {
        return DashboardDocumentUtils.isGoogleAdsWidget(_dashboard, widget);
    }    
    public boolean isAnalysisServicesWidget() {
        return DashboardDocumentUtils.isAnalysisServicesWidget(_dashboard, widget);
    }
    public boolean isReportingServicesWidget() {
        return DashboardDocumentUtils.isReportingServicesWidget(_dashboard, widget);
    }    
    public boolean isBigQueryWidget() {
        return DashboardDocumentUtils.isBigQueryWidget(_dashboard, widget);
    }
    
    /**
     * providerKeyVal must not be null. For precalculated fields, null is returned when the
     * provider supports precalculated fields and optional server-side aggregation but this item
     * does not use server aggregation. For example, a provider with all three flags and an item
     * without serverAggregationMode gets null; with serverAggregationMode true it gets the
     * provider's list.
     */
    public ArrayList<String> getSupportedCalculatedFunctions(ProviderMetadata providerKeyVal, boolean isPrecalculated) {
        if (isPrecalculated) {
            if (providerKeyVal.getPreCalculatedFieldsSupported() 
            && providerKeyVal.getServerSideAggregationSupported()
            && providerKeyVal.getServerSideAggregationOptional() 
            && !isServerAggregationItem()) {
                return null;
            }           
            else {
                return providerKeyVal.getSupportedPreCalculatedFunctions();
            }
        }
        else {
            return providerKeyVal.getSupportedPostCalculatedFunctions();
        }
    }

    public boolean isServerAggregationSupported(ProviderMetadata providerKeyVal) {
        // Null metadata counts as unsupported here and in isServerAggregationOptional.
        return providerKeyVal != null && providerKeyVal.getServerSideAggregationSupported();
    }
    public boolean isServerAggregationOptional(ProviderMetadata providerKeyVal) {
        return providerKeyVal != null && providerKeyVal.getServerSideAggregationOptional();
    }

    /**
     * No main data source means read-only; a data source without the read-only property means not
     * read-only.
     */
    public boolean isServerAggregationReadOnly() {

        BaseDataSource mainDataSource = getMainDataSource();
        if (mainDataSource == null) { 
            return true;
        }
        return mainDataSource.getProperties().containsKey(ProviderKeys.serverAggregationModeReadOnly)
                ? mainDataSource.getProperties().getBoolValue(ProviderKeys.serverAggregationModeReadOnly)
                : false;

    }

    public BaseDataSource getMainDataSource() {
        return _dashboard.getMainDataSource(widget);
    }

    /**
     * True only when the widget, its data spec and the spec's item all exist and the item's
     * serverAggregationMode property is present and true.
     */
    public boolean isServerAggregationItem() {
        BaseDataSourceItem item = (widget != null && widget.getDataSpec() != null) ? widget.getDataSpec().getDataSourceItem() : null;
        return item != null 
            && item.getProperties().containsKey(ProviderKeys.serverAggregationMode) 
            && item.getProperties().getBoolValue(ProviderKeys.serverAggregationMode);

    }
    /**
     * Null metadata allows blending. A provider that supports blending with optional server
     * aggregation but no same-datasource composite allows it only when the item is not
     * server-aggregated. Every other case uses the provider's own flag.
     */
    public boolean isBlendingSupported(ProviderMetadata providerKeyVal) {
    
        if (providerKeyVal == null) {
            return true;
        }

        else if (providerKeyVal.getIsBlendingSupported()) {
            if (providerKeyVal.getServerSideAggregationSupported()
            && providerKeyVal.getServerSideAggregationOptional() 
            && !providerKeyVal.getSameDatasourceServerSideCompositeSupported()) {

                return !isServerAggregationItem();
            }
        }

        return providerKeyVal.getIsBlendingSupported(); 

    }

    /**
     * Same as isBlendingSupported but without the composite condition: optional server aggregation
     * alone makes the result depend on isServerAggregationItem.
     */
    public boolean isMachineLearningIntegrationSupported(ProviderMetadata providerKeyVal) {

        if (providerKeyVal == null) {
            return true;
        }
        else if (providerKeyVal.getIsMachineLearningIntegrationSupported()) {
            if (providerKeyVal.getServerSideAggregationSupported()
            && providerKeyVal.getServerSideAggregationOptional()) {

                return !isServerAggregationItem();
            }
        }

        return providerKeyVal.getIsMachineLearningIntegrationSupported(); 

    }           
    
    /**************************************************************
     * Data Fetching
     *************************************************************/
    
    public String getDashboardWorkspaceId() {
        // The delegate is cast to WidgetView, and either of its delegates to DashboardView; a
        // delegate of another type throws ClassCastException. dashboardDelegate is preferred over
        // featuresDelegate.
        WidgetView editor = (WidgetView)this.widgetDelegate;
        if (editor == null) {
            return null;
        }
        if (editor.dashboardDelegate != null) {
            return ((DashboardView)editor.dashboardDelegate).getWorkspaceId();
        }
        if (editor.featuresDelegate != null) {
            return ((DashboardView)editor.featuresDelegate).getWorkspaceId();
        }
        return null;
    }

    /**
     * With notifyLoadingState true, widgetDelegate must be non-null. It gets retrievingWidgetData
     * before the request and widgetDataUpdated(false) before the caller's errorBlock on failure.
     * On success, widgetDataReceived notifies the delegate whatever the flag.
     */
    public void loadDataFromDataLayer(final boolean notifyLoadingState, final ExecutionBlock successBlock, final DataLayerErrorBlock errorBlock) {
        class LoadDataFromDataLayerCapture {
            public boolean notifyLoadingState;
            public DataLayerErrorBlock errorBlock;
        }

        final LoadDataFromDataLayerCapture capture = new LoadDataFromDataLayerCapture();
        capture.notifyLoadingState = notifyLoadingState;
        capture.errorBlock = errorBlock;

        if (capture.notifyLoadingState) {
            this.widgetDelegate.retrievingWidgetData();
        }

        this.fetchData(successBlock, 
        
            new DataLayerErrorBlock () {
                @Override 
                public void invoke(ReportPlusError error) {
                    if (capture.notifyLoadingState) {
                        WidgetWrapper.this.widgetDelegate.widgetDataUpdated(false);
                    }
                    if (capture.errorBlock != null)
                        capture.errorBlock.invoke(error);
                }
        
            });
    }

    class FetchDataCapture {
        public ExecutionBlock successBlock;
        public DataLayerErrorBlock errorBlock;
        /**
         * Holds the error until the block posted to the main thread runs.
         */
        public ReportPlusError error;
    }

    private void fetchData(final ExecutionBlock successBlock, final DataLayerErrorBlock errorBlock) {
            final FetchDataCapture capture = new FetchDataCapture();
            capture.successBlock = successBlock;
            capture.errorBlock = errorBlock;

            // The data client is created for this wrapper and loads for the current dashboard and
            // widget. Success is forwarded to widgetDataReceived, which does its own main-thread
            // posting.
            DataClientFactory.dataClient(this).loadDataForWidget(this._dashboard, this.widget, null, false, new DataLayerWidgetSuccessBlock() {
                    @Override 
                    public void invoke(IDataTableResult data){
                        WidgetWrapper.this.widgetDataReceived(capture.successBlock, data);
                    }
    
                    }, 
                    // process error block
                new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError error) {
                    // capture this for the block
                    capture.error = error;
                    //capture this in case we are no longer on the main thread
                    NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
                        @Override
                        public void invoke() {
                            if (capture.errorBlock != null){
                                capture.errorBlock.invoke(capture.error);
                            }
                        }
                    });
    
                }
            });
    }

    class WidgetDataReceivedCapture {
        public ExecutionBlock successBlock;
        public IDataTableResult updatedData;
    }

    /**
     * Runs its work on the main thread. On delivery it stores the data, runs successBlock, then
     * notifies the delegate, so both see the new data. If the load was cancelled, the data is
     * dropped, neither callback runs, and widget is restored from widgetCopy when one exists.
     */
    private void widgetDataReceived(final ExecutionBlock successBlock, final IDataTableResult updatedData) {

            final WidgetDataReceivedCapture capture = new WidgetDataReceivedCapture();
            capture.successBlock = successBlock;
            capture.updatedData = updatedData;
            
            // expect updates on the main thread
            NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {

                    @Override
                    public void invoke() {
                        // Read at delivery time on the main thread, so a cancel issued while the
                        // request was running still takes effect.
                        if (!dataLoadCancelled) 
                        {
                            WidgetWrapper.this.setData(capture.updatedData);                              
                            if (capture.successBlock != null) {
                                capture.successBlock.invoke();
                            }
            
                            if (WidgetWrapper.this.widgetDelegate != null) {
                                WidgetWrapper.this.widgetDelegate.widgetDataUpdated(false);
                            }                    
                        } 
                        else {
                            if (widgetCopy != null) {
                                // reset the widget
                                widget = widgetCopy;
                            }
                        }
            
                    }    
            });
    }

    private Widget _strongWidgetRef;

} 
/** end class WidgetWrapper */
