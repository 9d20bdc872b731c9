/*
 * Describes Snowflake as a data source provider and lists its databases, tables and views.
 * getProviderMetadata reports the provider's capabilities, connection properties and the functions
 * it can compute on the server. getDatabases runs SHOW DATABASES, and getTablesAndViews runs SHOW
 * TABLES and SHOW VIEWS, each through a new SnowflakeSqlClient that hands results to success
 * blocks. addDbElements turns table and view rows into SqlElementInfo entries by fixed column
 * positions and drops INFORMATION_SCHEMA objects.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;
import com.lorvotor.reportplus.datalayer.api.PropertyDescriptorType;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.sql.QueryInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementInfo;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlElementType;

import java.util.ArrayList;

public class SnowflakeMetadataProvider extends SqlBaseMetadataProvider
{
	/**
	 * Id returned by getProviderId and set as the metadata id.
	 */
	public static final String ProviderId = "SNOWFLAKE";
	
	/**
	 * Server-side aggregation is reported as supported and not optional, and blending support
	 * comes from SnowflakeProviderModel. Account and Host are the connection properties offered
	 * for the data source.
	 */
	public ProviderMetadata getProviderMetadata(IDataLayerContext context)
	{
		ProviderMetadata metadata = new ProviderMetadata();
		
		metadata.setDisplayName(this.getProviderLocalizedName());
		metadata.setGroupId("GROUP-DATASTORES");
		metadata.setId(this.getProviderId());
		metadata.setIsContainer(true);
		metadata.setIsResourceBased(false);
		metadata.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setIconId("METADATA-ITEM-TYPE-PROVIDER");
		metadata.setIsBlendingSupported(SnowflakeProviderModel.getBlendingSupported());
		metadata.setServerSideAggregationSupported(true);
		metadata.setServerSideAggregationOptional(false);
		metadata.setSameDatasourceServerSideCompositeSupported(true);
		metadata.setSupportedPreCalculatedFunctions(SnowflakeMetadataProvider.supportedPreCalculatedFunctions());
		
		ArrayList<PropertyDescriptor> properties = new ArrayList<PropertyDescriptor>();
		properties.add(ProvidersHelper.createPropertyDescriptor("Account", PropertyDescriptorType.STRING1, true));
		properties.add(ProvidersHelper.createPropertyDescriptor("Host", PropertyDescriptorType.STRING1, false));
		
		metadata.setDataSourceProperties(properties);
		
		return metadata;
	}

	/**
	 * Column positions follow the SHOW output rows: tables have the name at index 1 and the schema
	 * at 3, views the name at 1 and the schema at 4. Rows too short for those positions, and any
	 * other element type, are skipped rather than failing.
	 */
	@Override
	protected void addDbElements(String dbName, ArrayList list, ArrayList rows, SqlElementType elementType)
	{
		int count = rows.size();
		
		for (int i = 0; i < count; i++)
		{
			ArrayList<String> row = (ArrayList<String>)rows.get(i);
			
			SqlElementInfo item = new SqlElementInfo();
			item.setElementType(elementType);
		
			if (elementType == SqlElementType.TABLE)
			{
				if (row.size() < 4)
					continue;
				
				item.setName(row.get(1));
				item.setSchema(row.get(3));
			}
			else if (elementType == SqlElementType.VIEW)
			{
				if (row.size() < 5)
					continue;
				
				item.setName(row.get(1));
				item.setSchema(row.get(4));
			}
			else
			{
				continue;
			}
			
			if (excludeSystemObject(dbName, item.getSchema()))
				continue;
			
			list.add(item);
		}
	}

	/**
	 * The success block is kept in a DatabasesHandlerHolder that the anonymous callback reads; the
	 * callback converts the SHOW DATABASES rows before passing them on. Errors go straight to
	 * errorBlock.
	 */
	@Override
	protected TaskHandle getDatabases(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, final DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		final DatabasesHandlerHolder holder = this.new DatabasesHandlerHolder();
		holder.successBlock = successBlock;
		
		SnowflakeSqlClient client = new SnowflakeSqlClient();

		return client.runMetadataQuery(context, userContext, dataSource, "SHOW DATABASES", true, new DataLayerListSuccessBlock()
		{
			public void invoke(ArrayList value)
			{
				holder.successBlock.invoke(SnowflakeMetadataProvider.createDatabases(value));
			}
		}, errorBlock);
	}

	/**
	 * Each row yields a SqlDatabaseInfo named from column 1, the name column of SHOW DATABASES
	 * output, in the order the rows arrive.
	 */
	private static ArrayList createDatabases(ArrayList rows)
	{
		ArrayList lst = new ArrayList();
		
		final int count = rows.size();
		for (int i = 0; i < count; i++)
		{
			ArrayList<String> row = (ArrayList<String>)rows.get(i);
			
			SqlDatabaseInfo dbInfo = new SqlDatabaseInfo();
			dbInfo.setName(row.get(1));
			lst.add(dbInfo);
		}
		
		return lst;
	}

	/**
	 * No default port is defined here; any caller gets UnsupportedOperationException.
	 */
	@Override
	protected int getDefaultPort()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	protected String getProviderId()
	{
		return SnowflakeMetadataProvider.ProviderId;
	}
	
	protected String getMainProviderIcon()
	{
		return "";
	}

	/**
	 * The database name is quoted for both SHOW queries and also set on the client. Each QueryInfo
	 * pairs its query with the SqlElementType that addDbElements uses to pick column positions.
	 * getDbElements receives 0 and an empty list to start from.
	 */
	@Override
	protected TaskHandle getTablesAndViews(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, String databaseName, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		String quotedDatabaseName = quoteIdentifier(databaseName);
		String tableQuery = "SHOW TABLES IN DATABASE " + quotedDatabaseName;
		String viewQuery = "SHOW VIEWS IN DATABASE " + quotedDatabaseName;
		
		ArrayList<QueryInfo> lst = new ArrayList<QueryInfo>();
		lst.add(new QueryInfo(tableQuery, SqlElementType.TABLE));
		lst.add(new QueryInfo(viewQuery, SqlElementType.VIEW));
		
		SnowflakeSqlClient client = new SnowflakeSqlClient();
		client.setDatabase(databaseName);
		
		return getDbElements(context, userContext, dataSource, client, databaseName, lst, 0, new ArrayList(), successBlock, errorBlock);
	}
	
	/**
	 * Wraps the name in double quotes and doubles any inner ones, so my"db becomes "my""db"; null
	 * gives "".
	 */
	private static String quoteIdentifier(String name)
	{
		return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
	}
	
	/**
	 * Only the exact upper-case schema name INFORMATION_SCHEMA is excluded.
	 */
	private static boolean excludeSystemObject(String dbName, String schemaName)
	{
		if (schemaName != null && schemaName.equals("INFORMATION_SCHEMA"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Mutable holder, so the final reference captured by the anonymous callback can read the
	 * success block.
	 */
	class DatabasesHandlerHolder
	{
		public DataLayerListSuccessBlock successBlock;
	}
	
	/**
	 * Names advertised through setSupportedPreCalculatedFunctions. A new list is built on each
	 * call, so callers may change it without affecting later calls.
	 */
	private static ArrayList<String> supportedPreCalculatedFunctions()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		// Date functions
		list.add("DATE");
		list.add("TIME");
		list.add("HOUR");
		list.add("MINUTE");
		list.add("SECOND");
		list.add("DAY");
		list.add("MONTH");
		list.add("YEAR");
		list.add("QUARTER");
		list.add("WEEKDAY");
		list.add("WEEKNUM");
		// MONTHSHORTNAME not supported
		list.add("NOW");
		list.add("TODAY");
		list.add("MONTHNAME");
		// Logical functions
		list.add("EMPTY");
		list.add("ISEMPTY");
		list.add("FALSE");
		list.add("TRUE");
		list.add("IF");
		list.add("NOT");
		list.add("AND");
		list.add("OR");
		// Math functions
		list.add("ABS");
		list.add("EXP");
		list.add("LOG10");
		list.add("SIGN");
		list.add("SQRT");
		list.add("TRUNC");
		list.add("LOG");
		list.add("MOD");
		list.add("RAND");
		list.add("RANDBETWEEN");
		// Text functions
		list.add("TRIM");
		list.add("UPPER");
		list.add("LOWER");
		list.add("LEN");
		list.add("FIND");
		list.add("MID");
		list.add("REPLACE");
		list.add("CONCATENATE");
		
		return list;
	}
}
