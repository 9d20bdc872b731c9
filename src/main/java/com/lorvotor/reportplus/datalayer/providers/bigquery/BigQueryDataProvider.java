/*
 * Connects BigQuery to the shared SQL provider framework and acts as its own SQL client.
 * runDataQuery forwards SQL to BigQueryClient. A connection check counts as passed once the user's
 * projects can be listed. An aggregation request is answered right away with a DbDataset backed by
 * BigQueryAggregationDatasetStorage. Before that, the requested calculated fields are turned into
 * BigQuery expressions and added to the metadata. A single static row cap is passed to every
 * builder, generator and storage this provider creates.
 */
package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ITableAggregationDataProvider;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.db.DbDataset;
import com.lorvotor.reportplus.datalayer.engine.transformations.CalculatedFieldsTransformation;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.sql.ISqlClient;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseProvider;

import java.util.ArrayList;

/**
 * Provider class for Google BigQuery data source
 */
public class BigQueryDataProvider extends SqlBaseProvider implements ISqlClient, ITableAggregationDataProvider {

	/**
	 * Shared by all instances. Because BigQueryBuilder takes the minimum of positive limits, a
	 * request limit of 500 yields 500, while a limit of 0 leaves the cap at 11001.
	 */
	private static int maxRows = 11001;

	/**
	 * Each provider instance owns one metadata provider and returns it on every call.
	 */
	private BigQueryMetadataProvider metadataProvider = new BigQueryMetadataProvider();

	@Override
	public String getProviderKey() {
		return ProviderKeys.bigQueryProviderKey;
	}

	@Override
	public IMetadataProvider getMetadataProvider() {
		return metadataProvider;
	}

	@Override
	public String getProviderId() {
		return getProviderKey();
	}

	@Override
	public TaskHandle runDataQuery(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem dsItem, String sql, IDataLoader loader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		return BigQueryClient.runQuery(sql, ds, dsItem, loader, context, userContext, successBlock, errorBlock);
	}

	@Override
	public TaskHandle runMetadataQuery(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, String sql, boolean isStorage, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Reports an error and returns a new TaskHandle; the success block is not called.
		errorBlock.invoke(new ReportPlusError("Metadata query doesn't apply for this provider"));
		return new TaskHandle();
	}
	
	@Override
	public TaskHandle verifyConnection(final IDataLayerContext context, final IDataLayerUserContext userContext, 
			final BaseDataSource ds, final AuthenticationInfo auth, final DataLayerSuccessBlock handler, DataLayerErrorBlock block) {
		
		// The project list is ignored: any successful listing counts as a verified connection.
		final DataLayerMetadataItemListSuccessBlock projectsBlock = new DataLayerMetadataItemListSuccessBlock() {
			@Override
			public void invoke(ArrayList<MetadataItem> items) {							
				handler.invoke();
			}
		};
		
		return BigQueryClient.projects(ds, context, userContext, projectsBlock, block);
	}

	@Override
	public TaskHandle getAggregationDataset(IDataLayerContext context, ProviderDataRequest request, ArrayList<Field> fields, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		
		// The table name comes from the item through BigQueryProviderModel, and the base metadata
		// is built from the request's selected fields.
		String tableName = getTableName(request.getDataSourceItem());
		DatasetMetadata md = EngineUtility.getMetadataFromFields(tableName, request.getSelectedFields());
		
		// A null field list counts as empty and skips the calculated-field step entirely.
		int fieldsCount = fields == null ? 0 : fields.size();
		if (fieldsCount > 0) {
			CalculatedFieldsTransformation ct = new CalculatedFieldsTransformation(fields, fields);
			//ensure columns are in metadata
			BigQueryGenerator qgen = new BigQueryGenerator(tableName, md, maxRows);
			ArrayList<String> fieldStrs = ct.getSelectClause(context, md, qgen, null,errorBlock);
			// A null select clause ends the request with an empty TaskHandle and without calling
			// successBlock; errorBlock was already handed to getSelectClause.
			if (fieldStrs==null) {
				return new TaskHandle();
			}
			// Field i is paired with clause entry i, so the clause list must follow field order
			// and hold at least fieldsCount entries.
			for(int i=0; i<fieldsCount; i++) {
				Field field = fields.get(i);
				DatasetField df = new DatasetField(field.getFieldName(), field.getFieldType());
				df.setExpression(fieldStrs.get(i));
				// Each calculated field is appended to the metadata with its expression, so the
				// storage's generator later treats it as a column.
				md.getFields().add(df);
			}
		}
		
		// The user context is taken from the request's context rather than passed in separately.
		BigQueryAggregationDatasetStorage storage = new BigQueryAggregationDatasetStorage(context, request.getRequestContext().getUserContext(), tableName, md, request.getDataSource(), request.getDataSourceItem(), maxRows);
		DbDataset ds = new DbDataset(storage);
		
		// The success block runs synchronously before returning. No query has run yet; queries run
		// later when the dataset asks its storage.
		successBlock.invoke(ds);
		return new TaskHandle();
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> selectedFields, ArrayList<Field> fields) {
		// Unlike the generator path, this builder gets no summarization or metadata, and it uses
		// the table name exactly as passed in.
		BigQueryBuilder qb = new BigQueryBuilder(context, tableName, fields, maxRows);
		qb.setSelectedFields(selectedFields);
		return qb;
	}

	@Override
	protected String getTableName(BaseDataSourceItem dsItem) {		
		return BigQueryProviderModel.tableName(dsItem);
	}

	@Override
	protected ISqlClient createClient(BaseDataSource ds, BaseDataSourceItem item) {
		// The provider implements ISqlClient itself, so the base class's data queries come back to
		// runDataQuery.
		return this;
	}

	@Override
	public boolean isAggregationSupported(BaseDataSource ds, BaseDataSourceItem item, SummarizationSpec summarization) {
		// Aggregation is reported as supported for every source, item and summarization.
		return true;
	}
	
}
