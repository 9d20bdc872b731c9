/*
 * Keeps one shared registry of dashboard themes, created lazily on first use. It starts with three
 * built-in theme ids whose JSON is held as strings. That JSON is parsed into DashboardTheme
 * objects only when first requested, then cached by id. Unknown or null ids resolve to the default
 * theme, and per-widget variants are cached under combined keys in the same map.
 * overrideDashboardThemes replaces all of this with a caller-supplied list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class DashboardThemeManager {
    /*private*/ static DashboardThemeManager _manager;

    public static String builtInThemeId1 = "rvDashboardMountainTheme";
    public static String builtInThemeId2 = "rvDashboardOceanTheme";
    public static String builtInThemeId3 = "rvDashboardAuroraTheme";

    /**
     * Replaced by overrideDashboardThemes; until then it is the first built-in id.
     */
    public static String defaultThemeId = DashboardThemeManager.builtInThemeId1;




    /*private*/ ArrayList _themeIds = new Object(){
        public ArrayList invoke(){
            ArrayList themeIds = new ArrayList();

            themeIds.add(DashboardThemeManager.builtInThemeId1);
            themeIds.add(DashboardThemeManager.builtInThemeId2);
            themeIds.add(DashboardThemeManager.builtInThemeId3);

            return themeIds;
        }
    }.invoke();

    /*private*/ HashMap _themes = new HashMap();
    /*private*/ HashMap _jsonLookup = new HashMap();

    /**
     * contextId is ignored; every caller gets the same shared instance.
     */
    public static DashboardThemeManager manager(String contextId) { return manager(); }

    private static DashboardThemeManager manager(){
        if(DashboardThemeManager._manager == null){
            DashboardThemeManager._manager = new DashboardThemeManager();
        }
        return DashboardThemeManager._manager;
    }

    public  DashboardThemeManager(String contextId) { this(); }

    public  DashboardThemeManager(){

        this._jsonLookup.put(DashboardThemeManager.builtInThemeId1, "{\"CFLowColor\":\"#eb6b69\",\"CFMidColor\":\"#ffd54f\",\"CFHiColor\":\"#81c783\",\"CFNoneColor\":\"#b9c1dc\",\"HighlightColor\":\"#ffc300\",\"ChartColors\":[\"#5a8cc9\",\"#9ccc64\", \"#ff8a65\", \"#a985e9\", \"#ffb74d\", \"#f06292\",\"#64b5f7\", \"#a1887f\", \"#86d0b5\", \"#ded3c7\"],\"Id\":\"rvDashboardMountainTheme\"}");
        this._jsonLookup.put(DashboardThemeManager.builtInThemeId2, "{\"CFLowColor\":\"#f65d50\",\"CFMidColor\":\"#f5dc1c\",\"CFHiColor\":\"#80cc13\",\"CFNoneColor\":\"#b9c1dc\",\"HighlightColor\":\"#ffc300\",\"ChartColors\":[\"#58c9df\",\"#8dd28f\", \"#ffca00\", \"#ff6e42\", \"#805934\", \"#8a7ee6\",\"#ff97b5\", \"#d742a5\", \"#5a8a90\", \"#f9ba6d\"],\"Id\":\"rvDashboardOceanTheme\"}");
        this._jsonLookup.put(DashboardThemeManager.builtInThemeId3, "{\"CFLowColor\":\"#eb6b69\",\"CFMidColor\":\"#ffd54f\",\"CFHiColor\":\"#81c783\",\"CFNoneColor\":\"#b9c1dc\",\"HighlightColor\":\"#ffc300\",\"ChartColors\":[\"#95e367\",\"#8961a9\", \"#6db1ff\", \"#82e9d9\", \"#ee5879\", \"#856565\",\"#f8d25e\", \"#a8a8b7\", \"#e051a9\", \"#ff903b\"],\"Id\":\"rvDashboardAuroraTheme\"}");
    }

    public static ArrayList getThemeIds(){
        return DashboardThemeManager.manager()._themeIds;
    }

    public static DashboardTheme getTheme(String themeId){
        DashboardThemeManager mgr = DashboardThemeManager.manager();

        // getMatchingThemeId may return a key found only in _themes, such as a combined widget
        // key; the _themeIds check then sends such ids to the default.
        themeId = getMatchingThemeId(themeId);

        if(themeId == null || mgr._themeIds.contains(themeId) == false){
            //has not been registered
            themeId = DashboardThemeManager.defaultThemeId;
        }

        // Built-in themes are parsed on first request only and reused afterwards.
        if(!NativeDictionaryUtility.containsKey(mgr._themes, themeId)){
            CPJSONObject json = CPJSONObject.createFromString((String)mgr._jsonLookup.get(themeId));
            DashboardTheme dashboardTheme = new DashboardTheme(json);
            mgr._themes.put(themeId, dashboardTheme);
        }

        return (DashboardTheme)mgr._themes.get(themeId);
    }

    public static DashboardTheme getThemeWithWidgetBackground(String themeId, String widgetId){
        DashboardThemeManager mgr = DashboardThemeManager.manager();

        // Example: theme "rvDashboardOceanTheme" and widget "w1" give the key
        // "rvDashboardOceanTheme_w1"; a null theme uses "<null>" in its place.
        String combinationKey = (themeId == null ? "<null>" : themeId) + "_" + widgetId;

        if(NativeDictionaryUtility.containsKey(mgr._themes, combinationKey) == false){
            DashboardTheme theme = DashboardThemeManager.getTheme(themeId);
            // The variant is a new DashboardTheme over the JSON returned by cloneJSON, with
            // WidgetBackgroundColor set to the widgetId argument, and it is cached under the
            // combined key.
            CPJSONObject json = theme.cloneJSON();
            json.setValueForKey("WidgetBackgroundColor", widgetId);
            DashboardTheme widgetTheme = new DashboardTheme(json);
            mgr._themes.put(combinationKey, widgetTheme);
            return widgetTheme;
        }

        return (DashboardTheme)mgr._themes.get(combinationKey);
    }

    /**
     * Returns the id when it is known as a cached theme or a built-in JSON entry, and the default
     * id otherwise, so the result is never null.
     */
    public static String getMatchingThemeId(String themeId){
        DashboardThemeManager mgr = DashboardThemeManager.manager();
        if(themeId == null){
            return DashboardThemeManager.defaultThemeId;
        }else if(NativeDictionaryUtility.containsKey(mgr._themes, themeId) == true){
            return themeId;
        }else if(NativeDictionaryUtility.containsKey(mgr._jsonLookup, themeId) == true){
            return themeId;
        }else{
            return DashboardThemeManager.defaultThemeId;
        }
    }

    public static void overrideDashboardThemes(ArrayList newThemes){
        DashboardThemeManager mgr = DashboardThemeManager.manager();

        // Everything is replaced, including cached widget variants and the built-in JSON, so
        // afterwards only the supplied themes resolve.
        mgr._themeIds = new ArrayList();
        mgr._themes = new HashMap();
        mgr._jsonLookup = new HashMap();


        DashboardTheme theme;
        String themeId;
        for(int index = 0; index < newThemes.size(); index++){
            theme = (DashboardTheme)newThemes.get(index);
            themeId = theme.getThemeId();
            // Duplicate ids are listed once; the later theme object replaces the earlier one in
            // the cache.
            if(mgr._themeIds.contains(themeId) == false){
                mgr._themeIds.add(themeId);
            }
            mgr._themes.put(themeId, theme);
        }

        // The first supplied theme becomes the default, so the list must not be empty, since
        // get(0) on an empty list throws.
        DashboardThemeManager.defaultThemeId = (String)mgr._themeIds.get(0);
    }
}
