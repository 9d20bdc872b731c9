/*
 * Serves the metadata tree for a configured REST source, overriding the inherited behaviour only
 * when the configuration has a hierarchy. In that case the root item either points straight at one
 * data source item, when the data source already carries a secondary id, or acts as a container. A
 * container's children are fetched live: getChildren loads every hierarchy field through a
 * connector built from the hierarchy configuration, reads the loaded table and turns each row into
 * a child item. Without a hierarchy, both calls defer to the base provider.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataColumn;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerInMemoryTableSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.InMemoryDataTable;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RestApiConfigurableMetadataProvider extends RestApiMetadataProvider {
	private Configuration _configuration;
	private Configuration setConfiguration(Configuration value) {
		return _configuration = value;
	}

	protected Configuration getConfiguration() {
		return _configuration;
	}

	private RestApiConnector _connector;
	private RestApiConnector setConnector(RestApiConnector value) {
		return _connector = value;
	}

	protected RestApiConnector getConnector() {
		return _connector;
	}

	private String _providerId;
	public RestApiConfigurableMetadataProvider(String providerId, Configuration configuration) {
		this.setConfiguration(configuration);
		// Bound to the hierarchy configuration; this provider uses it only in getChildren to load
		// the child rows.
		this.setConnector(new RestApiConnector(this.getConfiguration().getHierarchyConfiguration()));
		this._providerId = providerId;
	}

	protected String getProviderId() {
		return this._providerId;
	}

	public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
		ProviderMetadata result = super.getProviderMetadata(context);
		// Every result from this provider is marked OAuth-based, whatever the base class returned.
		result.setIsOAuthBased(true);
		return result;
	}

	public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
		if (this.getConfiguration().getHasHierarchy()) {
			BaseDataSource ds = request.getDataSource();
			MetadataItem root = new MetadataItem();
			root.setDataSource(ds);
			root.setId(ds.getId());
			root.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
			// When the properties hold the secondary id, the root carries a data source item for
			// that id, titled by the display name property. Otherwise it is a container whose
			// children come from getChildren.
			if (ds.getProperties().containsKey(this.getConfiguration().getSecondaryDataSourceIdProperty())) {
				root.setDataSourceItem(this.dataSourceItem((String)(ds.getProperties().getObjectValue(EngineConstants.displayNamePropertyName)), (String)(ds.getProperties().getObjectValue(this.getConfiguration().getSecondaryDataSourceIdProperty())), root.getId(), ds.getProperties()));
				root.setDisplayName(root.getDataSourceItem().getTitle());
			}
			else {
				root.setIsContainer(true);
			}

			return root;
		}

		return super.getRoot(context, request);
	}

	/**
	 * Title and subtitle are both the display name; tabular data is offered unless
	 * getIsXmlaPretender is true.
	 */
	private DataSourceItem dataSourceItem(String displayName, String id, String dataSourceId, NativeTypedDictionary properties) {
		DataSourceItem dsi = new DataSourceItem();
		dsi.setId(id);
		dsi.setDataSourceId(dataSourceId);
		dsi.setHasTabularData(!this.getConfiguration().getIsXmlaPretender());
		dsi.setSubtitle(displayName);
		dsi.setTitle(displayName);
		return dsi;
	}

	public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request, final DataLayerMetadataItemListSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
		// Holds the arguments and the loader so the nested callbacks can reach them after this
		// method has returned.
		final GetChildrenClosure closure = new GetChildrenClosure();
		closure.context = context;
		closure.request = request;
		closure.handler = handler;
		closure.errorHandler = errorHandler;
		if (this.getConfiguration().getHasHierarchy()) {
			// A fresh loader for each call receives the connector's rows, and the success block
			// reads them back from that loader's dataset.
			closure.loader = closure.context.getDataset().getNewDataLoader(false, false, closure.request.getContext().getUserContext());
			return this.getConnector().loadData(closure.context, closure.request.getContext().getUserContext(), this.getConfiguration().getHierarchyConfiguration().allFieldNames(), null, closure.request.getDataSource(), null, closure.loader, 
			// success
			new DataLayerSuccessBlock() {
				public void invoke() {
					closure.loader.getDataset().getTabularData(closure.context, 0, 
					// success
					new DataLayerInMemoryTableSuccessBlock() {
						public void invoke(InMemoryDataTable table) {
							ArrayList<MetadataItem> items = new ArrayList<MetadataItem>();
							// Column 0 must hold the String id and column 1 the display name, and
							// columns from 2 on are copied into the item's properties under their
							// column names. Example: a row [a1, Sales, EU] whose third column is
							// named region yields id a1, name Sales and region = EU.
							for (int i = 0; i < table.getRowCount(); i++) {
								MetadataItem item = new MetadataItem();
								item.setDataSource(closure.request.getDataSource());
								item.setDisplayName(NativeDataLayerUtility.cellValueToString(table.getDataColumn(1).getObjectValue(i)));
								String id = (String)(table.getDataColumn(0).getObjectValue(i));
								item.getProperties().setObjectValue(RestApiConfigurableMetadataProvider.this.getConfiguration().getSecondaryDataSourceIdProperty(), id);
								for (int columnIndex = 2; columnIndex < table.getDataColumns().size(); columnIndex++) {
									DataColumn column = table.getDataColumn(columnIndex);
									item.getProperties().setObjectValue(column.name, column.getObjectValue(i));
								}

								// Reads the display name set just above, so these two steps must
								// stay in this order.
								item.setDataSourceItem(RestApiConfigurableMetadataProvider.this.dataSourceItem(item.getDisplayName(), id, closure.request.getDataSource().getId(), item.getProperties()));
								item.setId(id);
								// Rows rejected by the hook are dropped, and the handler receives
								// the rest in table order.
								if (RestApiConfigurableMetadataProvider.this.isValidChildren(item)) {
									items.add(item);
								}

							}

							closure.handler.invoke(items);
						}

					}, 
					// errorHandler
					closure.errorHandler);
				}

			}, 
			// errorHandler
			new DataLayerErrorBlock() {
				// Connector errors pass through interceptError, while errors from reading the
				// tabular data go straight to the caller's handler.
				public void invoke(ReportPlusError error) {
					RestApiConfigurableMetadataProvider.this.interceptError(error, closure.errorHandler);
				}

			});
		}

		return super.getChildren(closure.context, closure.request, closure.handler, closure.errorHandler);
	}

	/**
	 * Hook for subclasses; the default passes the error on unchanged.
	 */
	protected void interceptError(ReportPlusError error, DataLayerErrorBlock errorHandler) {
		errorHandler.invoke(error);
	}

	/**
	 * Hook for subclasses to filter children; the default keeps every item.
	 */
	protected boolean isValidChildren(MetadataItem item) {
		return true;
	}

	class GetChildrenClosure {
		public IDataLayerContext context;
		public MetadataProviderChildrenRequest request;
		public DataLayerMetadataItemListSuccessBlock handler;
		public DataLayerErrorBlock errorHandler;
		public IDataLoader loader;
	}

}
