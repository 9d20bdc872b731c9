package com.lorvotor.reveal.core.db;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;

/**
 * Every lookup here reports through its success or failure block and returns a TaskHandle for the
 * started work.
 */
public interface IDatabaseMetadataProvider
{
	/**
	 * @param dataSourceItem
	 *            Data source table object including the name and schema which will reflect a
	 *            physical table in the database.
	 * 
	 */
	TaskHandle getDatabaseObject(IServiceLocator serviceLocator, BaseDataSource dataSource,
			BaseDataSourceItem dataSourceItem, ObjectBlock success, DataLayerErrorBlock failure);

	/**
	 * @param virtualTableName
	 *            Name of virtual table that exists or will be created in the
	 *            database.
	 * 
	 */
	TaskHandle getDatabaseObject(IServiceLocator serviceLocator, BaseDataSource dataSource, String virtualTableName,
			ObjectBlock success, DataLayerErrorBlock failure);

	/**
	 * Delivers the data source's objects as a list through DataLayerListSuccessBlock, unlike the
	 * single-object ObjectBlock lookups above.
	 */
	TaskHandle getDatabaseObjects(IServiceLocator serviceLocator, BaseDataSource dataSource,
			DataLayerListSuccessBlock success, DataLayerErrorBlock failure);
}
