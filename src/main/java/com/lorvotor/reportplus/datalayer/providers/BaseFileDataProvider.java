package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IFileDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

/**
 * Defaults for file-based data providers. Filtering, distinct queries, column selection and
 * distinct queries with extra fields all report unsupported. Distinct loading always fails,
 * connection checks always pass, and authentication has no cache key. Subclasses list only the
 * content types they accept.
 */
public abstract class BaseFileDataProvider extends BaseDataProvider implements IFileDataProvider {

    //region Methods
    /**
     * Gets the cache key for the data source authentication.
     * @param context The data layer context.
     * @param userContext The user context.
     * @param dataSource The data source
     * @param dsItem The data source item to get the key for.
     * @param completion The callback to call with the cache key.
     * @param errorCompletion The error callback to call if there is an error evaluating the request.
     */
    @Override
    public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dsItem, DataLayerStringSuccessBlock completion, DataLayerErrorBlock errorCompletion) {
        // This completes synchronously with a null key and never calls errorCompletion. None of
        // the arguments are read.
        completion.invoke(null);
    }

    /// <summary>
    /// Gets the supported content types.
    /// </summary>
    /// <returns>List of supported content types.</returns>
    @Override
    public abstract ArrayList<String> getSupportedContentTypes();

    /**
     * Gets whether or not this provider supports row filtering in loading.
     * @param datasource The datasource the setting is for.
     * @param dsItem (Optional) The datasource item the setting is for. If null, setting is for the entire data source.
     * @return True if filtering rows is supported, otherwise false.
     */
    @Override
    public boolean isFilterSupported(BaseDataSource datasource, BaseDataSourceItem dsItem, Field field, Filter filter ) {
        // This is false for every data source, item, field and filter. A subclass that can filter
        // while loading must override it.
        return false;
    }

    /**
     * Gets whether or not this provider supports distinct querying.
     * @param datasource The datasource the setting is for.
     * @param dsItem (Optional) The datasource item the setting is for. If null, setting is for the entire data source.
     * @return True if distinct querying is supported, otherwise false.
     */
    @Override
    public boolean isDistinctSupported(BaseDataSource datasource, BaseDataSourceItem dsItem) {
        // This is false for every source. It matches loadDistinctValues, which always reports an
        // error.
        return false;
    }

    /**
     * Gets whether or not this provider supports column selection in loading. (Load only the fields that are specified.)
     * 
     * @param datasource The datasource the setting is for.
     * @param dsItem (Optional) The datasource item the setting is for. If null, setting is for the entire data source.
     * @return True if column selection is supported, otherwise false.
     */
    @Override
    public boolean isColumnSelectionSupported(BaseDataSource datasource, BaseDataSourceItem dsItem) {
        // This is false, so this provider does not narrow the load to the requested fields.
        return false;
    }
    
    
    /**
     * Gets whether this provider supports supplying additional fields (e.g. an associated date field)
     * during a distinct query.  This can be done to support field pairing operations.
     * 
     * @param datasource The datasource the setting is for.
     * @param dsItem (Optional) The datasource item the setting is for. If null, setting is for the entire data source.
     * @return True if the ability to specify additional fields is supported, otherwise false.
     */
    @Override
    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource datasource, BaseDataSourceItem dsItem) {
        // This is false whatever the source. Extra fields are also moot while distinct queries
        // themselves are unsupported.
        return false;
    }

    /**
     * Loads a list of distinct values that match the provided query parameters.
     * Not supported here; always reports an error.
     * 
     * @param context The datalayer context.
     * @param request The parameters for the distinct query.
     * @param dataLoader The data loader.
     * @param onSuccess The block to invoke with the distinct values
     * @param onError The callback to call if there is an error evaluating the request.
     * @return The task handle used for interrupting the task.
     */
    @Override
    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader dataLoader, DataLayerSuccessBlock onSuccess, DataLayerErrorBlock onError ) {
        // The error is raised synchronously, before the handle is returned, so onError runs on the
        // calling thread and onSuccess is never called. The handle returned is not tied to any
        // running work.
        onError.invoke(new ReportPlusError("LoadDistinctValues not supported"));
        return new TaskHandle();
    }

    /**
     * Verifies the provided connection info.
     * @param context The datalayer context.
     * @param request The verification parameters.
     * @param onSuccess The callback to call if the connection was verified.
     * @param onError The callback to call if the connection verification failed.
     * @return The task handle used for interrupting the task.
     */
    @Override
    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock onSuccess, DataLayerErrorBlock onError ) {
        // The request is never inspected. onSuccess runs synchronously before the handle is
        // returned, and onError is never called.
        onSuccess.invoke();
        return new TaskHandle();
    }
    //endregion
}
