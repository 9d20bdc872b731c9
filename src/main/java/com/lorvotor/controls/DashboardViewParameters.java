/*
 * Carries the state needed to open or restore a dashboard view: workspace, editing mode, maximized
 * widget, data source and file identifiers, and global filter data. createParams builds an
 * instance from a DashboardDocument. toJson writes the fields into a HashMap under short keys, and
 * fromJson reads such a map back into a new instance. The three filter maps share one key scheme,
 * the filter's position in the document's global filter list written as a string, so entries for
 * the same filter line up across them.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDateRuleType;
import com.lorvotor.reportplus.dashboardmodel.DataSourceBasedGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilterSelectedItem;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardViewParameters
{
    public DashboardViewParameters()
    {
    }

    public boolean isEditting;
    public String workspaceId;
    public String maximizedWidgetId;
    public ArrayList parentParts;
    public String edittingWidgetId;

    public String fileId;
    public String providerId;
    public String subsiteId;

    public boolean invokeCheckSharedAccess;

    /**
     * Set when the dashboard is opened as an edited copy; its backup is then restored before
     * loading.
     */
    public boolean copyAndEdit;

    public String datasourceId;
    public SelectedDataSourceItemInfo dataSourceItemInfo;

    /**
     * Keyed by filter index string ("0", "1", ...). Only filters of the matching kind get an
     * entry, so a key can appear in globalFilters but not in these maps.
     */
    public HashMap globalFiltersSelectedItems;
    public HashMap globalDateFiltersRanges;
    public HashMap globalFilters;

    /**
     * The three maps are always created, even when document is null. parentParts,
     * edittingWidgetId, fileId, providerId, subsiteId, dataSourceItemInfo and copyAndEdit keep
     * their defaults.
     */
    public static DashboardViewParameters createParams(String workspaceID, DashboardDocument document, String maximizedWidgetId, boolean isEditting, boolean invokeCheckSharedAccess, String datasourceId)
    {
        DashboardViewParameters params = new DashboardViewParameters();
        params.workspaceId = workspaceID;
        
        params.maximizedWidgetId = maximizedWidgetId;
        params.isEditting = isEditting;
        params.invokeCheckSharedAccess = invokeCheckSharedAccess;

        params.globalFiltersSelectedItems = new HashMap();
        params.globalDateFiltersRanges = new HashMap();
        params.globalFilters = new HashMap();

        params.datasourceId = datasourceId;
        
        if(document != null)
        {
            for(int i = 0, n = document.getGlobalFilters().size(); i < n; i++)
            {
                GlobalFilter gf = (GlobalFilter)document.getGlobalFilters().get(i);
                // Every filter is stored here. For example, filters [data-source based,
                // custom-range date, other date] give globalFilters keys 0, 1 and 2,
                // globalFiltersSelectedItems key 0 only, and globalDateFiltersRanges key 1 only.
                params.globalFilters.put(Integer.toString(i), gf);

                if(gf instanceof DataSourceBasedGlobalFilter)
                {
                    DataSourceBasedGlobalFilter dsbgf = (DataSourceBasedGlobalFilter)gf;
                    params.globalFiltersSelectedItems.put(Integer.toString(i), dsbgf.getSelectedItems());
                }
                else if(gf instanceof DateGlobalFilter)
                {
                    DateGlobalFilter dgf = (DateGlobalFilter)gf;

                    // Only custom-range date filters with a non-null range record a range; other
                    // date rules keep just their globalFilters entry.
                    if(dgf.getRuleType() == DashboardDateRuleType.CUSTOM_RANGE)
                    {
                        if(dgf.getCustomDateRange() != null)
                            params.globalDateFiltersRanges.put(Integer.toString(i), dgf.getCustomDateRange());
                    }
                }
            }
        }

        return params;

    }

    /**
     * Same as the other overload with datasourceId and invokeCheckSharedAccess in swapped order.
     * Their types differ, so Java picks the overload from the argument types.
     */
    public static DashboardViewParameters createParams(String workspaceId, DashboardDocument document, String maximizedWidgetId,
            boolean isEditting, String datasourceId, boolean invokeCheckSharedAccess)
    {
        return createParams(workspaceId, document, maximizedWidgetId, isEditting, invokeCheckSharedAccess, datasourceId);

    }

    /**
     * Writes short keys: tid, gf, df, gfs, mw, e, icsa, ds, ewid, fid, pid, ssid and, when
     * present, dsii. parentParts and copyAndEdit are not written, so they do not survive a
     * toJson/fromJson round trip.
     */
    public HashMap toJson()
    {
        HashMap map = new HashMap();

        JsonUtility.saveObject(map, "tid", workspaceId);

        HashMap gfDict = new HashMap();
        ArrayList keys = NativeDataLayerUtility.getJsonKeysList(globalFiltersSelectedItems);
        for(int i = 0; i < keys.size(); i++)
        {
            // Selected-item lists are written with saveContainer, while date ranges and filters
            // below go through saveObject.
            JsonUtility.saveContainer(gfDict,
                (String)keys.get(i),
                globalFiltersSelectedItems.get((String)keys.get(i)));
        }
        JsonUtility.saveJsonObject(map, "gf", gfDict);

        HashMap dfDict = new HashMap();
        keys = NativeDataLayerUtility.getJsonKeysList(globalDateFiltersRanges);

        for(int i = 0; i < keys.size(); i++) {
            JsonUtility.saveObject(dfDict,
                (String)keys.get(i),
                globalDateFiltersRanges.get((String)keys.get(i)));
        }

        JsonUtility.saveJsonObject(map, "df", dfDict);

        HashMap gfsDict = new HashMap();
        keys = NativeDataLayerUtility.getJsonKeysList(globalFilters);

        for(int i = 0; i < keys.size(); i++)
        {
            JsonUtility.saveObject(gfsDict,
                (String)keys.get(i),
                globalFilters.get((String)keys.get(i)));
        }
        JsonUtility.saveJsonObject(map, "gfs", gfsDict);

        JsonUtility.saveObject(map, "mw", maximizedWidgetId);
        JsonUtility.saveBool(map, "e", isEditting);

        JsonUtility.saveBool(map, "icsa", invokeCheckSharedAccess);

        JsonUtility.saveObject(map, "ds", datasourceId);
        JsonUtility.saveObject(map, "ewid", edittingWidgetId);
        JsonUtility.saveObject(map, "fid", fileId);
        JsonUtility.saveObject(map, "pid", providerId);
        JsonUtility.saveObject(map, "ssid", subsiteId);

        if(dataSourceItemInfo != null)
            JsonUtility.saveObject(map, "dsii", dataSourceItemInfo.toJson());

        return map;
    }

    // Static Method
    public static DashboardViewParameters fromJson(HashMap map)
    {
        DashboardViewParameters params = new DashboardViewParameters();

        params.workspaceId = JsonUtility.loadString(map, "tid");

        params.globalFiltersSelectedItems = new HashMap();
        // Each section is guarded by containsKey, so a missing key leaves an empty map rather than
        // null.
        if(JsonUtility.containsKey(map, "gf"))
        {
            HashMap gfsdict = NativeDataLayerUtility.getJsonObject(map.get("gf"));
            ArrayList gfkeys = NativeDataLayerUtility.getJsonKeysList(gfsdict);

            int n = gfkeys.size();
            for(int i = 0; i < n; i++)
            {
                ArrayList selectedItemsListElement = new ArrayList();
                // Each gf entry is read as a list of maps, each wrapped in a
                // GlobalFilterSelectedItem; an empty list still stores an empty selection under
                // its key.
                ArrayList listElement = NativeDataLayerUtility.getJsonList(gfsdict, (String)gfkeys.get(i));

                for(int j = 0; j < listElement.size(); j++)
                {
                    selectedItemsListElement.add(new GlobalFilterSelectedItem((HashMap)listElement.get(j)));
                }
                params.globalFiltersSelectedItems.put(gfkeys.get(i).toString(), selectedItemsListElement);
            }
        }

        params.globalDateFiltersRanges = new HashMap();
        if(JsonUtility.containsKey(map, "df"))
        {
            HashMap dfsdict = NativeDataLayerUtility.getJsonObject(map.get("df"));
            ArrayList dfkeys = NativeDataLayerUtility.getJsonKeysList(dfsdict);

            int n = dfkeys.size();
            for(int i = 0; i < n; i++) {
                ArrayList listElement = NativeDataLayerUtility.getJsonList(dfsdict, (String)dfkeys.get(i));
                // df and gfs entries are read as lists with only the first element used; an empty
                // list drops that key entirely.
                if(listElement.size() > 0)
                    params.globalDateFiltersRanges.put(dfkeys.get(i).toString(), new DateRange((HashMap)listElement.get(0)));
            }
        }

        params.globalFilters = new HashMap();
        if(JsonUtility.containsKey(map, "gfs"))
        {
            HashMap gfsdict = NativeDataLayerUtility.getJsonObject(map.get("gfs"));
            ArrayList gfkeys = NativeDataLayerUtility.getJsonKeysList(gfsdict);

            int n = gfkeys.size();
            for(int i = 0; i < n; i++)
            {
                ArrayList listElement = NativeDataLayerUtility.getJsonList(gfsdict, (String)gfkeys.get(i));
                if(listElement.size() > 0)
                    params.globalFilters.put(gfkeys.get(i).toString(), GlobalFilter.fromJson((HashMap)listElement.get(0)));
            }
        }

        params.maximizedWidgetId = JsonUtility.loadString(map, "mw");
        params.isEditting = JsonUtility.loadBool(map, "e");

        params.invokeCheckSharedAccess = JsonUtility.loadBool(map, "icsa");

        params.datasourceId = JsonUtility.loadString(map, "ds");
        params.edittingWidgetId = JsonUtility.loadString(map, "ewid");
        params.fileId = JsonUtility.loadString(map, "fid");
        params.providerId = JsonUtility.loadString(map, "pid");
        params.subsiteId = JsonUtility.loadString(map, "ssid");

        // Without dsii, dataSourceItemInfo stays null, matching a toJson call made with no item
        // info.
        if(JsonUtility.containsKey(map, "dsii"))
            params.dataSourceItemInfo = SelectedDataSourceItemInfo.fromJson(NativeDataLayerUtility.getJsonObject(map.get("dsii")));

        return params;
    }
}
