/*
 * Asynchronous lookup of database objects for a data source, added to the metadata provider
 * interface it extends. Each method is given a service locator and a data source, plus a success
 * block and an error block for the outcome, and returns a TaskHandle for the started work.
 */
package com.lorvotor.reveal.core.sql;

import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reveal.core.IServiceLocator;

public interface ISqlDataStore extends com.lorvotor.reveal.core.db.IDatabaseMetadataProvider {
  /**
   * Looks up the single object that the given data source item describes.
   */
  com.lorvotor.reportplus.datalayer.api.TaskHandle getDatabaseObject(com.lorvotor.reveal.core.IServiceLocator serviceLocator, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem dataSourceItem, com.lorvotor.controls.ObjectBlock successBlock, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorBlock);
  /**
   * Variant that identifies the object by a database tag string instead of a data source item.
   */
  com.lorvotor.reportplus.datalayer.api.TaskHandle getDatabaseObject(com.lorvotor.reveal.core.IServiceLocator serviceLocator, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, java.lang.String databaseTag, com.lorvotor.controls.ObjectBlock successBlock, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorBlock);
  /**
   * Lists the objects for the whole data source and delivers them through a list success block.
   */
  com.lorvotor.reportplus.datalayer.api.TaskHandle getDatabaseObjects(com.lorvotor.reveal.core.IServiceLocator serviceLocator, com.lorvotor.reportplus.dashboardmodel.BaseDataSource dataSource, com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock successBlock, com.lorvotor.reportplus.datalayer.DataLayerErrorBlock errorBlock);
}
