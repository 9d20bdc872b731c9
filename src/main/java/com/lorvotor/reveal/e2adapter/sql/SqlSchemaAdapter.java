/*
 * Produces the column schema of one data source item. It resolves the item's data source and a
 * per-request service locator, then asks the database metadata provider for the matching table
 * object. When the callback receives the table, each column becomes a TableSchemaColumn with its
 * name, display name and data type, and the list goes to successBlock. Errors from the provider
 * reach errorBlock directly.
 */
package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSchemaSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.ProviderSchemaRequest;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.db.DbTableColumn;
import com.lorvotor.reveal.core.db.IDatabaseMetadataProvider;
import com.lorvotor.reveal.core.db.Table;

import java.util.ArrayList;

public class SqlSchemaAdapter {
	private IDatabaseMetadataProvider dbMetadataProvider;
	public SqlSchemaAdapter(IDatabaseMetadataProvider metadataProvider) {
		super();
		this.dbMetadataProvider = metadataProvider;
	}
	
	
	public TaskHandle getSchema(IDataLayerContext dataLayerContext, ProviderSchemaRequest request,
			DataLayerSchemaSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// The data source is looked up from the item within the request context, not taken from
		// the request directly.
		BaseDataSource ds = DashboardModelUtils.getDataSource(request.getDataSourceItem(), request.getRequestContext());
		IServiceLocator serviceLocator = dataLayerContext.getServiceLocatorFactory().create(dataLayerContext, request.getRequestContext());
		return this.dbMetadataProvider.getDatabaseObject(serviceLocator, ds, request.getDataSourceItem(), 
			new ObjectBlock() {

				@Override
				public void invoke(Object obj) {
					  ArrayList<TableSchemaColumn> result = new ArrayList<TableSchemaColumn>();
					  // The returned object must be a Table, otherwise the cast throws. Columns
					  // keep their order, and a table without columns yields an empty schema.
					  Table datasourceTable = (Table) obj;

					  ArrayList columns = datasourceTable.getColumns();
					  for (int i = 0; i < columns.size(); i++) {
					    DbTableColumn column = (DbTableColumn) columns.get(i);
					    result.add(new TableSchemaColumn(column.getName(), column.getDisplayName(), column.getDataType()));
					  }
					  
					  successBlock.invoke(result);
				}
			}, errorBlock);
	}

}
