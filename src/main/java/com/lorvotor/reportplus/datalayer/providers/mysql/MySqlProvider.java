/*
 * Connects report data requests to MySQL on top of the shared SQL provider. It supplies a MySQL
 * client, query builder, query generator and aggregation storage, and builds backtick-delimited
 * database and table names. Stored procedures run in two asynchronous steps: parameter metadata is
 * fetched first, and its callback then starts the data query. When the client supports prepared
 * statements, parameter values are bound through it; otherwise a "call" statement that assigns
 * session variables is built and run as plain SQL. A small state object, shared by both callbacks
 * and by the returned cancel handle, carries the request and both task handles.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IServerSideProcessingTransformer;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.engine.util.SqlIdentifierDelimiterType;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClientPreparedStatements;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProviderModel;

import java.util.ArrayList;

/**
 * Also serves as the server-side processing transformer, so aggregation decisions come from
 * isAggregationSupported below.
 */
public class MySqlProvider extends SqlBaseProvider implements IServerSideProcessingTransformer {

    public MySqlProvider() {
        // Backticks are the identifier delimiter the base provider uses for this provider;
        // getElementName applies the same quoting itself.
        super(true, SqlIdentifierDelimiterType.BACK_TICK);
    }

    public String getProviderKey() {
        return ProviderKeys.mySQLProviderKey;
    }

    public String getProviderId() {
        return "MYSQL";
    }

    public IMetadataProvider getMetadataProvider() {
        return new MySqlServerMetadataProvider();
    }

    protected ISqlClient createClient(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        // A new client is created on each call; the data source and item arguments are not used.
        return new MySqlClient();
    }

    protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context,
                                                  String tableName,
                                                  ArrayList<Field> selectedFieldsList,
                                                  ArrayList<Field> allFields) {
        // The builder receives the full field list at construction, and the selected subset is set
        // separately before it is returned.
        MySqlQueryBuilder queryBuilder = new MySqlQueryBuilder(context, tableName, allFields);
        queryBuilder.setSelectedFields(selectedFieldsList);
        return queryBuilder;
    }

    protected String getTableName(BaseDataSourceItem dataSourceItem) {
        // Passes null for the data source, so the database name is resolved from the item alone.
        return getTableName(null, dataSourceItem);
    }

    protected String getTableName(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        // Names used in queries are always delimited and include the database when one is set.
        return getElementName(dataSource, dataSourceItem, true, false/*omitDatabase*/);
    }

    /**
     * Uses the item's "Procedure" property when that key exists, else "Table". With delimit set,
     * each part is wrapped in backticks and embedded backticks are doubled: database sales and
     * table my`tbl give `sales`.`my``tbl`, or sales.my`tbl undelimited. omitDatabase drops the
     * database prefix and its dot.
     */
    public static String getElementName(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, boolean delimit, boolean omitDatabase) {
        String databaseName = SqlBaseProviderModel.getDatabaseName(dataSource, dataSourceItem);
        String elementName = dataSourceItem.getProperties().containsKey("Procedure") ?
                (String)dataSourceItem.getProperties().getObjectValue("Procedure") :
                (String)dataSourceItem.getProperties().getObjectValue("Table");
        StringBuilder sb = new StringBuilder();
        if (!omitDatabase && !StringHelper.isNullOrEmpty(databaseName)) {
            // An empty or null database name is left out, together with the "." separator.
            if (delimit) {
                sb.append("`");
                sb.append(escapeIdentifier(databaseName));
                sb.append("`");
            } else {
                sb.append(databaseName);
            }
            sb.append(".");
        }

        if (delimit) {
            sb.append("`");
            sb.append(escapeIdentifier(elementName));
            sb.append("`");
        } else {
            sb.append(elementName);
        }
        return NativeDataLayerUtility.getStringFromBuilder(sb);
    }

    private static String escapeIdentifier(String identifier) {
        // Inside a backtick-quoted MySQL identifier a literal backtick is written twice; null
        // passes through unchanged.
        return identifier == null ? null : identifier.replace("`", "``");
    }

    protected TaskHandle runStoredProcedure(IDataLayerContext context, ProviderDataRequest request,
            IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // Every value the anonymous callbacks need is kept in one final holder, because dataTask
        // is only assigned later, inside the parameter callback, and the cancel block must see
        // that later value.
        final RunStoredProcedureState state = new RunStoredProcedureState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.client = new MySqlClient();

        MySqlMetadataProvider metadataProvider = new MySqlMetadataProvider();
        // dataTask stays null until parameters arrive and the query starts, or for good if the
        // callback stops early.
        state.dataTask = null;
        state.paramsTask = null;

        // The metadata lookup uses the same user context and cache settings as the data request.
        MetadataProviderParametersRequest parmsRequest = new MetadataProviderParametersRequest(state.request.getDataSource(), state.request.getDataSourceItem());
        parmsRequest.getContext().setUserContext(state.request.getRequestContext().getUserContext());
        parmsRequest.setCacheSettings(state.request.getCacheSettings());
        // The client is always a MySqlClient; this branch is taken only when that class also
        // implements prepared statements.
        if (state.client instanceof ISqlClientPreparedStatements) {
            state.mySqlClient = (ISqlClientPreparedStatements) state.client;
            state.paramsTask = metadataProvider.getParameters(state.context, parmsRequest, new DataLayerPropertyDescriptorListSuccessBlock() {
                @Override
                public void invoke(ArrayList<PropertyDescriptor> parameters) {
                    // Names and values are built in parallel, in the order the metadata returns
                    // the parameters.
                    NativeTypedDictionary parameterValues = state.request.getDataSourceItem().getParameters();
                    // Input parameters take their supplied values; output parameters are passed as null
                    int parametersCount = parameters.size();
                    ArrayList<String> names = new ArrayList<String>();
                    ArrayList<Object> values = new ArrayList<Object>();
                    for (int i = 0; i < parametersCount; i++) {
                        PropertyDescriptor parameter = parameters.get(i);
                        boolean isOutputParameter = parameter.getProperties().getBoolValue("IsOutputParameter");
                        boolean isRequiredParameter = parameter.getIsRequired();
                        if (!isOutputParameter) {
                            if (parameterValues.containsKey(parameter.getName())) {
                                Object value = parameterValues.getObjectValue(parameter.getName());
                                names.add(parameter.getName());
                                values.add(value);
                            } else {
                                // A missing required value is reported and the callback returns
                                // before the query starts, so dataTask stays null.
                                if (parameter.getIsRequired()) {
                                    state.errorHandler.invoke(new ReportPlusError("Parameter required: " + parameter.getName()));
                                    return;
                                }
                                names.add(parameter.getName());
                                values.add(null);
                            }
                        } else {
                            names.add(parameter.getName());
                            values.add(null);
                        }
                    }
                    state.dataTask = state.mySqlClient.runStoredProcedureUsingPreparedStatements(
                            state.context,
                            state.request.getRequestContext(),
                            state.request.getDataSource(),
                            state.request.getDataSourceItem(),
                            getTableName(state.request.getDataSource(), state.request.getDataSourceItem()),
                            names,
                            values,
                            null,
                            state.request.getSelectedFields(),
                            state.loader, state.handler, state.errorHandler);
                }
            }, state.errorHandler);
        } else {

            // Builds a "call" statement; fails if a required parameter has no value

            state.paramsTask = metadataProvider.getParameters(state.context, parmsRequest, new DataLayerPropertyDescriptorListSuccessBlock() {
                @Override
                public void invoke(ArrayList<PropertyDescriptor> parameters) {
                    // Builds, for example, call `sales`.`getOrders` (@from:=<serialized
                    // value>,@total); where from is an input and total is an output parameter.
                    StringBuilder sb = new StringBuilder();
                    sb.append("call ");
                    sb.append(getTableName(state.request.getDataSource(), state.request.getDataSourceItem()));
                    sb.append(" (");
                    NativeTypedDictionary parameterValues = state.request.getDataSourceItem().getParameters();
                    int parametersCount = parameters.size();

                    for (int i = 0; i < parametersCount; i++) {
                        PropertyDescriptor parameter = parameters.get(i);
                        boolean isOutputParameter = parameter.getProperties().getBoolValue("IsOutputParameter");
                        boolean isRequiredParameter = parameter.getIsRequired();
                        if (i > 0) {
                            sb.append(",");
                        }
                        // Each parameter becomes a session variable of the same name; output
                        // parameters get no assignment, so they appear bare.
                        sb.append("@");
                        sb.append(parameter.getName());

                        if (!isOutputParameter) {
                            sb.append(":=");
                            if (parameterValues.containsKey(parameter.getName())) {
                                Object value = parameterValues.getObjectValue(parameter.getName());
                                String serializedValue = MySqlServerProvider.serializeParameterValue(parameter, value);
                                // A null serialization ends the callback; the query is neither
                                // logged nor run, and no error is raised from this method.
                                if (serializedValue == null) {
                                    return;
                                }
                                sb.append(serializedValue);
                            } else  {
                                if (parameter.getIsRequired()) {
                                    state.errorHandler.invoke(new ReportPlusError("Parameter required: " + parameter.getName()));
                                    return;
                                }
                                // An optional input with no supplied value is passed as SQL NULL.
                                sb.append("NULL");
                            }
                        }
                    }
                    sb.append(");");
                    String query = NativeDataLayerUtility.getStringFromBuilder(sb);
                    logQuery(query);

                    // The built text runs as an ordinary data query with the request's user
                    // context.
                    state.dataTask = state.client.runDataQuery(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), state.request.getDataSourceItem(), query,
                            state.loader, state.handler, state.errorHandler);
                }
            }, state.errorHandler);
        }
        // Cancelling stops the parameter lookup and, only if it has already started, the data
        // query.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.paramsTask.cancel();
                if (state.dataTask != null) {
                    state.dataTask.cancel();
                }
            }
        });
    }

    /**
     * Stored procedures never use server aggregation. Other items use it only when the
     * serverAggregationMode property is present and true; if the key is absent, the answer is
     * false.
     */
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec summarization) {
        if (isStoredProcedure(dataSourceItem)) return false;

        if (dataSourceItem.getProperties().containsKey(ProviderKeys.serverAggregationMode))
                return dataSourceItem.getProperties().getBoolValue(ProviderKeys.serverAggregationMode);
            return false;
    }

    protected BaseSqlQueryGenerator createQueryGenerator(String tableName, DatasetMetadata metadata) {
        return new MySqlQueryGenerator(tableName, metadata);
    }

    protected IDbDatasetStorage createAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext,
                                                                String tableName, ISqlClient client, DatasetMetadata datasetMetadata,
                                                                BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        // The client is cast to MySqlClient, so a client of any other type fails here with a
        // ClassCastException.
        return new MySqlAggregationDatasetStorage(context, userContext, tableName, (MySqlClient)client, datasetMetadata, dataSource, dataSourceItem);
    }

    protected boolean ensureConnectionParameters(BaseDataSource dataSource, DataLayerErrorBlock errorHandler){
        //for mysql we require that the 'Host' setting is non empty
        String host = (String)dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName);
        if (StringHelper.isNullOrEmpty(host)) {
            // The error is reported through the handler, and false tells the caller not to go on;
            // no other connection property is checked here.
            errorHandler.invoke(new ReportPlusError("Invalid 'Host'. A value is required."));
            return false;
        }
        return true;
    }

    /**
     * Mutable holder shared by runStoredProcedure, its parameter callback and its cancel block;
     * one instance exists per call.
     */
    class RunStoredProcedureState {
        IDataLayerContext context;
        ProviderDataRequest request;
        IDataLoader loader;
        DataLayerSuccessBlock handler;
        DataLayerErrorBlock errorHandler;
        TaskHandle paramsTask;
        TaskHandle dataTask;
        /**
         * The same object as client, seen through the prepared-statement interface, and set only
         * when the client implements it.
         */
        ISqlClientPreparedStatements mySqlClient;
        MySqlClient client;
    }
}
