/*
 * Declares a single contract for running a data query against a data source and one of its items.
 * The query is described by a query table node and a field parameter list. The method returns a
 * TaskHandle and takes both a success block and an error block.
 */
package com.lorvotor.reveal.core;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.query.BaseTableNode;

import java.util.ArrayList;

public interface IQueryLoader
{
	TaskHandle runDataQuery(IServiceLocator serviceLocator, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
		BaseTableNode queryTableNode, IDataLoader dataLayerProvider, ArrayList<Field> params,
		DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
