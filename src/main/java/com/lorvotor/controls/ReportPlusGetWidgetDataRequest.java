/*
 * Builds the POST body asking the server for one widget's data and turns the JSON reply into a
 * WidgetRequestDataResult. The constructor only stores its inputs. resolvePostContent later
 * serializes the dashboard id, refresh flag, data sources, selected widget, optional limits and
 * global filters. processJSONResponse maps a "value" object to a resource or table result, or an
 * "error" object to an error tagged with the widget's id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusGetWidgetDataRequest extends ReportPlusDataRequestBase {

    private String _id;
    private DashboardDocument _dashboard;
    private Widget _widget;
    private boolean _refresh;
    /**
     * Optional limits: when NativeNullableUtility.isNull reports one as null, its key is left out
     * of the body.
     */
    private Number _maxRows;
    private Number _maxCells;

    public ReportPlusGetWidgetDataRequest(DashboardDocument dashboard, Widget widget, boolean refresh, Number maxRows, Number maxCells, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("ReportPlusGetWidgetDataRequest", successBlock, errorBlock);

        _id = dashboard.getIdentifier();
        _dashboard = dashboard;
        _widget = widget;
        _refresh = refresh;
        _maxRows = maxRows;
        _maxCells = maxCells;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod() {
        return SessionHTTPMethod.POST;
    }

    @Override
    public SessionContentType resolveContentType() {
        return SessionContentType.JSON;
    }

    /**
     * Runs at send time, so data sources and global filters reflect the dashboard as it is then,
     * while the dashboard id is the one captured in the constructor.
     */
    @Override
    public String resolvePostContent() {

        CPJSONObject postJson = new CPJSONObject();

        postJson.setValueForKey("dashboardId", _id);
        postJson.setValueForKey("refresh", _refresh);
        ArrayList<Object> dataSources = new ArrayList<Object>();
        // Each entry is the JSON of the object returned by
        // RPDatasourceHelper.generateDataSourceWithProviderId, not of the dashboard's own data
        // source instance.
        for (int i = 0, dsCount = _dashboard.getDataSources().size(); i < dsCount; i++) {
            BaseDataSource ds = (BaseDataSource)_dashboard.getDataSources().get(i);
            BaseDataSource dataSource = RPDatasourceHelper.generateDataSourceWithProviderId(ds);
            dataSources.add(dataSource.toJson());
        }

        postJson.setValueForKey("dataSources", dataSources);
        postJson.setValueForKey("selectedWidget", _widget.toJson());

        if (!NativeNullableUtility.isNull(_maxRows)) {
            postJson.setValueForKey("maxRows", _maxRows);
        }

        if (!NativeNullableUtility.isNull(_maxCells)) {
            postJson.setValueForKey("maxCells", _maxCells);
        }

        addGlobalFilters(postJson, _dashboard.getGlobalFilters());


        return postJson.convertToString();

    }

    /**
     * Expects a non-null response. "value" takes precedence over "error"; with neither key the
     * returned result has no table, resource or error set.
     */
    @Override
    public Object processJSONResponse(CPJSONObject response) {
        WidgetRequestDataResult requestResult = new WidgetRequestDataResult();
		CPJSONObject jsonResult = response.containsKey("value") ? response.resolveJSONForKey( "value" ) : null;

		if (jsonResult != null) {
            // A value holding "Url" becomes a ReportPlusResourceResult; any other value is parsed
            // as a DataTableResult.
            if (jsonResult.containsKey("Url")) {
                requestResult.setResultResource(new ReportPlusResourceResult(jsonResult.getJSONObject()));
            } else {
                requestResult.setResultTable(new DataTableResult(jsonResult.getJSONObject()));
            }
        } else {
			CPJSONObject jsonError = response.containsKey("error") ? response.resolveJSONForKey( "error" ) : null;
			if (jsonError != null) {
				ReportPlusGetDataError error = new ReportPlusGetDataError(_widget.getId(), jsonError.getJSONObject());
				requestResult.setError(error);
			}

        }
        
        return requestResult;
    }

    /**
     * Date filters go straight into postJson under "globalDateFilter". Tabular and XMLA filters
     * are gathered into one object keyed by filter id, each holding its selected items' JSON in
     * list order. Other filter types add nothing.
     */
    protected void addGlobalFilters(CPJSONObject postJson, ArrayList<GlobalFilter> globalFilters) {

        CPJSONObject globalFiltersJson = new CPJSONObject();

        for (int i = 0; i < globalFilters.size(); i++) {
            Object globalFilter = globalFilters.get(i);
            if (globalFilter instanceof DateGlobalFilter)
            {
                DateGlobalFilter dateFilter = (DateGlobalFilter)globalFilter;
                postJson.setValueForKey("globalDateFilter", dateFilter.toJson() );
                if (dateFilter.getCustomDateRange() != null) {
                    // The just-written JSON is read back as a map so that From and To can be
                    // rewritten with JsonUtility.saveDateToJson; this relies on toJson having
                    // produced a "CustomDateRange" map. A null bound keeps whatever toJson wrote.
                    HashMap<String, Object> json = ((HashMap<String, Object>)postJson.getJSONObject().get("globalDateFilter"));
                    HashMap<String, Object> customJson = (HashMap<String, Object>) json.get("CustomDateRange");
                    if (NullUtil.nullableNotEquals(dateFilter.getCustomDateRange().getFrom(), null))
                        customJson.put("From", com.lorvotor.reportplus.datalayer.JsonUtility.saveDateToJson(dateFilter.getCustomDateRange().getFrom()));
                    if (NullUtil.nullableNotEquals(dateFilter.getCustomDateRange().getTo(), null))
                        customJson.put("To", com.lorvotor.reportplus.datalayer.JsonUtility.saveDateToJson(dateFilter.getCustomDateRange().getTo()));
                }

            }
            // This check is not chained to the date check above. Example: a tabular filter with id
            // "region" and two selected items adds "region": [item1Json, item2Json] to
            // globalFiltersJson.
            if (globalFilter instanceof TabularGlobalFilter) {
                TabularGlobalFilter globalFilterX = (TabularGlobalFilter)globalFilter;
                ArrayList<Object> array = new ArrayList<Object>();
                for (int j = 0; j  < globalFilterX.getSelectedItems().size(); j++)
                    array.add(globalFilterX.getSelectedItems().get(j).toJson());

                globalFiltersJson.setValueForKey(globalFilterX.getId(), array);
            }
            else if (globalFilter instanceof XmlaGlobalFilter) {
                XmlaGlobalFilter globalFilterX = (XmlaGlobalFilter)globalFilter;
                ArrayList<Object> array = new ArrayList<Object>();
                for (int j = 0; j  < globalFilterX.getSelectedItems().size(); j++)
                    array.add(globalFilterX.getSelectedItems().get(j).toJson());

                globalFiltersJson.setValueForKey(globalFilterX.getId(), array);
            }
        }

        // With no tabular or XMLA filters, the "globalFilters" key is omitted rather than sent as
        // an empty object.
        if (globalFiltersJson.getKeys().size() > 0)
            postJson.setJSONForKey("globalFilters", globalFiltersJson);
    }


    @Override
    public String resolveAction() {
        return "dashboard/editor/widget/data";
    }
}
