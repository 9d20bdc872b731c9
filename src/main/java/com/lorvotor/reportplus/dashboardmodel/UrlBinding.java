/*
 * Ties a global filter id to a URL expression, both kept as strings. Instances can be built empty,
 * copied field by field, or read from a HashMap. toJson writes the same "GlobalFilterId" and
 * "UrlExpression" keys that the map constructor reads, so the two round-trip.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;

import java.util.HashMap;

public class UrlBinding implements IDashboardModelObject
{

    public UrlBinding()
    {
    }

    /**
     * Both fields are strings, so assigning them shares nothing mutable with the source.
     */
    public UrlBinding(UrlBinding source)
    {
        this.setGlobalFilterId(source.getGlobalFilterId());
        this.setUrlExpression(source.getUrlExpression());
    }

    /**
     * Each field is read with loadString under its P_ key. fromJson simply delegates to this
     * constructor.
     */
    public UrlBinding(HashMap values)
    {
        this.setGlobalFilterId(JsonUtility.loadString(values, P_GLOBAL_FILTER_ID));
        this.setUrlExpression(JsonUtility.loadString(values, P_URL_EXPRESSION));
    }

    public Object clone()
    {
        return new UrlBinding(this);
    }

    /**
     * Both values are saved as plain objects under their keys.
     */
    public HashMap toJson()
    {
        HashMap values = new HashMap();
        JsonUtility.saveObject(values, P_GLOBAL_FILTER_ID, getGlobalFilterId());
        JsonUtility.saveObject(values, P_URL_EXPRESSION, getUrlExpression());
        return values;
    }

    public static UrlBinding fromJson(HashMap values)
    {
        return new UrlBinding(values);
    }

    private String _globalFilterId;
    public static final String P_GLOBAL_FILTER_ID = "GlobalFilterId";

    public String setGlobalFilterId(String value)
    {
        _globalFilterId = value;
        return _globalFilterId;
    }

    public String getGlobalFilterId()
    {
        return _globalFilterId;
    }


    private String _urlExpression;
    public static final String P_URL_EXPRESSION = "UrlExpression";

    public String setUrlExpression(String value)
    {
        _urlExpression = value;
        return _urlExpression;
    }

    public String getUrlExpression()
    {
        return _urlExpression;
    }


}
