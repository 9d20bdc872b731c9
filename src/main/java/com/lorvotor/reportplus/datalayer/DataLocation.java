/*
 * Mutable holder pairing a data source with one item from it; each setter stores the value and
 * also returns it, so an assignment can be used as an expression.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class DataLocation
{
  private BaseDataSource _dataSource;
  private BaseDataSourceItem _dataSourceItem;
  
  public BaseDataSource setDataSource(BaseDataSource value)
  {
    return this._dataSource = value;
  }
  
  public BaseDataSource getDataSource()
  {
    return this._dataSource;
  }
  
  public BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value)
  {
    return this._dataSourceItem = value;
  }
  
  public BaseDataSourceItem getDataSourceItem()
  {
    return this._dataSourceItem;
  }
}
