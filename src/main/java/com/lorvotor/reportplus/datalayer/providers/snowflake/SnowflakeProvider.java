/*
 * Supplies the Snowflake pieces that the generic SQL provider base asks for. These are the
 * provider key and id, a metadata provider, a JDBC client, query builders and generators, and
 * aggregation storage. It also turns a data source item's Database, Schema and Table properties
 * into a double-quoted three-part table name. Each factory method returns a new Snowflake-specific
 * object. The aggregation storage factory relies on the client having come from createClient here,
 * because it casts that client to SnowflakeSqlClient.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IServerSideProcessingTransformer;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.BaseSqlQueryGenerator;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;

import java.util.ArrayList;

public class SnowflakeProvider extends SqlBaseProvider implements IServerSideProcessingTransformer {

	@Override
	public String getProviderKey() {
		return ProviderKeys.snowflakeProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider() {
		return new SnowflakeMetadataProvider();
	}

	@Override
	protected ISqlClient createClient(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
		return new SnowflakeSqlClient();
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String contextTableName, ArrayList<Field> fieldsMetadata,
			ArrayList<Field> fieldsWithSummarization) {
		// The summarized field list is passed as the builder's field metadata, while the plain
		// field metadata becomes its selected fields through the setter.
		SnowflakeQueryBuilder builder = new SnowflakeQueryBuilder(context, contextTableName, fieldsWithSummarization);
		builder.setSelectedFields(fieldsMetadata);
		return builder;
	}

    @Override
    protected String getTableName(BaseDataSourceItem dataSourceItem) {
        // The table reference is always fully qualified by database and schema, never a bare table
        // name.
        return getElementName(dataSourceItem);
    }

	/**
	 * Reads the three name parts from the item's property bag and quotes each one before joining
	 * them with dots. For example, Database SALES, Schema PUBLIC and Table ORDERS give
	 * "SALES"."PUBLIC"."ORDERS".
	 */
	public static String getElementName(BaseDataSourceItem item) {
		String databaseStr = (String)item.getProperties().getObjectValue("Database");
		String schemaStr = (String)item.getProperties().getObjectValue("Schema");
		String tableStr = (String)item.getProperties().getObjectValue("Table");

		StringBuilder elementNameBuilder = new StringBuilder();
		appendName(elementNameBuilder, databaseStr, true);
		elementNameBuilder.append(".");

		appendName(elementNameBuilder, schemaStr, true);
		elementNameBuilder.append(".");

		appendName(elementNameBuilder, tableStr, true);

		String elementName = NativeDataLayerUtility.getStringFromBuilder(elementNameBuilder);
		return elementName;
	}

	/**
	 * Every call in this class passes true, so each name part is wrapped in double quotes.
	 */
	private static void appendName(StringBuilder stringBuilder, String name, boolean appendTicks) {
		if (appendTicks) stringBuilder.append("\"");
		stringBuilder.append(name);
		if (appendTicks) stringBuilder.append("\"");
	}

	@Override
	protected BaseSqlQueryGenerator createQueryGenerator(String contextTableName, DatasetMetadata datasetMetadata) {
		return new SnowflakeQueryGenerator(contextTableName, datasetMetadata);
	}

	@Override
	protected IDbDatasetStorage createAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String contextTableName,
				ISqlClient dbClient, DatasetMetadata datasetMetadata,
				BaseDataSource dataSource, BaseDataSourceItem dataSourceEntry) {
		// The cast only succeeds for a client built by createClient above. Any other ISqlClient
		// implementation would throw ClassCastException here.
		return new SnowflakeAggregationDatasetStorage(context, userContext, contextTableName, (SnowflakeSqlClient)dbClient, datasetMetadata, dataSource, dataSourceEntry);
	}
	
	@Override
	protected String qualifiedFieldReference(String qualifier, String name) {
		// A null qualifier yields only the quoted name. For example, qualifier t and name Amount
		// give t."Amount", and a null qualifier with Amount gives "Amount".
		return (qualifier != null ? qualifier + "." : "") + "\"" + name + "\"";
	}

    @Override
    public String getProviderId() {
        return "SNOWFLAKE";
    }

    // IServerSideProcessingTransformer
    @Override
    public boolean isAggregationSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceEntry, SummarizationSpec aggregationSpec) {
        // Answers true for every data source, item and summarization spec, so no aggregation
        // request is refused by this check.
        return true;
    }

}
