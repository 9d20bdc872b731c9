/*
 * Declares the data layer operations dashboards use: loading widget data, creating widgets, and
 * fetching filter values, filter schemas, cache dates, resources and cube info. Most calls return
 * a TaskHandle and report back through separate success and error blocks. getCachedResourceDate
 * and loadResource return void, and loadResource takes an ObjectBlock rather than a
 * DataLayerErrorBlock for errors.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;
import java.util.Calendar;

public interface IDataClient 
{
  /**
   * The WidgetWrapper overloads differ only in whether a cache refresh flag and a cap on returned
   * values are given; the last one takes both.
   */
  TaskHandle loadDataForWidget(WidgetWrapper widgetWrapper, DataLayerSuccessBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock, Number maxValueToReturn);

  TaskHandle loadDataForWidget(WidgetWrapper widgetWrapper, boolean refreshCache, DataLayerSuccessBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock);

  TaskHandle loadDataForWidget(WidgetWrapper widgetWrapper, boolean refreshCache, DataLayerSuccessBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock, Number maxValueToReturn);

  /**
   * Works from a dashboard and widget directly instead of a WidgetWrapper, adds an incremental
   * selection flag, and answers through a DataLayerWidgetSuccessBlock.
   */
  TaskHandle loadDataForWidget(DashboardDocument dashboard, Widget widget, Number maxValuesToReturn, boolean incrementalSelection, DataLayerWidgetSuccessBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock);

  /**
   * Takes the same blocks as the plain load but no refresh flag or value cap.
   */
  TaskHandle preLoadDataForWidget(WidgetWrapper widgetWrapper, DataLayerSuccessBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock);

  /**
   * expiration is the int the callers take from the selected item's getExpiration().
   */
  TaskHandle createWidget(DashboardDocument dashboard, BaseDataSourceItem item, final TabularDataSpec tds, int expiration, ObjectBlock dataLayerSuccessBlock, DataLayerErrorBlock dataLayerErrorBlock);

  /**
   * globalFilters is a raw list; its element type is set by implementers.
   */
  TaskHandle getGlobalFilterData(DashboardDocument dashboard, ArrayList globalFilters, GlobalFilter gf, String searchTerm, boolean selectedOnly, HierarchicalGlobalFilterValue parentValue, Calendar notOlderThan, ObjectBlock successBlock, DataLayerErrorBlock errorBlock);

  TaskHandle getFilterFieldValues(Widget widget, DashboardDocument dashboard, String fieldName, boolean isQuickFilter, ObjectBlock objectBlock, DataLayerErrorBlock errorBlock);

  TaskHandle getFilterSchema(DashboardDocument dashboard, BaseDataSourceItem item, boolean refreshCache, ObjectBlock successBlock, DataLayerErrorBlock errorBlock);

  /**
   * Returns no TaskHandle, so the call cannot be tracked or cancelled through one.
   */
  void getCachedResourceDate(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, ObjectBlock successBlock ,DataLayerErrorBlock errorBlock);

  void loadResource(DashboardDocument dashboard, Widget widget, boolean refreshCache, ObjectBlock successBlock, ObjectBlock errorBlock);

  /**
   * Cube info of an XMLA data source item; its last schema update is the schema version.
   */
  TaskHandle getCubeInfo(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Action__1<XmlaCubeInfo> successBlock, DataLayerErrorBlock errorBlock);
}
