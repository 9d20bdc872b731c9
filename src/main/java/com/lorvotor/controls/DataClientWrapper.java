/*
 * Decorates an IDataClient so that newly created widgets and filter schemas pass through a
 * FieldsInitializerDelegate before they reach the caller's callback. Only createWidget and
 * getFilterSchema intercept results: each captures the dashboard, item and callback in a small
 * closure object, gives the inner client a replacement success block, and in that block calls the
 * delegate first and the original callback second. Every other method forwards its arguments
 * unchanged to the inner client and returns its result. The delegate is optional, and when it is
 * null, results pass through untouched.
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

public class DataClientWrapper implements IDataClient {

    /**
     * Client that does the real work; every call, intercepted or not, ends up here.
     */
    private IDataClient _innerDataClient;
    /**
     * Optional hook; null means results are never adjusted.
     */
    private FieldsInitializerDelegate _delegate;

    public DataClientWrapper(IDataClient innerDataClient, FieldsInitializerDelegate delegate) {
        this._innerDataClient = innerDataClient;
        this._delegate = delegate;
    }

    /**
     * Only success is intercepted; errorCompletion goes to the inner client unchanged, and the
     * inner client's task handle is returned as is.
     */
    @Override
    public TaskHandle createWidget(DashboardDocument dashboardDocument, BaseDataSourceItem dsItem,
            TabularDataSpec querySpec, int expiration, final ObjectBlock completionHandler,
            DataLayerErrorBlock errorCompletion) {
        
        // One closure per call, so concurrent createWidget calls never share dashboard or handler
        // state.
        final CreateWidgetClosure closure = new CreateWidgetClosure();
        closure.dashboard = dashboardDocument;
        closure.success = completionHandler;
        closure.delegate = _delegate;
        return this._innerDataClient.createWidget(dashboardDocument, dsItem, querySpec, expiration,
                new ObjectBlock() {
					public void invoke(Object w) {
						// The result is cast to Widget before the delegate or handler runs, so any
						// other result type raises ClassCastException inside the callback.
						final Widget widget = (Widget) w;
				        // The delegate runs before the caller's handler, so any change it makes to
				        // the widget is already in place when completionHandler receives it.
				        if (closure.delegate != null) {
				            closure.delegate.fieldsInitializing(closure.dashboard, widget);
				        }
						closure.success.invoke(widget);
					}
                }, errorCompletion);
    }
    /**
     * State read by the createWidget success block, filled in before the inner call starts.
     */
    class CreateWidgetClosure {
        public DashboardDocument dashboard;
        public ObjectBlock success;
        public FieldsInitializerDelegate delegate;
    }

    /**
     * Plain pass-through; the delegate plays no part in cached resource dates.
     */
    @Override
    public void getCachedResourceDate(BaseDataSource dataSource, BaseDataSourceItem selectedItem,
            ObjectBlock completion, DataLayerErrorBlock errorBlock) {
        this._innerDataClient.getCachedResourceDate(dataSource, selectedItem, completion, errorBlock);
    }

    /**
     * Filter field values are forwarded without delegate involvement.
     */
    @Override
    public TaskHandle getFilterFieldValues(Widget widget, DashboardDocument dashboard, String fieldName, boolean isQuickFilter,
            ObjectBlock filterData, DataLayerErrorBlock error) {
        return this._innerDataClient.getFilterFieldValues(widget, dashboard, fieldName, isQuickFilter, filterData, error);
    }

    /**
     * Works like createWidget, but the delegate receives the list of data fields along with the
     * dashboard and data source item.
     */
    @Override
    public TaskHandle getFilterSchema(DashboardDocument dashboard, BaseDataSourceItem dataSourceItem,
                                      boolean forceRefresh, final ObjectBlock dataReady, DataLayerErrorBlock error) {
        final GetFilterSchemaClosure closure = new GetFilterSchemaClosure();
        closure.db = dashboard;
        closure.dsItem = dataSourceItem;
        closure.dataReady = dataReady;
        closure.delegate = _delegate;
        return this._innerDataClient.getFilterSchema(dashboard, dataSourceItem, forceRefresh,
                new ObjectBlock() {
                    public void invoke(Object result) {
                        // The same list object goes first to the delegate and then to dataReady,
                        // so edits the delegate makes to the fields are seen by the caller.
                        ArrayList dataFields = (ArrayList) result;
                        if (closure.delegate != null) {
                            closure.delegate.fieldsInitializing(dataFields, closure.db, closure.dsItem);
                        }
                        // A null dataReady is allowed: the delegate still runs, and the result is
                        // simply not delivered.
                        if (closure.dataReady != null) {
                            closure.dataReady.invoke(dataFields);
                        }
                    }
                }, error);
    }
    /**
     * State read by the getFilterSchema success block, one instance per call.
     */
    class GetFilterSchemaClosure {
        public DashboardDocument db;
        public BaseDataSourceItem dsItem;
        public ObjectBlock dataReady;
        public FieldsInitializerDelegate delegate;
    }
    /**
     * Global filter data is forwarded unchanged; the delegate only sees field lists from
     * getFilterSchema.
     */
    @Override
    public TaskHandle getGlobalFilterData(DashboardDocument dashboard, ArrayList globalFilters, GlobalFilter filter, String searchTerm, boolean selectedOnly,
            HierarchicalGlobalFilterValue filterValue, Calendar notOlderThan, ObjectBlock completion, DataLayerErrorBlock failure) {
        return this._innerDataClient.getGlobalFilterData(dashboard, globalFilters, filter, searchTerm, selectedOnly, filterValue, notOlderThan, completion, failure);
    }

    /**
     * Each loadDataForWidget overload forwards unchanged, so loaded data never passes through the
     * delegate.
     */
    @Override
    public TaskHandle loadDataForWidget(WidgetWrapper widget, DataLayerSuccessBlock success,
            DataLayerErrorBlock failure, Number cacheTimeout) {
        return this._innerDataClient.loadDataForWidget(widget, success, failure, cacheTimeout);
    }

    @Override
    public TaskHandle loadDataForWidget(WidgetWrapper widget, boolean showScheduleActivity,
            DataLayerSuccessBlock success, DataLayerErrorBlock failure) {
        return this._innerDataClient.loadDataForWidget(widget, showScheduleActivity, success, failure);
    }

    @Override
    public TaskHandle loadDataForWidget(WidgetWrapper widget, boolean showScheduleActivity,
            DataLayerSuccessBlock success, DataLayerErrorBlock failure, Number cacheTimeout) {
        return this._innerDataClient.loadDataForWidget(widget, showScheduleActivity, success, failure, cacheTimeout);
    }

    @Override
    public TaskHandle loadDataForWidget(DashboardDocument dashboardDocument, Widget widget, Number cacheTimeout,
            boolean includeMetadata, DataLayerWidgetSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        return this._innerDataClient.loadDataForWidget(dashboardDocument, widget, cacheTimeout, includeMetadata, successBlock, errorBlock);
    }

    /**
     * The error callback here is an ObjectBlock rather than a DataLayerErrorBlock and is handed on
     * as it is.
     */
    @Override
    public void loadResource(DashboardDocument dashboardDocument, Widget sourceWidget, boolean reload,
            ObjectBlock completion, ObjectBlock errorBlock) {
        this._innerDataClient.loadResource(dashboardDocument, sourceWidget, reload, completion, errorBlock);
    }

    /**
     * Preloading forwards unchanged, like the regular loads.
     */
    @Override
    public TaskHandle preLoadDataForWidget(WidgetWrapper widget, DataLayerSuccessBlock success,
            DataLayerErrorBlock failure) {
        return this._innerDataClient.preLoadDataForWidget(widget, success, failure);
    }

    /**
     * Cube info requests are passed straight through together with their typed success callback.
     */
    @Override
    public TaskHandle getCubeInfo(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem,
            Action__1<XmlaCubeInfo> successBlock, DataLayerErrorBlock errorBlock) {
        return this._innerDataClient.getCubeInfo(dataSource, dataSourceItem, successBlock, errorBlock);
    }
}
