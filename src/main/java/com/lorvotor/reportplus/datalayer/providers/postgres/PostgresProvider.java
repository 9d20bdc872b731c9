/*
 * Plugs PostgreSQL into the shared SQL provider pipeline by supplying the Postgres client, query
 * builder, query generator, metadata provider and aggregation storage the base class asks for.
 * Tables, procedures and functions are addressed as a quoted "database"."schema"."name" triple
 * built from the item's properties. A stored procedure or function runs in two asynchronous steps:
 * its parameter list is fetched first, and only then is a SELECT * FROM name(args) query built and
 * sent through a fresh client. State shared between the parameter callback and the returned cancel
 * handle lives in a small closure object.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IServerSideProcessingTransformer;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;

import java.util.ArrayList;
import java.util.Calendar;

public class PostgresProvider extends SqlBaseProvider implements IServerSideProcessingTransformer {
	
	public PostgresProvider() {
		// Passes true to SqlBaseProvider; what that flag switches on is decided by the base class.
		super(true);
	}

	@Override
	public String getProviderKey() {
		return ProviderKeys.postgresProviderKey;
	}
	
	@Override
	public String getProviderId() {
		// The provider id and the provider key are the same string.
		return getProviderKey();
	}

	@Override
	public IMetadataProvider getMetadataProvider() {
		return new PostgresMetadataProvider();
	}

	@Override
	protected ISqlClient createClient(BaseDataSource dataSource, BaseDataSourceItem item) {
		String database = null;
		PostgresSqlClient client;
		// A Database property on the item overrides the client's default database; with a null
		// item or no such property the client keeps its own default.
		if (item != null) {
			if (item.getProperties().containsKey("Database"))
				database = item.getProperties().getObjectValue("Database").toString();
		}
		
		client = createPostgresClient();

		if (database != null)
			client.setDatabase(database);
		return client;
	}
	
	/**
	 * Protected factory hook, so a subclass can return its own PostgresSqlClient type while
	 * createClient still applies the database override.
	 */
	protected PostgresSqlClient createPostgresClient() {
		return new PostgresSqlClient();
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String source, ArrayList<Field> dimensions, ArrayList<Field> measures) {
		// Dimensions are set on the builder after construction because this constructor only takes
		// the measures.
		PostgresQueryBuilder builder = new PostgresQueryBuilder(context, source, measures);
		builder.setSelectedFields(dimensions);
		return builder;
	}

	@Override
	protected String getTableName(BaseDataSourceItem item) {
		return getElementName(item);
	}

	private String getElementName(BaseDataSourceItem item) {
		String database = (String) item.getProperties().getObjectValue("Database");
		String table = (String) item.getProperties().getObjectValue("Table");
		String procedure = (String) item.getProperties().getObjectValue("Procedure");
        String function = (String) item.getProperties().getObjectValue("Function");
        String schema = (String) item.getProperties().getObjectValue("Schema");
		StringBuilder table_name = new StringBuilder();
        // Each part is wrapped in double quotes, giving for example "sales"."public". before the
        // element name is appended.
        table_name.append("\"" + database + "\"").append(".").append("\"" + schema + "\"").append(".");

        // Table wins over Procedure, and Procedure wins over Function, so an item with no Table
        // property is addressed by its procedure or function name.
        if (table == null) {
            if (procedure == null) {
                table = function;
            } else {
                table = procedure;
            }
        }

		table_name.append("\"" + table + "\"");

		return NativeDataLayerUtility.getStringFromBuilder(table_name);
	}
	
	/**
	 * Holds what the parameter callback and the cancel block both need; dataTask stays null until
	 * the parameter list has arrived and the data query has started.
	 */
	class RunStoredProcedureClosure {
		public IDataLayerContext context;
		public ProviderDataRequest request;
		public IDataLoader loader;
		public DataLayerSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle paramsTask;
		public TaskHandle dataTask;
	}
	
	@Override
	protected TaskHandle runStoredProcedure(final IDataLayerContext context, ProviderDataRequest request, final IDataLoader loader, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		final RunStoredProcedureClosure closure = new RunStoredProcedureClosure();
		closure.context = context;
		closure.request = request;
		closure.loader = loader;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		closure.dataTask = null;

		PostgresMetadataProvider metadata = (PostgresMetadataProvider)getMetadataProvider();
		// The data query can only be built once the parameter descriptors arrive, so all query
		// building happens inside this success callback.
		closure.paramsTask = metadata.getParameters(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), closure.request.getDataSourceItem(), true, new DataLayerPropertyDescriptorListSuccessBlock() {
			@Override
			public void invoke(ArrayList<PropertyDescriptor> result) {
				ISqlClient client = createClient(closure.request.getDataSource(), closure.request.getDataSourceItem());
				StringBuilder query = new StringBuilder();
				query.append("SELECT * FROM ");
				query.append(getTableName(closure.request.getDataSourceItem()));
				query.append("(");
				NativeTypedDictionary dict = closure.request.getDataSourceItem().getParameters();
				int l = result.size();
				int appended = 0;
				// Output parameters are skipped, and appended (not i) decides where commas go. For
				// inputs a=5 (INT), an output b, and an optional c with no value, the query ends
				// in (5, NULL).
				for (int i = 0; i < l; i++) {
					PropertyDescriptor p = result.get(i);
					if (p.getProperties().getBoolValue("IsOutputParameter"))
						continue;
					if (appended > 0)
						query.append(", ");
					appended++;
					if (dict.containsKey(p.getName())) {
						Object val = dict.getObjectValue(p.getName());
						query.append(serializeParameterValue(p, val));
					}
					else {
						// A required parameter with no value reports an error and returns before
						// any query is sent, so dataTask stays null.
						if (p.getIsRequired()) {
							errorHandler.invoke(new ReportPlusError("Parameter required: " + p.getName()));
							return;
						}
						query.append("NULL");
					}
				}
				query.append(")");
				String queryStr = NativeDataLayerUtility.getStringFromBuilder(query);
				closure.dataTask = client.runDataQuery(closure.context, closure.request.getRequestContext().getUserContext(), closure.request.getDataSource(), closure.request.getDataSourceItem(), queryStr, closure.loader, closure.handler, closure.errorHandler);
			}
		}, closure.errorHandler);

		// Cancelling stops the parameter fetch and, when it has already started, the data query;
		// the null check covers a cancel that arrives before the parameters come back.
		return new TaskHandle(new DataLayerAsyncBlock() {
			@Override
			public void invoke() {
				closure.paramsTask.cancel();
				if (closure.dataTask != null)
					closure.dataTask.cancel();
			}
		});
	}
	
	private String serializeParameterValue(PropertyDescriptor p, Object val) {
		NativeSqlBaseDateTimeFormatter formatter = new NativeSqlBaseDateTimeFormatter();
		switch (p.getType()) {
		case BOOL:
			// A Boolean maps directly; a number gives True only when it equals 1 (so 2 gives
			// False); any other value also gives False.
			if (val instanceof Boolean)
				return ((Boolean)val).booleanValue() ? "True" : "False";
			else if (NativeDataLayerUtility.isNumber(val))
				return NativeDataLayerUtility.toDouble(val) == 1 ? "True" : "False";
			return "False";
		case DATE:
			// Date and time values are quoted only when they arrive as a Calendar; any other value
			// is sent as NULL.
			if (val instanceof Calendar)
				return "'" + formatter.formatDate((Calendar)val) + "'";
			return "NULL";
		case DATE_TIME:
			if (val instanceof Calendar)
				return "'" + formatter.formatDateTime((Calendar)val) + "'";
			return "NULL";
		case DOUBLE1:
			if (NativeDataLayerUtility.isNumber(val))
				return NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(val), 0, 2);
			return "NULL";
		case INT:
			// Numeric values are written as decimal text through formatDecimal with 0 and 0 digit
			// arguments here, and 0 and 2 for DOUBLE1; non-numbers become NULL.
			if (NativeDataLayerUtility.isNumber(val))
				return NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(val), 0, 0);
			return "NULL";
		case TIME:
			if (val instanceof Calendar)
				return "'" + formatter.formatTime((Calendar)val) + "'";
			return "NULL";
		default:
			// quotes are doubled so the value stays inside the string literal
			return "'" + val.toString().replace("'", "''") + "'";
		}
	}
	
	@Override
	public boolean isAggregationSupported(BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem, SummarizationSpec aggregations) {
		// Stored procedures are never aggregated on the server; other items opt in through the
		// serverAggregationMode property, and without it the result is false.
		if (isStoredProcedure(dataSourceItem))
			return false;
		if (dataSourceItem.getProperties().containsKey(ProviderKeys.serverAggregationMode))
			return dataSourceItem.getProperties().getBoolValue(ProviderKeys.serverAggregationMode);
		return false;
	}

	@Override
	protected BaseSqlQueryGenerator createQueryGenerator(String expString, DatasetMetadata metadata) {
		return new PostgresQueryGenerator(expString, metadata);
	}

	@Override
	protected IDbDatasetStorage createAggregationDatasetStorage(
			IDataLayerContext context, IDataLayerUserContext userContext,
			String table, ISqlClient client, DatasetMetadata metadata, BaseDataSource source, BaseDataSourceItem item) {
		return new PostgresAggregationDatasetStorage(context, userContext, table, (PostgresSqlClient)client, metadata, source, item);
	}

	@Override
	protected String qualifiedFieldReference(String qualifier, String fieldName) {
		// With qualifier t and field amount this gives t."amount"; with a null qualifier just
		// "amount".
		return (qualifier != null ? qualifier + "." : "") + "\"" + fieldName + "\"";
	}
	
}
