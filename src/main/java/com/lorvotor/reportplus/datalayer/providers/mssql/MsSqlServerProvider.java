/*
 * Connects the reporting data layer to SQL Server. It picks the database for each client, builds
 * bracket-quoted names for tables and procedures, and hands query building, query generation and
 * aggregation storage to the MsSql helper classes. Stored procedures run in two asynchronous
 * steps. First the metadata provider fetches the procedure's parameters, then a callback builds an
 * exec statement from the item's specified values and runs it as a data query. A shared state
 * object carries the request and both task handles between the steps, so the one returned handle
 * can cancel whichever step is live.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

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

public class MsSqlServerProvider extends SqlBaseProvider implements IServerSideProcessingTransformer
{
	public MsSqlServerProvider()
	{
		super(true);
	}
	
	@Override
	public String getProviderKey()
	{
		return ProviderKeys.sQLServerProviderKey;
	}
	
	public String getProviderId()
	{
		return this.getProviderKey();
	}
	
	@Override
	public IMetadataProvider getMetadataProvider()
	{
		// A new metadata provider is built on every call, so runStoredProcedure gets a fresh one
		// too; the cast there relies on this method returning an MsSqlServerMetadataProvider.
		return new MsSqlServerMetadataProvider(this.getProviderKey(), true, true, true);
	}
	
	protected ISqlClient createClient(BaseDataSource dataSource, BaseDataSourceItem sourceItem)
	{
		MsSqlClient client = new MsSqlClient();
		// The item's Database property wins. When the item is null or its value is null or empty,
		// the data source's Database is used; for example, an item value of "" and a source value
		// of "Sales" give "Sales".
		String databaseName = sourceItem == null ? null : (String)sourceItem.getProperties().getObjectValue("Database");
		if (StringHelper.isNullOrEmpty(databaseName))
		{
			databaseName = (String)dataSource.getProperties().getObjectValue("Database");
		}

		client.setDatabase(databaseName);

		return client;
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String tableName,
													 ArrayList<Field> fields, ArrayList<Field> oldFields ){
		// The old fields go to the builder's constructor, while the current fields are set
		// afterwards as the selected fields.
		MsSqlQueryBuilder builder = new MsSqlQueryBuilder(context, tableName, oldFields, null, null);
		builder.setSelectedFields(fields);
		return builder;
	}
    
    @Override
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem sourceItem, SummarizationSpec summarizationSpec)
    {
    	// Stored procedures never aggregate on the server. Other items do only when
    	// serverAggregationMode is present and true; a missing key means false.
    	if (isStoredProcedure(sourceItem))
    		return false;
    	
    	return sourceItem.getProperties().containsKey(ProviderKeys.serverAggregationMode) 
				? sourceItem.getProperties().getBoolValue(ProviderKeys.serverAggregationMode) : false;
    }
	
	@Override
	protected String getTableName(BaseDataSourceItem sourceItem)
	{
		// The same bracketed element name also follows "exec " when a stored procedure is run.
		return getElementName(sourceItem);
	}
	
	@Override
	protected boolean supportAnonymousAuthentication(IDataLayerContext context,
			BaseDataSource dataSource)
	{
		return super.supportAnonymousAuthentication(context, dataSource);
	}
	
	@Override
	protected BaseSqlQueryGenerator createQueryGenerator(String tableName, DatasetMetadata metadata)
	{
		return new MsSqlQueryGenerator(tableName, metadata);
	}
	
	@Override
	protected IDbDatasetStorage createAggregationDatasetStorage(IDataLayerContext context,
			IDataLayerUserContext userContext, 
			String tableName, 
			ISqlClient client,
			DatasetMetadata metadata,
			BaseDataSource dataSource,
			BaseDataSourceItem sourceItem)
	{
		return new MsSqlAggregationDatasetStorage(context, userContext, tableName, 
				(MsSqlClient)client, metadata, dataSource, sourceItem);
	}
	
	public static String getElementName(BaseDataSourceItem dataSourceItem)
	{
		String schema = (String)dataSourceItem.getProperties().getObjectValue("Schema");
		String database = (String)dataSourceItem.getProperties().getObjectValue("Database");
		// Procedure takes precedence over Table whenever that key exists, even if its value is
		// null.
		String element = dataSourceItem.getProperties().containsKey("Procedure")
				? (String)dataSourceItem.getProperties().getObjectValue("Procedure")
				: (String)dataSourceItem.getProperties().getObjectValue("Table");
		
		// A null or empty schema defaults to dbo.
		if (schema == null || schema.length() <= 0)
		{
			schema = "dbo";
		}

		StringBuilder result = new StringBuilder();
		// The database part is added only when non-empty. For example, Database "Sales", no Schema
		// and Table "Orders" give [Sales].[dbo].[Orders]; without a Database the result is just
		// [dbo].[Orders].
		if (database != null && database.length() > 0)
		{
			result.append("[").append(escapeBracketedName(database)).append("].");
		}
		result.append("[")
				.append(escapeBracketedName(schema)).append("].[").append(escapeBracketedName(element)).append("]");
		
		return NativeDataLayerUtility.getStringFromBuilder(result);
	}

	/**
	 * Doubles each closing bracket so the name stays inside its brackets: a]b becomes a]]b and is
	 * written as [a]]b]. A null name passes through as null.
	 */
	private static String escapeBracketedName(String name)
	{
		return name == null ? null : name.replace("]", "]]");
	}

	@Override
	protected TaskHandle runStoredProcedure(IDataLayerContext context, final ProviderDataRequest request, 
							 IDataLoader loader, 
							 final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		// The values live on a state object because the callback and the cancel block are
		// anonymous classes, which can only read effectively final locals, and dataTask is only
		// known after the parameters arrive.
		final RunStoredProcedureState state = new RunStoredProcedureState();
		state.context = context;
		state.request = request;
		state.loader = loader;
		state.handler = handler;
		state.errorHandler = errorHandler;

		state.dataTask = null;
		// Step one fetches the procedure's parameter list. The success block below runs once the
		// list is available, and failures go straight to the caller's error handler.
		state.paramsTask = ((MsSqlServerMetadataProvider)getMetadataProvider()).getParameters(
				state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), state.request.getDataSourceItem(), true, new DataLayerPropertyDescriptorListSuccessBlock() {
					@Override	
					public void invoke(ArrayList<PropertyDescriptor> parameters)
					{
						MsSqlClient client = new MsSqlClient();
					
						StringBuilder query = new StringBuilder();
						query.append("exec " );
						query.append(getTableName(state.request.getDataSourceItem()));
		
						
						NativeTypedDictionary specifiedParams = state.request.getDataSourceItem().getParameters();
						// Each described parameter is written in list order as name=value,
						// separated by commas. For example, an input p1 given 5 and an output p2
						// yield "exec [dbo].[Proc] p1=5, p2=NULL", with the value text coming from
						// serializeParameterValue.
						for (int i = 0, size = parameters.size(); i < size; i++)
						{
							PropertyDescriptor parameter = parameters.get(i);
							boolean isOutputParameter = parameter.getProperties().getBoolValue("IsOutputParameter");
							boolean isRequired = parameter.getIsRequired();
							
							if (i > 0)
							{
								query.append(",");
							}
							query.append(" ").append(parameter.getName()).append("=");
							// Output parameters always get NULL, whatever value the item
							// specifies.
							if( isOutputParameter) {
								query.append("NULL");
							} else {
								if (specifiedParams.containsKey(parameter.getName()))
								{
									Object value = specifiedParams.getObjectValue(parameter.getName());
									query.append(serializeParameterValue(parameter, value));
								}
								else 
								{
									//no value available
									if (isRequired)
									{
										//we miss a required parameter -> error
										state.errorHandler.invoke(new ReportPlusError("Parameter required: " + parameter.getName()));
										// Leaving here skips the data query, so dataTask stays
										// null; the cancel block checks for that.
										return;
									}

									// Optional parameters without a value are passed as NULL
									// explicitly.
									query.append("NULL");
								}
							}
						}
		
						String q = NativeDataLayerUtility.getStringFromBuilder(query);
					

						// Step two runs the assembled exec text as a data query and stores its
						// handle so a later cancel can reach it.
						state.dataTask = client.runDataQuery(state.context, state.request.getRequestContext().getUserContext(), state.request.getDataSource(), 
								state.request.getDataSourceItem(), q, state.loader, 
								state.handler, 
								state.errorHandler);
					}
				}, state.errorHandler);

				// The handle is returned before either step completes. Cancelling it stops the
				// parameter fetch and, if it has started, the data query.
				return new TaskHandle(new DataLayerAsyncBlock()
					{
						@Override
						public void invoke()
						{
							state.paramsTask.cancel();
							if (state.dataTask != null)
								state.dataTask.cancel();
						}
					});
	}
	
	class RunStoredProcedureState
	{
		public IDataLayerContext context;
		public com.lorvotor.reportplus.datalayer.ProviderDataRequest request;
		public IDataLoader loader;
		public DataLayerErrorBlock errorHandler;
		public DataLayerSuccessBlock handler;
		public TaskHandle paramsTask;
		public TaskHandle dataTask;
	}
	
	/**
	 * Turns a specified value into a literal that matches the parameter's declared type. Values of
	 * the wrong kind become NULL, except for BOOL, which falls back to False.
	 */
	private String serializeParameterValue(PropertyDescriptor parameterProp, Object value)
	{
		String result;
		NativeSqlBaseDateTimeFormatter dateTimeFormatter = new NativeSqlBaseDateTimeFormatter();
		
		switch (parameterProp.getType())
		{
		case BOOL:
			if (value instanceof Boolean)
			{
				result = ((boolean)(Boolean)value == false ? "False" : "True");
			}
			else if (NativeDataLayerUtility.isNumber(value))
			{
				// A number counts as true only when it equals exactly 1, so 2 or 0.5 serialize as
				// False.
				result = (NativeDataLayerUtility.toDouble(value) == 1 ? "True" : "False");
			}
			else
				result = "False";
			break;
		case INT: 
			if (NativeDataLayerUtility.isNumber(value))
			{
				// INT and DOUBLE1 both go through formatDecimal and differ only in the third
				// argument, 0 versus 2.
				result = NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(value), 0, 0);
			}
			else
				result = "NULL";
			break;
		case DOUBLE1:
			if (NativeDataLayerUtility.isNumber(value))
			{
				result = NativeDataLayerUtility.formatDecimal(NativeDataLayerUtility.toDouble(value), 0, 2);
			}
			else
				result = "NULL";
			break;
		case DATE:
			if (value instanceof Calendar)
				result = "'" + dateTimeFormatter.formatDate((Calendar)value) + "'";
			else
				result = "NULL";
			break;
		case DATE_TIME:
			if (value instanceof Calendar)
				result = "'" + dateTimeFormatter.formatDateTime((Calendar)value) + "'";
			else
				result = "NULL";
			break;
		case TIME:
			if (value instanceof Calendar)
				result = "'" + dateTimeFormatter.formatTime((Calendar)value) + "'";
			else
				result = "NULL";
			break;
		default:
			// single quotes are doubled so the value stays a string literal
			result = value == null ? "NULL" : "'" + value.toString().replace("'", "''") + "'";
			break;
		}

		return result;
	}

	/**
	 * Prefixes the table name and a dot when one is given, and brackets the escaped field name;
	 * for example, ("t", "a]b") gives t.[a]]b]. The table name itself is used as given.
	 */
	protected String qualifiedFieldReference(String tableName, String fieldName) {
		StringBuilder sb = new StringBuilder();
		sb.append(tableName != null ? tableName + "." : "");
		sb.append("[").append(escapeBracketedName(fieldName)).append("]");
		return sb.toString();
	}

	@Override
	protected int getRequiredRowsForSchema()
	{
		return 100;
	}
}
