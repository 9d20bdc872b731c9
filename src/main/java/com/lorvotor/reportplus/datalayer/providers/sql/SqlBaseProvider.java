/*
 * Base class for SQL-backed data providers. It turns a data source item into SQL text and runs
 * that text through an ISqlClient that each subclass creates. The item can be a table, a custom
 * query, or an item marked as a stored procedure or function. loadData, loadDistinctValues and
 * getQuery build and run their query on the context's task executor and report through the handler
 * and error callbacks. The first two return a TaskHandle whose cancel reaches the client task once
 * it has been set. getAggregationDataset and transformToServerSideProcessing build dataset
 * metadata, with calculated-field expressions, through datasetMetadata.
 * transformToServerSideProcessing also rewrites a blended widget into one custom query with LEFT
 * JOINs, so later loads see a single subquery.
 */
package com.lorvotor.reportplus.datalayer.providers.sql;

import com.lorvotor.controls.ArrayUtility;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataBlendingModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerQuerySuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ICustomQueryProvider;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.SqlCustomQuery;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.BindingSupport;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.ISqlFieldReferenceProducer;
import com.lorvotor.reportplus.datalayer.engine.TabularQueryPlanner;
import com.lorvotor.reportplus.datalayer.engine.db.DbDataset;
import com.lorvotor.reportplus.datalayer.engine.transformations.CalculatedFieldsTransformation;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.engine.util.SqlIdentifierDelimiterType;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SqlBaseProvider extends BaseDataProvider implements ICustomQueryProvider, ITableAggregationDataProvider {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("SqlBaseProvider");

    protected SqlBaseProvider() {
    }

    /**
     * When true, a custom query used in a FROM clause gets " AS RevealCustomQuery" appended,
     * unless the caller asks to skip the alias.
     */
    protected SqlBaseProvider(boolean fromSubQueryNeedsAlias) {
        this.fromSubQueryNeedsAlias = fromSubQueryNeedsAlias;
    }

    /**
     * The delimiter type is used only by qualifiedFieldReference, when it quotes table and column
     * identifiers.
     */
    protected SqlBaseProvider(boolean fromSubQueryNeedsAlias, SqlIdentifierDelimiterType identifierDelimiter) {
        this(fromSubQueryNeedsAlias);
        this.identifierDelimiter = identifierDelimiter;
    }
    private boolean fromSubQueryNeedsAlias;
    /**
     * The no-argument and one-argument constructors leave this at __DEFAULT.
     */
    private SqlIdentifierDelimiterType identifierDelimiter = SqlIdentifierDelimiterType.__DEFAULT;
    @Override
    public TaskHandle loadData(
        IDataLayerContext context,
        final ProviderDataRequest request,
        IDataLoader loader,
        DataLayerSuccessBlock handler,
        DataLayerErrorBlock errorHandler) {


        // The arguments and the client task sit in one mutable local object. The async block can
        // then assign clientTask after loadData has returned, and the cancel block still sees it.
        // A plain captured local variable would have to be effectively final.
        class LoadDataState
        {
            public IDataLayerContext context;
            public ProviderDataRequest request;
            public IDataLoader loader;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle clientTask;
        }

        final LoadDataState state = new LoadDataState();
        state.context = context;
        state.request = request;
        state.loader = loader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.clientTask = null;

        // Any failure inside the block is routed to the error handler given as the second
        // argument.
        state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                // Stored procedures skip query building. In this base class runStoredProcedure
                // only reports a "not implemented" error.
                if (isStoredProcedure(state.request.getDataSourceItem())) {
                    state.clientTask =
                        runStoredProcedure(
                            state.context,
                            state.request,
                            state.loader,
                            state.handler,
                            state.errorHandler);
                } else {
                    // skipAlias is false, so a custom query gets its alias here if this provider
                    // needs one.
                    String selectedTable = getTableNameOrSubQuery(state.request.getDataSourceItem(), false);

                    SqlBaseQueryBuilder queryBuilder = getQueryBuilder(
                        state.context,
                        selectedTable,
                        state.request.getSelectedFields(),
                        state.request.getFilters());
                    queryBuilder.setIgnoreFieldHiding(true);
                    ISqlClient client = createClient(state.request.getDataSource(), state.request.getDataSourceItem());
                    // A null max-row count unwraps to 0, the same value getQuery passes when it
                    // builds the plain query text.
                    String query = queryBuilder.getQuery(NativeDataLayerUtility.unwrapInt(state.request.getMaxRows(), 0));
                    logger.debug("[{}] running query: {}", getProviderId(), query);
                    // clientTask is set only here, inside the async block. A cancel that arrives
                    // before this line finds null and does nothing.
                    state.clientTask = client.runDataQuery(
                        state.context,
                        state.request.getRequestContext().getUserContext(),
                        state.request.getDataSource(),
                        state.request.getDataSourceItem(),
                        query,
                        state.loader,
                        state.handler,
                        state.errorHandler);
                }
            }
        }, state.errorHandler);

        // Cancelling this handle forwards only to a client task that has already started. It does
        // not withdraw the pending async block itself.
        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                if (state.clientTask != null) {
                    state.clientTask.cancel();
                }
            }
        });
    }

    /**
     * Returns a table name or a subquery (in the form of "(query)")
     * @param item the data source item
     * @param skipAlias If true, skip the "AS" part in a subquery
     * @return the table name or the subquery
     */
    String getTableNameOrSubQuery(BaseDataSourceItem item, boolean skipAlias) {
        // The custom query comes from the item's parameters, while the table name comes from its
        // properties.
        String customQuery = (String) item.getParameters().getObjectValue(SettingsConstants.rPCustomQuery);
        String selectedTable;
        if (customQuery != null) {
            // With a custom query "SELECT a FROM t", fromSubQueryNeedsAlias true and skipAlias
            // false, this gives "(SELECT a FROM t) AS RevealCustomQuery". With skipAlias true it
            // gives "(SELECT a FROM t)".
            selectedTable = "(" + customQuery + ")" + (fromSubQueryNeedsAlias && !skipAlias ? " AS RevealCustomQuery" : "");
        } else {
            // With no custom query, the value is the item's "Table" property, used as it stands.
            selectedTable = getTableName(item);
        }
        return selectedTable;
    }

    /**
     * Subclasses override this default for stored procedures. The default calls the error handler
     * synchronously and returns a handle with no cancel action.
     */
    protected TaskHandle runStoredProcedure(
        IDataLayerContext context,
        ProviderDataRequest request,
        IDataLoader loader,
        DataLayerSuccessBlock handler,
        DataLayerErrorBlock errorHandler)
    {
        errorHandler.invoke(new ReportPlusError("Not implemented: stored procedures"));
        return new TaskHandle();
    }

    @Override
    public TaskHandle getQuery(
        final IDataLayerContext context,
        BaseDataSource source,
        final BaseDataSourceItem dsItem,
        DataSpec spec,
        final DataLayerQuerySuccessBlock handler,
        DataLayerErrorBlock errorHandler) {

        // The query text is produced asynchronously, but the returned handle has no way to cancel
        // it.
        context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                if (isStoredProcedure(dsItem)) {
                    // Stored procedures have no query text, so the handler receives null.
                    handler.invoke(null);
                } else {
                    // This uses the plain table name rather than getTableNameOrSubQuery. The
                    // builder is consulted only when no custom query text is present.
                    String selectedTable = getTableName(dsItem);

                    SqlBaseQueryBuilder queryBuilder = getQueryBuilder(context, selectedTable, null, null);
                    queryBuilder.setIgnoreFieldHiding(true);
                    SqlCustomQuery query = new SqlCustomQuery();
                    // A non-empty custom query wins. A missing or empty one falls back to the
                    // builder's SELECT over the table, built with no field or filter lists.
                    if (dsItem.getParameters().containsKey(SettingsConstants.rPCustomQuery)) {
                        query.setQuery((String) dsItem.getParameters().getObjectValue(SettingsConstants.rPCustomQuery));
                    }
                    if (StringHelper.isNullOrEmpty(query.getQuery())) {
                        query.setQuery(queryBuilder.getQuery(0));
                    }
                    handler.invoke(query);

                }
            }
        }, errorHandler);
        return new TaskHandle();
    }

    @Override
    public TaskHandle loadDistinctValues(
        IDataLayerContext context,
        ProviderFieldDataRequest request,
        IDataLoader dataLoader,
        DataLayerSuccessBlock handler,
        DataLayerErrorBlock errorHandler) {

        // This local class plays the same shared-state role as LoadDataState in loadData.
        class LoadDistinctValuesState {
            public IDataLayerContext context;
            public ProviderFieldDataRequest request;
            public IDataLoader dataLoader;
            public DataLayerSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle clientTask;
        }

        final LoadDistinctValuesState state = new LoadDistinctValuesState();
        state.context = context;
        state.request = request;
        state.dataLoader = dataLoader;
        state.handler = handler;
        state.errorHandler = errorHandler;
        state.clientTask = null;

        state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                String selectedTable = getTableNameOrSubQuery(state.request.getDataSourceItem(), false);

                // No selected fields are passed; only the request's filters narrow the distinct
                // values.
                SqlBaseQueryBuilder queryBuilder = getQueryBuilder(state.context, selectedTable, null, state.request.getFilters());
                queryBuilder.setIgnoreFieldHiding(true);
                // The max-row limit is always forced on top of the query. Sorting by the first
                // field happens exactly when the request's sort flag is false.
                String query = queryBuilder.getDistinctValuesQuery(
                    state.request.getFieldName(),
                    state.request.getFieldType(),
                    state.request.getSearchTerm(),
                    state.request.getAdditionalSelectedFields(),
                    NativeDataLayerUtility.unwrapInt(state.request.getMaxRows(), 0),
                    /*forceMaxRowsOnTopOfQuery*/ true,
                    /*sortByFirstField*/ !state.request.getSort());
                ISqlClient client = createClient(state.request.getDataSource(), state.request.getDataSourceItem());
                logger.debug("[{}] running query: {}", getProviderId(), query);
                state.clientTask = client.runDataQuery(
                    state.context,
                    state.request.getRequestContext().getUserContext(),
                    state.request.getDataSource(),
                    state.request.getDataSourceItem(),
                    query,
                    state.dataLoader,
                    state.handler,
                    state.errorHandler);
            }
        }, state.errorHandler);

        return new TaskHandle(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                if (state.clientTask != null) {
                    state.clientTask.cancel();
                }
            }
        });
    }

    @Override
    public boolean isAggregationSupported(
        BaseDataSource source,
        BaseDataSourceItem dataSourceItem,
        SummarizationSpec summarizationSpec) {
        // Aggregation is reported as unsupported for every source, item and summarization.
        return false;
    }

    @Override
    public boolean isFilterSupported(
        BaseDataSource source,
        BaseDataSourceItem dataSourceItem,
        Field field,
        Filter filter) {
        // Filters, column selection and distinct values are supported for every item except stored
        // procedures and functions.
        return !isStoredProcedure(dataSourceItem);
    }

    @Override
    public boolean isColumnSelectionSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem) {
        return !isStoredProcedure(dataSourceItem);
    }

    @Override
    public boolean isDistinctSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem) {
        return !isStoredProcedure(dataSourceItem);
    }

    @Override
    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource source, BaseDataSourceItem dataSourceItem) {
        // This delegates, so a subclass that overrides isDistinctSupported changes both answers.
        return isDistinctSupported(source, dataSourceItem);
    }

    protected boolean isStoredProcedure(BaseDataSourceItem dataSourceItem) {
        // Only the presence of a "Procedure" or "Function" key counts; its value is not read.
        return dataSourceItem.getProperties().containsKey("Procedure") || dataSourceItem.getProperties().containsKey("Function");
    }

    @Override
    public TaskHandle verifyConnection(
        IDataLayerContext context,
        ProviderVerifyConnectionRequest userRequest,
        DataLayerSuccessBlock handler,
        DataLayerErrorBlock errorHandler) {

        // No data source item exists when a connection is verified, so createClient receives null
        // for it.
        ISqlClient client = createClient(userRequest.getDataSource(), null);
        TaskHandle windowsTask = client.verifyConnection(
            context,
            userRequest.getContext().getUserContext(),
            userRequest.getDataSource(), userRequest.getAuthenticationInfo(),
            handler,
            errorHandler);

        return windowsTask;
    }

    protected abstract ISqlClient createClient(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem);

    protected SqlBaseQueryBuilder getQueryBuilder(
        IDataLayerContext context,
        String selectedTable,
        ArrayList<Field> selectedFields,
        ArrayList<Field> filterFields) {
        // Null field lists pass straight through to the builder. getQuery passes null for both
        // lists, and loadDistinctValues for the selected fields.
        SqlBaseQueryBuilder queryBuilder = new SqlBaseQueryBuilder(context, selectedTable, filterFields);
        queryBuilder.setSelectedFields(selectedFields);
        return queryBuilder;
    }

    protected String getTableName(BaseDataSourceItem dsItem) {
        // The result is null when the item has no "Table" property.
        return (String) dsItem.getProperties().getObjectValue("Table");
    }

    @Override
    public TaskHandle getAggregationDataset(
        final IDataLayerContext context,
        final ProviderDataRequest request,
        final ArrayList<Field> calculatedFields,
        DataLayerObjectSuccessBlock block,
        final DataLayerErrorBlock errorHandler) {

        BaseDataSource dataSource = request.getDataSource();
        BaseDataSourceItem dataSourceItem = request.getDataSourceItem();
        ISqlClient client = createClient(dataSource, dataSourceItem);
        // The same table name or aliased subquery labels the metadata and is handed to the
        // storage.
        String table = getTableNameOrSubQuery(request.getDataSourceItem(), false);
        // No field reference producer is given here. A null result ends the call with an empty
        // handle and no success callback.
        DatasetMetadata metadata = datasetMetadata(context, request.getSelectedFields(), calculatedFields, null, errorHandler, table);
        if (metadata == null) {
            return new TaskHandle();
        }

        // The base createAggregationDatasetStorage returns null, so subclasses that serve
        // aggregation datasets supply the storage.
        IDbDatasetStorage storage = createAggregationDatasetStorage(
            context,
            request.getRequestContext().getUserContext(),
            table,
            client,
            metadata,
            dataSource,
            dataSourceItem);

        DbDataset dataset = new DbDataset(storage);
        // The success block runs synchronously on the caller's thread, unlike loadData, which runs
        // its work on the task executor.
        block.invoke(dataset);

        return new TaskHandle();
    }

    DatasetMetadata datasetMetadata(
        IDataLayerContext context,
        ArrayList<Field> selectedFields,
        ArrayList<Field> calculatedFields,
        ISqlFieldReferenceProducer fieldReferenceProducer,
        DataLayerErrorBlock errorHandler,
        String tableName) {
        // Metadata starts from the selected fields. Calculated fields are appended after them,
        // each carrying its SQL expression.
        DatasetMetadata metadata = EngineUtility.getMetadataFromFields(tableName, selectedFields);
        int calculatedFieldsCount = calculatedFields == null ? 0 : calculatedFields.size();
        if (calculatedFieldsCount > 0) {
            // The same list is passed as both constructor arguments.
            CalculatedFieldsTransformation calculatedStep = new CalculatedFieldsTransformation(calculatedFields, calculatedFields);
            // When calculated fields reach this point, the generator from createQueryGenerator is
            // used on the next line, so subclasses must override the base hook, which returns
            // null.
            BaseSqlQueryGenerator queryGenerator = createQueryGenerator(tableName, metadata);
            queryGenerator.setSqlFieldReferenceProducer(fieldReferenceProducer);
            ArrayList<String> calculatedFieldsList = calculatedStep.getSelectClause(
                context,
                metadata,
                queryGenerator,
                null,
                errorHandler);
            // A null select clause means the calculated-field step failed, so metadata is not
            // returned.
            if (calculatedFieldsList == null) {
                return null;
            }
            // Position i of the select clause is the expression for calculated field i. For
            // example, field Profit paired with clause entry "(a - b)" becomes a DatasetField
            // Profit with expression "(a - b)".
            for (int i = 0; i < calculatedFieldsCount; i++) {
                Field field = calculatedFields.get(i);
                DatasetField cf = new DatasetField(field.getFieldName(), field.getFieldType());
                cf.setExpression(calculatedFieldsList.get(i));
                metadata.getFields().add(cf);
            }
        }

        return metadata;
    }

    protected IDbDatasetStorage createAggregationDatasetStorage(
        IDataLayerContext context,
        IDataLayerUserContext userContext,
        String table,
        ISqlClient client,
        DatasetMetadata metadata,
        BaseDataSource dataSource,
        BaseDataSourceItem dataSourceItem) {
        return null;
    }

    protected BaseSqlQueryGenerator createQueryGenerator(String table, DatasetMetadata metadata) {
        return null;
    }

    /**
     * Rewrites a blended tabular widget into one query of the form SELECT main columns FROM source
     * AS MainTable, followed by a LEFT JOIN for each additional table. The result is stored as the
     * item's custom query, and the item is flagged for server aggregation mode. Every false return
     * happens before the spec is modified, so a failure leaves the widget as it was.
     */
    public boolean transformToServerSideProcessing(
        IDataLayerContext context,
        Widget widget,
        WidgetContext widgetContext,
        DataLayerErrorBlock errorHandler) {

        // The cast requires the widget's data spec to be tabular.
        TabularDataSpec tabularDataSpec = (TabularDataSpec) widget.getDataSpec();

        StringBuilder query = new StringBuilder();
        query.append("SELECT ");

        BaseDataSourceItem dataSourceItem = widget.getDataSpec().getDataSourceItem();
        BaseDataSource dataSource = DashboardModelUtils.getDataSource(dataSourceItem, widgetContext);
        ArrayList<Field> bindingFields = BindingSupport.getBindingFields(widget, widgetContext);
        ArrayList<Field> selectedFields = TabularQueryPlanner.getSelectedFields(
            context,
            null,
            dataSource,
            dataSourceItem,
            tabularDataSpec.getFields(),
            bindingFields,
            tabularDataSpec.getSummarizationSpec(),
            errorHandler);
        if (selectedFields == null) {
            return false;
        }

        ArrayList<Field> nonCalculatedFields = DashboardModelUtils.getNonCalculatedFields(selectedFields);

        ArrayList<String> selectClauseFields = new ArrayList<>();
        for (Field field : nonCalculatedFields) {
            if (field.getIsCalculated()) {
                continue;
            }

            // A field without a table alias becomes MainTable.Name AS Name, with both parts
            // delimited by identifierDelimiter. A field with an alias uses that alias and the
            // attribute part of its name.
            selectClauseFields.add(qualifiedFieldReference(field, "MainTable") + " AS " + qualifiedFieldReference((String) null, field.getFieldName()));
        }
        query.append(ArrayUtility.join(selectClauseFields, ", "));

        query.append(" FROM ");
        // skipAlias is true because an explicit "AS MainTable" follows, and a second subquery
        // alias would clash with it.
        query.append(" " + getTableNameOrSubQuery(dataSourceItem, true) + " AS " + "MainTable");

        // The table name only labels the metadata built for the join expressions. Only the
        // resulting field-name-to-expression map is used.
        HashMap fieldsWithCalculatedExpressions = expressionsForJoin(
            context,
            "DoesNotMatter",
            tabularDataSpec.getFields(),
            DataBlendingModelUtils.collectJoinCalculatedFields(tabularDataSpec),
            "MainTable",
            errorHandler);
        if (fieldsWithCalculatedExpressions == null) {
            return false;
        }

        for (AdditionalTable additionalTable : tabularDataSpec.getAdditionalTables()) {
            // Each additional table is joined by its own item's table name or subquery under its
            // own alias, and its join conditions are combined with AND.
            query.append(" LEFT JOIN " + getTableNameOrSubQuery(additionalTable.getDataSpec().getDataSourceItem(), true) + " AS " + additionalTable.getAlias() + " ON ");

            ArrayList<String> equalityOperands = new ArrayList<>();
            for (JoinCondition joinCondition : additionalTable.getJoinConditions()) {
                // Each side of a condition becomes the SQL expression of a calculated field when
                // one exists under that name. Otherwise it becomes an alias.column reference.
                equalityOperands.add(
                    createJoinEqualityOperandExpression(
                        joinCondition.getLeftFieldName(),
                        "MainTable",
                        fieldsWithCalculatedExpressions) + " = " + createJoinEqualityOperandExpression(
                        joinCondition.getRightFieldName(),
                        "MainTable",
                        fieldsWithCalculatedExpressions));
            }
            query.append(ArrayUtility.join(equalityOperands, " AND "));
        }

        String queryString = NativeDataLayerUtility.getStringFromBuilder(query);
        // Once stored as the custom query, the whole statement is wrapped in parentheses by
        // getTableNameOrSubQuery when data is loaded later.
        tabularDataSpec.getDataSourceItem().getParameters().setObjectValue(SettingsConstants.rPCustomQuery, queryString);
        tabularDataSpec.getDataSourceItem().getProperties().setBoolValue(ProviderKeys.serverAggregationMode, true);

        // Table aliases and additional tables are cleared, because the fields now name columns of
        // the single combined query.
        for (Field field : tabularDataSpec.getFields()) {
            field.setTableAlias(null);
        }
        tabularDataSpec.setAdditionalTables(null);

        return true;
    }

    protected String qualifiedFieldReference(String tableName, String attributeName) {
        String field = EngineUtility.delimitSqlIdentifier(attributeName, identifierDelimiter);
        // A null table name gives only the delimited attribute; otherwise the result is
        // table.attribute, each part delimited.
        return tableName == null ? field : EngineUtility.delimitSqlIdentifier(tableName, identifierDelimiter) + "." + field;
    }

    protected void logQuery(String query) {
        logger.debug("[{}] running query: {}", getProviderId(), query);
    }

    public String qualifiedFieldReference(Field field, String baseTableName /*can be the main table alias or an actual tableName*/) {
        // An aliased field is qualified by its alias plus the attribute part of its name. Any
        // other field is qualified by the base table name plus its full field name.
        if (field.getTableAlias() != null) {
            String attributeName = DataBlendingModelUtils.attributeFromFieldName(field.getFieldName());
            return qualifiedFieldReference(field.getTableAlias(), attributeName);
        }
        return qualifiedFieldReference(baseTableName, field.getFieldName());
    }

    /**
     * Returns a map from calculated field name to its SQL expression, resolved against the main
     * table alias, or null when sorting the calculated fields or building the expressions fails.
     */
    private HashMap expressionsForJoin(
        IDataLayerContext context,
        String table,
        ArrayList<Field> selectedFields,
        ArrayList<Field> calculatedFields,
        String mainTableAlias,
        DataLayerErrorBlock errorHandler) {
        ArrayList<Field> calculatedFieldsNeeded = CalculatedFieldsTransformation.sortCalculatedFields(
            DashboardModelUtils.getCalculatedFields(selectedFields),
            errorHandler);
        if (calculatedFieldsNeeded == null) {
            return null;
        }

        // The blending calculated fields go into the metadata's field list, and the sorted
        // calculated fields from the selection become the calculated set. The producer resolves
        // their references through this provider.
        DatasetMetadata metadata = datasetMetadata(
            context,
            calculatedFields,
            calculatedFieldsNeeded,
            new JoinExpressionFieldReferenceProducer(selectedFields, mainTableAlias, this),
            errorHandler,
            table);
        if (metadata == null) {
            return null;
        }
        HashMap result = new HashMap();
        for (DatasetField field : metadata.getFields()) {
            // Fields without an expression, which are the plain columns, are left out of the map.
            if (field.getExpression() == null) {
                continue;
            }
            result.put(field.getName(), field.getExpression());
        }
        return result;
    }

    private String createJoinEqualityOperandExpression(String originalFieldName, String mainTableAlias, HashMap fieldsWithCalculatedExpressions) {
        // The lookup key is the field name with brackets removed, matching the names under which
        // the map was built.
        String calculatedJoinExpression = (String) fieldsWithCalculatedExpressions.get(DataBlendingModelUtils.removeBrackets(originalFieldName));
        if (calculatedJoinExpression == null) {
            //Direct table column reference
            return onClauseFieldReference(originalFieldName, mainTableAlias);
        } else {
            return calculatedJoinExpression;
        }
    }

    private String onClauseFieldReference(String fieldName, String mainTableName) {
        // The join-condition field name is split into a table alias, resolved with the main table
        // name passed in, and an attribute, then both are delimited.
        String tableAlias = DataBlendingModelUtils.tableAliasFromJoinConditionField(fieldName, mainTableName);
        String attributeName = DataBlendingModelUtils.attributeFromJoinConditionField(fieldName);
        return qualifiedFieldReference(tableAlias, attributeName);
    }
}
