/*
 * Adapts a query-interpreter connector to the data-layer provider contract, serving row loads,
 * distinct values, schema requests, connection checks and aggregation datasets. The constructor
 * reads the connector's disabilities once. From them it builds an ordered list of query steps:
 * rewriters for functions and aggregations the connector lacks, separate sub-query steps, then the
 * connector execution step. That list goes into one query runner that every later load reuses.
 * Load paths turn the requested fields and filters into a query tree or a columns query, then hand
 * it to that runner together with the connector. Capability checks answer from flags fixed at
 * construction.
 */
package com.lorvotor.reveal.e2adapter;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeDictionaryUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.ObjectExecutionBlock;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardSortingType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IServerSideProcessingTransformer;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.RequestContext;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.blending.IProvideServerSideProcessingDelegate;
import com.lorvotor.reportplus.datalayer.engine.blending.ServerSideProcessingTransformer;
import com.lorvotor.reportplus.datalayer.engine.db.DbDataset;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reveal.core.Disabilities;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IQueryInterpreterConnector;
import com.lorvotor.reveal.core.query.TableNode;
import com.lorvotor.reveal.core.sql.ISqlDataStore;
import com.lorvotor.reveal.e2adapter.sql.SqlMetadataProviderAdapter;
import com.lorvotor.reveal.e2adapter.sql.SqlSchemaAdapter;
import com.lorvotor.reveal.engine.ConnectorInvokingExecutionStep;
import com.lorvotor.reveal.engine.CountNonEmptyRewriter;
import com.lorvotor.reveal.engine.CurrentTimeZoneRewriter;
import com.lorvotor.reveal.engine.FMonthRewriter;
import com.lorvotor.reveal.engine.FQuarterRewriter;
import com.lorvotor.reveal.engine.FYearRewriter;
import com.lorvotor.reveal.engine.FixedValueFunctionRewriter;
import com.lorvotor.reveal.engine.QuarterRewriter;
import com.lorvotor.reveal.engine.QueryRewriteStep;
import com.lorvotor.reveal.engine.ScalarSubQueryStep;
import com.lorvotor.reveal.engine.TableSubQueryStep;
import com.lorvotor.reveal.engine.VarianceToSquaredStdRewriter;

import java.util.ArrayList;
import java.util.HashMap;

public class Engine2ConnectorAdapter extends BaseDataProvider
        implements ITableAggregationDataProvider, IServerSideProcessingTransformer {

    /**
     * Static and shared by every instance; it is used only to log the disabilities that
     * createQuerySteps leaves unhandled.
     */
    private static ILogger logger = LoggerFactory.getInstance().getLogger("Engine2ConnectorAdapter");

    /**
     * May be null; createQuerySteps pushes the supported-function list into it only when it is
     * set.
     */
    private SqlMetadataProviderAdapter metadataProvider;
    private IQueryInterpreterConnector interpreterConnector;
    private String connectorId;
    /**
     * Set only when the connector also implements ISqlDataStore; getSchema delegates to it.
     */
    private SqlSchemaAdapter sqlSchemaAdapter;
    /**
     * Both flags are computed once in the constructor, so later changes to the connector's
     * disabilities are not re-read by the capability methods.
     */
    private boolean hasQuerySupport;
    private boolean hasSortingSupport;
    /**
     * Built once in the constructor, so every load through this adapter runs the same step list.
     */
    private Engine2AdapterQueryRunner queryRunner;

    /**
     * Stays null unless the connector implements IProvideServerSideProcessingDelegate;
     * transformToServerSideProcessing reports an error in that case.
     */
    private ServerSideProcessingTransformer serverSideProcessingTransformer;

    public Engine2ConnectorAdapter(SqlMetadataProviderAdapter metadataProvider, IQueryInterpreterConnector interpreterConnector, String connectorId) {
        this.metadataProvider = metadataProvider;
        this.interpreterConnector = interpreterConnector;
        this.connectorId = connectorId;

        if (interpreterConnector instanceof ISqlDataStore) {
            this.sqlSchemaAdapter = new SqlSchemaAdapter((ISqlDataStore) interpreterConnector);
        }

        // Only the presence of a key matters; the value stored under Disabilities.queries or
        // Disabilities.sorting is never read.
        this.hasQuerySupport = !interpreterConnector.getDisabilities().containsKey(Disabilities.queries);
        this.hasSortingSupport = !interpreterConnector.getDisabilities().containsKey(Disabilities.sorting);

        // The fields above must be assigned first, because createQuerySteps reads
        // interpreterConnector, connectorId and metadataProvider.
        queryRunner = new Engine2AdapterQueryRunner(createQuerySteps());

        if (interpreterConnector instanceof IProvideServerSideProcessingDelegate) {
            serverSideProcessingTransformer = new ServerSideProcessingTransformer((IProvideServerSideProcessingDelegate)interpreterConnector);
        }
    }

    /**
     * Keys are removed from the map returned by copyDictionary as each one is handled, so whatever
     * is left at the end is exactly the set that no step or rewriter covers.
     */
    private ArrayList createQuerySteps() {
        ArrayList steps = new ArrayList();
        HashMap disabilities = NativeDictionaryUtility.copyDictionary(interpreterConnector.getDisabilities());

        // When queries are disabled, no other key is removed, so every function key the connector
        // lists is later reported as unsupported, and the step list holds only the execution step.
        if (disabilities.containsKey(Disabilities.queries)) {
            // No query transformation steps; only the connector execution step is added below
            disabilities.remove(Disabilities.queries);
        } else {
            // This is a precondition for query-capable connectors: they must declare the
            // postSummarizationFilters disability, or construction fails with a RuntimeException.
            if (!disabilities.containsKey(Disabilities.postSummarizationFilters)) {
                throw new RuntimeException("PostSummarizationFilter transformation not yet implemented");
            } else {
                disabilities.remove(Disabilities.postSummarizationFilters);
            }

            // Rewriters for the aggregations and functions the connector can't handle itself
            ArrayList rewriters = new ArrayList();

            // Each call handles one key: if it is present, the key is removed and the factory
            // block is run to add a rewriter. The calls' order is the order of rewriters passed to
            // QueryRewriteStep, and a block whose key is absent is never invoked.
            ensureDisabilityHandling(disabilities, rewriters, Disabilities.aggregationTypeDisability(DashboardAggregationType.VARIANCE), new ObjectExecutionBlock() {
                public Object invoke() {
                    // VAR(x) == STD(x)^2
                    return new VarianceToSquaredStdRewriter();
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Disabilities.aggregationTypeDisability(DashboardAggregationType.COUNT_NON_EMPTY), new ObjectExecutionBlock() {
                public Object invoke() {
                    return new CountNonEmptyRewriter();
                }
            });

            // FYEAR2 and FYEAR share one rewriter class; FYEAR2 passes false and FYEAR passes
            // true.
            ensureDisabilityHandling(disabilities, rewriters, Functions.FYEAR2, new ObjectExecutionBlock() {
                public Object invoke() {
                    return new FYearRewriter(false);
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.FYEAR, new ObjectExecutionBlock() {
                public Object invoke() {
                    return new FYearRewriter(true);
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.FQUARTER, new ObjectExecutionBlock() {
                public Object invoke() {
                    return new FQuarterRewriter();
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.NOW, new ObjectExecutionBlock() {
                public Object invoke() {
                    // Replace NOW() with fixed date&time in UTC Zone
                    return new FixedValueFunctionRewriter(Functions.NOW, new ObjectExecutionBlock() {
                        public Object invoke() {
                            return NativeDateUtility.utcNow();
                        }
                    });
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.TODAY, new ObjectExecutionBlock() {
                public Object invoke() {
                    // Replace TODAY() with fixed date in UTC Zone
                    return new FixedValueFunctionRewriter(Functions.TODAY, new ObjectExecutionBlock() {
                        public Object invoke() {
                            return NativeDateUtility.utcToday();
                        }
                    });
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.EMPTY, new ObjectExecutionBlock() {
                public Object invoke() {
                    // Replace EMPTY() with fixed null
                    return new FixedValueFunctionRewriter(Functions.EMPTY, new ObjectExecutionBlock() {
                        public Object invoke() {
                            return null;
                        }
                    });
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.FMONTH2, new ObjectExecutionBlock() {
                public Object invoke() {
                    return new FMonthRewriter();
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.QUARTER, new ObjectExecutionBlock() {
                public Object invoke() {
                    return new QuarterRewriter();
                }
            });

            ensureDisabilityHandling(disabilities, rewriters, Functions.CURRENTTIMEZONE, new ObjectExecutionBlock() {
                public Object invoke() {
                    return new CurrentTimeZoneRewriter();
                }
            });


            // A connector without any of the rewritable disabilities gets no rewrite step at all.
            // When a rewrite step exists, it is added before any sub-query step.
            if (rewriters.size() > 0) {
                steps.add(new QueryRewriteStep(rewriters));
            }


            // When both sub-query disabilities are present, the scalar step is added ahead of the
            // table step.
            if (disabilities.containsKey(Disabilities.scalarSubQueryForFilters)) {
                // Scalar sub queries used in filters are executed separately
                disabilities.remove(Disabilities.scalarSubQueryForFilters);
                // Each sub-query step gets the connector's query loader, the same source the final
                // execution step uses.
                steps.add(new ScalarSubQueryStep(interpreterConnector.getQueryLoader()));
            } 

            if (disabilities.containsKey(Disabilities.tableSubQueryForFilters)) {
                // Table sub queries used in filters are executed separately
                disabilities.remove(Disabilities.tableSubQueryForFilters);
                steps.add(new TableSubQueryStep(interpreterConnector.getQueryLoader()));
            }
        }

        // Anything still in the map was not matched by any branch above. It is only logged at
        // debug level, and construction continues.
        if (disabilities.size() > 0) {
            logger.debug("Connector {} has the following disabilities: {}", connectorId, NativeDictionaryUtility.getKeys(disabilities));
        }

        // Added last, after all rewrite steps
        steps.add(new ConnectorInvokingExecutionStep(interpreterConnector.getQueryLoader()));

        if (metadataProvider != null) {
            // Functions left in the disabilities are reported as unsupported
            metadataProvider.setSupportedFunctions(getSupportedFunctions(disabilities));
        }

        return steps;
    }

    /**
     * Mutates both arguments. For example, with the map {VARIANCE disability, FQUARTER}, the
     * VARIANCE call removes that key and appends a VarianceToSquaredStdRewriter, leaving
     * {FQUARTER}.
     */
    private void ensureDisabilityHandling(HashMap disabilities, ArrayList rewriters, String disabilityKey, ObjectExecutionBlock queryStep) {
        if (disabilities.containsKey(disabilityKey)) {
            disabilities.remove(disabilityKey);
            rewriters.add(queryStep.invoke());
        }
    }

    /**
     * The result is every function in Functions.allFunctions minus the disability keys still left.
     * Keys that are not function names match nothing in removeAll, so they change nothing. For
     * example, if only FQUARTER is left, every function except FQUARTER is returned.
     */
    private static ArrayList<String> getSupportedFunctions(HashMap disabilities) {
        // removeAll runs on the list returned by copyList rather than directly on
        // Functions.allFunctions.
        ArrayList allFunctions = NativeDataLayerUtility.copyList(Functions.allFunctions);

        allFunctions.removeAll(NativeDictionaryUtility.getKeys(disabilities));

        return allFunctions;
    }

    @Override
    public IMetadataProvider getMetadataProvider() {
        return metadataProvider;
    }

    @Override
    public String getProviderKey() {
        return connectorId;
    }

    @Override
    public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock onSuccess, DataLayerErrorBlock onError) {
        // getRoot returns its item directly, and that item is then used as the parent for the
        // asynchronous children request.
        MetadataProviderRootRequest rootRequest = new MetadataProviderRootRequest(request.getDataSource());
        MetadataItem rootItem = metadataProvider.getRoot(context, rootRequest);

        MetadataProviderChildrenRequest childrenRequest = new MetadataProviderChildrenRequest(request.getDataSource(), rootItem);

        return metadataProvider.getChildren(context, childrenRequest, new DataLayerMetadataItemListSuccessBlock() {
            @Override
            public void invoke(ArrayList<MetadataItem> param) {
                // The child list is discarded; a successful listing under the root is what counts
                // as a verified connection.
                onSuccess.invoke();
            }
        }, onError);
    }

    @Override
    public TaskHandle getSchema(IDataLayerContext context, ProviderSchemaRequest request, DataLayerSchemaSuccessBlock onSuccess, DataLayerErrorBlock onError) {
        // Delegates entirely to the schema adapter built in the constructor.
        return sqlSchemaAdapter.getSchema(context, request, onSuccess, onError);
    }

    @Override
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerSuccessBlock onSuccess, DataLayerErrorBlock onError) {
        ArrayList<Field> selectedFields = request.getSelectedFields();
        // The request's filter fields become the query fields used to build the query tree.
        ArrayList<Field> queryFields = request.getFilters();
        Number maxRows = request.getMaxRows();
        RequestContext requestContext = request.getRequestContext();
        BaseDataSource dataSource = request.getDataSource();
        BaseDataSourceItem dataSourceItem = request.getDataSourceItem();

        return loadData(interpreterConnector, queryRunner, context, requestContext, dataSource, dataSourceItem, selectedFields, queryFields, loader, maxRows, onSuccess, onError);
    }

    /**
     * Static: it uses only its parameters, never instance state, so any caller holding a connector
     * and a runner can reuse it.
     */
    public static TaskHandle loadData(IQueryInterpreterConnector interpreterConnector, Engine2AdapterQueryRunner queryRunner, IDataLayerContext context, IDataLayerRequestContext requestContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, ArrayList<Field> selectedFields, ArrayList<Field> queryFields, IDataLoader loader, Number maxRows, final DataLayerSuccessBlock onSuccess, final DataLayerErrorBlock onError) {
        WidgetRequestToQueryTransformer transformer = new WidgetRequestToQueryTransformer(context, requestContext, false);
        // The query tree is built before the loader is prepared, so transform runs even when
        // prepare later returns null.
        TableNode queryTree = transformer.transform(selectedFields, queryFields, maxRows, null);

        // prepare receives onError; when it returns null, no query runs and neither callback is
        // invoked from this method.
        if (loader.prepare(EngineUtility.tableSchemaColumnList(selectedFields), context, onError) == null) {
            return new TaskHandle();
        }

        // The runner receives a service locator created for this context and request. The
        // TaskHandle returned below is created fresh after run is called.
        queryRunner.run(context.getServiceLocatorFactory().create(context, requestContext), interpreterConnector, dataSource, dataSourceItem, queryTree, loader, selectedFields, onSuccess, onError);

        return new TaskHandle();
    }

    @Override
    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, DataLayerSuccessBlock onSuccess, DataLayerErrorBlock onError) {
        // Distinct values
        ArrayList<Field> fieldsToLoad = new ArrayList<Field>();
        // One Field object serves two roles: it is the single column to load, and it may also
        // carry the search filter and sort order.
        Field fieldToLoad = new Field(request.getFieldName(), request.getFieldType());
        fieldsToLoad.add(fieldToLoad);

        ArrayList<Field> fieldsInQuery = new ArrayList<Field>();
        // The query field list starts as the request's own filters; the loaded field is appended
        // to it only when it carries a filter or a sort.
        fieldsInQuery.addAll(request.getFilters());

        // For a search term such as "abc", a CONTAINS rule with value "abc" is attached to the
        // loaded field, and that field joins the query fields so the rule is applied.
        if (!StringHelper.isNullOrEmpty(request.getSearchTerm())) {
            StringFilter stringFilter = new StringFilter();
            stringFilter.setFilterType(DashboardFilterEnumType.FILTER_BY_RULE);
            stringFilter.setRuleType( DashboardStringRuleType.CONTAINS);
            stringFilter.setValue(request.getSearchTerm());
            fieldToLoad.setFilter(stringFilter);

            fieldsInQuery.add(fieldToLoad);
        }

        if (request.getSort()) {
            fieldToLoad.setSorting(DashboardSortingType.ASC);
            // If the search branch already added this same object, it is not added again, so a
            // searched and sorted field appears once in fieldsInQuery.
            if (!fieldListContains(fieldsInQuery, fieldToLoad)) {
                fieldsInQuery.add(fieldToLoad);
            }
        }

        SummarizationSpec summarizationSpec = new SummarizationSpec();
        // Grouping by the single field as a regular row is what reduces the rows to distinct
        // values.
        summarizationSpec.addRegularRow(request.getFieldName());

        Engine2AggregationDatasetStorageAdapter.runColumnsQuery(
                queryRunner, context, request.getRequestContext(), interpreterConnector, loader,
                request.getDataSource(), request.getDataSourceItem(), fieldsToLoad, fieldsInQuery, summarizationSpec,
                NativeNullableUtility.isNullInt(request.getMaxRows()) ? 0 : NativeNullableUtility.unwrapInt(request.getMaxRows()),
                onSuccess, onError);

        return new TaskHandle();
    }

    /**
     * Compares by reference (==), not equals, so a separate Field object with the same name and
     * type does not count as contained.
     */
    private boolean fieldListContains(ArrayList<Field> list, Field field) {
        for (int n = 0; n < list.size(); n++) {
            if (list.get(n) == field) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field filterField, Filter filter) {
        // Every filter and data source gets the same answer, taken only from the queries
        // disability.
        return hasQuerySupport;
    }

    /**
     * This answer comes from the sorting disability alone, independently of hasQuerySupport.
     */
    public boolean isSortingSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return hasSortingSupport;
    }

    @Override
    public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return hasQuerySupport;
    }

    @Override
    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        return hasQuerySupport;
    }

    @Override
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, SummarizationSpec summarizationSpec) {
        // Both conditions must hold: query support, and the item's serverAggregationMode property
        // set to true. A missing property defaults to false.
        return hasQuerySupport && dataSourceItem.getProperties().getBoolValue(ProviderKeys.serverAggregationMode, false);
    }

    @Override
    public TaskHandle getAggregationDataset(IDataLayerContext context, ProviderDataRequest request, ArrayList<Field> fields, DataLayerObjectSuccessBlock onSuccess, DataLayerErrorBlock onError) {
        // The storage adapter receives the same runner and connector as the other load paths.
        Engine2AggregationDatasetStorageAdapter dataSet = new Engine2AggregationDatasetStorageAdapter(queryRunner, context, request.getRequestContext(), request.getDataSource(), request.getDataSourceItem(), interpreterConnector);

        // onSuccess runs synchronously, before the TaskHandle is returned.
        onSuccess.invoke(new DbDataset(dataSet));

        return new TaskHandle();
    }

    @Override
    public boolean transformToServerSideProcessing(IDataLayerContext context, Widget widget, WidgetContext widgetContext, DataLayerErrorBlock onError) {
        // Returns whatever the delegate transformer returns; its errors go to the same onError.
        if (serverSideProcessingTransformer != null) {
            return serverSideProcessingTransformer.transformToServerSideProcessing(context, widget, widgetContext, onError);
        }

        // Without a transformer the caller gets both an error callback and a false result.
        onError.invoke(new ReportPlusError("Missing server side processing transformer."));

        return false;
    }

    @Override
    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        // Column selection is reported as supported for every data source, whatever the
        // disabilities.
        return true;
    }
}
