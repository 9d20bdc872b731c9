/*
 * Holds the settings of one report query and turns them into the JSON body of a batch report
 * request. Callers fill the lists and the map through the setters. dataObjectToJSON then builds
 * one request object, adding each section only when its source has content and handing each
 * section to a private parse helper. Dimension and metric filters share one list, and two passes
 * of parseFilters split them into separate clause arrays. The userIncludedSegment flag is state
 * kept between serialisations: once a listed dimension is ga:segment, the automatic segment
 * dimension is no longer appended.
 */
package com.lorvotor;

import com.lorvotor.controls.CPJSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleAnalyticsDataObject
{
	private String _viewId;
    /**
     The view (profile) ID, sent as "viewId" in the report request.
     */
    public String setViewId(String value)
    {
        _viewId = value;
        return value;
    }
    public String getViewId(){ return _viewId;  }

    
    private HashMap _dateRanges;
    /**
    The expected keys are "startDate" and "endDate".  Date ranges are only sent when the map holds two entries.
    */
    public HashMap setDateRanges(HashMap value)
    {
        _dateRanges = value;
        return value;
    }
    public HashMap getDateRanges(){ return _dateRanges; }
    
    private ArrayList _dimensions;
    /**
    Dimension names.  When segments are given, "ga:segment" is added automatically if it is not already listed.
    */
    public ArrayList setDimensions(ArrayList value)
    {
        _dimensions = value;
        return value;
    }
    public ArrayList getDimensions(){ return _dimensions; }
    
    private ArrayList _metrics;
    /**
    Metric expressions, one per entry.
    */
    public ArrayList setMetrics(ArrayList value)
    {
        _metrics = value;
        return value;
    }
    public ArrayList getMetrics(){ return _metrics; }
    
    private ArrayList _segments;
    /**
    Segment IDs, one per entry.
    */
    public ArrayList setSegments(ArrayList value)
    {
        _segments = value;
        return value;
    }
    public ArrayList getSegments(){ return _segments; }
    
    private ArrayList _filters;
    /**
    Optional.
    Array that may contain either GoogleAnalyticsDimensionFilterObject or GoogleAnalyticsMetricFilterObject objects.  Can be empty (default).
    */
    public ArrayList setFilters(ArrayList value)
    {
        _filters = value;
        return value;
    }
    public ArrayList getFilters(){ return _filters; }
    
    private ArrayList _sorts;
    /**
    GoogleAnalyticsSortingObject entries.
    */
    public ArrayList setSorts(ArrayList value)
    {
        _sorts = value;
        return value;
    }
    public ArrayList getSorts(){ return _sorts; }

    /**
     * Kept as a String, not a number. It is sent only when non-null and non-empty, so setting null
     * or "" leaves pageSize out of the request.
     */
    private String _pageSize;
    /**
    Number of rows per page; defaults to "1000".
    */
    public String setPageSize(String value)
    {
        _pageSize = value;
        return value;
    }
    public String getPageSize(){ return _pageSize; }
    
    /**
     * Starts null, so a first request has no pageToken. It is sent only when non-null and
     * non-empty.
     */
    private String _pageToken;
    public String setPageToken(String value)
    {
        _pageToken = value;
        return value;
    }
    public String getPageToken(){ return _pageToken; }


    /**
     * Every collection starts empty, so the size() checks in dataObjectToJSON work on a fresh
     * object. Replacing any of them with null makes that method throw NullPointerException.
     */
    public GoogleAnalyticsDataObject()
    {
        setDateRanges(new HashMap());
        setDimensions(new ArrayList());
        setMetrics(new ArrayList());
        setSegments(new ArrayList());
        setFilters(new ArrayList());
        setSorts(new ArrayList());
        setPageSize("1000");
        setUserIncludedSegment(false);
        setResource(GoogleAnalyticsResourceType.REPORT);
    }

    /**
     * Field initializers run before the constructor body, so the REPORT set there replaces this
     * PROFILES default. dataObjectToJSON does not read this value.
     */
    private GoogleAnalyticsResourceType _resource = GoogleAnalyticsResourceType.__DEFAULT;
    public GoogleAnalyticsResourceType setResource(GoogleAnalyticsResourceType value)
    {
        _resource = value;
        return value;
    }
    public GoogleAnalyticsResourceType getResource(){ return _resource; }

    /**
     * parseDimensions sets this to true when a listed dimension equals ga:segment. Nothing in this
     * class sets it back after construction, so the automatic segment dimension stays suppressed
     * on later calls, even if the dimension list changes.
     */
    private boolean _userIncludedSegment;
    public boolean setUserIncludedSegment(boolean value)
    {
        _userIncludedSegment = value;
        return value;
    }
    public boolean getUserIncludedSegment(){ return _userIncludedSegment; }

    /**
     * Returns a string of the form {"reportRequests":[request]}, holding exactly one request.
     * viewId is always set; every other key is added only when its source has content.
     */
    public String dataObjectToJSON()
    {
        CPJSONObject jsonObject = new CPJSONObject();
        
        CPJSONObject requestObject = new CPJSONObject();
        ArrayList reqArray = new ArrayList();
        // The request object goes into the array before its keys are filled. The output holds
        // those keys only if getJSONObject returns the same object that setValueForKey writes
        // into.
        reqArray.add(requestObject.getJSONObject());
        jsonObject.setValueForKey("reportRequests", reqArray);
        
        requestObject.setValueForKey("viewId", getViewId());
        // Only the entry count is checked. parseDateRanges then looks up startDate and endDate by
        // key, so two entries under other keys give null lookups.
        if (getDateRanges().size() == 2)
        {
            requestObject.setValueForKey("dateRanges", parseDateRanges());
        }
        if (getMetrics().size() > 0)
        {
            requestObject.setValueForKey("metrics", parseMetrics());
        }
        // Segments alone are enough to send a dimensions array, because parseDimensions appends
        // ga:segment there. For example, no dimensions and segments ["s1"] gives
        // [{"name":"ga:segment"}].
        if (getDimensions().size() > 0 || getSegments().size() > 0)
        {
            requestObject.setValueForKey("dimensions", parseDimensions());
        }
        if (getSegments().size() > 0)
        {
            requestObject.setValueForKey("segments", parseSegments());
        }
        // parseFilters makes one pass per filter kind and returns null when it finds none of that
        // kind. Each clause array is therefore checked for null and size before it is set.
        if (getFilters().size() > 0)
        {
            ArrayList dFilters = parseFilters(false);
            if (dFilters != null && dFilters.size() > 0)
            {
                requestObject.setValueForKey("dimensionFilterClauses", dFilters);
            }
            ArrayList mFilters = parseFilters(true);
            if (mFilters != null && mFilters.size() > 0)
            {
                requestObject.setValueForKey("metricFilterClauses", mFilters);
            }
        }
        if (getSorts().size() > 0)
        {
            requestObject.setValueForKey("orderBys", parseSorts());
        }
        if (getPageSize() != null && getPageSize().length() > 0)
        {
            requestObject.setValueForKey("pageSize", getPageSize());
        }
        if (getPageToken() != null && getPageToken().length() > 0)
        {
            requestObject.setValueForKey("pageToken", getPageToken());
        }
        // Serialises the outer object, which already holds the filled request through the array
        // built above.
        return jsonObject.convertToString();
    }

    /**
     * Wraps a single {startDate, endDate} object in a one-element array. Its keys are set after it
     * is added, as in dataObjectToJSON.
     */
    private ArrayList parseDateRanges()
    {
        CPJSONObject dateRangesObject = new CPJSONObject();
        ArrayList dateRanges = new ArrayList();
        dateRanges.add(dateRangesObject.getJSONObject());
        dateRangesObject.setValueForKey("startDate", getDateRanges().get("startDate"));
        dateRangesObject.setValueForKey("endDate", getDateRanges().get("endDate"));
        return dateRanges;
    }
    
    /**
     * Emits {"name": d} for each dimension, in order, then appends ga:segment when segments exist
     * and the flag is still false. For example, ["ga:country"] with segments ["s1"] gives two
     * entries, ga:country then ga:segment. If ga:segment is already listed, it is emitted once.
     */
    private ArrayList parseDimensions()
    {
        ArrayList dimensions = new ArrayList();
        for (int k = 0; k < getDimensions().size(); k++)
        {
            CPJSONObject dimensionObject = new CPJSONObject();
            dimensionObject.setValueForKey("name", (String)getDimensions().get(k));
            dimensions.add(dimensionObject.getJSONObject());
            // Each entry must be a non-null String: the cast and the equals call throw otherwise.
            // Setting the flag here changes this call and every later one.
            if (((String)getDimensions().get(k)).equals("ga:segment"))
            {
                setUserIncludedSegment(true);
            }
        }
        if (getSegments().size() > 0 && !getUserIncludedSegment())
        {
            CPJSONObject dimensionObj = new CPJSONObject();
            dimensionObj.setValueForKey("name", "ga:segment");
            dimensions.add(dimensionObj.getJSONObject());
        }
        return dimensions;
    }
    
    /**
     * Each metric string becomes {"expression": m}, and the list order is kept.
     */
    private ArrayList parseMetrics()
    {
        ArrayList metrics = new ArrayList();
        for (int k = 0; k < getMetrics().size(); k++)
        {
            CPJSONObject metricObject = new CPJSONObject();
            metricObject.setValueForKey("expression", (String)getMetrics().get(k));
            metrics.add(metricObject.getJSONObject());
        }
        return metrics;
    }
    
    /**
     * Each segment ID becomes {"segmentId": s}, in list order.
     */
    private ArrayList parseSegments()
    {
        ArrayList segments = new ArrayList();
        for (int k = 0; k < getSegments().size(); k++)
        {
            CPJSONObject segmentObject = new CPJSONObject();
            segmentObject.setValueForKey("segmentId", (String)getSegments().get(k));
            segments.add(segmentObject.getJSONObject());
        }
        return segments;
    }
    
    /**
     * arePrimaryMetrics set to true selects metric filters, and false selects dimension filters.
     * Each top-level filter of the chosen kind becomes one clause {"filters":[itself, its
     * orFilters…]}. For example, list [dim A with orFilter B, metric C] gives [{"filters":[A,B]}]
     * for false and [{"filters":[C]}] for true.
     */
    private ArrayList parseFilters(boolean arePrimaryMetrics)
    {
        ArrayList filters = new ArrayList();
        boolean bActuallyAddedFilter = false;
        for (int k = 0; k < getFilters().size(); k++)
        {
            ArrayList orFilters = new ArrayList();
            Object filterObject = getFilters().get(k);
            // orFilters entries are serialised with the same isDim flag as their owner. Each entry
            // must therefore be the same filter subclass, or the cast in createJsonFilterObject
            // throws ClassCastException.
            if (filterObject instanceof GoogleAnalyticsDimensionFilterObject)
            {
                if (arePrimaryMetrics) continue;
                GoogleAnalyticsDimensionFilterObject gaDimFO = (GoogleAnalyticsDimensionFilterObject)filterObject;
                orFilters.add(createJsonFilterObject(filterObject, true).getJSONObject());
                for (int j = 0; j < gaDimFO.getOrFilters().size(); j++)
                {
                    orFilters.add(createJsonFilterObject(gaDimFO.getOrFilters().get(j), true).getJSONObject());
                }
            }
            else if (filterObject instanceof GoogleAnalyticsMetricFilterObject)
            {
                if (!arePrimaryMetrics) continue;
                GoogleAnalyticsMetricFilterObject gaMetFO = (GoogleAnalyticsMetricFilterObject)filterObject;
                orFilters.add(createJsonFilterObject(filterObject, false).getJSONObject());
                for (int j = 0; j < gaMetFO.getOrFilters().size(); j++)
                {
                    orFilters.add(createJsonFilterObject(gaMetFO.getOrFilters().get(j), false).getJSONObject());
                }
            }
            else
            {
                // Objects of any other type are skipped in both passes and never reach the output.
                continue;
            }
            CPJSONObject tFilterObject = new CPJSONObject();
            tFilterObject.setValueForKey("filters", orFilters);
            filters.add(tFilterObject.getJSONObject());
            bActuallyAddedFilter = true;
        }
        // Returns null rather than an empty list when no clause was built. The caller checks for
        // both.
        if (!bActuallyAddedFilter)
        {
            filters = null;
        }
        return filters;
    }
    
    /**
     * isDim decides which cast is used, so a wrong flag throws ClassCastException. Dimension
     * filters carry a one-element expressions array and caseSensitive. Metric filters send
     * comparisonValue and not, but no caseSensitive.
     */
    private CPJSONObject createJsonFilterObject(Object filterObject, boolean isDim)
    {
        CPJSONObject tFilterObject = new CPJSONObject();
        if (isDim)
        {
            GoogleAnalyticsDimensionFilterObject dFilterObject = (GoogleAnalyticsDimensionFilterObject)filterObject;
            tFilterObject.setValueForKey("dimensionName", dFilterObject.getDimensionName());
            tFilterObject.setValueForKey("operator", dFilterObject.getOperator());
            ArrayList expressionArray = new ArrayList();
            expressionArray.add(dFilterObject.getFilterValue());
            tFilterObject.setValueForKey("expressions", expressionArray);
            tFilterObject.setValueForKey("not", dFilterObject.getNot());
            tFilterObject.setValueForKey("caseSensitive", dFilterObject.getCaseSensitive());
            return tFilterObject;
        }
        GoogleAnalyticsMetricFilterObject mFilterObject = (GoogleAnalyticsMetricFilterObject)filterObject;
        tFilterObject.setValueForKey("metricName", mFilterObject.getMetricName());
        tFilterObject.setValueForKey("operator", mFilterObject.getOperator());
        tFilterObject.setValueForKey("comparisonValue", mFilterObject.getFilterValue());
        tFilterObject.setValueForKey("not", mFilterObject.getNot());
        return tFilterObject;
    }
    
    /**
     * Each sort becomes {"fieldName": f}, plus a sortOrder unless the direction is NONE. For
     * example, ("ga:sessions", NONE) gives only the fieldName. Entries must be
     * GoogleAnalyticsSortingObject, or the cast throws.
     */
    private ArrayList parseSorts()
    {
        ArrayList sorts = new ArrayList();
        for (int k = 0; k < getSorts().size(); k++)
        {
            CPJSONObject sortObject = new CPJSONObject();
            GoogleAnalyticsSortingObject sortingObject = (GoogleAnalyticsSortingObject)getSorts().get(k);
            sortObject.setValueForKey("fieldName", sortingObject.getFieldName());
            if (sortingObject.getSortDirection() != GoogleAnalyticsSortDirection.NONE)
            {
                // Any direction that is neither NONE nor ASCENDING is sent as DESCENDING. This
                // includes a null direction, since null compares unequal to both.
                sortObject.setValueForKey("sortOrder", sortingObject.getSortDirection() == GoogleAnalyticsSortDirection.ASCENDING ? "ASCENDING" : "DESCENDING");
            }

            sorts.add(sortObject.getJSONObject());
        }
        return sorts;
    }
}
