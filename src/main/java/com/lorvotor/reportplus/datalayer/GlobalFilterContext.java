/*
 * Extends the dashboard context with a list of global filters, read from and written to the
 * "GlobalFilters" JSON key. The JSON constructor parses each entry with GlobalFilter.fromJson and
 * then passes the whole list to apply.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;

import java.util.ArrayList;
import java.util.HashMap;

public class GlobalFilterContext extends DashboardContext {
    
    private ArrayList<GlobalFilter> _globalFilters;
    
    public ArrayList<GlobalFilter> setGlobalFilters(ArrayList<GlobalFilter> value) {
        this._globalFilters = value;
        return value;
    }
    
    public ArrayList<GlobalFilter> getGlobalFilters() {
        return this._globalFilters;
    }
    
    /**
     * Leaves the filter list null until setGlobalFilters is called.
     */
    public GlobalFilterContext() {
    }
    
    public GlobalFilterContext(HashMap json) {
        super(json);
        // The list is created before the key check, so JSON without GlobalFilters yields an empty
        // list, not null.
        this.setGlobalFilters(new ArrayList<GlobalFilter>());
        if (JsonUtility.containsKey(json, "GlobalFilters")) {
            ArrayList filterJsonItems = NativeDataLayerUtility.getJsonList(json, "GlobalFilters");
            int len = filterJsonItems.size();
            for (int i = 0; i < len; i++) {
                HashMap globalFilterJson = NativeDataLayerUtility.getJsonObject(filterJsonItems.get(i));
                GlobalFilter globalFilter = GlobalFilter.fromJson(globalFilterJson);
                
                this.getGlobalFilters().add(globalFilter);
            }
        }
        
        // Runs even when the list is empty, with null as the second argument.
        this.apply(this.getGlobalFilters(), null);
    }
    
    @Override
    public HashMap toJson() {
        HashMap json = super.toJson();
        // Stores the list under the same key the constructor reads.
        JsonUtility.saveContainer(json, "GlobalFilters", this.getGlobalFilters());
        return json;
    }
}
