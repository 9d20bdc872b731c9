/*
 * Turns a server-shaped map into the key layout that WidgetFieldDataRequest's map constructor
 * reads, then hands it to that constructor.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;

import java.util.HashMap;

/**
 * Widget info and request parameters to get the field filter widget values, provided by the server.
 */
public class WidgetFieldDataRequestDTO extends WidgetFieldDataRequest implements IJSONDeserializable  {
     public WidgetFieldDataRequestDTO(HashMap dictionary) { 
         // transform has to be static, because it runs before the superclass constructor and so
         // before this object exists.
         super(transform(dictionary));
     }
    /**
     * Changes the caller's map in place and returns that same map, so the caller sees the renamed
     * keys afterwards.
     */
    private static HashMap transform(HashMap dictionary) {
        DTOUtil.move(dictionary, "dataSources", "Context", true);
        DTOUtil.rename(dictionary, "globalDateFilter", new String[]{"Context", "DateGlobalFilter"});
        DTOUtil.rename(dictionary, "globalFilters", new String[]{"Context", "GlobalFiltersContext"});
        DTOUtil.rename(dictionary, "selectedWidget", "Widget");
        DTOUtil.rename(dictionary, "filterName", "FieldName");
        DTOUtil.capitalize(dictionary, "isQuickFilter");
        DTOUtil.capitalize(dictionary, "searchTerm");
        return dictionary;
    }
 }
