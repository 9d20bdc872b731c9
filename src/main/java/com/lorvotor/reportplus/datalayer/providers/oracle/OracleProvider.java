/*
 * Wires the Oracle pieces into the generic SQL provider. It creates OracleSqlClient connections
 * bound to an item's Database property, builds queries with OracleQueryBuilder, and addresses
 * tables as a double-quoted owner.table name.
 */
package com.lorvotor.reportplus.datalayer.providers.oracle;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;

import java.util.ArrayList;

public class OracleProvider extends SqlBaseProvider
{
	@Override
	public String getProviderKey()
	{
		return ProviderKeys.oracleProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider()
	{
		return new OracleMetadataProvider();
	}

	@Override
	protected ISqlClient createClient(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
	{
		String databaseName = null;
		// A null item, or one without a Database property, gives a client with no database set.
		if (dataSourceItem != null && dataSourceItem.getProperties().containsKey("Database"))
		{
			databaseName = dataSourceItem.getProperties().getObjectValue("Database").toString();
		}
		OracleSqlClient client = new OracleSqlClient();
		if (databaseName != null)
		{
			client.setDatabase(databaseName);
		}
		return client;
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> selectedFields, ArrayList<Field> dataFields) 
	{
		// The data fields serve as the builder's table fields, and the selected fields are set
		// afterwards.
		OracleQueryBuilder queryBuilder = new OracleQueryBuilder(context, tableName, dataFields);
		queryBuilder.setSelectedFields(selectedFields);
		return queryBuilder;
	}

	@Override
	protected String getTableName(BaseDataSourceItem dataSourceItem)
	{
		String databaseName = (String)dataSourceItem.getProperties().getObjectValue("Database");
		String tableName = (String)dataSourceItem.getProperties().getObjectValue("Table");
		// Both parts are quoted with any embedded double quotes doubled, so Database HR and Table
		// My"Tab give "HR"."My""Tab".
		return NativeDataLayerUtility.getStringFromBuilder(new StringBuilder().append("\"" + quoteIdentifierPart(databaseName)  + "\"").append(".").append("\"" + quoteIdentifierPart(tableName) + "\""));
	}

	private static String quoteIdentifierPart(String name)
	{
		// Doubling each double quote is how Oracle escapes it inside a quoted identifier.
		return name != null ? name.replace("\"", "\"\"") : null;
	}

	@Override
	public String getProviderId()
	{
		return OracleMetadataProvider.ProviderId;
	}
}
