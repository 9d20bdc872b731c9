package com.lorvotor.reveal.e2adapter.http;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;
import com.lorvotor.reportplus.datalayer.providers.restapi.NoTokenRefreshRequestPerformer;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConnector;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiProviderField;
import com.lorvotor.reveal.http.HttpJsonDataLoadRequest;
import com.lorvotor.reveal.http.IHttpJsonDataClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Default implementation of IHttpJsonDataClient.
 *
 * @see com.lorvotor.reveal.http.IHttpJsonDataClient
 */
public class DefaultHttpJsonDataClient implements IHttpJsonDataClient {
    private IDataLayerContext dataLayerContext;
    private IDataLayerRequestContext dataLayerRequestContext;

    /**
     * Constructor method.
     *
     * @param dataLayerContext Object containing information about the report context.
     * @param dataLayerRequestContext Object containing information about the report request.
     */
    public DefaultHttpJsonDataClient(IDataLayerContext dataLayerContext, IDataLayerRequestContext dataLayerRequestContext) {
        this.dataLayerContext = dataLayerContext;
        this.dataLayerRequestContext = dataLayerRequestContext;
    }

    /**
     * Called to return a set of records that match specified criteria.
     *
     * @param request Object containing information about the data loader request.
     * @param dataLoader Object used to load the data.
     * @param successCallback Called if the request was executed successfully.
     * @param errorCallback Called if an error occurred while trying to execute the request.
     * @return Object used for cancelling the task.
     */
    @Override
    public TaskHandle requestData(HttpJsonDataLoadRequest request, IDataLoader dataLoader, DataLayerSuccessBlock successCallback, DataLayerErrorBlock errorCallback) {
        // A schema is required. When it is null, the error callback is invoked synchronously and
        // an empty TaskHandle is returned with no request made. An empty list is not rejected
        // here.
        ArrayList<Field> providerFields = request.getSchema();
        if (providerFields == null) {
            errorCallback.invoke(new ReportPlusError("Get all fields not currently supported"));
            return new TaskHandle();
        }

        RestApiConfiguration restApiConfig = new RestApiConfiguration();
        for (int i = 0; i < providerFields.size(); ++i) {
            Field field = providerFields.get(i);
            // Each schema field becomes a provider field. Its column config maps "key" to the
            // field name and "type" to the integer code of the field's data type.
            RestApiProviderField restApiProviderField = new RestApiProviderField();
            restApiProviderField.setProviderName(field.getFieldName());
            restApiProviderField.setType(field.getFieldType());
            restApiProviderField.setColumnConfig(new HashMap());
            restApiProviderField.getColumnConfig().put("key", restApiProviderField.getProviderName());
            restApiProviderField.getColumnConfig().put("type", TabularDataSourceConfig.dashboardDataTypeToInt(restApiProviderField.getType()));
            restApiConfig.getProviderFields().add(restApiProviderField);
        }
        restApiConfig.setIterationDepth(request.getIterationDepth());
        // The same pagination object is registered both as a preparer and as a request processor,
        // so it takes part in building each request and in handling each response.
        Object pagination = request.getPagination();
        restApiConfig.getPreparers().add(pagination);
        restApiConfig.getRequestProcessors().add(pagination);
        // Requests go through NoTokenRefreshRequestPerformer rather than a performer that
        // refreshes tokens.
        restApiConfig.setRequestPerformer(new NoTokenRefreshRequestPerformer());
        RestApiConnector restApiConnector = new RestApiConnector(restApiConfig);
        restApiConfig.setServiceUrl(request.getUrl());

        // Only the schema's field names are requested. The empty map and the null argument are
        // passed as they stand, and the connector's handle is returned for cancellation.
        return restApiConnector.loadData(
                this.dataLayerContext,
                this.dataLayerRequestContext.getUserContext(),
                WebBasedProvidersUtility.getFieldNames(providerFields),
                new HashMap(),
                request.getDataSource(),
                null,
                dataLoader,
                successCallback,
                errorCallback
        );
    }
}
