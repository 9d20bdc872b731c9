/*
 * Requests the distinct values of a quick filter field. The constructor fills the json body
 * inherited from ReportPlusFilterDataRequestBase with the selected widget, the filter name, every
 * data source of the dashboard and the quick filter flag, then calls addGlobalFilters with the
 * document. processJSONResponse reads the reply into a QuickFilterValuesResponse holding either a
 * ValuesResult or a ReportPlusError.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.ValuesResult;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusGetFilterFieldValuesRequest extends ReportPlusFilterDataRequestBase  {

    public ReportPlusGetFilterFieldValuesRequest(Widget selectedWidget, DashboardDocument document, String filterName, boolean ifIsQuickFilter, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetFilterValues", success, error);
        json = new CPJSONObject();
        java.util.HashMap widgetJSON = selectedWidget.toJson();
        json.setValueForKey("selectedWidget", widgetJSON);
        json.setValueForKey("filterName", filterName);
        ArrayList dataSourceMaps = new ArrayList();
        ArrayList dataSources = document.getDataSources();
        // Each data source of the document is added as its toJson map, in document order.
        for(  int i=0; i<dataSources.size(); i++ )
        {
            BaseDataSource next = (BaseDataSource) dataSources.get(i);
            dataSourceMaps.add(next.toJson());
        }
        json.setValueForKey("dataSources", dataSourceMaps);
        json.setValueForKey("isQuickFilter", ifIsQuickFilter);
        String userId = null;
        // Runs after json has been assigned and filled, with null as the second argument.
        addGlobalFilters(document, null);
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {

        ValuesResult values = null;
        ReportPlusError error = null;
        if (json != null) {
            // errors is optional, and valuesResult is read whether or not errors exist.
            CPJSONObject errorsObject = json.containsKey("errors") ? json.resolveJSONForKey("errors"):  null;
            Object valuesObject = json.resolveObjectForKey("valuesResult"); // values are returned as "valuesResult" here and not "values"
            ArrayList keys;
            // Only the first key's error is used: for errors {w1: {...}, w2: {...}}, the code and
            // message come from whichever key getKeys lists first. Note the capitalized keys
            // ErrorCode and ErrorMessage.
            if (errorsObject != null && (keys = errorsObject.getKeys()).size() > 0) {
                HashMap errorJSON = CPJSONObject.createFromJSONObject(errorsObject.resolveObjectForKey((String) keys.get(0))).getJSONObject();
                int rpErrorCode = JsonUtility.loadInt(errorJSON, "ErrorCode");
                String errorMessage = JsonUtility.loadString(errorJSON, "ErrorMessage");
                ReportPlusError reportPlusError = new ReportPlusError( ReportPlusErrorCode.valueOf(rpErrorCode), errorMessage, null);
                error = reportPlusError;
            }
            // An error suppresses the values, so the response never carries both; a null json
            // gives a response with neither.
            if (error == null && valuesObject != null) {
                ValuesResult valuesResult = new ValuesResult((HashMap)valuesObject);
                values = valuesResult;
            }
        }
        QuickFilterValuesResponse response = new QuickFilterValuesResponse();
        response.setResult(values);
        response.setError(error);
        return response;
    }

    @Override
    public String resolveAction()
    {
        return "dashboard/editor/filters/quick/values";
    }

}
