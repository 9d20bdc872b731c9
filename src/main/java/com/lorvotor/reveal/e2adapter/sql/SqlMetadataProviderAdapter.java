/*
 * Exposes a SQL connector's databases, tables and views as metadata items, and describes the
 * connector's capabilities. getRoot builds the top item, and getChildren expands it. A
 * database-level data source lists its tables and views through the database metadata provider.
 * Any other data source lists its databases through the optional database store. Each listing
 * answers asynchronously through the success or error block and returns the handle produced by the
 * underlying call. getProviderMetadata reports the features that the constructor flags and the
 * supported-function list allow.
 */
package com.lorvotor.reveal.e2adapter.sql;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerMetadataItemListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerPropertyDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerValueDescriptorListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GroupMetadata;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ISdkModelAware;
import com.lorvotor.reportplus.datalayer.api.MetadataIcon;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderChildrenRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParameterValuesRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderParametersRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderResourceRequest;
import com.lorvotor.reportplus.datalayer.api.MetadataProviderRootRequest;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.blending.IProvideServerSideProcessingDelegate;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataModel;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBaseMetadataProvider;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlBasedDataSourceHelper;
import com.lorvotor.reportplus.datalayer.providers.sql.SqlDatabaseInfo;
import com.lorvotor.reveal.core.Functions;
import com.lorvotor.reveal.core.IServiceLocator;
import com.lorvotor.reveal.core.db.IDatabaseMetadataProvider;
import com.lorvotor.reveal.core.db.Table;
import com.lorvotor.reveal.core.sql.SqlDialect;

import java.util.ArrayList;

public class SqlMetadataProviderAdapter implements IMetadataProvider, ISdkModelAware {
	/**
	 * Set only by the query-interpreter constructor. It makes server-side aggregation optional and
	 * disables same-data-source composites unless a processing delegate provider was supplied.
	 */
	private boolean isQueryInterpreter = false;
	private boolean isServerSideProcessingDelegateProvider = false;
	private IDatabaseMetadataProvider dbMetadataProvider;

	/**
	 * Holds the dialect's function dictionary keys plus AND and OR. The query-interpreter
	 * constructor never assigns it, so it stays null there unless setSupportedFunctions is called.
	 * It is handed as-is to getProviderMetadata as the pre-calculated function list.
	 */
	private ArrayList<String> _supportedFunctions;

	private ISqlDataSourceDatabaseChecker sqlDataSourceDatabaseChecker;
	private String connectorId;
	/**
	 * Optional. When null, getChildren cannot list databases, so a non-database data source ends
	 * in an error.
	 */
	private ISqlDatabaseStore sqlDatabaseStore;
	/**
	 * Optional hook that getProviderMetadata runs after filling every default, so it can override
	 * any of them.
	 */
	private Action__1<ProviderMetadata> setupProviderMetadata;
	public SqlMetadataProviderAdapter(IDatabaseMetadataProvider metadataProvider,
								 SqlDialect sqlDialect, 
			String connectorId,
			ISqlDataSourceDatabaseChecker sqlDataSourceDatabaseChecker, ISqlDatabaseStore sqlDatabaseStore, 
			Action__1<ProviderMetadata> setupProviderMetadata) {
		super();
		this.connectorId = connectorId;
		this.dbMetadataProvider = metadataProvider;
		// AND and OR are appended only when absent, so neither is duplicated. For example, a
		// dialect offering only AND ends with the list [AND, OR] and keeps its own order.
		this._supportedFunctions = NativeDataLayerUtility.getCPDictionaryKeys(sqlDialect.getFunctions());
		if (this._supportedFunctions.indexOf(Functions.AND) < 0)
			this._supportedFunctions.add(Functions.AND);
		if (this._supportedFunctions.indexOf(Functions.oR) < 0)
			this._supportedFunctions.add(Functions.oR);		
		this.sqlDataSourceDatabaseChecker = sqlDataSourceDatabaseChecker;
		this.sqlDatabaseStore = sqlDatabaseStore;
		this.setupProviderMetadata = setupProviderMetadata;
	}
	/**
	 * Builds an adapter without a database store or metadata hook. getChildren then errors for
	 * non-database data sources, and getProviderMetadata returns its defaults unchanged.
	 */
	public SqlMetadataProviderAdapter(IDatabaseMetadataProvider metadataProvider,
			 						  SqlDialect sqlDialect, 
									  String connectorId,
									  ISqlDataSourceDatabaseChecker sqlDataSourceDatabaseChecker) {
		this(metadataProvider, sqlDialect, connectorId, sqlDataSourceDatabaseChecker, null, null);
	}
	
	/**
	 * Query-interpreter variant. No dialect is given, so the supported-function list is left null,
	 * and neither a store nor a hook is set.
	 */
	public SqlMetadataProviderAdapter(IDatabaseMetadataProvider metadataProvider, 
			String connectorId,
			ISqlDataSourceDatabaseChecker sqlDataSourceDatabaseChecker,
			IProvideServerSideProcessingDelegate serverSideProcessingDelegateProvider) {
		super();
		this.isQueryInterpreter = true;
		// Only whether a delegate provider exists is kept; the provider object itself is not
		// stored.
		this.isServerSideProcessingDelegateProvider = serverSideProcessingDelegateProvider != null;
		this.connectorId = connectorId;
		this.dbMetadataProvider = metadataProvider;
		this.sqlDataSourceDatabaseChecker = sqlDataSourceDatabaseChecker;
	}
	
	public ArrayList<String> setSupportedFunctions(ArrayList<String> value) {
		// Replaces the whole list rather than merging into it, and returns the new value because a
		// Java assignment yields the assigned value.
		return this._supportedFunctions = value;
	}

	public ArrayList<String> getSupportedFunctions() {
		return this._supportedFunctions;
	}

	@Override
	public TaskHandle getAdditionalMetadataItems(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, AuthenticationInfo authenticationInfo, String id, DataLayerMetadataItemListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Always fails through errorBlock and never calls successBlock; the returned handle is a
		// fresh one that tracks no work.
		errorBlock.invoke(new ReportPlusError("not implemented"));
		return new TaskHandle();
	}

	@Override
	public TaskHandle getChildren(IDataLayerContext context, MetadataProviderChildrenRequest request,
			DataLayerMetadataItemListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {

		// The database check runs first, so the store is consulted only for data sources that are
		// not themselves a database.
		if (this.sqlDataSourceDatabaseChecker.isDatabase(request.getDataSource())) {
			return getTablesAndViews(context, request, successBlock, errorBlock);
		}

		if (this.sqlDatabaseStore != null)
			return this.getDatabases(context, request, successBlock, errorBlock);
		
		// Reached when the source is not a database and no store exists. Building the message
		// reads the parent item's type, so the request must carry a parent item here.
		errorBlock.invoke(new ReportPlusError("Invalid item type: " + request.getParentItem().getItemType()));

		return new TaskHandle();
	}
	
	protected TaskHandle getDatabases(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// The service locator is created per request from the request's own context before the
		// asynchronous call.
		IServiceLocator serviceLocator = context.getServiceLocatorFactory().create(context, request.getContext());

		return this.sqlDatabaseStore.getDatabases(serviceLocator, request.getDataSource(), new DataLayerListSuccessBlock() {
			@Override
			public void invoke(ArrayList list) {
				ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();

				int count = list.size();
				for ( int i = 0; i < count; i++ ) {
					SqlDatabaseInfo db = (SqlDatabaseInfo)list.get(i);
					result.add(SqlMetadataProviderAdapter.createDBItem(db.getName(), request.getDataSource()));
				}

				successBlock.invoke(result);
			}
		}, errorBlock);		
	}

	/**
	 * A database becomes an expandable container without data or a data source item; its name
	 * serves as both id and display name.
	 */
	private static MetadataItem createDBItem(String databaseName, BaseDataSource dataSource) {
		MetadataItem result = new MetadataItem();
		result.setDataSource(dataSource);
		result.setDataSourceItem(null);
		result.setDisplayName(databaseName);
		result.setGroupId(SqlBaseMetadataModel.databasesGroupId);
		result.setHasData(false);
		result.setHasResource(false);
		result.setIconId(SqlBaseMetadataProvider.DatabaseItemType);
		result.setId(databaseName);
		result.setIsContainer(true);
		result.setItemType(SqlBaseMetadataProvider.DatabaseItemType);
		return result;
	}

	/**
	 * Returns the handle from getDatabaseObjects; errors from that call flow straight to
	 * errorBlock.
	 */
	protected TaskHandle getTablesAndViews(IDataLayerContext context, MetadataProviderChildrenRequest request, DataLayerMetadataItemListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		IServiceLocator serviceLocator = context.getServiceLocatorFactory().create(context, request.getContext());
		return this.dbMetadataProvider.getDatabaseObjects(serviceLocator, request.getDataSource(),
				new DataLayerListSuccessBlock() {
					@Override

					public void invoke(ArrayList list) {
						ArrayList<MetadataItem> result = new ArrayList<MetadataItem>();

						// Each entry must be a Table; the resulting items follow the provider's
						// order.
						for (int i = 0; i < list.size(); i++) {
							Table table = (Table) list.get(i);
							result.add(SqlMetadataProviderAdapter.createTableMetadataItem(table, request.getDataSource()));
						}
						
						successBlock.invoke(result);
					}
				}, errorBlock);
	}

	/**
	 * The display name is taken from the built DataSourceItem's title, which is the table's
	 * display name. getIsView decides whether the group, icon and item type are the view or the
	 * table variants.
	 */
	private static MetadataItem createTableMetadataItem(Table table, BaseDataSource dataSource) {
		DataSourceItem dsItem = createDataSourceItem(dataSource.getId(), table);
		
		MetadataItem mi = new MetadataItem();
		mi.setDataSource(dataSource);
		mi.setDataSourceItem(dsItem);
		mi.setDisplayName(dsItem.getTitle());
		mi.setHasData(true);
		mi.setHasResource(false);
		mi.setId(table.getId());
		mi.setIsContainer(false);

		if (table.getIsView()) {
			mi.setGroupId(SqlBaseMetadataModel.viewsGroupId);
			mi.setIconId(SqlBaseMetadataProvider.ViewItemType);
			mi.setItemType(SqlBaseMetadataProvider.ViewItemType);
		} else {
			mi.setGroupId(SqlBaseMetadataModel.tablesGroupId);
			mi.setIconId(SqlBaseMetadataProvider.TableItemType);
			mi.setItemType(SqlBaseMetadataProvider.TableItemType);
		}

		return mi;
	}

	/**
	 * Public so other code can build the same item. The table name always goes into the SQL
	 * helper, but the schema only when non-null, so schema-less tables leave it unset.
	 */
	public static DataSourceItem createDataSourceItem(String dataSourceId, Table table) {
		DataSourceItem result = new DataSourceItem();
		result.setId(table.getId());
		result.setHasAsset(false);
		result.setHasTabularData(true);
		result.setTitle(table.getDisplayName());
		result.setDataSourceId(dataSourceId);
		SqlBasedDataSourceHelper.setTable(result, table.getName());
		if ((table.getSchema() != null))
			SqlBasedDataSourceHelper.setSchema(result, table.getSchema());

		return result;
	}

	@Override
	public MetadataItem getFromResource(IDataLayerContext context, MetadataProviderResourceRequest request, DataLayerErrorBlock errorBlock) {
		// Reports failure through errorBlock and returns null, so callers must not use the result.
		errorBlock.invoke(new ReportPlusError("not implemented"));
		return null;
	}

	@Override
	public TaskHandle getParameters(IDataLayerContext context, MetadataProviderParametersRequest request, DataLayerPropertyDescriptorListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Succeeds at once with an empty list, meaning the provider has no parameters.
		successBlock.invoke(new ArrayList<>());
		return new TaskHandle();
	}

	@Override
	public TaskHandle getParameterValues(IDataLayerContext context, MetadataProviderParameterValuesRequest request, DataLayerValueDescriptorListSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
		// Always fails through errorBlock; successBlock is never invoked.
		errorBlock.invoke(new ReportPlusError("not implemented"));
		return new TaskHandle();
	}

	@Override
	public ProviderMetadata getProviderMetadata(IDataLayerContext context) {
		// A fresh ProviderMetadata is built on every call, so changes made by the hook do not
		// carry over between calls.
		ProviderMetadata result = new ProviderMetadata();
		result.setDisplayName("Connector Display Name");
		result.setGroupId("GROUP-DATASTORES");
		result.setId(this.connectorId);
		result.setIsContainer(true);
		result.setIsResourceBased(false);
		result.setItemType("METADATA-ITEM-TYPE-PROVIDER");
		result.setIconId("METADATA-ITEM-TYPE-PROVIDER"); // perhaps a new icon should be used?
		result.setDataSourceProperties(new ArrayList<>());
		result.setIsOAuthBased(true);
		result.setIsBlendingSupported(true);
		result.setPostCalculatedFieldsSupported(true);
		result.setPreCalculatedFieldsSupported(true);
		// Pre-calculated functions come from the constructor-built list, while post-calculated
		// functions are left null.
		result.setSupportedPreCalculatedFunctions(this._supportedFunctions);
		result.setSupportedPostCalculatedFunctions(null);
		result.setServerSideAggregationSupported(true);
		// Worked cases: the dialect constructors give optional=false and composite=true. The
		// query-interpreter constructor with a null delegate gives optional=true and
		// composite=false. With a delegate present it gives optional=true and composite=true.
		result.setServerSideAggregationOptional(this.isQueryInterpreter);
		result.setSameDatasourceServerSideCompositeSupported(!this.isQueryInterpreter || this.isServerSideProcessingDelegateProvider);		
		result.setIsAnonymousAuthenticationSupported(true);

		// Runs last so that any value it sets replaces the defaults above.
		if (this.setupProviderMetadata != null)
			this.setupProviderMetadata.invoke(result);
		
		return result;
	}

	@Override
	public MetadataItem getRoot(IDataLayerContext context, MetadataProviderRootRequest request) {
		// The root's id and display name come from the data source's id and description.
		BaseDataSource datasource = request.getDataSource();
		MetadataItem result = new MetadataItem();
		result.setDataSource(datasource);
		result.setDataSourceItem(null);
		result.setHasData(false);
		result.setHasResource(false);
		result.setIsContainer(true);
		result.setId(datasource.getId());
		result.setDisplayName(datasource.getDescription());

		// A database source is rooted as a database item, and getChildren repeats the same check
		// to list its tables. Other sources become a generic data source container.
		if (this.sqlDataSourceDatabaseChecker.isDatabase(datasource)) {
			result.setGroupId(SqlBaseMetadataModel.databasesGroupId);
			result.setIconId(SqlBaseMetadataProvider.DatabaseItemType);
			result.setItemType(SqlBaseMetadataProvider.DatabaseItemType);
			return result;
		} 

		result.setGroupId("GROUP-DATASTORES");
		result.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
		result.setItemType("METADATA-ITEM-TYPE-DATASOURCE");
		return result;
	}

	@Override
	public GroupMetadata getGroupInfo(IDataLayerContext context, String groupId) {
		// No group information is provided for any group id.
		return null;
	}

	@Override
	public MetadataIcon getIcon(IDataLayerContext context, String iconId) {
		// No icon is provided for any icon id.
		return null;
	}

	@Override
	public void prepareForSdkModel(MetadataItem metadataItem) {
        // do nothing
    }

	@Override
	public void unprepareForSdkModel(MetadataItem metadataItem) {
		// do nothing
    }
}
