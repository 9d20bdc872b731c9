/*
 * Describes a request for the values of one named field of a widget, optionally narrowed by a
 * search term and marked as a quick filter. It can be built from a widget and context, or rebuilt
 * from a JSON map. toJson adds its three keys on top of the base request's map, using the same key
 * names the map constructor reads, so a round trip restores them. copyWithWidget moves the request
 * onto another widget and keeps its cache settings and options.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.RequestCacheSettings;
import com.lorvotor.reportplus.datalayer.WidgetContext;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;

import java.util.HashMap;

public class WidgetFieldDataRequest extends WidgetDataRequest {
    /**
     * Name of the filter field to return values for.
     */
    private String _fieldName; 
    private String setFieldName(String value) {
        this._fieldName = value;
        return value;
    } 
    public String getFieldName() { 
        return this._fieldName; 
    } 
    /**
     * Optional string to filter values the widget should return.
     */
    private String _searchTerm; 
    public String setSearchTerm(String value) {
        this._searchTerm = value;
        return value;
    } 
    public String getSearchTerm() { 
        return this._searchTerm; 
    } 
    /**
     * Defines if the filter to load field values is a quick filter or an advanced filter.
    
            By default it is false.
     */
    private boolean _isQuickFilter; 
    public boolean setIsQuickFilter(boolean value) {
        this._isQuickFilter = value;
        return value;
    } 
    public boolean getIsQuickFilter() { 
        return this._isQuickFilter; 
    } 
    /**
     * The search term stays null and the quick-filter flag stays false, from Java field defaults,
     * until their setters are called.
     */
    public WidgetFieldDataRequest(Widget widgetModel, String fieldName, WidgetContext context) {
        super(widgetModel, context);
        this.setFieldName(fieldName);
    } 
    /**
     * Passes cache settings through to the base class; copyWithWidget uses this so a copy keeps
     * them.
     */
    protected WidgetFieldDataRequest(Widget widgetModel, WidgetContext context, RequestCacheSettings cacheSettings, String fieldName) {
        super(widgetModel, context, cacheSettings);
        this.setFieldName(fieldName);
    } 
    /**
     * super(json) loads the base fields first; this constructor then reads the three keys toJson
     * writes, with false as the fallback argument for IsQuickFilter.
     */
    public WidgetFieldDataRequest(HashMap json) {
        super(json);
        this.setFieldName(JsonUtility.loadString(json, "FieldName"));
        this.setIsQuickFilter(JsonUtility.loadBool(json, "IsQuickFilter", false));
        this.setSearchTerm(JsonUtility.loadString(json, "SearchTerm"));
    } 
    public HashMap toJson() {
        HashMap result = super.toJson();
        JsonUtility.saveObject(result, "FieldName", this.getFieldName());
        JsonUtility.saveBool(result, "IsQuickFilter", this.getIsQuickFilter());
        JsonUtility.saveObject(result, "SearchTerm", this.getSearchTerm());
        return result;
    } 
    /**
     * Each option has to be copied by hand here, so a field added to this class is lost on copy
     * unless it is also set in this method.
     */
    protected WidgetDataRequest copyWithWidget(Widget widget, WidgetContext context) {
        WidgetFieldDataRequest request = new WidgetFieldDataRequest(widget, context, this.getCacheSettings(), this.getFieldName());
        request.setAggregateInMemory(this.getAggregateInMemory());
        request.setMaxRows(this.getMaxRows());
        request.setSearchTerm(this.getSearchTerm());
        request.setIsQuickFilter(this.getIsQuickFilter());
        return request;
    } 
}
