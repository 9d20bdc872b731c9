/*
 * A filter on one metric. It is serialised with metricName, operator, comparisonValue and not, so
 * the case-sensitivity flag passed to the constructor is stored but never sent.
 */
package com.lorvotor;

public class GoogleAnalyticsMetricFilterObject extends GoogleAnalyticsFilterObjectBase
{
    private String _metricName;
    public String setMetricName(String value)
    {
        _metricName = value;
        return value;
    }
    public String getMetricName(){ return _metricName; }

    public GoogleAnalyticsMetricFilterObject(String metricName, boolean not, String operator, String filterValue, boolean isCaseSensitive)
    {
        super(not, operator, filterValue, isCaseSensitive);
        setMetricName(metricName);
    }
}
