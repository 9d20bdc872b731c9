/*
 * Abstract widget whose visualization is kept in its "vis" string property, backed by static
 * registries of visualization items that all instances share. Subclasses supply
 * getFallbackVisualization and a setupVisItems that calls addVisItem. ensureVisItems runs setup
 * lazily, once per fallback widget type, on the first resolveVisItem call. Items are looked up by
 * the vis type joined with the widget type, so different widget types can register the same vis
 * type without clashing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMOverviewWidgetWithVisualization extends EMOverviewWidget {
    /**
     * Maps each vis-type-plus-widget-type key to its item, across all subclasses.
     */
    static HashMap _visLookup;
    /**
     * Maps each fallback widget type to its vis types in registration order.
     */
    static HashMap _visKeysInOrderByWidgetType;
    public static String visTypeBar = "bar";
    public static String visTypeColumn = "col";
    public static String visTypeDoughnut = "donut";
    public static String visTypeLine = "line";
    public static String visTypeList = "simplelist";
    public static String visTypeNumber = "num";
    public static String visTypePie = "pie";
    /**
     * These three reuse the linked provider user-state view type strings, so these visualizations
     * carry the same value as the provider's view type.
     */
    public static String visTypeTimeline = EMLinkedDocumentProviderUserState.VIEWTYPE_TIMELINE;
    public static String visTypeCalendar = EMLinkedDocumentProviderUserState.VIEWTYPE_CALENDAR;
    public static String visTypeGrid = EMLinkedDocumentProviderUserState.VIEWTYPE_GRID;
    public static String visualizationPropKey = "vis";

    protected EMOverviewWidgetWithVisualization(String idIn, CPJSONObject state) {
        super(idIn, state);
    }

    // Registers the vis items once per widget type, shared across all instances.
    private void ensureVisItems() {
        if (_visKeysInOrderByWidgetType == null) {
            _visKeysInOrderByWidgetType = new HashMap();
            _visLookup = new HashMap();
        }
        // The empty list must be stored before setupVisItems, because addVisItem appends to it
        // through resolveVisKeysInOrder.
        if (!NativeDictionaryUtility.containsKey(_visKeysInOrderByWidgetType, this.getFallbackWidgetType())) {
            _visKeysInOrderByWidgetType.put(this.getFallbackWidgetType(), new ArrayList());
            setupVisItems();
        }
    }

    public String getRecyclingId() {
        // Joins widget type and visualization, e.g. type "chart" with "pie" gives "chartpie", so
        // recycled views match on both.
        return this.getFallbackWidgetType() + this.getVisualization();
    }

    public String setVisualization(String value) {
        this.setStringProperty(visualizationPropKey, value, null);
        return value;
    }

    public String getVisualization() {
        String val = this.resolveStringForKey(visualizationPropKey);
        // An unset property reads as the subclass's fallback visualization.
        if (val == null) {
            val = this.getFallbackVisualization();
        }
        return val;
    }

    public abstract void setupVisItems();

    public abstract String getFallbackVisualization();

    public EMOverviewVisualizationItem resolveVisItem(String visType) {
        this.ensureVisItems();

        // Unknown vis types fall back to the widget's default visualization.
        if (!NativeDictionaryUtility.containsKey(_visLookup, this.resolveVisKey(visType))) {
            visType = this.getFallbackVisualization();
        }

        String key = this.resolveVisKey(visType);

        // Returns null if even the fallback visualization was never registered.
        return (EMOverviewVisualizationItem) _visLookup.get(key);
    }

    public ArrayList resolveVisKeysInOrder() {
        // Does not run ensureVisItems, so it needs resolveVisItem, or setup, to have run for this
        // widget type first.
        return (ArrayList) _visKeysInOrderByWidgetType.get(this.getFallbackWidgetType());
    }

    private String resolveVisKey(String visType) {
        // For example, "bar" on widget type "chart" gives the key "barchart".
        String key = visType + this.getFallbackWidgetType();

        return key;
    }

    protected void addVisItem(EMOverviewVisualizationItem item) {
        // Adding the same vis type twice appends it twice to the order list but leaves one lookup
        // entry, the later item.
        resolveVisKeysInOrder().add(item.getVisType());
        _visLookup.put(this.resolveVisKey(item.getVisType()), item);
    }

    public boolean getSupportsRefreshing() {
        EMOverviewVisualizationItem item = resolveVisItem(this.getVisualization());

        if (item != null) {
            return item.getShouldDisableAutoRefreshOfAggregates();
        }

        return super.getSupportsRefreshing();
    }

    public EMOverviewWidgetThumbProvider createThumbProvider(String contextId, ExecutionBlock stateChangeBlock) {
        EMOverviewVisualizationItem item = resolveVisItem(this.getVisualization());
        // Returns null when no item resolves.
        if (item != null) {
            return item.createThumbProvider(contextId, this, stateChangeBlock);
        }
        return null;
    }

    public String getDocProviderDocType() {
        return null;
    }
}
