/*
 * Represents a filter on one named metric. Its filter value is sent as the comparisonValue of the
 * metric filter JSON.
 */
package com.lorvotor.controls;

/**
 * @hidden()
 */
public class GoogleAnalyticsMetricFilterObject extends GoogleAnalyticsFilterObjectBase
{

      /**
      * @prop
      * Name of the metric to be filtered
      */
      private String _metricName;
    public String setMetricName(String value)
      {
          _metricName = value;
          return value;
      }

      public String getMetricName()
      {
          return _metricName;
      }

	/**
	 * caseSensitive is stored through the base class, but the metric filter JSON never includes
	 * it.
	 */
	public GoogleAnalyticsMetricFilterObject( String metricName,
                                             boolean not,
                                             String operator,
                                             String filterValue,
                                             boolean caseSensitive )
	{
		super(not, operator, filterValue, caseSensitive);

		this.setMetricName(metricName);
	}
}
