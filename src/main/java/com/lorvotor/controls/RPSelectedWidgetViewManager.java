/*
 * Static registry that keeps one selected widget per dashboard id through weak references.
 * Registering a widget deselects the previously registered widget for that dashboard if it is
 * still alive and different, then stores and selects the new one. Unregistering deselects the
 * stored widget and drops its entry.
 */
package com.lorvotor.controls;

import java.util.HashMap;

public class RPSelectedWidgetViewManager
{
    /**
     * Created on first registration, so unregisterDashboard must handle null.
     */
    static HashMap _store;

    public static void unregisterDashboard(String dashId)
    {
        if (_store != null)
        {
            if (NativeDictionaryUtility.containsKey(_store, dashId))
            {
                CPWeakObject currView = (CPWeakObject)_store.get(dashId);
                removeSelectionOnWidget(currView);


                _store.remove(dashId);
            }
        }
    }



    public static void registerSelectedWidget(String dashId, CPWeakObject widgetView )
    {
        if (_store == null)
        {
            _store = new HashMap();
        }
        if (NativeDictionaryUtility.containsKey(_store, dashId))
        {
            //Remove the active selection if the previously registered widget is a different one:
            CPWeakObject prevVal = (CPWeakObject)_store.get(dashId);

            // Re-registering the same widget skips deselection, so it simply stays selected. Dead
            // references are skipped.
            if (prevVal.getIsAlive() && prevVal.getValue() != widgetView.getValue())
            {
                removeSelectionOnWidget(prevVal);

            }
        }
        // The new reference must still hold a WidgetView, because its value is cast and selected
        // right away.
        _store.put(dashId, widgetView);
        ((WidgetView)widgetView.getValue()).toggleWidgetSelection(true);

    }



    private static void removeSelectionOnWidget(CPWeakObject view)
    {

        // A widget that has been collected is ignored instead of being dereferenced.
        if (view.getIsAlive())
        {
            ((WidgetView)view.getValue()).toggleWidgetSelection(false);

        }
    }
}
