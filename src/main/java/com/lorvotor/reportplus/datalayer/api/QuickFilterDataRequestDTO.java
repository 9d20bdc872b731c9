/*
 * Reshapes a client quick-filter request map into the key layout that QuickFilterDataRequest
 * reads, then passes the same map to that constructor. The reshaping capitalizes keys, renames
 * selectedWidget and places the data source and filter entries under Context.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.datalayer.QuickFilterDataRequest;

import java.util.HashMap;

public class QuickFilterDataRequestDTO extends QuickFilterDataRequest implements IJSONDeserializable {
    private static HashMap transform(HashMap json)
    {
        DTOUtil.capitalize(json, "quickFilter");
        DTOUtil.capitalize(json, "searchTerm");
        DTOUtil.capitalize(json, "xmlaQuickFilter");
        DTOUtil.capitalize(json, "valueToExpand");
        DTOUtil.rename(json, "selectedWidget", "Widget");
        DTOUtil.capitalize(json, "quickFilterName");
        // The data sources and the three filter entries below all get targets under Context, given
        // as a key path for the renames.
        DTOUtil.move(json, "dataSources", "Context", true);
        DTOUtil.rename(json, "globalDateFilter", new String[] { "Context", "DateGlobalFilter" });
        DTOUtil.rename(json, "globalFilters", new String[] { "Context", "GlobalFiltersContext" });

        DTOUtil.rename(json, "quickFilters", new String[] { "Context", "QuickFiltersContext" });
        return json;
    }

    public QuickFilterDataRequestDTO(HashMap json) {
        super(transform(json));
    }
}
