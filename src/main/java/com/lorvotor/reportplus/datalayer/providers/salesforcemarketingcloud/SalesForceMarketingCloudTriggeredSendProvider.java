/*
 * Serves the Triggered Send entity by joining triggered send definition data with triggered send
 * summary data. When a request selects no "tss." field, loading goes straight to a definition-only
 * provider. Otherwise the definitions are first loaded into a scratch loader, with one extra
 * trailing column holding each definition's ObjectID. Those rows are then copied into the caller's
 * loader, and the summary columns are filled as lookups. The distinct definition IDs become a
 * selected-values filter on a summary query, whose rows fill per-column caches keyed by that ID.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.FourObjectsBlock;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.TwoObjectsBlock;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDatasetService;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.FillDatasetLookupsHelper;
import com.lorvotor.reportplus.datalayer.engine.util.AsyncObjectRetainer;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

public class SalesForceMarketingCloudTriggeredSendProvider extends SalesForceMarketingCloudObjectProvider {
    // Definition fields
    private static final String TSD_PREFIX = "tsd.";
    private static final String TSD_DATE_FIELD = TSD_PREFIX + "CreatedDate";
    private static final String TSD_ID_FIELD = TSD_PREFIX + "ObjectID";
    /**
     * Foreign key from a definition to its Email, used as the definition's entity-to-foreign-key
     * map.
     */
    private static final String TSD_FK_TO_EMAIL = TSD_PREFIX + "Email.ID";
    // Summary fields
    private static final String TSS_PREFIX = "tss.";
    private static final String TSS_ID_FIELD = TSS_PREFIX + "ObjectID";
    /**
     * Key on each summary row pointing back to its definition; it is the join column, prepended to
     * the summary fields and excluded from the lookup columns.
     */
    private static final String TSS_FK_TO_TSD = TSS_PREFIX + "TriggeredSendDefinition.ObjectID";

    /**
     * Provider for definition-only requests; its id field is also the trailing join column in the
     * joined load.
     */
    private SalesForceMarketingCloudObjectProvider triggeredSendDefinition;
    /**
     * Provider used to read summary rows and to build the join key field.
     */
    private SalesForceMarketingCloudObjectProvider triggeredSendSummary;

    private static final String TITLE = "Triggered Send";

    public SalesForceMarketingCloudTriggeredSendProvider() {
        // The superclass gets the merged configuration, so "_configuration" resolves both "tsd."
        // and "tss." field names, while date and id fields come from the definition.
        super(createMergedConfiguration(), SalesForceMarketingCloudProviderModel.ENTITY_TRIGGERED_SEND, TITLE, TSD_DATE_FIELD,
                TSD_ID_FIELD, createTSDefinitionEntityToFK());
        triggeredSendDefinition = new SalesForceMarketingCloudObjectProvider(
                SalesForceMarketingCloudProviderModel.ENTITY_TRIGGERED_SEND_DEFINITION, null, TSD_DATE_FIELD, TSD_ID_FIELD,
                createTSDefinitionEntityToFK());
        // The summary provider has no date field and an empty foreign-key map.
        triggeredSendSummary = new SalesForceMarketingCloudObjectProvider(
                SalesForceMarketingCloudProviderModel.ENTITY_TRIGGERED_SEND_SUMMARY, null, null, TSS_ID_FIELD,
                new HashMap<String, String>());
    }

    /**
     * Builds a new map on each call, so each provider gets its own instance.
     */
    private static HashMap createTSDefinitionEntityToFK() {
        HashMap<String, String> entityToForeignKey = new HashMap<String, String>();
        entityToForeignKey.put(SalesForceMarketingCloudProviderModel.ENTITY_EMAIL, TSD_FK_TO_EMAIL);

        return entityToForeignKey;
    }

    /**
     * Starts from the definition configuration and appends every summary provider field to it, so
     * one field list exposes both prefixes, definition fields first.
     */
    private static RestApiConfiguration createMergedConfiguration() {
        RestApiConfiguration config = createConfiguration("salesforceMarketingCloud-"
                + SalesForceMarketingCloudProviderModel.ENTITY_TRIGGERED_SEND_DEFINITION, TITLE);

        RestApiConfiguration summaryConfig = createConfiguration(
                "salesforceMarketingCloud-" + SalesForceMarketingCloudProviderModel.ENTITY_TRIGGERED_SEND_SUMMARY,
                TITLE);

        for (int i = 0; i < summaryConfig.getProviderFields().size(); i++) {
            config.getProviderFields().add(summaryConfig.getProviderFields().get(i));
        }

        return config;
    }

    @Override
    public TaskHandle loadData(final IDataLayerContext context, final ProviderDataRequest request,
            final IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // A single summary field is enough to require the join.
        if (hasTSSummaryFields(request.getSelectedFields())) {
            return loadAndJoinData(context, request, loader, handler, errorHandler);
        }

        return triggeredSendDefinition.loadData(context, request, loader, handler, errorHandler);
    }

    /**
     * Mutable holder shared by the anonymous callbacks, since each async step needs the arguments
     * and the results of earlier steps.
     */
    class LoadAndJoinDataState {
        // Args
        public IDataLayerContext context;
        public ProviderDataRequest request;
        public IDataLoader loader;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        // Main task handle
        public TaskHandle mainTask;
        // Inner state
        public IDataLoader newLoader;
        public ArrayList<TableSchemaColumn> outputSchema;
        public ArrayList<Field> tssFields;
        public SalesForceMarketingCloudClient client;
        public AsyncObjectRetainer retainer;
    }

    private TaskHandle loadAndJoinData(IDataLayerContext context, ProviderDataRequest request, final IDataLoader loader,
            DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        final LoadAndJoinDataState s = new LoadAndJoinDataState();
        s.context = context;
        s.request = request;
        s.loader = loader;
        s.handler = handler;
        s.errorHandler = errorHandler;

        // Returned to the caller before authentication completes; the task of each async stage is
        // added to it as that stage starts.
        s.mainTask = new TaskHandle();

        SalesForceMarketingCloudProvider.runWithAuthentication(s.context, s.request.getRequestContext(),
                s.request.getDataSource(), new DataLayerObjectSuccessBlock() {
                    @Override
                    public void invoke(Object authenticationToken) {
                        // Scratch loader for the definition rows; the caller's loader is only
                        // filled later, during the copy.
                        s.newLoader = s.context.getDataset().getNewDataLoader(false, false,
                                s.request.getRequestContext().getUserContext());
                        // Split the requested fields into summary and definition fields
                        s.tssFields = filterFields(TSS_PREFIX, s.request.getSelectedFields());

                        ArrayList<Field> tsdFields = filterFields(TSD_PREFIX, s.request.getSelectedFields());

                        // Construct output schema - the requested fields plus the definition id field
                        s.outputSchema = createOutputSchema(s.request.getSelectedFields());
                        // Appending the definition id last is required, because the copy callback
                        // reads the key from the final schema column.
                        s.outputSchema.add(createOutputSchemaColumn(triggeredSendDefinition.idField()));

                        // Add the definition id field to the definition fields
                        tsdFields.add(triggeredSendDefinition.idField());

                        // Get all the SMC field names
                        ArrayList<String> smcFieldNames = getFieldNames(tsdFields);

                        HashMap valueLoaders = new HashMap();
                        for (int i = 0; i < s.outputSchema.size(); i++) {
                            TableSchemaColumn s_column = s.outputSchema.get(i);
                            // Summary columns are not part of the definition object, so they get
                            // null loaders here and are filled later by the lookup step.
                            if (s_column.getName().startsWith(TSS_PREFIX)) {
                                valueLoaders.put(s_column.getName(), new SMCSoapClientNullValueLoader());
                            } else {
                                // Maps the output column name to the service property name through
                                // the merged configuration.
                                String smcFieldName = _configuration.field(s_column.getName()).getProjectionName();
                                valueLoaders.put(s_column.getName(), new SMCSoapClientValueLoader(smcFieldName));
                            }
                        }

                        s.client = new SalesForceMarketingCloudClient();
                        // Keeps the client referenced while its async load runs; both the success
                        // and error callbacks release it.
                        s.retainer = AsyncObjectRetainer.createRetainer();
                        s.retainer.retainObject(s.client);

                        // Requested filters are turned into one filter string for the definition
                        // query, reporting problems through the error handler.
                        String filter = new SalesForceMarketingCloudFilterBuilder(s.context, s.request.getRequestContext(),
                                _configuration).processFilters(s.request.getFilters(), s.errorHandler);

                        String accountId = SalesForceMarketingCloudProviderModel.getAccountId(s.request.getDataSource());
                        String objectTypeName = SalesForceMarketingCloudProviderModel.ENTITY_TRIGGERED_SEND_DEFINITION;
                        s.mainTask.addInternalTask(s.client.loadDataForObject(s.context, s.request.getRequestContext(),
                                s.request.getDataSource().getId(), accountId, objectTypeName, smcFieldNames,
                                s.outputSchema, valueLoaders, filter, s.newLoader,
                                (AuthenticationToken) authenticationToken, new DataLayerSuccessBlock() {
                                    @Override
                                    public void invoke() {
                                        // Released first, so the client is dropped whether or not
                                        // the follow-up lookup succeeds.
                                        s.retainer.stopRetainingObject(s.client);

                                        // Construct the set of lookup dimensions - the requested summary fields plus the key to the definition
                                        // Fetch the summary and fill the dims
                                        s.tssFields.add(0, triggeredSendSummary.getField(TSS_FK_TO_TSD));
                                        // Prepending the key field above makes it column 0 of the
                                        // summary rows, which fetchFromSummary relies on. Filters
                                        // are left null here; fetchFromSummary sets them per
                                        // batch.
                                        ProviderDataRequest tssRequest = new ProviderDataRequest(s.request.getRequestContext(),
                                                s.request.getWidgetId(), s.request.getDataSource(),
                                                s.request.getDataSourceItem(), s.request.getCacheSettings(), s.tssFields, null);

                                        // Copies the scratch rows into the caller's loader,
                                        // resolving each summary column by lookup; the caller's
                                        // handlers are called from that step.
                                        s.mainTask.addInternalTask(copyAndFillLookups(s.context, s.newLoader, s.loader,
                                                createLookupMap(s.outputSchema), tssRequest, s.handler, s.errorHandler));
                                    }
                                }, new DataLayerErrorBlock() {
                                    @Override
                                    public void invoke(ReportPlusError error) {
                                        s.retainer.stopRetainingObject(s.client);
                                        s.errorHandler.invoke(error);
                                    }
                                }));

                    }
                }, s.errorHandler);

        return s.mainTask;
    }

    /**
     * Stops at the first "tss." field; an empty list yields false.
     */
    private boolean hasTSSummaryFields(ArrayList<Field> fields) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getFieldName().startsWith(TSS_PREFIX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the input order, so summary fields line up with their order in the output schema and
     * with the lookup map.
     */
    private ArrayList<Field> filterFields(String prefixToKeep, ArrayList<Field> fields) {
        ArrayList<Field> filteredFields = new ArrayList<Field>();
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (field.getFieldName().startsWith(prefixToKeep)) {
                filteredFields.add(field);
            }
        }
        return filteredFields;
    }

    /**
     * Collects the schema indices of the summary columns other than the join key. Example:
     * selected [tsd.Name, tss.Sent, tss.Bounces] gives schema [tsd.Name, tss.Sent, tss.Bounces,
     * tsd.ObjectID] and map [1, 2].
     */
    private ArrayList createLookupMap(ArrayList<TableSchemaColumn> outputSchema) {
        ArrayList<Integer> lookupDimMap = new ArrayList<Integer>();
        for (int i = 0; i < outputSchema.size(); i++) {
            TableSchemaColumn schemaColumn = outputSchema.get(i);
            if (schemaColumn.getName().startsWith(TSS_PREFIX) && !schemaColumn.getName().equals(TSS_FK_TO_TSD)) {
                lookupDimMap.add(i);
            }
        }
        return lookupDimMap;
    }

    /**
     * Holder for values the copy callbacks read after this method returns.
     */
    class CopyAndFillLookupsState {
        // Args
        public IDataLayerContext context;
        public ArrayList lookupDimMap;
        public ProviderDataRequest tssRequest;
        // Inner state
        public ArrayList<TableSchemaColumn> schema;
    }

    /**
     * Walks the scratch dataset row by row into the caller's loader, letting the lookup helper
     * gather keys and resolve summary values in batches; completion goes through the given
     * handlers.
     */
    private TaskHandle copyAndFillLookups(IDataLayerContext context, final IDataLoader newLoader, final IDataLoader loader,
            ArrayList lookupDimMap, ProviderDataRequest tssRequest, DataLayerSuccessBlock handler,
            DataLayerErrorBlock errorHandler) {
        final CopyAndFillLookupsState s = new CopyAndFillLookupsState();
        s.context = context;
        s.lookupDimMap = lookupDimMap;
        s.tssRequest = tssRequest;

        // The schema comes from the scratch dataset, so it includes the trailing definition id
        // column.
        s.schema = DatasetMetadata.getSchemaFromDatasetFields(newLoader.getDataset().getMetadata().getFields());

        TaskHandle fillTask = new TaskHandle();

        // If the loader cannot be prepared, the empty task is returned at once and no handler is
        // called here.
        IDataRow newRow = loader.prepare(s.schema, s.context, errorHandler);
        if (newRow == null) {
            return fillTask;
        }

        IDatasetIterator iter = newLoader.getDataset().iterator(errorHandler);
        if (iter == null) {
            return fillTask;
        }

        // The helper gets the row count, the lookup column indices and two callbacks: one supplies
        // each row's lookup keys, the other fetches values for the collected keys.
        FillDatasetLookupsHelper copyTask = new FillDatasetLookupsHelper(true, iter, s.schema, s.lookupDimMap,
                newLoader.getRowCount(), loader, newRow, fillTask, new TwoObjectsBlock() {
                    @Override
                    public Object invoke(Object iterObj, Object lookupFields) {
                        IDatasetIterator iter = (IDatasetIterator) iterObj;
                        String[] fieldValues = (String[]) lookupFields;
                        // The definition id is the last column of the schema
                        int sourceColumnIndex = s.schema.size() - 1;
                        String id = (String) iter.getObjectValue(sourceColumnIndex);
                        if (id != null) {
                            for (int j = 0; j < s.lookupDimMap.size(); j++) {
                                fieldValues[j] = id;
                            }
                            return NativeNullableUtility.wrapBool(true);
                        }
                        return NativeNullableUtility.wrapBool(false);
                    }
                }, new FourObjectsBlock() {
                    @Override
                    public Object invoke(Object g_fieldValues, Object histogramInfo, Object handlerObj, Object errorHandlerObj) {
                        DataLayerSuccessBlock successHandler = (DataLayerSuccessBlock) handlerObj;
                        DataLayerErrorBlock errorHandler = (DataLayerErrorBlock) errorHandlerObj;

                        return fetchFromSummary(s.context, s.tssRequest, (ArrayList[]) g_fieldValues, (HashMap[]) histogramInfo,
                                s.lookupDimMap, successHandler, errorHandler);
                    }
                }, handler, errorHandler);

        // Starts the first batch; later progress and completion are driven by the helper through
        // fillTask and the handlers.
        copyTask.processNextBatch();

        return fillTask;
    }

    /**
     * Holder for values the summary success callback needs after this method returns.
     */
    class FetchFromSummaryState {
        // Args
        public HashMap[] cache;
        public DataLayerSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        // Inner state
        public IDataLoader loader;
    }

    /**
     * Queries summary rows for the collected definition keys and stores each summary value in the
     * matching cache, keyed by definition id.
     */
    private TaskHandle fetchFromSummary(IDataLayerContext context, ProviderDataRequest request,
            ArrayList[] noUniqueValues, HashMap[] cache, ArrayList lookupDimMap, DataLayerSuccessBlock handler,
            final DataLayerErrorBlock errorHandler) {
        final FetchFromSummaryState s = new FetchFromSummaryState();
        s.cache = cache;
        s.handler = handler;
        s.errorHandler = errorHandler;

        // A fresh scratch loader for each batch, so summary rows from earlier batches are not
        // mixed in.
        s.loader = context.getDataset().getNewDataLoader(false, false, request.getRequestContext().getUserContext());

        StringFilter tssKeysFilter = new StringFilter();
        tssKeysFilter.setFilterType(DashboardFilterEnumType.SELECTED_VALUES);

        // Only the first list is read: every lookup column received the same key per row, so its
        // unique values cover all columns.
        ArrayList uniqueKeys = noUniqueValues[0];

        for (int i = 0; i < uniqueKeys.size(); i++) {
            String smcKey = (String) uniqueKeys.get(i);
            tssKeysFilter.getSelectedValues().add(new FilterValue(smcKey, smcKey));
        }

        Field tssKeyField = triggeredSendSummary.getField(TSS_FK_TO_TSD);
        // The key field carries a selected-values filter, so only summary rows of definitions in
        // this batch are requested.
        tssKeyField.setFilter(tssKeysFilter);

        ArrayList<Field> fields = new ArrayList<Field>();
        fields.add(tssKeyField);
        // Replaces the filters on the shared summary request, so each batch overwrites the filter
        // of the previous one.
        request.setFilters(fields);

        return triggeredSendSummary.loadData(context, request, s.loader, new DataLayerSuccessBlock() {
            @Override
            public void invoke() {
                IDatasetIterator iter = s.loader.getDataset().iterator(s.errorHandler);

                while (iter.moveNext(s.errorHandler) > 0) {
                    // Column 0 holds the definition key, the lookup values follow it
                    String smcKey = (String) iter.getObjectValue(0);
                    for (int i = 0; i < s.cache.length; i++) {
                        // Cache i pairs with summary column i + 1. Example: row ("A", 5, 7) with
                        // two lookup columns gives cache[0]["A"] = 5 and cache[1]["A"] = 7. A
                        // repeated key overwrites the earlier values.
                        s.cache[i].put(smcKey, iter.getNumberValue(i + 1));
                    }
                }

                // Signals the helper only after every summary row has been cached.
                s.handler.invoke();
            }
        }, s.errorHandler);
    }
}
