/*
 * Describes a MySQL server to the data layer. It maps MySQL error numbers to the application's
 * error codes, reports which server-side features and functions are available, and lists databases
 * together with their tables and views. Listing works by sending INFORMATION_SCHEMA queries
 * through a new MySqlClient. Each result row arrives as a list of column values and is turned into
 * a SqlDatabaseInfo or SqlElementInfo object. Table and view listing hands two queries to the
 * inherited getDbElements, which calls back into addDbElements to convert the rows.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.QueryInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

public class MySqlServerMetadataProvider extends SqlBaseMetadataProvider
{
	//region Constructors and Initialization

	//endregion

	//region Class Constants

	public static final String ProviderId = "MYSQL";

	//endregion

	//region Class fields

	private static ArrayList _authenticationErrorCodes;

	//endregion

	//region Class methods

	private static ArrayList getAuthenticationErrorCodes()
	{
		// Built on the first call and reused afterwards; it holds the single code 1045, which
		// getRPErrorCodeFromProviderErrorCode maps to AUTHENTICATION_FAILED.
		if (_authenticationErrorCodes == null)
		{
			_authenticationErrorCodes = new ArrayList();
			_authenticationErrorCodes.add(1045);
		}

		return _authenticationErrorCodes;
	}

	public static ReportPlusErrorCode getRPErrorCodeFromProviderErrorCode(IDataLayerContext context, int errorCode)
	{
		// contains depends on autoboxing: the int is boxed to an Integer and compared by equals
		// with the stored values.
		if (getAuthenticationErrorCodes().contains(errorCode))
			return ReportPlusErrorCode.AUTHENTICATION_FAILED;

		// 1042 becomes HOST_UNREACHABLE when the context exposes a host reachability object and
		// UNABLE_TO_CONNECT otherwise; any other code that is not in the authentication list
		// becomes OTHER.
		if (errorCode == 1042)
		{
			if (context.getHostReachability() != null)
				return ReportPlusErrorCode.HOST_UNREACHABLE;

			return ReportPlusErrorCode.UNABLE_TO_CONNECT;
		}

		return ReportPlusErrorCode.OTHER;
	}

	// Escapes a value for use inside a single-quoted MySQL string literal
	private static String escapeStringLiteral(String value)
	{
		// For example, a\b'c becomes a\\b''c; a null value is returned as null.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

	//endregion

	//region Overrides

	@Override
	protected String getProviderId()
	{
		return ProviderId;
	}

	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		// Starts from the base metadata, marks server-side aggregation as both available and
		// optional, and then attaches the function list below.
		ProviderMetadata providerMetadata = super.getProviderMetadata(context);

		providerMetadata.setServerSideAggregationSupported(true);
		providerMetadata.setServerSideAggregationOptional(true);
		providerMetadata.setSupportedPreCalculatedFunctions(supportedPreCalculatedFunctions());

		return providerMetadata;
	}

	private static ArrayList<String> supportedPreCalculatedFunctions()
	{
		// A new list is built on every call, so each metadata object receives its own list.
		ArrayList<String> result = new ArrayList();

		// Date
		result.add("DATE");
		result.add("TIME");
		result.add("HOUR");
		result.add("MINUTE");
		result.add("SECOND");
		result.add("DAY");
		result.add("MONTH");
		result.add("YEAR");
		result.add("QUARTER");
		result.add("WEEKDAY");
		result.add("WEEKNUM");
		result.add("NOW");
		result.add("TODAY");
		result.add("MONTHNAME");

		// Conditional operations
		result.add("EMPTY");
		result.add("ISEMPTY");
		result.add("FALSE");
		result.add("TRUE");
		result.add("IF");
		result.add("NOT");
		result.add("AND");
		result.add("OR");

		// Arithmetic operations
		result.add("ABS");
		result.add("EXP");
		result.add("LOG10");
		result.add("SIGN");
		result.add("SQRT");
		result.add("TRUNC");
		result.add("LOG");
		result.add("MOD");
		result.add("RAND");
		result.add("RANDBETWEEN");

		// String operations
		result.add("TRIM");
		result.add("UPPER");
		result.add("LOWER");
		result.add("LEN");
		result.add("FIND");
		result.add("MID");
		result.add("REPLACE");
		result.add("CONCATENATE");

		return result;
	}

	@Override
	protected TaskHandle getDatabases(IDataLayerContext context,
										  IDataLayerUserContext userContext,
										  BaseDataSource dataSource,
										  DataLayerListSuccessBlock handler,
										  DataLayerErrorBlock errorHandler)
	{
		GetDatabasesState state = new GetDatabasesState();
		state.handler = handler;

		MySqlClient sqlClient = new MySqlClient();

		// Each row of the SCHEMATA result is converted by createDatabases, and the converted list
		// goes to the caller's handler through the state object.
		return sqlClient.runMetadataQuery(context, userContext, dataSource, "SELECT SCHEMA_NAME AS 'Database' FROM INFORMATION_SCHEMA.SCHEMATA", true, new DataLayerListSuccessBlock()
		{
			@Override
			public void invoke(ArrayList result)
			{
				ArrayList databases = createDatabases(result);
				state.handler.invoke(databases);
			}


		}, errorHandler);
	}

	class GetDatabasesState
	{
		public DataLayerListSuccessBlock handler;
	}

	@Override
	protected TaskHandle getTablesAndViews(IDataLayerContext context,
											   IDataLayerUserContext userContext,
											   BaseDataSource dataSource,
											   String database,
											   DataLayerListSuccessBlock handler,
											   DataLayerErrorBlock errorHandler)
	{
		// The database name goes inside single-quoted literals, so it is escaped once here and
		// reused by both queries.
		String escapedDatabase = escapeStringLiteral(database);

		String tablesQuery = NativeDataLayerUtility.getStringFromBuilder(
				new StringBuilder()
						.append("SELECT TABLE_NAME AS 'TableName', TABLE_TYPE as 'TableType' FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '")
						.append(escapedDatabase).append("' AND TABLE_TYPE = 'BASE TABLE'"));

		String viewsQuery = NativeDataLayerUtility.getStringFromBuilder(
				new StringBuilder()
						.append("SELECT TABLE_NAME AS 'ViewName', TABLE_TYPE as 'TableType' FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '")
						.append(escapedDatabase).append("' AND TABLE_TYPE = 'VIEW'"));

		MySqlClient sqlClient = new MySqlClient();
		// The client is pointed at the database being listed before any query runs.
		sqlClient.setDatabase(database);

		ArrayList result = new ArrayList();

		ArrayList queries = new ArrayList();
		queries.add(new QueryInfo(tablesQuery, SqlElementType.TABLE));
		queries.add(new QueryInfo(viewsQuery, SqlElementType.VIEW));

		// Index 0 and the empty result list are the starting point handed to the inherited
		// getDbElements, together with the configured client and both queries.
		return getDbElements(context, userContext, dataSource, sqlClient, database, queries, 0, result, handler, errorHandler);
	}

	private static ArrayList createDatabases(ArrayList results)
	{
		ArrayList databases = new ArrayList();

		int length = results.size();
		for (int i = 0; i < length; i++)
		{
			// Each row is a list of column values, and column 0 is the SCHEMA_NAME selected in
			// getDatabases.
			ArrayList item = (ArrayList)results.get(i);

			SqlDatabaseInfo sqlDatabaseInfo = new SqlDatabaseInfo();
			sqlDatabaseInfo.setName((String)item.get(0));

			databases.add(sqlDatabaseInfo);
		}

		return databases;

	}

	@Override
	protected void addDbElements(String database, ArrayList elements, ArrayList results, SqlElementType sqlElementType)
	{
		SqlElementInfo info;
		ArrayList item;
		String tableType;

		int length = results.size();

		for (int i = 0; i < length; i++)
		{
			item = (ArrayList)results.get(i);

			// Rows that lack either the name column or the type column are skipped, so get(1) is
			// never called on a short row.
			if (item.size() < 2)
				continue;

			tableType = (String)item.get(1);

			info = new SqlElementInfo();

			// The element type comes from the row's TABLE_TYPE column: BASE TABLE becomes TABLE,
			// VIEW becomes VIEW, and any other value drops the row.
			if (tableType.equals("BASE TABLE"))
			{
				info.setElementType(SqlElementType.TABLE);
			}
			else if (tableType.equals("VIEW"))
			{
				info.setElementType(SqlElementType.VIEW);
			}
			else
			{
				continue;
			}

			info.setName((String)item.get(0));
			info.setSchema(database); // for mysql schema is used as database name
			// Because the schema was just set to the database name, this filter drops elements of
			// the sys and INFORMATION_SCHEMA databases.
			if (!excludeSystemObject(database, info.getSchema()))
				elements.add(info);
		}
	}

	private static boolean excludeSystemObject(String database, String schema)
	{
		// A database named master is never excluded. Otherwise the match on sys and
		// INFORMATION_SCHEMA is exact and case-sensitive, so information_schema written in lower
		// case is kept.
		if (database.equals("master"))
			return false;

		if (schema != null && (schema.equals("sys") || schema.equals("INFORMATION_SCHEMA")))
			return true;

		return false;
	}

	@Override
	protected boolean elementSupportsServerAggregation(SqlElementType elementType)
	{
		// Tables and views both support server aggregation and have it on by default; any other
		// element type gets false from both methods.
		return (elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW);
	}

	@Override
	protected boolean getDefaultServerAggregationMode(SqlElementType elementType)
	{
		return (elementType == SqlElementType.TABLE || elementType == SqlElementType.VIEW);
	}

	@Override
	protected int getDefaultPort()
	{
		// The standard MySQL server port.
		return 3306;
	}

	@Override
	protected String getMainProviderIcon()
	{
		return "";
	}

	//endregion
}
