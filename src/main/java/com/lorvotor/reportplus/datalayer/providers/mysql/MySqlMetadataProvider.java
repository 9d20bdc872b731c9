/*
 * Supplies MySQL-specific metadata to the shared SQL metadata base class: capability flags and the
 * functions the server may compute, the list of databases, the tables, views and stored procedures
 * in one database, and the parameters of one stored procedure. Each lookup creates a new
 * MySqlClient and queries INFORMATION_SCHEMA. Rows come back as lists of column values read by
 * position, and are turned into info objects that are passed to the caller's success block. Table,
 * view and procedure queries go through the inherited getDbElements, whose rows come back through
 * addDbElements. Parameter lookup returns a TaskHandle whose cancel action sets a flag that the
 * row callback checks.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.BaseRequestContext;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClientPreparedStatements;
import com.lorvotor.reportplus.datalayer.providers.sql.PreparedStatementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.QueryInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBasedDataSourceHelper;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

public class MySqlMetadataProvider extends SqlBaseMetadataProvider
{
	/**
	 * Returned by getProviderId, so the base class can identify this provider by this key.
	 */
	public static final String ProviderId = "MYSQL";

	public MySqlMetadataProvider()
	{
	}

	/**
	 * Built on first use by getAuthenticationErrorCodes and then shared by every instance, since
	 * the field is static.
	 */
	private static ArrayList _authenticationErrorCodes;
	private static ArrayList getAuthenticationErrorCodes()
	{
		if (_authenticationErrorCodes == null)
		{
			var authenticationErrors = new ArrayList();
			// The int is autoboxed to Integer, so the contains call in
			// getRPErrorCodeFromProviderErrorCode matches the boxed provider code by value.
			authenticationErrors.add(1045);

			_authenticationErrorCodes = authenticationErrors;
		}

		return _authenticationErrorCodes;
	}

	/*
	 * Maps a MySQL error code to the generic error codes we return.
	 */
	public static ReportPlusErrorCode getRPErrorCodeFromProviderErrorCode(IDataLayerContext dataLayerContext, int providerErrorCode)
	{
		// The authentication list is checked first. For example, 1045 gives AUTHENTICATION_FAILED
		// and 1042 gives UNABLE_TO_CONNECT. Any other code, including 0 or a negative value, gives
		// OTHER.
		if (getAuthenticationErrorCodes().contains(providerErrorCode))
			return ReportPlusErrorCode.AUTHENTICATION_FAILED;

		if (providerErrorCode == 1042)
			return ReportPlusErrorCode.UNABLE_TO_CONNECT;

		return ReportPlusErrorCode.OTHER;
	}
	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		// Starts from the base-class metadata. It then turns on server-side aggregation, marked as
		// optional, along with blending and server-side composites within the same data source.
		var parent = super.getProviderMetadata(context);
		parent.setServerSideAggregationSupported(true);
		parent.setServerSideAggregationOptional(true);

		parent.setSupportedPreCalculatedFunctions(MySqlMetadataProvider.supportedPreCalculatedFunctions());

		parent.setIsBlendingSupported(true);
		parent.setSameDatasourceServerSideCompositeSupported(true);

		return parent;
	}

	/**
	 * A new list is built on each call, so one metadata object changing its list cannot affect the
	 * next one.
	 */
	private static ArrayList<String> supportedPreCalculatedFunctions()
	{
		var preCalculatedFunctions = new ArrayList<String>();

		preCalculatedFunctions.add("DATE");
		preCalculatedFunctions.add("TIME");
		preCalculatedFunctions.add("HOUR");
		preCalculatedFunctions.add("MINUTE");
		preCalculatedFunctions.add("SECOND");
		preCalculatedFunctions.add("DAY");
		preCalculatedFunctions.add("MONTH");
		preCalculatedFunctions.add("YEAR");
		preCalculatedFunctions.add("QUARTER");
		preCalculatedFunctions.add("WEEKDAY");
		preCalculatedFunctions.add("WEEKNUM");
		preCalculatedFunctions.add("NOW");
		preCalculatedFunctions.add("TODAY");
		preCalculatedFunctions.add("MONTHNAME");
		preCalculatedFunctions.add("EMPTY");
		preCalculatedFunctions.add("ISEMPTY");

		preCalculatedFunctions.add("FALSE");
		preCalculatedFunctions.add("TRUE");
		preCalculatedFunctions.add("IF");
		preCalculatedFunctions.add("NOT");
		preCalculatedFunctions.add("AND");
		preCalculatedFunctions.add("OR");

		preCalculatedFunctions.add("ABS");
		preCalculatedFunctions.add("EXP");
		preCalculatedFunctions.add("LOG10");
		preCalculatedFunctions.add("SIGN");
		preCalculatedFunctions.add("SQRT");
		preCalculatedFunctions.add("TRUNC");
		preCalculatedFunctions.add("LOG");
		preCalculatedFunctions.add("MOD");
		preCalculatedFunctions.add("RAND");
		preCalculatedFunctions.add("RANDBETWEEN");

		preCalculatedFunctions.add("TRIM");
		preCalculatedFunctions.add("UPPER");
		preCalculatedFunctions.add("LOWER");
		preCalculatedFunctions.add("LEN");
		preCalculatedFunctions.add("FIND");
		preCalculatedFunctions.add("MID");
		preCalculatedFunctions.add("REPLACE");
		preCalculatedFunctions.add("CONCATENATE");

		preCalculatedFunctions.add("ENDOFMONTH");
		preCalculatedFunctions.add("DATEDIFF");

		return preCalculatedFunctions;
	}

	@Override
	protected TaskHandle getDatabases(IDataLayerContext context, IDataLayerUserContext userContext,
	                                  BaseDataSource dataSource,
	                                  DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Each result row holds the schema name at column 0, which is the only column
		// createDatabases reads.
		var selectDbQuery = "SELECT SCHEMA_NAME AS 'Database' FROM INFORMATION_SCHEMA.SCHEMATA";

		var client = new MySqlClient();
		// When the client supports prepared statements, the query runs with an empty parameter
		// list and a request context that wraps the user context. Otherwise it runs through
		// runMetadataQuery. Both paths convert rows with createDatabases before calling
		// successBlock.
		if (client instanceof ISqlClientPreparedStatements)
		{
			var statementClient = (ISqlClientPreparedStatements) client;
			var requestContext = new BaseRequestContext();
			requestContext.setUserContext(userContext);

			return statementClient.runMetadataQueryUsingPreparedStatements(context, requestContext, dataSource, null, selectDbQuery, new ArrayList(), true, new DataLayerListSuccessBlock()
			{
				public void invoke(ArrayList rows)
				{
					successBlock.invoke(createDatabases(rows));
				}
			}, errorBlock);
		}

		return client.runMetadataQuery(context, userContext, dataSource, selectDbQuery, true, new DataLayerListSuccessBlock()
		{
			public void invoke(ArrayList rows)
			{
				successBlock.invoke(createDatabases(rows));
			}
		}, errorBlock);
	}

	@Override
	protected String getMainProviderIcon()
	{
		return "";
	}

	@Override
	protected String getProviderId()
	{
		return ProviderId;
	}

	@Override
	protected TaskHandle getTablesAndViews(IDataLayerContext context, IDataLayerUserContext userContext,
	                                       BaseDataSource dataSource,
	                                       String database,
	                                       DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		var client = new MySqlClient();
		// The client is bound to the requested database before any of the three queries is built
		// or run.
		client.setDatabase(database);

		// Accumulator handed to getDbElements and filled through addDbElements as each query's
		// rows arrive.
		var dbElements = new ArrayList();

		var elementsQuery = "";

		var preparedStatements = new ArrayList();
		// Both branches build three queries in the same order: base tables, views, procedures.
		// Each returns the name at column 0 and the type at column 1, which is the layout
		// addDbElements reads. In this branch the database name is concatenated into a quoted
		// literal in the SQL text.
		if (!(client instanceof ISqlClientPreparedStatements))
		{
			elementsQuery = NativeDataLayerUtility.getStringFromBuilder((new StringBuilder()).append("SELECT TABLE_NAME AS 'TableName', TABLE_TYPE as 'TableType' FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '").append(database).append("' AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME ASC"));
			var viewsElementsQuery = NativeDataLayerUtility.getStringFromBuilder((new StringBuilder()).append("SELECT TABLE_NAME AS 'ViewName', TABLE_TYPE as 'TableType' FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '").append(database).append("' AND TABLE_TYPE = 'VIEW' ORDER BY TABLE_NAME ASC"));
			var proceduresElementsQuery = NativeDataLayerUtility.getStringFromBuilder((new StringBuilder()).append("SELECT   routine_name, routine_type FROM information_schema.routines  WHERE routine_schema = '").append(database).append("' AND routine_type = 'PROCEDURE' ORDER BY routine_name ASC"));
			
			var tablesQueryInfo = new QueryInfo(elementsQuery, SqlElementType.TABLE);
			preparedStatements.add(tablesQueryInfo);

			var viewsQueryInfo = new QueryInfo(viewsElementsQuery, SqlElementType.VIEW);
			preparedStatements.add(viewsQueryInfo);

			var proceduresQueryInfo = new QueryInfo(proceduresElementsQuery, SqlElementType.PROCEDURE);
			preparedStatements.add(proceduresQueryInfo);
		}
		else
		{
			// Here each query uses placeholder 1 for the schema filter and gets its own one-item
			// parameter list holding the database name.
			elementsQuery = "SELECT TABLE_NAME AS 'TableName', TABLE_TYPE as 'TableType' FROM INFORMATION_SCHEMA.TABLES \r\n                                   WHERE TABLE_SCHEMA = " + ((ISqlClientPreparedStatements) client).generatePlatformSpecificPlaceholder(1) + " AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME ASC;";
			var elementsParams = new ArrayList();
			elementsParams.add(database);

			var viewsElementsQuery = "SELECT TABLE_NAME AS 'ViewName', TABLE_TYPE as 'TableType' FROM INFORMATION_SCHEMA.TABLES \r\n                                  WHERE TABLE_SCHEMA = " + ((ISqlClientPreparedStatements) client).generatePlatformSpecificPlaceholder(1) + " AND TABLE_TYPE = 'VIEW' ORDER BY TABLE_NAME ASC;";
			var viewsParams = new ArrayList();
			viewsParams.add(database);

			var proceduresElementsQuery = "SELECT   routine_name,\r\n                                                routine_type\r\n                                        FROM information_schema.routines \r\n                                        WHERE routine_schema = " + ((ISqlClientPreparedStatements) client).generatePlatformSpecificPlaceholder(1) + " and routine_type = 'PROCEDURE' ORDER BY routine_name ASC;";
			var proceduresParams = new ArrayList();
			proceduresParams.add(database);

			preparedStatements.add(new PreparedStatementInfo(elementsQuery, elementsParams, SqlElementType.TABLE));
			preparedStatements.add(new PreparedStatementInfo(viewsElementsQuery, viewsParams, SqlElementType.VIEW));
			preparedStatements.add(new PreparedStatementInfo(proceduresElementsQuery, proceduresParams, SqlElementType.PROCEDURE));
		}

		// The statement list is passed starting at index 0, so the tables query comes first. The
		// TaskHandle from getDbElements is returned to the caller unchanged.
		return getDbElements(context, userContext, dataSource, client, database, preparedStatements, 0, dbElements, successBlock, errorBlock);
	}

	/**
	 * Reads only column 0 of each row into a SqlDatabaseInfo, keeping query order. Empty input
	 * gives an empty list.
	 */
	private static ArrayList createDatabases(ArrayList querySingleDatabases)
	{
		var output = new ArrayList();

		var count = querySingleDatabases.size();
		for (var i = 0; i < count; i++)
		{
			var objectList = (ArrayList) querySingleDatabases.get(i);
			var databaseInfo = new SqlDatabaseInfo();
			databaseInfo.setName((String) objectList.get(0 /* Database*/));
			output.add(databaseInfo);
		}

		return output;
	}

	public TaskHandle getParameters(IDataLayerContext dataLayerContext, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Unpacks the request and calls the full overload with ignoreNullable set to false.
		return getParameters(dataLayerContext, request.getContext(), request.getDataSource(), request.getDataSourceItem(), false, successBlock, errorBlock);
	}

	/**
	 * Looks up one stored procedure's parameters in information_schema.parameters and reports each
	 * as a PropertyDescriptor. The query's own TaskHandle is discarded. The caller instead gets a
	 * handle tied to the shared state object.
	 */
	public TaskHandle getParameters(IDataLayerContext dataLayerContext, IDataLayerRequestContext requestContext,
	                                BaseDataSource dataSource,
	                                BaseDataSourceItem dataSourceItem, boolean ignoreNullable,
	                                DataLayerPropertyDescriptorListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Shared by the result callback and the returned handle. Once cancelled is true, the
		// callback returns before calling successBlock.
		final var state = new ParametersState();

		var client = new MySqlClient();

		// Columns by index are 0 orderval, 1 name, 2 upper-cased type, 3 nullable (the query
		// always yields false) and 4 is_output (true for OUT and INOUT). Placeholder 1 is the
		// procedure name and placeholder 2 the schema. Rows are ordered by ordinal position.
		var sql = "SELECT\r\n\t                    ORDINAL_POSITION as orderval,\r\n\t                    PARAMETER_NAME as name,\r\n\t                    UPPER(DATA_TYPE) as type,\r\n\t                    false as nullable,\r\n\t                    case WHEN PARAMETER_MODE = 'OUT' or PARAMETER_MODE = 'INOUT' then true\r\n\t                    else false\r\n                    end as is_output\r\n                    from\r\n                    information_schema.parameters\r\n                    WHERE SPECIFIC_NAME = " + ((ISqlClientPreparedStatements) client).generatePlatformSpecificPlaceholder(1) + " AND SPECIFIC_SCHEMA = " + ((ISqlClientPreparedStatements) client).generatePlatformSpecificPlaceholder(2) + " ORDER BY ORDINAL_POSITION ASC;";

		var procedureParams = new ArrayList();

		var database = SqlBasedDataSourceHelper.getDatabase(dataSource, dataSourceItem);

		var procedureName = MySqlProvider.getElementName(dataSource, dataSourceItem, false, true);
		// Parameters are added in placeholder order: the procedure name first, then the database.
		procedureParams.add(procedureName);
		procedureParams.add(database);

		client.setDatabase(database);

		state.cancelled = false;

		((ISqlClientPreparedStatements) client).runMetadataQueryUsingPreparedStatements(dataLayerContext, requestContext, dataSource, dataSourceItem, sql, procedureParams, false, new DataLayerListSuccessBlock()
		{
			public void invoke(ArrayList data)
			{
				var procedureParameters = new ArrayList<PropertyDescriptor>();

				var numberOfItems = data.size();
				for (var i = 0; i < numberOfItems; i++)
				{
					// The flag is checked before each row. If it is set, the callback returns
					// without calling successBlock, so the caller receives neither a partial nor a
					// full list.
					if (state.cancelled)
					{
						return;
					}

					var itemData = (ArrayList) data.get(i);

					var isOutputParameter = NativeDataLayerUtility.toBoolean(itemData.get(4));

					// A parameter starts as required and is cleared for OUT or INOUT mode or when
					// nullable. Because the query always returns nullable false, only the mode
					// changes it: an IN parameter stays required, and an INOUT one does not.
					boolean isRequired = true;

					if (isOutputParameter)
					{
						// Output parameters are not required
						isRequired = false;
					}

					var parameterName = (String) itemData.get(1);
					var sqlTypeAsString = (String) itemData.get(2);
					var isNullable = NativeDataLayerUtility.toBoolean(itemData.get(3));

					if (isNullable)
						isRequired = false;

					var parameterDescriptor = new PropertyDescriptor();
					parameterDescriptor.setName(parameterName);
					parameterDescriptor.setIsRequired(isRequired);
					parameterDescriptor.setMultiValued(false);
					// The type string is the upper-cased DATA_TYPE, which is the form
					// getParameterType compares against.
					parameterDescriptor.setType(getParameterType(sqlTypeAsString));
					parameterDescriptor.setHasDynamicValidValues(false);
					// Custom key
					parameterDescriptor.getProperties().setBoolValue("IsOutputParameter", isOutputParameter);

					procedureParameters.add(parameterDescriptor);

				}

				successBlock.invoke(procedureParameters);
			}
		}, errorBlock);

		// Cancelling only sets the flag and does not touch the running query. If the callback has
		// already finished, cancelling has no effect.
		return new TaskHandle(new DataLayerAsyncBlock()
		{
			public void invoke()
			{
				state.cancelled = true;
			}
		});
	}

	/**
	 * Compares exact, case-sensitive names in the upper-cased form produced by the parameters
	 * query. For example, "BIGINT" gives INT, "DECIMAL" gives DOUBLE1, "TIMESTAMP" gives
	 * DATE_TIME, and "TIME" gives TIME. Null and any unlisted name, such as "TEXT" or "varchar",
	 * fall through to STRING1.
	 */
	private static PropertyDescriptorType getParameterType(String sqlTypeAsString)
	{
		if (sqlTypeAsString == null || sqlTypeAsString.equals("VARCHAR"))
			return PropertyDescriptorType.STRING1;

		if (sqlTypeAsString.equals("CHAR"))
			return PropertyDescriptorType.STRING1;

		if (sqlTypeAsString.equals("INT") || sqlTypeAsString.equals("INTEGER"))
			return PropertyDescriptorType.INT;

		if (sqlTypeAsString.equals("SMALLINT"))
			return PropertyDescriptorType.INT;

		if (sqlTypeAsString.equals("TINYINT"))
			return PropertyDescriptorType.INT;

		if (sqlTypeAsString.equals("MEDIUMINT"))
			return PropertyDescriptorType.INT;

		if (sqlTypeAsString.equals("BIGINT"))
			return PropertyDescriptorType.INT;

		if (sqlTypeAsString.equals("FLOAT"))
			return PropertyDescriptorType.DOUBLE1;

		if (sqlTypeAsString.equals("DOUBLE"))
			return PropertyDescriptorType.DOUBLE1;

		if (sqlTypeAsString.equals("DECIMAL"))
			return PropertyDescriptorType.DOUBLE1;

		if (sqlTypeAsString.equals("NUMERIC"))
			return PropertyDescriptorType.DOUBLE1;

		if (sqlTypeAsString.equals("DATE"))
			return PropertyDescriptorType.DATE;

		if (sqlTypeAsString.equals("DATETIME"))
			return PropertyDescriptorType.DATE_TIME;

		if (sqlTypeAsString.equals("TIMESTAMP"))
			return PropertyDescriptorType.DATE_TIME;

		if (sqlTypeAsString.equals("TIME"))
			return PropertyDescriptorType.TIME;

		return PropertyDescriptorType.STRING1;
	}
	/*
	 *  Invoked with the rows from the queries built in getTablesAndViews.
	 *  Each row holds the element name and its type
	 *  ("BASE TABLE", "VIEW" or "PROCEDURE").
	 */
	protected void addDbElements(String databaseName, ArrayList elements, ArrayList data, SqlElementType overrideSqlElementType)
	{
		var numberOfElements = data.size();
		for (var i = 0; i < numberOfElements; i++)
		{
			var tableInfo = (ArrayList) data.get(i);
			// Rows with fewer than two columns are skipped, because the type at index 1 is needed
			// to classify the element.
			if (tableInfo.size() < 2)
				continue;

			var elementTypeName = (String) tableInfo.get(/*TableType*/1);

			var element = new SqlElementInfo();

			if (elementTypeName.equals("BASE TABLE"))
			{
				element.setElementType(SqlElementType.TABLE);
			}
			else if (elementTypeName.equals("VIEW"))
			{
				element.setElementType(SqlElementType.VIEW);
			}
			else if (elementTypeName.equals("PROCEDURE"))
			{
				element.setElementType(SqlElementType.PROCEDURE);
			}
			else
			{
				// Ignore this type.
				continue;
			}

			element.setName((String) tableInfo.get(/*TableName*/ 0));

			// Elements not excluded by excludeSystemObject are appended to the caller's
			// accumulator, which gathers results from all three queries.
			if (!(MySqlMetadataProvider.excludeSystemObject(databaseName,element.getSchema())))
			{
				elements.add(element);
			}

		}
	}

	/**
	 * Returns true only when the database is not "master", the schema is non-null, and the schema
	 * is exactly "sys" or "INFORMATION_SCHEMA". For example, ("sales","sys") gives true,
	 * ("master","sys") gives false, and ("sales",null) gives false.
	 */
	private static boolean excludeSystemObject(String database, String schema)
	{
		if (database.equals("master"))
		{
			return false;
		}

		if (schema == null)
			return false;

		if (schema.equals("sys") == true || schema.equals("INFORMATION_SCHEMA") == true)
		{
			return true;
		}

		return false;
	}
	/**
	 * Tables and views support server-side aggregation; procedures and any other element type do
	 * not.
	 */
	protected boolean elementSupportsServerAggregation(SqlElementType elementType)
	{
		return elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW;
	}

	protected boolean getDefaultServerAggregationMode(SqlElementType elementType)
	{
		// Defaults aggregation on for exactly the types that support it, so an element never
		// defaults to a mode it cannot use.
		return elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW;
	}

	protected int getDefaultPort()
	{
		// Port used when the data source gives none, following the base class's use of this
		// method.
		return 3306;
	}

	/**
	 * A mutable holder, because the anonymous callback and the cancel block can only capture
	 * effectively final locals. As a non-static inner class, each instance also keeps a reference
	 * to its provider.
	 */
	class ParametersState
	{
		public boolean cancelled;
	}
}
