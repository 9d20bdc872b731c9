/*
 * Holds the settings for one Analytics report query and turns them into a JSON request body. The
 * settings are a view id, a date-range map, lists of dimension, metric and segment names, filter
 * and sort objects, and paging values. The constructor starts every collection empty, so
 * dataObjectToJSON can call size() on each without null checks as long as no setter was given
 * null. dataObjectToJSON builds a single report request and passes each non-empty part to a
 * private helper that returns a list of JSON maps. parseFilters runs twice in that flow, once for
 * dimension filters and once for metric filters. parseDimensions also sets the userIncludedSegment
 * flag, which stays set on the object after serialization.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.GoogleAnalyticsSortDirection;

/**
 * @hidden()
 */
public class GoogleAnalyticsDataObject
{
	/**
	 * The Analytics View ID to query.
	 * 
	 * @property
	 */
	private String _viewId;
	/**
	 * Each setter in this class stores the value and returns that same value, so a call can be
	 * used as an expression.
	 */
	public String setViewId(String value)
	{
		_viewId = value;
		return value;
	}
	public String getViewId()
	{
		return _viewId;
	}

	/**
	 * Date ranges in the query.
	 * 
	 * @property
	 */
	private HashMap _dateRanges;
	/**
	 * parseDateRanges reads only the "startDate" and "endDate" keys, and dataObjectToJSON sends
	 * date ranges only when the map holds exactly two entries.
	 */
	public HashMap setDateRanges(HashMap value)
	{
		_dateRanges = value;
		return value;
	}
	public HashMap getDateRanges()
	{
		return _dateRanges;
	}

	/**
	 * Dimensions in the query.
	 * 
	 * @property
	 */
	private ArrayList _dimensions;
	/**
	 * Elements are dimension names cast to String in parseDimensions, so any other element type
	 * throws ClassCastException during serialization.
	 */
	public ArrayList setDimensions(ArrayList value)
	{
		_dimensions = value;
		return value;
	}
	public ArrayList getDimensions()
	{
		return _dimensions;
	}

	/**
	 * Metrics in the query.
	 * 
	 * @property
	 */
	private ArrayList _metrics;
	/**
	 * Elements are Strings, each sent as the "expression" of one metric.
	 */
	public ArrayList setMetrics(ArrayList value)
	{
		_metrics = value;
		return value;
	}
	public ArrayList getMetrics()
	{
		return _metrics;
	}

	/**
	 * Segments to query.
	 * 
	 * @property
	 */
	private ArrayList _segments;
	/**
	 * Elements are Strings, each sent as a "segmentId". A non-empty list also forces a ga:segment
	 * dimension into the request.
	 */
	public ArrayList setSegments(ArrayList value)
	{
		_segments = value;
		return value;
	}
	public ArrayList getSegments()
	{
		return _segments;
	}

	/**
	 * Filter objects to filter the query.
	 * 
	 * @property
	 */
	private ArrayList _filters;
	/**
	 * Elements may be GoogleAnalyticsDimensionFilterObject or GoogleAnalyticsMetricFilterObject.
	 * parseFilters skips any other element in both passes.
	 */
	public ArrayList setFilters(ArrayList value)
	{
		_filters = value;
		return value;
	}
	public ArrayList getFilters()
	{
		return _filters;
	}


	/**
	 * Sort objects to sort the query.
	 * 
	 * @property
	 */
	private ArrayList _sorts;
	/**
	 * Every element must be a GoogleAnalyticsSortingObject, because parseSorts casts each one
	 * without checking.
	 */
	public ArrayList setSorts(ArrayList value)
	{
		_sorts = value;
		return value;
	}
	public ArrayList getSorts()
	{
		return _sorts;
	}

	/**
	 * Page size to constrain the query response.
	 * <p>The default value is 1,000 rows.</p>
	 * 
	 * @property
	 */
	private String _pageSize;
	/**
	 * The page size is kept as text and sent unchanged. Null or empty text leaves pageSize out of
	 * the JSON.
	 */
	public String setPageSize(String value)
	{
		_pageSize = value;
		return value;
	}
	public String getPageSize()
	{
		return _pageSize;
	}

	/**
	 * Page token of the page of results to request.
	 * <p>The default value is null.</p>
	 * 
	 * @property
	 */
	private String _pageToken;
	public String setPageToken(String value)
	{
		_pageToken = value;
		return value;
	}
	public String getPageToken()
	{
		return _pageToken;
	}

	/**
	 * Whether the response is a list of profiles or a list of report queries.
	 * 
	 * @property
	 */
	private GoogleAnalyticsResourceType _resource;
	public GoogleAnalyticsResourceType setResource(GoogleAnalyticsResourceType value)
	{
		_resource = value;
		return value;
	}
	public GoogleAnalyticsResourceType getResource()
	{
		return _resource;
	}

	/**
	 * Internal variable set if the dimensions already include ga:segment.
	 */
	private boolean _userIncludedSegment;
	/**
	 * parseDimensions sets this to true when a dimension equals "ga:segment" and never sets it
	 * back to false.
	 */
	public boolean setUserIncludedSegment(boolean value)
	{
		_userIncludedSegment = value;
		return value;
	}
	public boolean getUserIncludedSegment()
	{
		return _userIncludedSegment;
	}

	/**
	 * The defaults are empty collections, page size "1000", no user-supplied segment dimension,
	 * and resource REPORT. The view id and page token start null.
	 */
	public GoogleAnalyticsDataObject()
	{
		super();
		this.setDateRanges(new HashMap());
		this.setDimensions(new ArrayList());
		this.setMetrics(new ArrayList());
		this.setSegments(new ArrayList());
		this.setFilters(new ArrayList());
		this.setSorts(new ArrayList());
		this.setPageSize("1000");
		this.setUserIncludedSegment(false);
		this.setResource(GoogleAnalyticsResourceType.REPORT);
	}

	/**
	 * Serializes this object into a JSON string according to Google Analytics Reporting API v4 spec.
	 * @return A JSON string
	 */
	public String dataObjectToJSON()
	{
		CPJSONObject topLevel;
		CPJSONObject jsonObj;
		topLevel = new CPJSONObject();
		jsonObj = new CPJSONObject();

		ArrayList reportRequests = new ArrayList();
		// reportRequests holds exactly one report request. jsonObj is filled in after it has been
		// placed in the list.
		reportRequests.add(jsonObj.getJSONObject());
		// The body shape is {"reportRequests":[{...}]}, with every query key inside the single
		// inner object.
		topLevel.setValueForKey("reportRequests", reportRequests);

		//ViewId
		jsonObj.setValueForKey("viewId", this.getViewId());

		//DateRanges
		if (this.getDateRanges().size() == 2)
		{
			// A map of any other size, such as one holding only startDate, sends no dateRanges at
			// all.
			jsonObj.setValueForKey("dateRanges", this.parseDateRanges());
		}

		//Metrics
		if (this.getMetrics().size() > 0)
		{
			jsonObj.setValueForKey("metrics", this.parseMetrics());
		}

		//Dimensions 
		//Note that, if only segments are included, then a dimension must be added to wrap said segements (e.g. ga:segment)
		if (this.getDimensions().size() > 0 || this.getSegments().size() > 0)
		{
			// With no dimensions and segments ["-1"], parseDimensions returns
			// [{"name":"ga:segment"}].
			jsonObj.setValueForKey("dimensions", this.parseDimensions());
		}

		//Segments
		if (this.getSegments().size() > 0)
		{
			jsonObj.setValueForKey("segments", this.parseSegments());
		}

		//Dimension and Metric Filters
		if (this.getFilters().size() > 0)
		{
			//DimensionFilterClauses
			ArrayList dimensionFilterClauses = this.parseFilters(false);
			// parseFilters returns null when no filter of the requested kind exists, so both the
			// null check and the size check are needed.
			if (dimensionFilterClauses != null && dimensionFilterClauses.size() > 0)
			{
				jsonObj.setValueForKey("dimensionFilterClauses", dimensionFilterClauses);
			}

			//MetricFilterClauses
			ArrayList metricFilterClauses = this.parseFilters(true);
			if (metricFilterClauses != null && metricFilterClauses.size() > 0)
			{
				jsonObj.setValueForKey("metricFilterClauses", metricFilterClauses);
			}
		}

		//Sorting
		if (this.getSorts().size() > 0)
		{
			jsonObj.setValueForKey("orderBys", this.parseSorts());
		}

		//PageSize
		if (this.getPageSize() != null && this.getPageSize().length() > 0)
		{
			// The value goes out as a JSON string, for example "1000", not as a number.
			jsonObj.setValueForKey("pageSize", this.getPageSize());
		}

		//PageToken
		if (this.getPageToken() != null && this.getPageToken().length() > 0)
		{
			jsonObj.setValueForKey("pageToken", this.getPageToken());
		}

		// The JSON text is produced only once every key has been set on jsonObj.
		return topLevel.convertToString();
	}

	/**
	 * Builds a one-element list holding {"startDate":...,"endDate":...}. A missing key gives a
	 * null value, because HashMap.get returns null.
	 */
	private ArrayList parseDateRanges()
	{
		CPJSONObject jObj;
		jObj = new CPJSONObject();

		ArrayList jArr = new ArrayList();
		jArr.add(jObj.getJSONObject());

		jObj.setValueForKey("startDate", this.getDateRanges().get("startDate"));
		jObj.setValueForKey("endDate", this.getDateRanges().get("endDate"));

		return jArr;
	}

	/**
	 * Builds {"name":d} for each dimension in list order. When segments exist and no dimension is
	 * "ga:segment", it appends {"name":"ga:segment"} last. For example, ["ga:date"] with one
	 * segment gives [{"name":"ga:date"},{"name":"ga:segment"}].
	 */
	private ArrayList parseDimensions()
	{
		CPJSONObject jObj;
		ArrayList jArr = new ArrayList();

		for (int i = 0; i < this.getDimensions().size(); i++)
		{
			jObj = new CPJSONObject();
			jObj.setValueForKey("name", (String)this.getDimensions().get(i));
			jArr.add(jObj.getJSONObject());
			if (((String)this.getDimensions().get(i)).equals("ga:segment"))
			{
				this.setUserIncludedSegment(true);
			}
		}

		// The flag is read after the loop, so a user-supplied "ga:segment" in any position
		// prevents a duplicate entry.
		if (this.getSegments().size() > 0 && this.getUserIncludedSegment() == false)
		{
			jObj = new CPJSONObject();
			jObj.setValueForKey("name", "ga:segment");
			jArr.add(jObj.getJSONObject());
		}

		return jArr;
	}

	/**
	 * Maps each metric string m to {"expression":m}, keeping list order.
	 */
	private ArrayList parseMetrics()
	{
		CPJSONObject jObj;
		ArrayList jArr = new ArrayList();

		for (int i = 0; i < this.getMetrics().size(); i++)
		{
			jObj = new CPJSONObject();
			jObj.setValueForKey("expression", (String)this.getMetrics().get(i));
			jArr.add(jObj.getJSONObject());
		}

		return jArr;
	}

	/**
	 * Maps each segment string s to {"segmentId":s}, keeping list order.
	 */
	private ArrayList parseSegments()
	{
		CPJSONObject jObj;
		ArrayList jArr = new ArrayList();

		for (int i = 0; i < this.getSegments().size(); i++)
		{
			jObj = new CPJSONObject();
			jObj.setValueForKey("segmentId", (String)this.getSegments().get(i));
			jArr.add(jObj.getJSONObject());
		}

		return jArr;
	}

	/**
	 * Each top-level filter of the requested kind becomes one clause {"filters":[own,
	 * ...orFilters]}. For example, two dimension filters, the first with one or-filter, give
	 * [{"filters":[f1,f1a]},{"filters":[f2]}].
	 */
	private ArrayList parseFilters(boolean isMetric)
	{
		boolean hasFilters = false;
		CPJSONObject jsonObj;
		ArrayList jArr = new ArrayList();

		for (int i = 0; i < this.getFilters().size(); i++)
		{
			ArrayList filters = new ArrayList();

			Object filter = this.getFilters().get(i);
			if (filter instanceof GoogleAnalyticsDimensionFilterObject)
			{
				if (isMetric)
				{
					continue;
				}

				GoogleAnalyticsDimensionFilterObject dimensionFilter = (GoogleAnalyticsDimensionFilterObject)filter;

				filters.add(this.createJsonFilterObject(filter, true).getJSONObject());
				for (int j = 0; j < dimensionFilter.getOrFilters().size(); j++)
				{
					// Or-filters are passed with isDimension true, so each must itself be a
					// GoogleAnalyticsDimensionFilterObject or the cast in createJsonFilterObject
					// throws.
					filters.add(this.createJsonFilterObject(dimensionFilter.getOrFilters().get(j), true).getJSONObject());
				}              
			}
			else if (filter instanceof GoogleAnalyticsMetricFilterObject)
			{
				if (isMetric)
				{
					GoogleAnalyticsMetricFilterObject metricFilter = (GoogleAnalyticsMetricFilterObject)filter;

					filters.add(this.createJsonFilterObject(filter, false).getJSONObject());
					for (int j = 0; j < metricFilter.getOrFilters().size(); j++)
					{
						// The same rule holds here: each or-filter of a metric filter must be a
						// GoogleAnalyticsMetricFilterObject.
						filters.add(this.createJsonFilterObject(metricFilter.getOrFilters().get(j), false).getJSONObject());
					}
				}
				else
				{
					continue;
				}
			}
			else
			{
				continue;
			}

			jsonObj = new CPJSONObject();
			jsonObj.setValueForKey("filters", filters);
			jArr.add(jsonObj.getJSONObject());
			hasFilters = true;
		}

		// No matching filter yields null, not an empty list. Callers must check before using the
		// result.
		if (!hasFilters)
		{
			return null;
		}

		return jArr;
	}

	/**
	 * isDimension selects both the cast and the key set. Dimension filters send their single value
	 * inside an "expressions" list and include caseSensitive. Metric filters send the value as
	 * "comparisonValue" and leave caseSensitive out.
	 */
	private CPJSONObject createJsonFilterObject(Object filter, boolean isDimension)
	{
		CPJSONObject jsonFilter = new CPJSONObject();

		if (isDimension)
		{
			GoogleAnalyticsDimensionFilterObject filterObj = (GoogleAnalyticsDimensionFilterObject)filter;

			jsonFilter.setValueForKey("dimensionName", filterObj.getDimensionName());
			jsonFilter.setValueForKey("operator", filterObj.getOperator());

			ArrayList expressions = new ArrayList();
			expressions.add(filterObj.getFilterValue());
			jsonFilter.setValueForKey("expressions", expressions);

			jsonFilter.setValueForKey("not", filterObj.getNot());
			jsonFilter.setValueForKey("caseSensitive", filterObj.getCaseSensitive());  
		}
		else
		{
			GoogleAnalyticsMetricFilterObject filterObj = (GoogleAnalyticsMetricFilterObject)filter; 

			jsonFilter.setValueForKey("metricName", filterObj.getMetricName());
			jsonFilter.setValueForKey("operator", filterObj.getOperator());

			jsonFilter.setValueForKey("comparisonValue", filterObj.getFilterValue());
			jsonFilter.setValueForKey("not", filterObj.getNot());
		}

		return jsonFilter;
	}

	/**
	 * Produces one {"fieldName":...} per sort, in list order. The sortOrder key is added only for
	 * a direction other than NONE.
	 */
	private ArrayList parseSorts()
	{
		CPJSONObject jsonSort;
		ArrayList jArr = new ArrayList();

		for (int i = 0; i < this.getSorts().size(); i++)
		{
			jsonSort = new CPJSONObject();

			GoogleAnalyticsSortingObject sort = (GoogleAnalyticsSortingObject)this.getSorts().get(i);
			jsonSort.setValueForKey("fieldName", sort.getFieldName());
			if (sort.getSortDirection() != GoogleAnalyticsSortDirection.NONE)
			{
				// Only ASCENDING maps to "ASCENDING". Every other non-NONE direction is written as
				// "DESCENDING".
				jsonSort.setValueForKey("sortOrder", sort.getSortDirection() == GoogleAnalyticsSortDirection.ASCENDING ? "ASCENDING" : "DESCENDING");
			}

			jArr.add(jsonSort.getJSONObject());
		}

		return jArr;
	}
}
