/*
 * Supplies defaults for table data providers. It reports filtering, distinct, aggregation and
 * column selection as unsupported and totals as supported. It passes data specs and preloading
 * straight through, and fails distinct-value loading and connection and data-source verification
 * with internal errors. getSchema is built on the subclass's loadData by loading a few rows into a
 * SchemaDataLoader. Requests started through executeReq are tracked by a SimpleRequestManager so
 * they can later be cancelled by key.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.Request;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public abstract class BaseDataProvider implements ITableDataProvider {
    /**
     * One manager per provider instance tracks every request made through executeReq and
     * cancelReq.
     */
    SimpleRequestManager _reqManager = new SimpleRequestManager();

    /**
     * The returned key is the only handle for cancelling the request later through cancelReq.
     */
    protected String executeReq(Request req1) {
        String key = _reqManager.executeAndManage(req1);
        return key;
    }

    protected void cancelReq(String key) {
        _reqManager.cancelRequest(key);
    }

    /**
     * Stays null when the no-argument constructor is used. getProviderId returns this same key.
     */
    private String providerKey;

    public String getProviderKey() {
        return providerKey;
    }

    public String getProviderId() {
        return getProviderKey();
    }

    public BaseDataProvider(String key) {
        this.providerKey = key;
    }

    public BaseDataProvider() {
    }

    /**
     * Authentication is requested unless the subclass allows anonymous access. With the default
     * false from supportAnonymousAuthentication, doAuth is true.
     */
    public void getCacheKeyForDataSourceAuthentication(final IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem, final DataLayerStringSuccessBlock successBlock, final DataLayerErrorBlock errorHandler) {

        boolean doAuth = !supportAnonymousAuthentication(context, baseDataSource);

        ProvidersHelper.getCacheKeyForDataSourceAuthentication(context, userContext, baseDataSource, doAuth, successBlock, errorHandler);
    }

    protected boolean supportAnonymousAuthentication(IDataLayerContext context, BaseDataSource baseDataSource) {
        return false;
    }

    public void clearCache() {
        // nothing to do
    }

    public void clearDataSourceCache(BaseDataSource dataSource) {
        // nothing to do
    }

    // Filtering/aggregation support

    public boolean isFilterSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
        return false;
    }

    public boolean isDistinctSupported(BaseDataSource baseDataSource, BaseDataSourceItem datasourceitem) {
        return false;
    }

    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource baseDataSource, BaseDataSourceItem datasourceitem) {
        return false;
    }

    public boolean isAggregationSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec summarizationSpec) {
        return false;
    }

    /**
     * Returns true without consulting the fields or calling failHandler.
     */
    public boolean areTotalsSupported(BaseDataSource baseDataSource, TabularDataSpec spec, ArrayList<Field> fields, DataLayerErrorBlock failHandler) {
        return true;
    }

    public boolean isColumnSelectionSupported(BaseDataSource baseDataSource, BaseDataSourceItem dataSourceItem) {
        return false;
    }

    /**
     * The spec is returned unchanged through successBlock before an empty TaskHandle is returned.
     * preLoadData follows the same synchronous pattern.
     */
    public TaskHandle loadDefaultsInDataSpec(IDataLayerContext context, RequestContext requestContext, TabularDataSpec spec, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        successBlock.invoke(spec);
        return new TaskHandle();
    }

    public TaskHandle preLoadData(IDataLayerContext context, ProviderDataRequest providerDataRequest, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler) {
        successBlock.invoke();
        return new TaskHandle();
    }

    /**
     * This method and the two verification methods below report an internal error synchronously
     * and never call successBlock. A provider that supports these operations must override them.
     */
    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest providerFieldDataRequest, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("Internal error: unexpected call to load distinct values"));
        return new TaskHandle();
    }

    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest verifyConnectionRequest, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("Internal error: unexpected call to verify connection"));
        return new TaskHandle();
    }

    public TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest verifyDataSourceRequest, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler) {
        errorHandler.invoke(new ReportPlusError("Internal error: unexpected call to verify datasource"));
        return new TaskHandle();
    }

    /**
     * Builds a RequestContext from the schema request's data sources, user context and execution
     * info, then resolves the item's data source from it. It loads at most
     * getRequiredRowsForSchema rows (1 by default) into a SchemaDataLoader. On success the handler
     * gets the loader's schema, and errors go unchanged to errorHandler. Returns loadData's
     * handle, so cancelling it cancels the load.
     */
    public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, final DataLayerSchemaSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        RequestContext rc = new RequestContext();
        rc.setDataSources(request.getDataSources());
        rc.setUserContext(request.getRequestContext().getUserContext());
        rc.setExecutionInfo(request.getRequestContext().getExecutionInfo());
        BaseDataSource baseDataSource = DashboardModelUtils.getDataSource(request.getDataSourceItem(), rc);

        ProviderDataRequest dataRequest = new ProviderDataRequest(rc, null, baseDataSource, request.getDataSourceItem(), request.getCacheSettings(), null, null);
        dataRequest.setMaxRows(getRequiredRowsForSchema());

        final SchemaDataLoader dataLoader = new SchemaDataLoader();

        return loadData(context, dataRequest, dataLoader, new DataLayerSuccessBlock() {
            public void invoke() {
                handler.invoke(dataLoader.getSchema());
            }
        }, errorHandler);
    }

    protected int getRequiredRowsForSchema() {
        // may be overridden by implementations that need more rows to infer the schema
        return 1;
    }

    public abstract TaskHandle loadData(IDataLayerContext context, ProviderDataRequest providerDataRequest, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorHandler);

    public abstract IMetadataProvider getMetadataProvider();
}
