/*
 * Supplies SQL Server metadata to the data layer: provider capabilities, database lists, tables,
 * views and procedures, stored-procedure parameters, mapping of error codes to authentication
 * failures, and network instance discovery. Each query runs asynchronously through a fresh
 * MsSqlClient, and the results reach the caller through success or error blocks. Small state
 * objects are shared between the result callbacks and the returned TaskHandle, so cancelling can
 * stop follow-up work or suppress results. The sybase flag changes only the fallback query used to
 * list databases.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerCompareBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.IMetadataServerDiscovery;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.QueryInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

public class MsSqlServerMetadataProvider extends SqlBaseMetadataProvider implements IMetadataServerDiscovery
{
	/**
	 * Built lazily on first use and shared by all instances; it holds the provider error codes
	 * treated as authentication failures.
	 */
	private static ArrayList _authenticationErrorCodes;
	/**
	 * When true, the fallback database query reads sysdatabases without the master.. prefix.
	 */
	protected boolean sybase = false;
	protected String _providerId;
	protected boolean _impersonationSupported;
	protected boolean _blendingSupported;
	protected boolean _serverSideAggregationOptional;
	
	/**
	 * The flags are only stored here; getProviderMetadata reports them to the caller.
	 */
	public MsSqlServerMetadataProvider(String providerId, boolean impersonationSupported, boolean blendingSupported, boolean serverSideAggregationOptional)
	{
		_providerId = providerId;
		_impersonationSupported = impersonationSupported;
		_blendingSupported = blendingSupported;
		_serverSideAggregationOptional = serverSideAggregationOptional;
	}
	
	/**
	 * The codes are autoboxed to Integer, so contains(int) in the caller matches them through
	 * Integer.equals.
	 */
	private static ArrayList getAuthenticationErrorCodes()
	{
		if (_authenticationErrorCodes == null)
		{
			_authenticationErrorCodes = new ArrayList();
			_authenticationErrorCodes.add(4060);
			_authenticationErrorCodes.add(18452);
			_authenticationErrorCodes.add(18456);
			_authenticationErrorCodes.add(18470);
		}
		
		return _authenticationErrorCodes;
	}
	
	/**
	 * For example, 18456 maps to AUTHENTICATION_FAILED and 0 maps to OTHER.
	 */
	public static ReportPlusErrorCode getRPErrorCodeFromProviderErrorCode(int providerErrorCode)
	{
		if (getAuthenticationErrorCodes().contains(providerErrorCode))
		{
			return ReportPlusErrorCode.AUTHENTICATION_FAILED;
		}
		
		return ReportPlusErrorCode.OTHER;
	}
	
	/**
	 * Builds a new list on each call; the names are reported in the metadata as supported
	 * pre-calculated functions.
	 */
	private static ArrayList<String> getSupportedPreCalculatedFunctions()
	{
		ArrayList<String> sb = new ArrayList<String>();
		sb.add("IF");
		sb.add("TRUE");
		sb.add("FALSE");
		sb.add("FIND");
		sb.add("LEN");
		sb.add("ABS");
		sb.add("LOG10");
		sb.add("LOG");
		sb.add("SIGN");
		sb.add("SQRT");
		sb.add("UPPER");
		sb.add("LOWER");
		sb.add("MID");
		sb.add("TRIM");
		sb.add("NOT");
		sb.add("DAY");
		sb.add("MONTH");
		sb.add("YEAR");
		sb.add("QUARTER");
		sb.add("MONTHNAME");
		
		return sb;
	}
	
	protected String getProviderId()
	{
		return _providerId;
	}
	
	/**
	 * Only tables and views can be aggregated on the server; procedures cannot.
	 */
	protected boolean elementSupportsServerAggregation(SqlElementType elementType)
	{
		return elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW;
	}
	
	protected boolean getDefaultServerAggregationMode(SqlElementType elementType)
	{
		return elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW;
	}
	
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		// Starts from the base metadata and overrides it; the blending flag also sets the
		// machine-learning integration flag.
		ProviderMetadata metadata = super.getProviderMetadata(context);
		metadata.setIsBlendingSupported(_blendingSupported);
		metadata.setIsMachineLearningIntegrationSupported(_blendingSupported);
		metadata.setSupportedPreCalculatedFunctions(MsSqlServerMetadataProvider.getSupportedPreCalculatedFunctions());
		metadata.setServerSideAggregationSupported(true);
		metadata.setServerSideAggregationOptional(_serverSideAggregationOptional);
		metadata.setSameDatasourceServerSideCompositeSupported(true);
		
		return metadata;
	}
	
	protected TaskHandle getDatabases(IDataLayerContext ctx, IDataLayerUserContext userContext, BaseDataSource ds, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Runs "exec sp_databases" first and uses this sysdatabases query only if that returns no
		// rows.
		String query = !sybase ? "select name as DATABASE_NAME from master..sysdatabases" : "select name as DATABASE_NAME from sysdatabases";
		return getDatabases(ctx, userContext, ds, new MsSqlClient(), "exec sp_databases", query, handler, errorHandler);
	}
	
	/**
	 * Calls itself for the retry with a null alternate query, so at most one retry ever happens.
	 */
	private TaskHandle getDatabases(IDataLayerContext ctx, IDataLayerUserContext userContext, BaseDataSource ds, MsSqlClient client, final String query, final String alternateQuery, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final DatabasesState state = new DatabasesState();
		state.context = ctx;
		state.userContext = userContext;
		state.ds = ds;
		state.client = client;
		state.alternateQuery = alternateQuery;
		state.handler = handler;
		state.errorHandler = errorHandler;
		state.internalTask = null;
		
		state.mainTask = state.client.runMetadataQuery(state.context, state.userContext, state.ds, query, true, new DataLayerListSuccessBlock()
		{
			public void invoke(ArrayList queryResult)
			{
				// Retry with the alternate query when the first one returns nothing
				if (queryResult.size() == 0 && state.alternateQuery != null)
				{
					// Stored so that the handle returned below can also cancel the retry.
					state.internalTask = getDatabases(state.context, state.userContext, state.ds, state.client, state.alternateQuery, null, state.handler, state.errorHandler);
				}
				else
				{
					// Converts the rows into database infos sorted by name.
					ArrayList result = createDatabases(queryResult);
					state.handler.invoke(result);
				}
			}
		}, state.errorHandler);
		
		// Cancels the first query and also the retry, if one has been started.
		return new TaskHandle(new DataLayerAsyncBlock()
		{
			public void invoke()
			{
				state.mainTask.cancel();
				if (state.internalTask != null)
				{
					state.internalTask.cancel();
				}
			}
		});
		
	}
	
	/**
	 * Mutable holder shared between the query callback and the cancel block; anonymous classes
	 * capture it as a final local.
	 */
	class DatabasesState
	{
		public IDataLayerContext context;
		public IDataLayerUserContext userContext;
		public BaseDataSource ds;
		public MsSqlClient client;
		public String alternateQuery;
		public DataLayerListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public TaskHandle mainTask;
		public TaskHandle internalTask;
	}
	
	protected TaskHandle getTablesAndViews(IDataLayerContext ctx, IDataLayerUserContext userContext, BaseDataSource ds, String dbName, DataLayerListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Quotes in the name are doubled, so "O'Brien" is sent as 'O''Brien'.
		String tablesQuery = NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append("exec sp_tables '%','%','").append(escapeSqlLiteral(dbName)).append("',\"'TABLE'\""));
		String viewsQuery = NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append("exec sp_tables '%','%','").append(escapeSqlLiteral(dbName)).append("',\"'VIEW'\""));
		// Columns are ordered catalog, schema, name, type, matching the sp_tables layout
		// (qualifier, owner, name, type) that addDbElements reads by index.
		String proceduresQuery = NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append("SELECT SPECIFIC_CATALOG, SPECIFIC_SCHEMA, SPECIFIC_NAME, ROUTINE_TYPE FROM [").append(escapeSqlIdentifier(dbName)).append("].INFORMATION_SCHEMA.ROUTINES WHERE ROUTINE_TYPE='PROCEDURE' ORDER BY SPECIFIC_NAME ASC"));
		MsSqlClient client = new MsSqlClient();
		// Binds the client to the chosen database for all three queries.
		client.setDatabase(dbName);
		ArrayList result = new ArrayList();
		
		ArrayList elements = new ArrayList();
		elements.add(new QueryInfo(tablesQuery, SqlElementType.TABLE));
		elements.add(new QueryInfo(viewsQuery, SqlElementType.VIEW));
		elements.add(new QueryInfo(proceduresQuery, SqlElementType.PROCEDURE));
		
		// Hands all three queries, starting at index 0, and the shared result list to the base
		// class's getDbElements.
		return getDbElements(ctx, userContext, ds, client, dbName, elements, 0, result, handler, errorHandler);
	}
	
	public TaskHandle getParameters(IDataLayerContext ctx, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Request-based entry point; passes false, so output parameters are left out.
		return getParameters(ctx, request.getContext().getUserContext(), request.getDataSource(), request.getDataSourceItem(), false, handler, errorHandler);
	}
	
	public TaskHandle getParameters(IDataLayerContext ctx, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem dsi, boolean showOutputParams, final DataLayerPropertyDescriptorListSuccessBlock handler, final DataLayerErrorBlock errorHandler)
	{
		final ParametersState state = new ParametersState();
		state.includeOutputParams = showOutputParams;
		state.handler = handler;
		
		// Result columns by index: 0 order, 1 name, 2 upper-cased type, 3 nullable, 4 is_output;
		// the loop below reads them by these positions.
		String query = NativeDataLayerUtility.getStringFromBuilder(new StringBuilder()
				.append("SELECT pa.parameter_id AS [order], pa.name AS [name], UPPER(t.name) AS [type], ")
				.append("t.is_nullable AS[nullable], pa.is_output AS [is_output] ")
				.append("FROM ")
				.append("sys.parameters AS pa ")
				.append("INNER JOIN sys.procedures AS p on pa.object_id = p.object_id ")
				.append("INNER JOIN sys.types AS t on pa.system_type_id = t.system_type_id AND pa.user_type_id = t.user_type_id ")
				.append("WHERE ")
				.append("p.object_id=object_id('").append(escapeSqlLiteral(MsSqlServerProvider.getElementName(dsi))).append("') ")
				.append("ORDER BY ")
				.append("[order] ASC"));
		
		final MsSqlClient client = new MsSqlClient();
		// The procedure name is resolved by object_id in this database, taken from the item's
		// "Database" property.
		client.setDatabase((String)dsi.getProperties().getObjectValue("Database"));
		state.cancelled = false;
		
		client.runMetadataQuery(ctx, userContext, ds, query, false, new DataLayerListSuccessBlock()
		{
			public void invoke(ArrayList result)
			{
				ArrayList parameters = new ArrayList();
				for (int i = 0, count = result.size(); i < count; i++)
				{
					// Checked for each row: once the handle has cancelled, the handler is never
					// invoked. The query's own task is not kept, so cancelling suppresses the
					// results rather than stopping the query.
					if (state.cancelled)
					{
						return;
					}
					
					ArrayList row = (ArrayList)result.get(i);
					boolean isOutput = NativeDataLayerUtility.toBoolean(row.get(4));
					if (isOutput && !state.includeOutputParams)
					{
						continue;
					}
					
					String name = (String)row.get(1);
					String type = (String)row.get(2);
					boolean nullable = NativeDataLayerUtility.toBoolean(row.get(3));
					
					PropertyDescriptor pd = new PropertyDescriptor();
					pd.setName(name);
					// Required exactly when the parameter's type is not nullable.
					pd.setIsRequired(!nullable);
					pd.setMultiValued(false);
					pd.setType(getParameterType(type));
					pd.setHasDynamicValidValues(false);
					// Keeps the output flag, which matters when showOutputParams lets output
					// parameters through.
					pd.getProperties().setBoolValue("IsOutputParameter", isOutput);
					
					parameters.add(pd);
				}
				
				state.handler.invoke(parameters);
			}
		}, errorHandler);
		
		return new TaskHandle(new DataLayerAsyncBlock()
		{
			public void invoke()
			{
				state.cancelled = true;
			}
		});
	}
	
	class ParametersState
	{
		public boolean cancelled;
		public boolean includeOutputParams;
		public DataLayerPropertyDescriptorListSuccessBlock handler;
	}
	
	/**
	 * Matches exact upper-case names, which the query produces with UPPER. Null or unlisted types
	 * such as "BIGINT" or "DECIMAL" fall back to STRING1; "NVARCHAR" also maps to STRING1, and
	 * "DATETIME2" maps to DATE_TIME.
	 */
	private static PropertyDescriptorType getParameterType(String dbType)
	{
		if (dbType == null || 
		    dbType.equals("VARCHAR") || 
		    dbType.equals("CHAR") || 
		    dbType.equals("NCHAR") || 
		    dbType.equals("NVARCHAR"))
		{
			return PropertyDescriptorType.STRING1;
		}
		else if (dbType.equals("INT") || dbType.equals("INTEGER"))
		{
			return PropertyDescriptorType.INT;
		}
		else if (dbType.equals("FLOAT") || 
		         dbType.equals("DOUBLE") || 
		         dbType.equals("REAL") || 
		         dbType.equals("NUMERIC"))
		{
			return PropertyDescriptorType.DOUBLE1;
		}
		else if (dbType.equals("DATE"))
		{
			return PropertyDescriptorType.DATE;
		}
		else if (dbType.equals("DATETIME") || dbType.equals("DATETIME2"))
		{
			return PropertyDescriptorType.DATE_TIME;
		}
		else if (dbType.equals("TIME"))
		{
			return PropertyDescriptorType.TIME;
		}		
		
		return PropertyDescriptorType.STRING1;
	}
	
	/**
	 * Reads only the first column of each row as the name, then sorts the list case-insensitively.
	 */
	private static ArrayList createDatabases(ArrayList rows)
	{
		ArrayList databases = new ArrayList();
		for (int i = 0, count = rows.size(); i < count; i++)
		{
			ArrayList row = (ArrayList)rows.get(i);
			SqlDatabaseInfo db = new SqlDatabaseInfo();
			db.setName((String)row.get(0));
			
			databases.add(db);
		}
		
		NativeDataLayerUtility.sortList(databases, new DataLayerCompareBlock()
		{
			public int invoke(Object arg1, Object arg2)
			{				
				return NativeDataLayerUtility.compareLiteralCaseInsensitive(((SqlDatabaseInfo)arg1).getName(), ((SqlDatabaseInfo)arg2).getName());
			}
		});
		
		return databases;
	}
	
	/**
	 * Expects rows laid out as schema in column 1, name in column 2 and type in column 3. Rows
	 * with fewer than four columns, and types other than TABLE, VIEW or PROCEDURE, are skipped.
	 */
	protected void addDbElements(String dbName, ArrayList elements, ArrayList rows, SqlElementType elementType)
	{
		for (int i = 0, count = rows.size(); i < count; i++)
		{
			ArrayList row = (ArrayList)rows.get(i);
			if (row.size() < 4)
			{
				continue;
			}
			
			String type = (String)row.get(3);
			SqlElementInfo elementInfo = new SqlElementInfo();
			if (type.equals("TABLE"))
			{
				elementInfo.setElementType(SqlElementType.TABLE);
			}
			else if (type.equals("VIEW"))
			{
				elementInfo.setElementType(SqlElementType.VIEW);
			}
			else if (type.equals("PROCEDURE"))
			{
				elementInfo.setElementType(SqlElementType.PROCEDURE);
			}
			else
			{
				continue;
			}
			
			elementInfo.setName((String)row.get(2));
			elementInfo.setSchema((String)row.get(1));
			
			// Leaves out objects in system schemas, except when the database is master.
			if (excludeSystemObject(dbName, elementInfo.getSchema()))
			{
				continue;
			}
			
			elements.add(elementInfo);
		}
	}
	
	/**
	 * For example, database "sales" with schema "sys" returns true (excluded), while database
	 * "master" always returns false.
	 */
	private static boolean excludeSystemObject(String databaseName, String schema)
	{
		if (databaseName.equals("master"))
		{
			return false;
		}
		
		return schema != null && (schema.equals("sys") || schema.equals("INFORMATION_SCHEMA"));
	}
	
	// Doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeSqlLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
	
	// Doubles closing brackets so the value can be placed inside a [bracketed] identifier
	private static String escapeSqlIdentifier(String value)
	{
		return value == null ? null : value.replace("]", "]]");
	}
	
	/**
	 * Runs synchronously: onSuccess is invoked before this returns, and the returned handle is
	 * built without a cancel block.
	 */
	public TaskHandle getNetworkInstances(IDataLayerContext ctx, ArrayList args, DataLayerListSuccessBlock onSuccess, DataLayerErrorBlock onError)
	{
		onSuccess.invoke(MsSqlClient.discoverInstances(args));
		return new TaskHandle();
	}
	
	/**
	 * Default SQL Server port, the same value the instance parser uses as its port fallback.
	 */
	protected int getDefaultPort()
	{
		return 1433;
	}
	
	/**
	 * Returns null, so no main provider icon is set here.
	 */
	protected String getMainProviderIcon()
	{
		return null;
	}
	
}
