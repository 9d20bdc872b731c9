/*
 * Supplies Oracle metadata for the SQL data layer, listing schema owners as databases and each
 * owner's tables, views and synonyms through one union query. Queries run through a fresh
 * OracleSqlClient, which is bound to the owner when one is given. Result rows arrive as lists of
 * column values, and the static helpers turn them into SqlDatabaseInfo and SqlElementInfo objects.
 * It also maps Oracle vendor error codes to report error codes for OracleSqlClient.
 */
package com.lorvotor.reportplus.datalayer.providers.oracle;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.sql.QueryInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

public class OracleMetadataProvider extends SqlBaseMetadataProvider
{
	/**
	 * Shared with OracleProvider, which returns it as its own provider id.
	 */
	public static final String ProviderId = "ORACLE";

	@Override
	protected TaskHandle getDatabases(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, final DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// Lists each owner of any visible table or view once, sorted by name; createDatabases
		// takes the first column of each row as a database name.
		String query = "SELECT DISTINCT OWNER FROM (SELECT DISTINCT OWNER FROM ALL_TABLES UNION SELECT DISTINCT OWNER FROM ALL_VIEWS) ORDER BY OWNER";
		// No database is set on the client because the query spans all owners.
		OracleSqlClient client = createClient(null);
		return client.runMetadataQuery(context, userContext, dataSource, query, true, new DataLayerListSuccessBlock()
		{
			public void invoke(ArrayList result)
			{
				ArrayList databases = createDatabases(result);
				successBlock.invoke(databases);
			}
		}, errorBlock);
	}
	
	@Override
	protected int getDefaultPort()
	{
		// The standard Oracle listener port.
		return 1521;
	}

	@Override
	protected TaskHandle getTablesAndViews(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, String databaseName, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		// the owner goes into a SQL string literal, so single quotes are doubled
		String owner = databaseName != null ? databaseName.replace("'", "''") : null;
		StringBuilder builder = new StringBuilder();
		// POS ranks tables, views and synonyms inside the union, but the outer select drops it and
		// applies no ORDER BY. The TYPE column is what addDbElements reads to classify each row.
		builder.append("SELECT TYPE, NAME FROM (" +
							"SELECT 0 AS POS, 'TABLE' AS TYPE, TABLE_NAME AS NAME FROM ALL_TABLES WHERE OWNER='" + owner + "' " +
							"UNION " +
							"SELECT 1 AS POS, 'VIEW' AS TYPE,VIEW_NAME AS NAME FROM ALL_VIEWS WHERE OWNER='" + owner + "' " +
							"UNION " +
							"SELECT 2 AS POS, 'SYNONYM' AS TYPE, SYNONYM_NAME AS NAME FROM ALL_SYNONYMS WHERE OWNER='" + owner + "'" +
							")");
		String query = NativeDataLayerUtility.getStringFromBuilder(builder);

		OracleSqlClient client = createClient(databaseName);
		ArrayList dsDefinitions = new ArrayList();
		
		ArrayList<QueryInfo> queries = new ArrayList<QueryInfo>();
		// The whole union runs as one query tagged TABLE, starting at index 0 of the query list;
		// each row's real type comes from its TYPE column in addDbElements.
		queries.add(new QueryInfo(query, SqlElementType.TABLE));
		
		return getDbElements(context, userContext, dataSource, client, databaseName, queries, 0, dsDefinitions, successBlock, errorBlock);
	}

	@Override
	protected String getMainProviderIcon()
	{
		return null;
	}

	private static OracleSqlClient createClient(String databaseName)
	{
		OracleSqlClient client = new OracleSqlClient();
		if (databaseName != null)
		{
			client.setDatabase(databaseName);
		}
		return client;
	}

	private static ArrayList createDatabases(ArrayList result)
	{
		// Each result row is a list whose first column is the owner name.
		ArrayList databases= new ArrayList();
		for (int i = 0, size = result.size(); i < size; i++)
		{
			ArrayList row = (ArrayList)result.get(i);
			SqlDatabaseInfo db= new SqlDatabaseInfo();
			db.setName((String)row.get(0));
			databases.add(db);
		}
		return databases;
	}

	@Override
	protected void addDbElements(String databaseName, ArrayList dbElements, ArrayList result, SqlElementType elementType)
	{
		for (int i = 0, size = result.size(); i < size; i++)
		{
			ArrayList row = (ArrayList)result.get(i);
			// Rows with fewer than two columns are skipped. Column 0 is the type text and column 1
			// the name, so a row (SYNONYM, EMP_S) becomes a SYNONYM element named EMP_S, and any
			// unrecognized type becomes TABLE.
			if (row.size() >= 2)
			{
				SqlElementInfo elementInfo;
				if (((String)row.get(0)).equals("VIEW"))
				{
					elementInfo = new SqlElementInfo();
					elementInfo.setElementType(SqlElementType.VIEW);
				}
				else if (((String)row.get(0)).equals("PROCEDURE"))
				{
					elementInfo = new SqlElementInfo();
					elementInfo.setElementType(SqlElementType.PROCEDURE);
				}
				else if (((String)row.get(0)).equals("SYNONYM"))
				{
					elementInfo = new SqlElementInfo();
					elementInfo.setElementType(SqlElementType.SYNONYM);
				}
				else
				{
					elementInfo = new SqlElementInfo();
					elementInfo.setElementType(SqlElementType.TABLE);
				}
				elementInfo.setName((String)row.get(1));
				dbElements.add(elementInfo);
			}
		}
	}
	private static ArrayList _authenticationErrorCodes;
	/**
	 * Lazily builds the list of vendor codes treated as authentication failures; it holds one
	 * code, 1017.
	 */
	private static ArrayList getAuthenticationErrorCodes()
	{
		if (_authenticationErrorCodes == null)
		{
			_authenticationErrorCodes = new ArrayList();
			_authenticationErrorCodes.add(1017);
		}
		return _authenticationErrorCodes;
	}

	public static ReportPlusErrorCode getRPErrorCodeFromProviderErrorCode(int errorCode)
	{
		// Codes in the authentication list, such as 1017, map to AUTHENTICATION_FAILED; every
		// other code, including 0, maps to OTHER.
		if (getAuthenticationErrorCodes().contains(errorCode))
		{
			return ReportPlusErrorCode.AUTHENTICATION_FAILED;
		}
		return ReportPlusErrorCode.OTHER;
	}

	@Override
	protected String getProviderId()
	{
		return ProviderId;
	}
}
