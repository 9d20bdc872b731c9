/*
 * Runs Athena queries for the SQL provider layer by handing each operation to
 * AthenaUtils.runWithClient, whose callback receives a client object, casts it to
 * AthenaClientAdapter and makes the call. Data queries send the data source's catalog, database
 * and workgroup to the client, along with the caller's loader and handlers. The connection check
 * lists the data catalogs. The data source check goes from the first catalog to its first
 * database, then to that database's first table, and counts that table's rows. Query generation,
 * aggregation storage and query building go to Athena-specific classes, which all share the one
 * row limit in maxRows.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.providers.LoaderToQueryResultAdapter;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;

import java.util.ArrayList;

public class AthenaDataProvider extends SqlBaseProvider implements ISqlClient, ITableAggregationDataProvider {

	/**
	 * Row cap of 11001 handed to the query generator, the aggregation storage and the query
	 * builder; it is static and not final, so every provider instance shares one value.
	 */
	private static int maxRows = 11000 + 1;

	private AthenaMetadataProvider metadataProvider;

	public AthenaDataProvider() {
		// Created once per provider instance and returned unchanged by getMetadataProvider.
		metadataProvider = new AthenaMetadataProvider();
	}

	@Override
	public String getProviderKey() {
		return ProviderKeys.athenaProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider() {
		return metadataProvider;
	}

	@Override
	public String getProviderId() {
		// The provider id is the same string as the provider key.
		return getProviderKey();
	}

	@Override
	public boolean isAggregationSupported(BaseDataSource ds, BaseDataSourceItem dsi, SummarizationSpec spec) {
		// Aggregation is reported as supported for every data source, item and summarization spec;
		// none of the arguments is inspected.
		return true;
	}

	@Override
	public TaskHandle runMetadataQuery(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, String keyword, boolean topLevel,
									   DataLayerListSuccessBlock successHandler, final DataLayerErrorBlock errorHandler) {
		return null;
	}

	@Override
	public TaskHandle runDataQuery(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem dsi, String query, IDataLoader loader, final DataLayerSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
		// Local holder for the arguments, so the anonymous callback can read them once
		// runWithClient supplies the client.
		class RunDataQueryState {
			public BaseDataSource ds;
			public String query;
			public IDataLoader loader;
			public DataLayerSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
		}
		final RunDataQueryState state = new RunDataQueryState();
		state.ds = ds;
		state.query = query;
		state.loader = loader;
		state.handler = successBlock;
		state.errorHandler = errorBlock;
		// Passes null authentication info, while both verification methods pass real info;
		// failures from runWithClient and from executeQuery both go to the same error handler.
		return AthenaUtils.runWithClient(dlContext, userContext, state.ds, null, new DataLayerTaskObjectBlock() {
			@Override
			public TaskHandle invoke(Object clientObject) {
				// Catalog, database and workgroup are read from the data source model; rows go
				// into the caller's loader before the success handler runs.
				return ((AthenaClientAdapter)clientObject).executeQuery(AthenaProviderModel.dataCatalog(state.ds),
						AthenaProviderModel.database(state.ds),
						state.query,
						AthenaProviderModel.workgroup(state.ds),
						state.loader,
						state.handler,
						state.errorHandler);
			}
		}, state.errorHandler);
	}

	@Override
	public TaskHandle verifyConnection(IDataLayerContext dlContext, IDataLayerUserContext userContext, BaseDataSource source, AuthenticationInfo authInfo, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		class VerifyConnectionState {
			public DataLayerSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
		}
		final VerifyConnectionState state = new VerifyConnectionState();
		state.handler = handler;
		state.errorHandler = errorHandler;

		// Success only means listDataCatalogs completed; the returned list is ignored and the
		// handler is called with no arguments.
		return AthenaUtils.runWithClient(dlContext, userContext, source, authInfo, new DataLayerTaskObjectBlock() {
			@Override
			public TaskHandle invoke(Object clientObject) {
				return ((AthenaClientAdapter) clientObject).listDataCatalogs(new DataLayerListSuccessBlock() {
					@Override
					public void invoke(ArrayList objects) {
						state.handler.invoke();
					}
				}, state.errorHandler);
			}
		}, state.errorHandler);
	}

	@Override
	public TaskHandle verifyDataSource(IDataLayerContext context, ProviderVerifyDataSourceRequest request, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
		// State shared by the nested callbacks: the client, the catalog list and the chosen
		// database are stored as each step finishes, so the later steps can reuse them.
		class VerifyDataSourceState {
			public Object clientObj;
			public ArrayList catalogs;
			public SqlDatabaseInfo dbInfo;

			public DataLayerSuccessBlock handler;
			public DataLayerErrorBlock errorHandler;
			public BaseDataSource ds;
		}
		final VerifyDataSourceState state = new VerifyDataSourceState();
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.ds = request.getDataSource();

		// The user context comes from the request's own context, and the authentication info comes
		// from the request.
		return AthenaUtils.runWithClient(context,
				request.getContext().getUserContext(),
				state.ds,
				request.getAuthenticationInfo(),
				new DataLayerTaskObjectBlock() {
					@Override
					public TaskHandle invoke(Object clientObject) {
						state.clientObj = clientObject;

						return ((AthenaClientAdapter)state.clientObj).listDataCatalogs(new DataLayerListSuccessBlock() {
							@Override
							public void invoke(ArrayList objects) {
								state.catalogs = objects;
								// A null or empty catalog list ends the check as a success, with
								// no error.
								if (state.catalogs == null || state.catalogs.size() == 0) {
									state.handler.invoke();
									return;
								}

								((AthenaClientAdapter)state.clientObj).listDatabases((String) state.catalogs.get(0), new DataLayerListSuccessBlock() {
									@Override
									public void invoke(ArrayList objects) {
										// With no databases in the first catalog, the check also
										// ends as a success.
										if (objects == null || objects.size() == 0) {
											state.handler.invoke();
											return;
										}

										// Only the first database is examined, and the list
										// entries are assumed to be SqlDatabaseInfo.
										state.dbInfo = (SqlDatabaseInfo) objects.get(0);

										((AthenaClientAdapter)state.clientObj).listTables((String) state.catalogs.get(0), state.dbInfo.getName(), new DataLayerListSuccessBlock() {
											@Override
											public void invoke(ArrayList objects) {
												// A database with no tables still counts as a
												// success.
												if (objects == null || objects.size() == 0) {
													state.handler.invoke();
													return;
												}

												// Only the first table is probed.
												SqlElementInfo info = (SqlElementInfo) objects.get(0);

												// The adapter only acts as the loader for the count
												// query, and its rows are not read here; for
												// catalogs ["c1"], database "d1" and first table
												// "t1", the query is "SELECT COUNT(*) FROM t1" in
												// c1/d1, and the outcome goes straight to the
												// handler or error handler.
												LoaderToQueryResultAdapter adapter = new LoaderToQueryResultAdapter();

												((AthenaClientAdapter) state.clientObj).executeQuery((String) state.catalogs.get(0),
														state.dbInfo.getName(),
														"SELECT COUNT(*) FROM "+info.getName(),
														AthenaProviderModel.workgroup(state.ds),
														adapter,
														state.handler,
														state.errorHandler);


											}
										}, state.errorHandler);
									}
								}, state.errorHandler);

							}
						}, state.errorHandler);
					}
				}, state.errorHandler);
	}

	@Override
	protected BaseSqlQueryGenerator createQueryGenerator(String selectStatement, DatasetMetadata datasetMetadata) {
		// The generator gets the select statement, the dataset metadata and the shared maxRows.
		return new AthenaQueryGenerator(
				selectStatement,
				datasetMetadata,
				maxRows);
	}

	@Override
	protected IDbDatasetStorage createAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String selectStatement, ISqlClient sqlClient, DatasetMetadata datasetMetadata, BaseDataSource ds, BaseDataSourceItem dsi) {
		// The storage is built from the context, user context, statement, metadata, data source
		// and maxRows.
		return new AthenaAggregationDatasetStorage(context, userContext, selectStatement, datasetMetadata, ds, maxRows);
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String databaseName, ArrayList<Field> allFieldsSorted, ArrayList<Field> fieldsForAggregationSorted) {
		// The aggregation fields go in through the constructor, and all sorted fields are then set
		// as the selected fields.
		AthenaQueryBuilder queryBuilder = new AthenaQueryBuilder(context, databaseName, fieldsForAggregationSorted, maxRows);
		queryBuilder.setSelectedFields(allFieldsSorted);
		return queryBuilder;
	}

	@Override
	protected ISqlClient createClient(BaseDataSource ds, BaseDataSourceItem dsi) {
		// The provider itself serves as the ISqlClient, so the base class uses this same object as
		// its client.
		return this;
	}
}
