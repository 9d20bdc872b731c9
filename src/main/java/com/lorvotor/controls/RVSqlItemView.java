/*
 * Browses a SQL-style catalog in four tabs: tables, views, stored procedures and functions. It
 * supplies the labels, order, icons and preview titles that the tabbed base view asks for. Before
 * browsing, checkRootMetadataItem asynchronously swaps a root catalog node for the child whose id
 * matches the configured database, and only then runs the caller's success callback. As items
 * load, checkIfSelectedItem compares each one with the table, procedure or function named by the
 * current data source item and selects the match, loading parameters for procedure and function
 * groups before the grid refreshes. openHelp maps the provider type to a help page.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class RVSqlItemView extends RVTabbedItemContentView {
	
	/**
	 * Procedures and functions are registered as groups that take parameters. checkIfSelectedItem
	 * relies on this list to load parameters for a matching item before refreshing the grid.
	 */
	public RVSqlItemView (RVCatalogDatasourceCellData data,  MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock){
		super(data, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
		getGroupsWithParams().add(procsGroupId);
		getGroupsWithParams().add(functionsGroupId);
	}
	
	/**
	 * The key used to look up the database name in the data source properties during
	 * checkRootMetadataItem. Subclasses can override it to read a different key.
	 */
	protected String getDatabasePropertyName() {
		return EngineConstants.databasePropertyName;
	}
	
	/**
	 * Group ids that tell which tab an item belongs to; the checks below compare item group ids
	 * against these strings.
	 */
	public static String tablesGroupId = "GROUP-TABLES"; //$NON-NLS-1$
	public static String viewsGroupId = "GROUP-VIEWS"; //$NON-NLS-1$
	public static String procsGroupId = "GROUP-PROCS"; //$NON-NLS-1$
	public static String functionsGroupId = "GROUP-FUNCS"; //$NON-NLS-1$
	
	/**
	 * Property keys read from the current data source item to find the object it already points
	 * at.
	 */
	private static String tableProperty ="Table"; //$NON-NLS-1$
	private static String procedureProperty ="Procedure"; //$NON-NLS-1$
	private static String functionProperty = "Function"; //$NON-NLS-1$

	@Override
	protected void loadIcons(HashMap groupIcons) {
		groupIcons.put(tablesGroupId, EMContentIcons.icons().getDataTableIcon());
		groupIcons.put(viewsGroupId, EMContentIcons.icons().getDataQueryIcon());
		groupIcons.put(procsGroupId, EMContentIcons.icons().getDataScriptIcon());
		groupIcons.put(functionsGroupId, EMContentIcons.icons().getDataScriptIcon());
	}

	@Override
	protected String getPreviewTitle () {
		if (getSelectedDataSourceItemMetadata() != null) {
			if (getSelectedDataSourceItemMetadata().getGroupId().equals(tablesGroupId)) {
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlTablePreview);
			}
			else if (getSelectedDataSourceItemMetadata().getGroupId().equals(viewsGroupId)) {
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlViewPreview);
			}
			else if (getSelectedDataSourceItemMetadata().getGroupId().equals(procsGroupId)) {
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlProcedurePreview);
			}
			else if (getSelectedDataSourceItemMetadata().getGroupId().equals(functionsGroupId)) {
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlFunctionPreview);
			}
		}
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
	}
	
	@Override
	protected PathIcon getPreviewTitleIcon () {
		if (getSelectedDataSourceItemMetadata() != null) {
			if (getSelectedDataSourceItemMetadata().getGroupId().equals(viewsGroupId)) {
				return EMContentIcons.icons().getDataQueryIcon();
			}
			else if (getSelectedDataSourceItemMetadata().getGroupId().equals(procsGroupId) || getSelectedDataSourceItemMetadata().getGroupId().equals(functionsGroupId)) {
				return EMContentIcons.icons().getDataScriptIcon();
	    	}
		}
		return EMContentIcons.icons().getDataTableIcon();
	}
	
	@Override
	protected HashMap getTabs() {
		HashMap tabs = new HashMap(); 		
		tabs.put(RPSqlMetadataBrowserViewController.tablesGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlTables));
		tabs.put(RPSqlMetadataBrowserViewController.viewsGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlViews));
		tabs.put(RPSqlMetadataBrowserViewController.procsGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlStoredProcs));
		tabs.put(RPSqlMetadataBrowserViewController.functionsGroupId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.sqlFunctions));
		return tabs;
	}
	
	@Override
	protected ArrayList getOrderedTabKeys() {
		ArrayList keys = new ArrayList();
		keys.add(RPSqlMetadataBrowserViewController.tablesGroupId);
		keys.add(RPSqlMetadataBrowserViewController.viewsGroupId);
		keys.add(RPSqlMetadataBrowserViewController.procsGroupId);
		keys.add(RPSqlMetadataBrowserViewController.functionsGroupId);
		return keys;
	}
	
	/**
	 * Starts on tables when that group has loaded; otherwise starts on views, without checking
	 * whether views loaded.
	 */
	protected String getDefaultActiveGroup() {
		if (isGroupLoaded(tablesGroupId)) {
			return tablesGroupId;
		}
		return viewsGroupId;
	}

	@Override
	protected void checkIfSelectedItem(final DataSourceItemMetadata item) {
		BaseDataSourceItem metadataItem = getMetadataItem().getDataSourceItem();
		String tableName = null;
		String procedureName = null;
		String functionName = null;
		if (metadataItem != null) {
			if (getMetadataItem().getDataSourceItem().getProperties().containsKey(tableProperty)) {
				tableName = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(tableProperty);
			}
			else if (getMetadataItem().getDataSourceItem().getProperties().containsKey(procedureProperty)) {
				procedureName = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(procedureProperty);
			}
			else if (getMetadataItem().getDataSourceItem().getProperties().containsKey(functionProperty)) {
				functionName = (String)getMetadataItem().getDataSourceItem().getProperties().getObjectValue(functionProperty);
			}
		}
		
		// A table name matches in either the tables or the views group. Example: Table=Orders
		// matches an item with id Orders in GROUP-VIEWS, but Procedure=Orders would not, because
		// procedures match only in GROUP-PROCS.
		if ((tableName!= null && (item.getGroupId().equals(tablesGroupId) || item.getGroupId().equals(viewsGroupId)) && item.getId().equals(tableName)) ||
			(procedureName!= null && item.getGroupId().equals(procsGroupId) && item.getId().equals(procedureName)) ||
			(functionName!= null && item.getGroupId().equals(functionsGroupId) && item.getId().equals(functionName))) {
			// Parameters are copied onto the loaded item before it becomes the selection, so the
			// selection carries the values already set on the current item.
			item.getDataSourceItem().setParameters(getMetadataItem().getDataSourceItem().getParameters());
			this.setSelectedDataSourceItemMetadata(item);	
			// The data spec is carried over only when the current item is a
			// DataSourceItemMetadata; otherwise the selection keeps its own.
			if (getMetadataItem() instanceof DataSourceItemMetadata) {
				this.getSelectedDataSourceItemMetadata().setDataSpec(((DataSourceItemMetadata)getMetadataItem()).getDataSpec());
			}
			
			// For procedure and function groups, parameters are loaded asynchronously and the grid
			// refreshes once loading finishes.
			if (getGroupsWithParams().contains(item.getGroupId())) {
				this.loadMetadtaItemParameters(item, new ObjectBlock() {
					public void invoke(Object data) {
						RVSqlItemView.this.getGrid().updateData(true);
					}
				});
			}
		}
	}
	
	/**
	 * Holds the success callback in a field so that the anonymous callbacks below can read it.
	 */
	class CheckRootMetadataItemClosure {
		public ExecutionBlock success;
	}
	
	@Override
	public void checkRootMetadataItem(ExecutionBlock success) {
		final CheckRootMetadataItemClosure closure = new CheckRootMetadataItemClosure();
		closure.success = success;
		if (getMetadataItem() instanceof DataSourceItemMetadataRoot) {
			this.prepareRootMetadataItem();
			currentDataRequest = getMetadataClient().getChildren(getMetadataItem().getDataSource(), getMetadataItem(), new ObjectBlock() {
				public void invoke(Object data) {
					if (isRequestCancelled()) {
						return;
					}
					ArrayList values = (ArrayList)data;
					String selectedDatabaseName = null;
					// The database name is taken first from the data source properties under
					// getDatabasePropertyName. The data source item's own properties are consulted
					// only when that key is absent.
					if (RVSqlItemView.this.getMetadataItem().getDataSource().getProperties().containsKey(getDatabasePropertyName())) {
						selectedDatabaseName = (String)RVSqlItemView.this.getMetadataItem().getDataSource().getProperties().getObjectValue(getDatabasePropertyName());
					}
					else if (RVSqlItemView.this.getMetadataItem().getDataSourceItem() != null && RVSqlItemView.this.getMetadataItem().getDataSourceItem().getProperties().containsKey(EngineConstants.databasePropertyName)) {
						selectedDatabaseName = (String)RVSqlItemView.this.getMetadataItem().getDataSourceItem().getProperties().getObjectValue(getDatabasePropertyName());
					}
					
					// The first child whose id equals the database name replaces the root as the
					// metadata item before success runs. No name, or no matching child, falls
					// through to the alert.
					if (selectedDatabaseName != null) {
						for (int i = 0; i < values.size(); i++) {
							MetadataItem item = (MetadataItem) values.get(i);
							if (item.getId().equals(selectedDatabaseName)) {
								RVSqlItemView.this.setMetadataItem(item);
								closure.success.invoke();
								return;
							}
						}
					}
					
					// Progress is hidden before the alert, and confirming the alert closes the
					// view.
					RVSqlItemView.this.hideProgress();
					CPPopupManager.alert(RVSqlItemView.this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sQLNoDatabaseSelected), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
						public void invoke(Object value) {
							close(true);
						}
					});
				}
			}, new ObjectBlock() {
				public void invoke(Object value) {
					if (isRequestCancelled()) {
						return;
					}
					// A failed request hides progress and shows the error instead of the
					// no-database alert.
					RVSqlItemView.this.hideProgress();
					RVSqlItemView.this.displayError(value, true);
				}
			});	
		}
		else {
			closure.success.invoke();
		}
	}
	
	/**
	 * Empty hook run before the children request in checkRootMetadataItem; subclasses may override
	 * it to adjust the root item.
	 */
	public void prepareRootMetadataItem() {
		
	}
	
	@Override
	protected boolean isServerSideAggregationSupportedByGroup(String tab) {
		return tab.equals(tablesGroupId) || tab.equals(viewsGroupId);
	}

	@Override
	protected void openHelp() {
		// Each recognised provider key opens its own help page. Any other provider type falls
		// through to the EMHelpManager.microsoftSQL page.
		if (getMetadataItem().getProviderType().equals(ProviderKeys.bigQueryProviderKey) ) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.googleBigQuery, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.snowflakeProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.snowflake, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.azureSQLProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureSql, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.azureAnalysisServicesKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureAnalysisServices, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.sSRSProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.reportingServices, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.sSASProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.analysisServices, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.mySQLProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.mySQL, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.oracleProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.oracle, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.postgresProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.postgreSQL, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.sybaseProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.sybase, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.redshiftProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.redshift, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.azureSynapseProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.azureSynapseAnalytics, EMProductType.REVEAL));
		}
		else if (getMetadataItem().getProviderType().equals(ProviderKeys.athenaProviderKey)) {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.athena, EMProductType.REVEAL));
		}
		else {
			NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(EMHelpManager.microsoftSQL, EMProductType.REVEAL));
		}
	}
}
