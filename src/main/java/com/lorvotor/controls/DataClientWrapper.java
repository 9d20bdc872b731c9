package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.GlobalFilterDataRequest;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.QuickFilterDataRequest;
import com.lorvotor.reportplus.datalayer.api.DashboardElementType;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import com.lorvotor.mobile.controls.Action__1;

/**
 * Forwards every call unchanged to the inner client except createWidget and getFilterSchema. Those
 * two give the delegate a chance to initialize fields before the caller sees the result.
 */
public class DataClientWrapper implements IDataClient {

    private IDataClient _innerDataClient;
    private FieldsInitializerDelegate _delegate;

    /**
     * delegate may be null; in that case this wrapper behaves exactly like the inner client.
     */
    public DataClientWrapper(IDataClient innerDataClient, FieldsInitializerDelegate delegate) {
        this._innerDataClient = innerDataClient;
        this._delegate = delegate;
    }

    @Override
    public TaskHandle createWidget(IDashboardDocument dashboardDocument, BaseDataSourceItem dsItem,
            TabularDataSpec querySpec, int widgetKind, final ObjectBlock completionHandler,
            DataLayerErrorBlock errorCompletion) {
        
        // The closure holds caller state for the success callback. Only the success path is
        // intercepted; errorCompletion goes to the inner client untouched.
        final CreateWidgetClosure closure = new CreateWidgetClosure();
        closure.dashboard = dashboardDocument;
        closure.success = completionHandler;
        closure.delegate = _delegate;
        // The caller receives the inner client's own task handle.
        return this._innerDataClient.createWidget(dashboardDocument, dsItem, querySpec, widgetKind,
                new ObjectBlock() {
					public void invoke(Object w) {
						final Widget widget = (Widget) w;
				        // The delegate runs before completionHandler, so any fields it sets on the
				        // widget are already in place when the caller receives it.
				        if (closure.delegate != null) {
				            closure.delegate.fieldsInitializing(closure.dashboard, widget);
				        }
						closure.success.invoke(widget);
					}
                }, errorCompletion);
    }
    class CreateWidgetClosure {
        public IDashboardDocument dashboard;
        public ObjectBlock success;
        public FieldsInitializerDelegate delegate;
    }

    /**
     * This and the following methods pass every argument straight through and return the inner
     * client's result. No delegate hook runs.
     */
    @Override
    public void getCachedResourceDate(BaseDataSource dataSource, BaseDataSourceItem selectedItem,
            ObjectBlock completion, DataLayerErrorBlock errorBlock) {
        this._innerDataClient.getCachedResourceDate(dataSource, selectedItem, completion, errorBlock);
    }

    @Override
    public TaskHandle getDeletionDependencies(Widget widgetToDelete, String widgetId, DashboardElementType elementType,
            ListBlock result, ObjectBlock errorBlock) {
        return this._innerDataClient.getDeletionDependencies(widgetToDelete, widgetId, elementType, result, errorBlock);
    }

    @Override
    public TaskHandle getDimensionElementPath(BaseDataSource dataSource, BaseDataSourceItem item, Calendar cal,
            XmlaDimensionElement dimensionElement, ObjectBlock completion, ObjectBlock failure) {
        return this._innerDataClient.getDimensionElementPath(dataSource, item, cal, dimensionElement, completion, failure);
    }

    @Override
    public TaskHandle getCubeInfo(BaseDataSource dataSource, BaseDataSourceItem tableMetadataItem,
            Action__1<XmlaCubeInfo> completion, DataLayerErrorBlock failure) {
        return this._innerDataClient.getCubeInfo(dataSource, tableMetadataItem, completion, failure);
    }

    @Override
    public TaskHandle getDimensions(BaseDataSource dataSource, BaseDataSourceItem selectedMetadataItem, Calendar cal,
            ListBlock dimensions, DataLayerErrorBlock failure) {
        return this._innerDataClient.getDimensions(dataSource, selectedMetadataItem, cal, dimensions, failure);
    }

    @Override
    public TaskHandle getFilterFieldValues(Widget widget, IDashboardDocument dashboard, String fieldName, boolean isTopN, boolean sampled,
            ObjectBlock filterData, DataLayerErrorBlock error) {
        return this._innerDataClient.getFilterFieldValues(widget, dashboard, fieldName, isTopN, sampled, filterData, error);
    }

    @Override
    public TaskHandle getFilterSchema(IDashboardDocument dashboard, BaseDataSourceItem dataSourceItem,
                                      boolean sampled, final ObjectBlock dataReady, DataLayerErrorBlock error) {
        // Same interception pattern as createWidget. Only the success callback is wrapped, and
        // error goes straight to the inner client.
        final GetFilterSchemaClosure closure = new GetFilterSchemaClosure();
        closure.db = dashboard;
        closure.dsItem = dataSourceItem;
        closure.dataReady = dataReady;
        closure.delegate = _delegate;
        return this._innerDataClient.getFilterSchema(dashboard, dataSourceItem, sampled,
                new ObjectBlock() {
                    public void invoke(Object result) {
                        // The delegate and dataReady receive the same list object, so edits the
                        // delegate makes in place reach the caller.
                        ArrayList dataFields = (ArrayList) result;
                        if (closure.delegate != null) {
                            closure.delegate.fieldsInitializing(dataFields, closure.db, closure.dsItem);
                        }
                        // dataReady may be null; the delegate still runs on the fields in that
                        // case.
                        if (closure.dataReady != null) {
                            closure.dataReady.invoke(dataFields);
                        }
                    }
                }, error);
    }
    class GetFilterSchemaClosure {
        public IDashboardDocument db;
        public BaseDataSourceItem dsItem;
        public ObjectBlock dataReady;
        public FieldsInitializerDelegate delegate;
    }
    @Override
    public TaskHandle getGlobalFilterData(GlobalFilterDataRequest request, ObjectBlock completion,
            DataLayerErrorBlock failure) {
        return this._innerDataClient.getGlobalFilterData(request, completion, failure);
    }

    @Override
    public TaskHandle getHierarchies(BaseDataSource dataSource, BaseDataSourceItem dimensionDSItem, Calendar calendar,
            String dimensionUniqueName, ListBlock results, DataLayerErrorBlock error) {
        return this._innerDataClient.getHierarchies(dataSource, dimensionDSItem, calendar, dimensionUniqueName, results, error);
    }

    @Override
    public TaskHandle getHierarchyLevels(BaseDataSource dataSource, BaseDataSourceItem dimensionDSItem, Calendar calendar,
            String hierarchyUniqueName, ListBlock results, DataLayerErrorBlock error) {
        return this._innerDataClient.getHierarchyLevels(dataSource, dimensionDSItem, calendar, hierarchyUniqueName, results, error);
    }

    @Override
    public TaskHandle getMeasures(BaseDataSource dataSource, BaseDataSourceItem tableMetadataItem, Calendar cal,
            ListBlock completion, ObjectBlock failure) {
        return this._innerDataClient.getMeasures(dataSource, tableMetadataItem, cal, completion, failure);
    }

    @Override
    public TaskHandle getQuickFilterData(QuickFilterDataRequest request, ObjectBlock completion,
            DataLayerErrorBlock failure) {
        return this._innerDataClient.getQuickFilterData(request, completion, failure);
    }

    @Override
    public TaskHandle getSets(BaseDataSource dataSource, BaseDataSourceItem dsItem, Calendar calendar, String cubeName,
            ListBlock result, DataLayerErrorBlock error) {
        return this._innerDataClient.getSets(dataSource, dsItem, calendar, cubeName, result, error);
    }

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

    /**
     * Each loadDataForWidget overload forwards to the inner overload with the same signature.
     * Defaults for omitted arguments are left to the inner client.
     */
    @Override
    public TaskHandle loadDataForWidget(WidgetWrapper widget, boolean showScheduleActivity,
            DataLayerSuccessBlock success, DataLayerErrorBlock failure, Number cacheTimeout) {
        return this._innerDataClient.loadDataForWidget(widget, showScheduleActivity, success, failure, cacheTimeout);
    }

    @Override
    public TaskHandle loadDataForWidget(IDashboardDocument dashboardDocument, Widget widget, Number cacheTimeout,
            boolean includeMetadata, DataLayerWidgetSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        return this._innerDataClient.loadDataForWidget(dashboardDocument, widget, cacheTimeout, includeMetadata, successBlock, errorBlock);
    }

    @Override
    public TaskHandle loadDataForWidget(IDashboardDocument dashboardDocument, WidgetWrapper wrapper, Number cacheTimeout,
            boolean includeMetadata, DataLayerWidgetSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        return this._innerDataClient.loadDataForWidget(dashboardDocument, wrapper, cacheTimeout, includeMetadata, successBlock, errorBlock);
    }

    @Override
    public void loadResource(IDashboardDocument dashboardDocument, Widget sourceWidget, boolean reload,
            ObjectBlock completion, DataLayerErrorBlock errorBlock) {
        this._innerDataClient.loadResource(dashboardDocument, sourceWidget, reload, completion, errorBlock);
    }

    @Override
    public TaskHandle preLoadDataForWidget(WidgetWrapper widget, DataLayerSuccessBlock success,
            DataLayerErrorBlock failure) {
        return this._innerDataClient.preLoadDataForWidget(widget, success, failure);
    }

    @Override
    public TaskHandle searchDimensionElements(BaseDataSource dataSource, BaseDataSourceItem table, Calendar cal,
            boolean caseSensitive, boolean wholeWord, String dimension, ObjectBlock result, DataLayerErrorBlock error) {
        return this._innerDataClient.searchDimensionElements(dataSource, table, cal, caseSensitive, wholeWord, dimension, result, error);
    }

    @Override
    public TaskHandle loadDataWithHighlightForWidget(IDashboardDocument dashboardDocument, WidgetWrapper embeddedInWidget,
            Number cacheTimeout, boolean includeMetadata, IDataTableResult highlightData,
            DataLayerHighlightedWidgetSuccessBlock successBlock, DataLayerErrorBlock errorBlock) {
        return this._innerDataClient.loadDataWithHighlightForWidget(dashboardDocument, embeddedInWidget, cacheTimeout, includeMetadata, highlightData, successBlock, errorBlock);
    }
}
