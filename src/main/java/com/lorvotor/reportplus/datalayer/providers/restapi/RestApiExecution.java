/*
 * Holds the mutable state of one REST request run: the base URL, the request body, the JSON
 * flattener that parses responses, an optional next-page URL, page and row counters, and a map of
 * per-run variables. The current page URL is the next-page URL when one is set and the base URL
 * otherwise, so paging works by storing a new next-page URL between pages. Preparers and
 * processors keep their own state in the variables map under keys they choose.
 * setCurrentPageUrlQueryParam edits whichever of the two URLs is current when it is called and
 * writes the result back there.
 */
package com.lorvotor.reportplus.datalayer.providers.restapi;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.RQHTTPUtils;
import com.lorvotor.reportplus.datalayer.providers.json.JSONFlattener;

import java.util.HashMap;

public class RestApiExecution {
    private BuildUrlContext _buildUrlContext;

    private String _url;
    /**
     * Each setter returns the value it stored, so an assignment can be chained into an expression.
     */
    public String setUrl(String value)
    {
        _url = value;
        return value;
    }
    public String getUrl()
    {
        return _url;
    }

    private String _bodyString;
    public String setBodyString(String value)
    {
        _bodyString = value;
        return value;
    }
    public String getBodyString()
    {
        return _bodyString;
    }

    private JSONFlattener _jsonFlattener;
    public JSONFlattener setJsonFlattener(JSONFlattener value)
    {
        _jsonFlattener = value;
        return value;
    }
    public JSONFlattener getJsonFlattener()
    {
        return _jsonFlattener;
    }

    private String _nextPageRequestURL;
    public String setNextPageRequestURL(String value)
    {
        _nextPageRequestURL = value;
        return value;
    }
    public String getNextPageRequestURL()
    {
        return _nextPageRequestURL;
    }

    /**
     * A page is pending exactly when a next-page URL is set; setting it to null ends paging.
     */
    public boolean getHasNextPage()
    {
        return getNextPageRequestURL() != null;
    }

    public String getCurrentPageUrl()
    {
        // Before any next-page URL exists, this is simply the base URL, so the first page uses
        // getUrl().
        return getNextPageRequestURL() != null ? getNextPageRequestURL() : getUrl();
    }

    public BuildUrlContext setBuildUrlContext(BuildUrlContext value)
    {
        _buildUrlContext = value;
        return value;
    }
    public BuildUrlContext getBuildUrlContext()
    {
        return _buildUrlContext;
    }

    private int _pageCount = 0;
    public int setPageCount(int value)
    {
        _pageCount = value;
        return value;
    }
    public int getPageCount()
    {
        return _pageCount;
    }

    private int _rowCount = 0;
    public int setRowCount(int value)
    {
        _rowCount = value;
        return value;
    }
    public int getRowCount()
    {
        return _rowCount;
    }

    /**
     * Keys are strings chosen by collaborators, for example the pagination key built from its
     * config; values are opaque objects that each owner casts back itself.
     */
    private HashMap<String, Object> _executionVariables;

    private HashMap<String, Object> setExecutionVariables(HashMap<String, Object> value) {
        _executionVariables = value;
        return value;
    }

    public HashMap<String, Object> getExecutionVariables()
    {
        return _executionVariables;
    }

    public RestApiExecution() {
        // The setter is private and only called here, so the map is never null and never replaced
        // for the life of the execution.
        setExecutionVariables(new HashMap<String, Object>());
    }

    public void setCurrentPageUrlQueryParam(String name, String value)
    {
        // The current URL's query string is parsed into a map. The encoded name then overwrites
        // any existing entry with the same encoded name, and the query is rebuilt on the same URL.
        HashMap queryParams = CPStringUtility.getQueryParametersDictionary(getCurrentPageUrl(), false);
        queryParams.put(NativeStringUtility.encodeURIQueryParam(name), NativeStringUtility.encodeURIQueryParam(value));
        String resultUrl = RQHTTPUtils.replaceQueryString(getCurrentPageUrl(), queryParams, false);
        // The result goes back into the slot it was read from, so while paging the base URL is
        // left untouched.
        if (getNextPageRequestURL() != null) {
            setNextPageRequestURL(resultUrl);
        } else {
            setUrl(resultUrl);
        }
    }

}
