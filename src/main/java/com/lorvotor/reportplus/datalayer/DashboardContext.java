/*
 * Carries the dashboard-level filter and variable state of a request on top of what RequestContext
 * holds: one date filter, a map from global filter id to its selected items, and a map from global
 * variable name to value. The state is filled either from a JSON dictionary by the second
 * constructor or from the dashboard model by apply. toJson writes the three entries back under the
 * same keys the JSON constructor reads, so a context can round-trip through JSON.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DashboardContext extends RequestContext {

    //#region Members

    private DateGlobalFilter _dateGlobalFilter;
    public DateGlobalFilter setDateGlobalFilter(DateGlobalFilter value) {
        this._dateGlobalFilter = value;
        return value;
    }
    public DateGlobalFilter getDateGlobalFilter() {
        return this._dateGlobalFilter;
    }

    /**
     * Keys are global filter ids and values are lists of GlobalFilterSelectedItem; the JSON
     * constructor never stores an empty list.
     */
    private HashMap _globalFiltersContext;
    public HashMap setGlobalFiltersContext(HashMap value) {
        this._globalFiltersContext = value;
        return value;
    }
    public HashMap getGlobalFiltersContext() {
        return this._globalFiltersContext;
    }

    /**
     * Maps a global variable name to its value; apply leaves out variables whose value is null.
     */
    private HashMap _globalVariablesContext;
    public HashMap setGlobalVariablesContext(HashMap value) {
        this._globalVariablesContext = value;
        return value;
    }
    public HashMap getGlobalVariablesContext() {
        return this._globalVariablesContext;
    }


    //#endregion

    //#region Constructors

    public DashboardContext() {
        // Both maps start empty so callers can put into them without a null check, while the date
        // filter stays null until it is set.
        setGlobalFiltersContext(new HashMap());
        setGlobalVariablesContext(new HashMap());
    }

    //#endregion

    //#region Json SDM

    public DashboardContext(HashMap json) {
        super(json);
        setGlobalFiltersContext(new HashMap());
        // Each key of this JSON object is a filter id whose value is a list of JSON objects, each
        // rebuilt as a GlobalFilterSelectedItem; a filter whose list is empty gets no entry at
        // all.
        if (JsonUtility.containsKey(json, "GlobalFiltersContext")) {
            HashMap gfDict = NativeDataLayerUtility.getJsonObject(json.get("GlobalFiltersContext"));
            ArrayList keys = NativeDataLayerUtility.getJsonKeysList(gfDict);
            int keysSize = keys.size();
            for (int i = 0; i < keysSize; i++) {
                String key = (String)keys.get(i);
                ArrayList gfValues = NativeDataLayerUtility.getJsonList(gfDict, key);
                int size = gfValues.size();
                ArrayList selection = new ArrayList();
                for (int j = 0; j < size; j++) {
                    HashMap selGfDict = NativeDataLayerUtility.getJsonObject(gfValues.get(j));
                    selection.add(new GlobalFilterSelectedItem(selGfDict));
                }
                if (selection.size() > 0) {
                    getGlobalFiltersContext().put(key, selection);
                }
            }
        }

        // The variables are read back from a typed dictionary, the same form toJson writes. When
        // the key is absent the map is reset to empty rather than left null.
        NativeTypedDictionary gvDict = JsonUtility.loadTypedDictionary(json, "GlobalVariablesContext");
        if (gvDict != null) {
            setGlobalVariablesContext(gvDict.getValuesDictionary());
        } else {
            setGlobalVariablesContext(new HashMap());
        }

        // Without this key the date filter stays null, and toJson then does not write it.
        if (JsonUtility.containsKey(json, "DateGlobalFilter")) {
            HashMap dateGlobalFilterJson = NativeDataLayerUtility.getJsonObject(json.get("DateGlobalFilter"));
            setDateGlobalFilter(new DateGlobalFilter(dateGlobalFilterJson));
        }
    }

    @Override
    public HashMap toJson() {
        HashMap dict = super.toJson();
        // Each filter's selection list is saved as a container under its filter id, giving the
        // nested shape the JSON constructor reads.
        if (getGlobalFiltersContext() != null) {
            HashMap gfcDict = new HashMap();
            ArrayList keys = NativeDataLayerUtility.getKeysList(getGlobalFiltersContext());
            int keysSize = keys.size();
            for (int i = 0; i < keysSize; i++) {
                String key = (String)keys.get(i);
                JsonUtility.saveContainer(gfcDict, key, getGlobalFiltersContext().get(key));
            }
            JsonUtility.saveObject(dict, "GlobalFiltersContext", gfcDict);
        }

        if (getGlobalVariablesContext() != null) {
            // Values are copied into a NativeTypedDictionary so they are saved in the typed form
            // that loadTypedDictionary reads back.
            NativeTypedDictionary typedDict = new NativeTypedDictionary();
            typedDict.copyValues(getGlobalVariablesContext());
            JsonUtility.saveContainer(dict, "GlobalVariablesContext", typedDict);
        }

        if (getDateGlobalFilter() != null) {
            JsonUtility.saveJsonObject(dict, "DateGlobalFilter", getDateGlobalFilter());
        }

        return dict;
    }

    //#endregion

    public void apply(ArrayList<GlobalFilter> globalFilters, ArrayList<GlobalVariable> globalVariables) {
        // Each collection replaces its map only when it is non-null and non-empty, so a null or
        // empty list keeps the previous state. The date filter is copied rather than shared, and
        // it keeps its old value if the list holds no DateGlobalFilter. Filters of any other kind
        // are ignored.
        if (globalFilters != null && globalFilters.size() > 0) {
            setGlobalFiltersContext(new HashMap());
            Iterator iterator = globalFilters.iterator();
            while (iterator.hasNext()) {
                GlobalFilter globalFilter = (GlobalFilter)iterator.next();
                if (globalFilter instanceof DateGlobalFilter) {
                    setDateGlobalFilter(new DateGlobalFilter((DateGlobalFilter)globalFilter));
                } else if (globalFilter instanceof DataSourceBasedGlobalFilter) {
                    DataSourceBasedGlobalFilter dsBasedGF = (DataSourceBasedGlobalFilter)globalFilter;
                    // Only filters with at least one selected item get an entry, keyed by filter
                    // id and holding clones of the items.
                    if (dsBasedGF.getSelectedItems() != null && dsBasedGF.getSelectedItems().size() > 0) {
                        getGlobalFiltersContext().put(
                            globalFilter.getId(),
                            getGlobalFilterSelectedValues(dsBasedGF.getSelectedItems()));
                    }
                }
            }
        }

        if (globalVariables != null && globalVariables.size() > 0) {
            setGlobalVariablesContext(new HashMap());
            Iterator iterator2 = globalVariables.iterator();
            while (iterator2.hasNext()) {
                GlobalVariable globalVariable = (GlobalVariable)iterator2.next();
                Object gvValue = globalVariable.getValue();
                // A variable with no value gets no entry, so readers see it as absent rather than
                // as null.
                if (gvValue == null) {
                    continue;
                }

                getGlobalVariablesContext().put(globalVariable.getName(), gvValue);
            }
        }
    }

    /**
     * Returns clones of the items whose field values are non-null, in the same order. For example,
     * three items where the second has null field values yield two clones. The list passed in is
     * not changed, and an empty list yields an empty list.
     */
    public static ArrayList<GlobalFilterSelectedItem> getGlobalFilterSelectedValues(ArrayList<GlobalFilterSelectedItem> selected) {
        ArrayList<GlobalFilterSelectedItem> copy = new ArrayList<GlobalFilterSelectedItem>();
        int count = selected.size();
        for (int i = 0; i < count; i++) {
            GlobalFilterSelectedItem item = selected.get(i);
            if (item.getFieldValues() != null) {
                copy.add((GlobalFilterSelectedItem)item.clone());
            }
        }

        return copy;
    }
}
