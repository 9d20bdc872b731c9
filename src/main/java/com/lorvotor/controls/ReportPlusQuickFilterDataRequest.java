/*
 * Asks the server for the values of a widget-level quick filter. The constructor builds the
 * inherited json body from the dashboard id, the widget's id and JSON, the dashboard's data
 * sources, and a quickFilters object whose shape depends on whether the requested filter is a
 * tabular QuickFilter or an XMLA dimension element. It finishes by letting the base class add
 * global filters. processJSONResponse reads an "errors" object and a "filter" value and wraps them
 * in a QuickFilterValuesResponse.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.QuickFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.dashboardmodel.XmlaFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusQuickFilterDataRequest extends ReportPlusFilterDataRequestBase {

    /**
     * filterName decides the branch. A QuickFilter requires the widget's data spec to be a
     * TabularDataSpec and an XmlaDimensionElement requires an XmlaDataSpec, or the cast throws.
     * Any other type sends no quickFilterName or quickFilters.
     */
    public ReportPlusQuickFilterDataRequest(DashboardDocument dashboard, Widget widget, Object filterName, String searchText, HierarchicalFilterValue expandedFilter, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("QuickFilterRequest", successBlock, errorBlock);

        this.json = new CPJSONObject();

        this.json.setValueForKey("dashboardId", dashboard.getIdentifier());
        this.json.setValueForKey("widgetId", widget.getId());
        this.json.setValueForKey("selectedWidget", widget.toJson());

        ArrayList<Object> dsCollection = new ArrayList<Object>();

        ArrayList<BaseDataSource> dss = dashboard.getDataSources();
        // Unlike the widget data requests, data sources are serialized directly, without passing
        // through RPDatasourceHelper.
        for (int i = 0; i < dss.size(); i++) {
            dsCollection.add(dss.get(i).toJson());
        }

        this.json.setValueForKey("dataSources", dsCollection);


        if (filterName instanceof QuickFilter) {
            TabularDataSpec tabularWidgetData = (TabularDataSpec) widget.getDataSpec();

            QuickFilter quickFilter = (QuickFilter) filterName;
            this.json.setValueForKey("quickFilterName", quickFilter.getFieldName());

            CPJSONObject quickFiltersCollection = new CPJSONObject();

            // Collects the current filter of each quick filter's field, keyed by field name.
            // Fields are matched by exact name and the first match wins; quick filters with no
            // matching field, or with no filter on it, are skipped. For example, quick filters on
            // "Country" and "Year" where only Country has a filter yield {"Country": filterJson}.
            for (int i = 0; i < tabularWidgetData.getQuickFilters().size(); i++) {
                QuickFilter filter = tabularWidgetData.getQuickFilters().get(i);
                Field referencedField = null;
                for (int j = 0; j < tabularWidgetData.getFields().size(); j++) {
                    Field field = tabularWidgetData.getFields().get(j);
                    if (field.getFieldName().equals(filter.getFieldName())) {
                        referencedField = field;
                        break;
                    }
                }

                if (referencedField == null || referencedField.getFilter() == null)
                    continue;

                Filter fieldFilter = referencedField.getFilter();
                fieldFilter = fieldFilter == null ? DashboardModelUtils.createDefaultFilter(referencedField) : fieldFilter;

                quickFiltersCollection.setValueForKey(filter.getFieldName(), fieldFilter.toJson());
            }

            this.json.setJSONForKey("quickFilters", quickFiltersCollection);
        }

        if (filterName instanceof XmlaDimensionElement) {
            XmlaDataSpec xmlaWidgetData = (XmlaDataSpec) widget.getDataSpec();

            XmlaDimensionElement quickFilter = (XmlaDimensionElement) filterName;
            this.json.setValueForKey("quickFilterName", quickFilter.getUniqueName());

            CPJSONObject quickFiltersCollection = new CPJSONObject();

            // Every XMLA filter dimension is sent with a filter built by
            // DashboardModelUtils.createDefaultXmlaFilter, keyed by the dimension's unique name.
            for (int i = 0; i < xmlaWidgetData.getFilters().size(); i++) {
                XmlaDimensionElement dimension = xmlaWidgetData.getFilters().get(i);

                XmlaFilter xmlaFilter = DashboardModelUtils.createDefaultXmlaFilter(dimension);
                quickFiltersCollection.setValueForKey(dimension.getUniqueName(), xmlaFilter.getFilter().toJson());
            }

            this.json.setJSONForKey("quickFilters", quickFiltersCollection);

        }

        // Runs last, after all widget-specific keys are in the body.
        addGlobalFilters(dashboard, null);
    }


    /**
     * The keys read here are "errors", "ErrorCode" and "ErrorMessage", unlike the lower-case
     * single "error" object read by the other requests. The "filter" values are used only when no
     * error was built; a null response leaves both result and error null.
     */
    @Override
    public Object processJSONResponse(CPJSONObject response) {
        ReportPlusError error = null;
        ValuesResult result = null;

        if (response != null) {
            CPJSONObject errorsJson = response.containsKey("errors") ? response.resolveJSONForKey("errors") : null;
            Object filter = response.resolveObjectForKey("filter");

            if (errorsJson != null) {
                ArrayList<String> errorKeys = errorsJson.getKeys();
                if (errorKeys.size() > 0) { // only the first error is reported
                    // The first key's entry is wrapped with createFromJSONObject before its code
                    // and message are read.
                    CPJSONObject errorJson = CPJSONObject.createFromJSONObject(errorsJson.resolveObjectForKey(errorKeys.get(0)));

                    int errorCode = com.lorvotor.reportplus.datalayer.JsonUtility.loadInt(errorJson.getJSONObject(), "ErrorCode");
                    error = new ReportPlusError(ReportPlusErrorCode.valueOf(errorCode),
                            com.lorvotor.reportplus.datalayer.JsonUtility.loadString(errorJson.getJSONObject(), "ErrorMessage"),
                            null);
                }
            }
            if (error == null && filter != null) {
                result = new ValuesResult((HashMap<String, Object>) filter);
            }
        }


        QuickFilterValuesResponse qfResponse = new QuickFilterValuesResponse();
        qfResponse.setResult(result);
        qfResponse.setError(error);
        return qfResponse;
    }

    @Override
    public String resolveAction() {
        return "Dashboard/filters/quick/";
    }

}
