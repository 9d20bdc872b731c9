/*
 * Serves data.world tables through the SQL provider base. createClient returns the provider itself
 * as the ISqlClient, and runDataQuery forwards SQL to DataDotWorldClient. Aggregation takes
 * another path: getAggregationDataset describes the table and any calculated fields as
 * DatasetMetadata and wraps it in a DbDataset backed by DataDotWorldAggregationDatasetStorage.
 * Builders, generators and storages all receive the same maxRows cap, and metadata queries are
 * refused.
 */
package com.lorvotor.reportplus.datalayer.providers.datadotworld;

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
 * Provider for data.world tables: queries run as data.world SQL against the item's dataset.
 */
public class DataDotWorldDataProvider extends SqlBaseProvider implements ISqlClient, ITableAggregationDataProvider {

	/**
	 * A single row cap shared by every builder, generator and storage this provider creates.
	 */
	private static int maxRows = 11001;

	@Override
	public String getProviderKey() {
		return ProviderKeys.dataDotWorldProviderKey;
	}

	/**
	 * Datasets and tables are browsed through DataDotWorldClient, so there is no metadata provider.
	 */
	@Override
	public IMetadataProvider getMetadataProvider() {
		return null;
	}

	@Override
	public String getProviderId() {
		// The provider id is the same key that getProviderKey returns.
		return getProviderKey();
	}

	@Override
	public TaskHandle runDataQuery(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, BaseDataSourceItem dsItem, String sql, IDataLoader loader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// The item is passed along with the SQL so the client can aim the query at that item's
		// dataset; filling the loader and calling successBlock are left to the client.
		return DataDotWorldClient.runQuery(sql, ds, dsItem, loader, context, userContext, successBlock, errorBlock);
	}

	@Override
	public TaskHandle runMetadataQuery(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource ds, String sql, boolean isStorage, DataLayerListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Metadata queries fail synchronously, before a new handle is returned, whatever the
		// isStorage flag.
		errorBlock.invoke(new ReportPlusError("Metadata query doesn't apply for this provider"));
		return new TaskHandle();
	}

	/**
	 * A connection counts as valid when listing the user's datasets succeeds.
	 */
	@Override
	public TaskHandle verifyConnection(IDataLayerContext context, IDataLayerUserContext userContext,
			BaseDataSource ds, AuthenticationInfo auth, final DataLayerSuccessBlock handler, DataLayerErrorBlock block) {
		return DataDotWorldClient.datasets(ds, context, userContext, new DataLayerMetadataItemListSuccessBlock() {
			@Override
			public void invoke(ArrayList<MetadataItem> items) {
				// The dataset list itself is dropped, since only success matters; failures reach
				// block unchanged.
				handler.invoke();
			}
		}, block);
	}

	/**
	 * The dataset is built and handed to successBlock synchronously; its queries run remotely
	 * through DataDotWorldAggregationDatasetStorage.
	 */
	@Override
	public TaskHandle getAggregationDataset(IDataLayerContext context, ProviderDataRequest request, ArrayList<Field> fields, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// One table name is used for the metadata, the query generator and the storage, so
		// calculated-field expressions and later queries refer to the same table.
		String tableName = getTableName(request.getDataSourceItem());
		DatasetMetadata md = EngineUtility.getMetadataFromFields(tableName, request.getSelectedFields());

		// A null fields list counts as no calculated fields, leaving md with the selected fields
		// only.
		int fieldsCount = fields == null ? 0 : fields.size();
		if (fieldsCount > 0) {
			// The calculated fields are handed in as both lists the transformation takes.
			CalculatedFieldsTransformation ct = new CalculatedFieldsTransformation(fields, fields);
			DataDotWorldQueryGenerator qgen = new DataDotWorldQueryGenerator(tableName, md, maxRows);
			// The loop below reads fieldStrs.get(i) for every i below fieldsCount, so it relies on
			// getSelectClause returning at least one expression per field, in the same order.
			ArrayList<String> fieldStrs = ct.getSelectClause(context, md, qgen, null, errorBlock);
			// A null result ends the method with a new handle and no call to successBlock;
			// errorBlock was given to getSelectClause.
			if (fieldStrs == null) {
				return new TaskHandle();
			}
			for (int i = 0; i < fieldsCount; i++) {
				Field field = fields.get(i);
				DatasetField df = new DatasetField(field.getFieldName(), field.getFieldType());
				// Each calculated field becomes a DatasetField that carries its SQL expression and
				// is appended after the selected fields in md.
				df.setExpression(fieldStrs.get(i));
				md.getFields().add(df);
			}
		}

		// The storage gets the user context from the request's context rather than from context,
		// along with the data source and item.
		DataDotWorldAggregationDatasetStorage storage = new DataDotWorldAggregationDatasetStorage(context, request.getRequestContext().getUserContext(), tableName, md, request.getDataSource(), request.getDataSourceItem(), maxRows);
		successBlock.invoke(new DbDataset(storage));
		return new TaskHandle();
	}

	@Override
	protected SqlBaseQueryBuilder getQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> selectedFields, ArrayList<Field> fields) {
		// fields is the full field list, while selectedFields is set on the builder separately;
		// the builder gets the same maxRows cap as the aggregation path.
		DataDotWorldQueryBuilder qb = new DataDotWorldQueryBuilder(context, tableName, fields, maxRows);
		qb.setSelectedFields(selectedFields);
		return qb;
	}

	@Override
	protected String getTableName(BaseDataSourceItem dsItem) {
		return DataDotWorldProviderModel.tableName(dsItem);
	}

	@Override
	protected ISqlClient createClient(BaseDataSource ds, BaseDataSourceItem item) {
		// Because the provider is its own SQL client, runDataQuery and runMetadataQuery above
		// serve as the client calls.
		return this;
	}

	@Override
	public boolean isAggregationSupported(BaseDataSource ds, BaseDataSourceItem item, SummarizationSpec summarization) {
		// Aggregation is reported as supported for every source, item and summarization, so any
		// request here can take the getAggregationDataset path.
		return true;
	}
}
