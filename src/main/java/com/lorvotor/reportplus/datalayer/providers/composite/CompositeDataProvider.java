/*
 * Loads a composite data source by parsing its join expression as a CQL select statement, fetching
 * every component dataset the statement references, and running a generated query over those
 * datasets into the caller's loader. loadData puts everything the nested callbacks need into one
 * LoadDataState. runAllRequests then fetches the components one after another, and each fetch
 * starts only after the previous one has reported success. When the last component arrives, a
 * storage is built from the statement's projection and its generated query feeds the loader.
 * Distinct values, filters and column selection are reported as unsupported, and connection checks
 * succeed at once.
 */
package com.lorvotor.reportplus.datalayer.providers.composite;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.CompositeDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSetItem;
import com.lorvotor.reportplus.dashboardmodel.DataSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncRequestBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTransformDatasetSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerService;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.IInMemoryDataset;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.SqlQuery;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.TransformDataset;
import com.lorvotor.reportplus.datalayer.engine.expressions.ExprParsedExpression;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlComponentFinder;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlEvaluationContext;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlEvaluator;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlExprParser;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlProjectionNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectCoreNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlSelectStatementNode;
import com.lorvotor.reportplus.datalayer.providers.composite.cql.CqlTableAttributeAliasNode;

import java.util.ArrayList;
import java.util.HashMap;

public class CompositeDataProvider extends BaseDataProvider {

	private static ILogger logger = LoggerFactory.getInstance().getLogger("CompositeDataProvider");

	public String getProviderKey() {
		return ProviderKeys.compositeProviderKey;
	}

	private IDataLayerService dataLayerService;

	public CompositeDataProvider(IDataLayerService dataLayerService) {
		this.dataLayerService = dataLayerService;
	}

	public String getProviderId() {
		return CompositeMetadataProvider.compositeProviderId;
	}

	public IMetadataProvider getMetadataProvider() {
		return new CompositeMetadataProvider();
	}

	/**
	 * The key depends only on the current impersonated user, so every data source and item shares
	 * one authentication cache entry per user.
	 */
	public void getCacheKeyForDataSourceAuthentication(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, DataLayerStringSuccessBlock successBlock, DataLayerErrorBlock errorHandler) {
		successBlock.invoke(context.getImpersonation().getCurrentUserName(userContext));
	}

	public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {

		// This one instance is shared by all the callbacks below, and dsItem, osBlock and dbLoader
		// are overwritten for each component. That works because runRequests starts the next
		// component only after the current one has called its success block.
		final LoadDataState state = new LoadDataState();
		state.context = context;
		state.request = request;
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;

		CompositeDataSource dataSource = (CompositeDataSource) state.request.getDataSource();
		state.cqlSelectStmt = parseCQL(dataSource.getJoinExpression(), state.errorHandler);
		// parseCQL returns null only after it has already passed the parse error to errorHandler,
		// so the empty handle here ends the load without calling handler.
		if (state.cqlSelectStmt == null)
			return new TaskHandle();

		state.dataSetSpecsByTable = datasetSpecsByTableAlias(dataSource);
		state.dataSetsByTable = new HashMap();

		// Each component is later passed to asyncRequestBlock and cast to String, so each must be
		// a table alias that is present in dataSetSpecsByTable.
		ArrayList components = CqlComponentFinder.findComponents(state.cqlSelectStmt);

		DataLayerAsyncRequestBlock asyncRequestBlock = new DataLayerAsyncRequestBlock() {
			// Builds a throwaway widget with a fresh id around the component's data spec and
			// copies the caller's data sources, progress monitor and user context into its
			// context. It then asks the data layer service for that widget's dataset, using the
			// request's cache settings.
			public void invoke(Object request, DataLayerObjectSuccessBlock onSuccess, DataLayerErrorBlock onError) {
				state.osBlock = onSuccess;
				state.dsItem = (DataSetItem) state.dataSetSpecsByTable.get((String) request);
				Widget widget = new Widget();
				widget.setDataSpec(hideGrandTotals(state.dsItem.getDataSpec()));
				widget.setId(NativeDataLayerUtility.newUuid());

				WidgetContext widgetContext = new WidgetContext();
				widgetContext.setDataSources(state.request.getRequestContext().getDataSources());
				widgetContext.setProgressMonitor(state.request.getRequestContext().getProgressMonitor());
				widgetContext.setUserContext(state.request.getRequestContext().getUserContext());

				WidgetDataRequest wgRequest = new WidgetDataRequest(widget, widgetContext, state.request.getCacheSettings());
				dataLayerService.getWidgetDataset(state.context, wgRequest, new DataLayerTransformDatasetSuccessBlock() {
					public void invoke(Object tDataset) {
						IDataset dataset = ((TransformDataset) tDataset).getDataset();
						// In-memory results are copied into a new data loader, and the loader's
						// dataset is what gets stored. Other datasets are stored as they come.
						if (dataset instanceof IInMemoryDataset) {
							state.dbLoader = state.context.getDataset().getNewDataLoader(false, false, state.request.getRequestContext().getUserContext());
							IInMemoryDataset dataset1 = (IInMemoryDataset) dataset;
							dataset1.copyToLoader(state.context, state.dbLoader, new DataLayerSuccessBlock() {
								public void invoke() {
									IDataset resultedDataset = state.dbLoader.getDataset();
									state.dataSetsByTable.put(state.dsItem.getAlias(), resultedDataset);
									// The alias is the result, so the list given to
									// listSuccessBlock holds aliases in component order.
									state.osBlock.invoke(state.dsItem.getAlias());
								}
							}, state.errorHandler);
						} else {
							state.dataSetsByTable.put(state.dsItem.getAlias(), dataset);
							state.osBlock.invoke(state.dsItem.getAlias());
						}
					}
				}, state.errorHandler);
			}
		};

		DataLayerListSuccessBlock listSuccessBlock = new DataLayerListSuccessBlock() {
			// At this point dataSetsByTable holds one dataset for each component alias, which
			// getSchemaFromCQLStatement and the query run rely on.
			public void invoke(ArrayList results) {
				ArrayList schema = getSchemaFromCQLStatement(state.cqlSelectStmt, state.dataSetsByTable);

				IDbDatasetStorage storage = state.context.getDataset().getNewDatasetStorage(schema, false, state.request.getRequestContext().getUserContext(), state.errorHandler);
				logger.debug("Got new dataset storage with path: {}", storage.getPath());

				SqlQuery query = (SqlQuery) storage.getQueryGenerator().generateQuery(state.context, state.cqlSelectStmt, state.errorHandler);
				// The loader is prepared and the query run only when a query is generated;
				// otherwise this block returns without calling handler.
				if (query != null) {
					storage.runCqlLoaderQuery(query.getQuery(), query.getResultFields(), state.loader, state.loader.prepare(schema, state.context, state.errorHandler), results, state.dataSetsByTable, state.handler, state.errorHandler);
				}
			}
		};

		return runAllRequests(state.context, asyncRequestBlock, components, listSuccessBlock, state.errorHandler);
	}

	/**
	 * Works on a copy so the data source's own spec stays unchanged while the component data omits
	 * the grand total row. Any spec that is not tabular is cast to XmlaDataSpec, so another type
	 * throws ClassCastException.
	 */
	private DataSpec hideGrandTotals(DataSpec dataSpec) {
		if (dataSpec instanceof TabularDataSpec) {
			TabularDataSpec copyDataSpec = new TabularDataSpec((TabularDataSpec) dataSpec);
			if (copyDataSpec.getSummarizationSpec() != null) {
				copyDataSpec.getSummarizationSpec().setHideGrandTotalRow(true);
			}
			return copyDataSpec;
		}

		// XmlaDataSpec
		return new XmlaDataSpec((XmlaDataSpec) dataSpec);
	}

	/**
	 * If two items share an alias, the later one replaces the earlier in the map.
	 */
	private HashMap datasetSpecsByTableAlias(CompositeDataSource dataSource) {
		HashMap result = new HashMap();

		for (int i = 0; i < dataSource.getDataSetItems().size(); i++) {
			DataSetItem item = dataSource.getDataSetItems().get(i);
			result.put(item.getAlias(), item);
		}

		return result;
	}

	/**
	 * Reads only the last select core of the statement's unions. Every projected column must be a
	 * table attribute whose table alias has a loaded dataset and whose attribute names a field in
	 * that dataset's metadata. The full name is the alias, a dot and the field label when a label
	 * exists, or else the bare field name. For example, alias "o" with label "Amount" gives
	 * "o.Amount", while an unlabeled field "amt" gives "amt".
	 */
	private ArrayList<TableSchemaColumn> getSchemaFromCQLStatement(CqlSelectStatementNode node, HashMap dataCache) {
		CqlSelectCoreNode selectCoreNode = (CqlSelectCoreNode) node.getUnions().get(node.getUnions().size() - 1);
		CqlProjectionNode projectionNode = selectCoreNode.getProjection();
		ArrayList<TableSchemaColumn> result = new ArrayList<TableSchemaColumn>();
		for (int i = 0; i < projectionNode.getColumns().size(); i++) {
			CqlTableAttributeAliasNode cqlTableAttributeAliasNode = (CqlTableAttributeAliasNode) projectionNode.getColumns().get(i);
			IDataset dataset = (IDataset) dataCache.get(cqlTableAttributeAliasNode.getTableAttribute().getTableAlias().getAlias());

			DatasetField field = dataset.getMetadata().getFieldWithName(cqlTableAttributeAliasNode.getTableAttribute().getAttribute());
			String fullName = null;
			if (field.getLabel() != null)
				fullName = cqlTableAttributeAliasNode.getTableAttribute().getTableAlias().getAlias() + "." + field.getLabel();
			else fullName = field.getName();

			result.add(new TableSchemaColumn(cqlTableAttributeAliasNode.getAttributeAlias(), fullName, field.getType()));
		}

		return result;
	}

	public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		errorBlock.invoke(new ReportPlusError("Not implemented"));
		return new TaskHandle();
	}

	/**
	 * The evaluator's result is cast to a select statement, so the join expression must evaluate
	 * to one.
	 */
	private CqlSelectStatementNode parseCQL(String cqlText, DataLayerErrorBlock errorHandler) {
		ExprParsedExpression parsed = CqlExprParser.parse(cqlText);
		if (parsed.getError() != null) {
			errorHandler.invoke(parsed.getError());
			return null;
		}

		CqlEvaluationContext cqlEvaluationContext = new CqlEvaluationContext();

		CqlEvaluator evaluator = new CqlEvaluator(cqlEvaluationContext, parsed.getNodes());
		return (CqlSelectStatementNode) evaluator.evaluate();
	}

	public TaskHandle verifyConnection(IDataLayerContext context, ProviderVerifyConnectionRequest request, DataLayerSuccessBlock completion, DataLayerErrorBlock errorHandler) {
		completion.invoke();
		return new TaskHandle();
	}

	/**
	 * Holds the request inputs and the per-component progress for a single loadData call.
	 */
	class LoadDataState {
		public IDataLayerContext context;
		public ProviderDataRequest request;
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		CqlSelectStatementNode cqlSelectStmt;
		HashMap dataSetSpecsByTable;
		HashMap dataSetsByTable;
		DataSetItem dsItem;
		DataLayerObjectSuccessBlock osBlock;
		public IDataLoader dbLoader;
	}

	/**
	 * Runs the requests one at a time, starting at index 0 with an empty results list. The list
	 * must not be empty, because runRequests reads its first element right away.
	 */
	public static TaskHandle runAllRequests(IDataLayerContext context, DataLayerAsyncRequestBlock asyncRequestBlock, ArrayList requests, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorHandler) {
		TaskHandle handle = new TaskHandle();
		handle.addInternalTask(runRequests(context, asyncRequestBlock, requests, 0, new ArrayList(), successBlock, errorHandler));
		return handle;
	}

	/**
	 * Each step runs asynchronously on the context's task executor. It does nothing if its handle
	 * was cancelled, either before invoking the block or when the block's success arrives. A null
	 * result is wrapped before it is added. With three requests, index 0 succeeds and 1 is not 3,
	 * so step 1 is scheduled; step 2 then gives 3, which equals 3, so successBlock receives all
	 * three results. Each next step's handle is added as an internal task of this step's handle.
	 */
	private static TaskHandle runRequests(final IDataLayerContext context, final DataLayerAsyncRequestBlock block, final ArrayList requests, final int i, final ArrayList results, final DataLayerListSuccessBlock successBlock, final DataLayerErrorBlock errorHandler) {

		final Object request = requests.get(i);

		final TaskHandle task = new TaskHandle();

		context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
			public void invoke() {
				if (task.getIsCancelled())
					return;

				block.invoke(request, new DataLayerObjectSuccessBlock() {
					public void invoke(Object result) {
						if (task.getIsCancelled())
							return;

						results.add(NativeDataLayerUtility.wrapNull(result));
						int indexNext = i + 1;
						if (indexNext == requests.size())
							successBlock.invoke(results);
						else {
							task.addInternalTask(runRequests(context, block, requests, indexNext, results, successBlock, errorHandler));
						}
					}
				}, errorHandler);
			}
		}, errorHandler);

		return task;
	}

	/**
	 * All four capability checks return false whatever the arguments.
	 */
	public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return false;
	}

	public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return false;
	}

	public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return false;
	}

	public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
		return false;
	}
}
