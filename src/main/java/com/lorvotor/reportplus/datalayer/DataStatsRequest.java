/*
 * Request naming a data source and item to gather stats for, with a context, cache settings and
 * widget id. Its fields are set once by the constructor through private setters, so callers can
 * only read them.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;

public class DataStatsRequest
{
  private RequestContext _context;
  
  private RequestContext setContext(RequestContext value)
  {
    return this._context = value;
  }
  
  public RequestContext getContext()
  {
    return this._context;
  }
  
  private BaseDataSource _dataSource;
  
  private BaseDataSource setDataSource(BaseDataSource value)
  {
    return this._dataSource = value;
  }
  
  public BaseDataSource getDataSource()
  {
    return this._dataSource;
  }
  
  private BaseDataSourceItem _dataSourceItem;
  
  private BaseDataSourceItem setDataSourceItem(BaseDataSourceItem value)
  {
    return this._dataSourceItem = value;
  }
  
  public BaseDataSourceItem getDataSourceItem()
  {
    return this._dataSourceItem;
  }
  
  private RequestCacheSettings _cacheSettings;
  
  private RequestCacheSettings setCacheSettings(RequestCacheSettings value)
  {
    return this._cacheSettings = value;
  }
  
  public RequestCacheSettings getCacheSettings()
  {
    return this._cacheSettings;
  }
  
  private String _widgetId;
  
  private String setWidgetId(String value)
  {
    return this._widgetId = value;
  }
  
  public String getWidgetId()
  {
    return this._widgetId;
  }
  
  /**
   * Each request gets skip-cache settings from createSkipCacheSettings and its own widget id from
   * newUuid; neither can be passed in or changed later.
   */
  public DataStatsRequest(RequestContext context, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem)
  {
    setContext(context);
    setDataSource(dataSource);
    setDataSourceItem(dataSourceItem);
    setCacheSettings(RequestCacheSettings.createSkipCacheSettings());
    setWidgetId(NativeDataLayerUtility.newUuid());
  }
}
