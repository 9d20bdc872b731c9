package com.lorvotor.controls;

import java.util.Calendar;

/**
 * A data source item that represents the settings for a call to Google Analytics API.
 */
public class RVGoogleAnalyticsDataSourceItem extends RVDataSourceItem { 

    private RVGoogleAnalyticsResourceType _resource;
    /**
     * Each setter returns the assigned value, as a Java assignment does, so it can be used inside
     * an expression.
     */
    public RVGoogleAnalyticsResourceType setResource(RVGoogleAnalyticsResourceType value) {
        return _resource = value;
    }

    /**
     * Gets the type of the resource.
     *
     * @return the type of the resource.
     */
    public RVGoogleAnalyticsResourceType getResource() {
        return _resource;
    }

    /**
     * All identifiers are held in one string.
     */
    private String _identifiers;

    public String setIdentifiers(String value) {
        return _identifiers = value;
    }

    /**
     * Gets the identifiers to retrieve data for.
     *
     * @return the identifiers to retrieve data for.
     */
    public String getIdentifiers() {
        return _identifiers;
    }

    /**
     * The Calendar is stored by reference, so later changes to the passed object show through
     * here.
     */
    private Calendar _startDate;
    public Calendar setStartDate(Calendar value) {
        return _startDate = value;
    }

    /**
     * Gets the start date for the query.
     */
    public Calendar getStartDate() {
        return _startDate;
    }

    private Calendar _endDate;
    public Calendar setEndDate(Calendar value) {
        return _endDate = value;
    }
    
    /**
     * Gets the end date for the query.
     */
    public Calendar getEndDate() {
        return _endDate;
    }

    private String _metrics;
    public String setMetrics(String value) {
        return _metrics = value;
    }
    
    /**
     * Gets the Analytics metrics for the query.
     */
    public String getMetrics() {
        return _metrics;
    }

    private String _dimensions;
    public String setDimensions(String value) {
        return _dimensions = value;
    }

    /**
     * Gets the Analytics dimensions for the query.
     */
    public String getDimensions() {
        return _dimensions;
    }

    private String _segment;
    public String setSegment(String value) {
        return _segment = value;
    }

    /**
     * Gets the segment expression string.
     */
    public String getSegment() {
        return _segment;
    }

    private String _filters;
    public String setFilters(String value) {
        return _filters = value;
    }

    /**
     * Gets the filter expression string.
     */
    public String getFilters() {
        return _filters;
    }

    /**
     * Instantiates a new RV google analytics data source item.
     * 
     */
    public RVGoogleAnalyticsDataSourceItem(){
        // Each item creates its own new RVGoogleAnalyticsDataSource, so items never share one by
        // default.
        super(new RVGoogleAnalyticsDataSource());
    }
}
