/*
 * Holds a single process-wide key/value store kept in a CPJSONObject. Every read and write goes
 * through getState(), which calls loadDataFromStorage() before handing back the in-memory object.
 * Writes and removals then call updatelocalStorage(). Both storage hooks have empty bodies here,
 * so values live only in memory for the life of the process.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class InternalClipboard {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static InternalClipboard _instance = new InternalClipboard();

    public static InternalClipboard getInstance() {
        return _instance;
    }

    private InternalClipboard() {
    }

    /**
     * Key names used with setValue/getValue for a copied widget and its data source parts.
     */
    public static String COPIED_WIDGET = "copiedWidget";

    public static String COPIED_WIDGET_DATASOURCE = "copiedWidgetDataSource";

    public static String COPIED_WIDGET_DATASOURCE_RESOURCE = "copiedWidgetDataSourceResource";

    public static String COPIED_WIDGET_DATASOURCE_PROVIDER = "copiedWidgetDataSourceProvider";

    public static String COPIED_WIDGET_DATASOURCE_ADDITIONAL_TABLES = "copiedWidgetDataSourceAdditionalTables";

    protected CPJSONObject _inMemoryData = new CPJSONObject();

    protected CPJSONObject getState() {
        loadDataFromStorage();
        return _inMemoryData;
    }

    public boolean containsKey(String key) {
        return getState().containsKey(key);
    }

    public void setValue(String key, Object value) {
        getState().setValueForKey(key, value);
        updatelocalStorage();
    }

    /**
     * Returns null for an absent key, so callers can't tell that apart from a stored value that
     * resolves to null.
     */
    public Object getValue(String key) {
        if(getState().containsKey(key)) {
            return getState().resolveObjectForKey(key);
        }
        return null;
    }

    public ArrayList getListValue(String key) {
        if(getState().containsKey(key)) {
            return getState().resolveListForKey(key);
        }
        return null;
    }

    /**
     * The storage hook runs even when the key was absent.
     */
    public void remove(String key) {
        if(getState().containsKey(key)) {
            getState().removeForKey(key);
        }
        updatelocalStorage();
    }

    protected void updatelocalStorage() {

    }

    private void loadDataFromStorage() {
    }

    public void clear() {
    }
}
