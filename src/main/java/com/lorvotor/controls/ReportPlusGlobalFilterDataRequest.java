/*
 * Asks the server for the values of one global filter. The constructor fills the inherited json
 * body with the filter id, search term, required fields, selected-only flag and an optional
 * expansion path. It then hands the dashboard's global filter list and data sources to base-class
 * helpers. processJSONResponse wraps either the filter values or a parsed error in a
 * GlobalFilterValuesResponse.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportPlusGlobalFilterDataRequest extends ReportPlusFilterDataRequestBase {

    public ReportPlusGlobalFilterDataRequest(DashboardDocument dashboard, ArrayList<Object> globalFilters, GlobalFilter globalFilter, ArrayList<String> requiredFields, String searchText,  boolean returnSelectedValuesOnly, HierarchicalGlobalFilterValue expandedFilter, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock) {
        super("GlobalFilterRequest", successBlock, errorBlock);

        json = new CPJSONObject();
        json.setValueForKey("globalFilterId", globalFilter.getId());
        json.setValueForKey("returnSelectedValuesOnly", returnSelectedValuesOnly);
        json.setValueForKey("searchTerm", searchText);
        json.setValueForKey("requiredFields", requiredFields);
        // The expansion path lists the expanded node's ancestors from getPath() in order, then the
        // node itself; for example, path [A, B] with expanded node C sends [A, B, C].
        if (expandedFilter != null) {
            ArrayList<Object> array = new ArrayList<Object>();
            for (int i = 0; i < expandedFilter.getPath().size(); i++)
                array.add(expandedFilter.getPath().get(i).toJson());

            array.add(expandedFilter.toJson());
            json.setValueForKey("expansionPath", array);
        }

        addGlobalFilterList(dashboard, globalFilters);
        addDataSources(dashboard.getDataSources());
    }


    /**
     * An "error" object wins: the result stays null whenever an error was parsed. If the response
     * is null or has neither key, both result and error are null.
     */
    @Override
    public Object processJSONResponse(CPJSONObject response) {
        ReportPlusError error = null;
        GlobalFilterValuesResult result = null;

        if (response != null) {
            CPJSONObject errorJson = response.containsKey("error") ? response.resolveJSONForKey("error") : null;
            Object filter = response.containsKey("filter") ? response.resolveObjectForKey("filter") : null;

            if (errorJson != null) {
                error = ReportPlusError.createErrorFromJson(errorJson.getJSONObject());
            }
            if (error == null && filter != null) {
                result = new GlobalFilterValuesResult((HashMap<String, Object>) filter);
            }
        }

        GlobalFilterValuesResponse gfResponse = new GlobalFilterValuesResponse();
        gfResponse.setResult(result);
        gfResponse.setError(error);
        return gfResponse;
    }

    @Override
    public String resolveAction() {
        return "Dashboard/editor/filters/global";
    }


}
