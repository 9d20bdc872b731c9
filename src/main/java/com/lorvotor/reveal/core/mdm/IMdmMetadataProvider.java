/*
 * Declares one lookup that fetches cube metadata for a data source item, returning a TaskHandle
 * and taking a success block and a failure block.
 */
package com.lorvotor.reveal.core.mdm;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;

public interface IMdmMetadataProvider
{
	TaskHandle getCube(IServiceLocator serviceLocator, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
			ObjectBlock success, DataLayerErrorBlock failure);
}
