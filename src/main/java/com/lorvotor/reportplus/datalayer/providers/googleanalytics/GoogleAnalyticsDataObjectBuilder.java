package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

import com.lorvotor.controls.DateUtility;
import com.lorvotor.controls.GoogleAnalyticsDataObject;
import com.lorvotor.controls.GoogleAnalyticsDimensionFilterObject;
import com.lorvotor.controls.GoogleAnalyticsFilterObjectBase;
import com.lorvotor.controls.GoogleAnalyticsMetricFilterObject;
import com.lorvotor.controls.GoogleAnalyticsResourceType;
import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.FilterValue;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Turns a provider request into a GoogleAnalyticsDataObject. Filters travel as one v3-style
 * string: ";" joins AND groups, "," joins OR parts inside a group, and each part is "field
 * operator value", e.g. "ga:country==US,ga:country==CA;ga:sessions>10".
 */
public class GoogleAnalyticsDataObjectBuilder
{
	// filter strings use the v3 operators '==', '!=', '>', '<', '>=', '<=', '=@', '!@', '=~', '!~'
	// these operators are mapped to v4 filter objects and operators when the data object is built
	NativeSqlBaseDateTimeFormatter _dateTimeFormatter = new NativeSqlBaseDateTimeFormatter ("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd", "HH:mm");


	
	/**
	 * Adds a field array to the dimensions / metrics array, all values in the same array must be either dimensions or metrics (not both)
	 *
	 * @param dataObject 
	 * @param fields An array of dimensions / metrics
	 * @param addToDimensions
	 */
	public void addDimensionsOrMetrics (GoogleAnalyticsDataObject dataObject, Object fields, boolean addToDimensions)
	{
		// Items are appended in order with no duplicate check, so adding the same list twice
		// doubles its entries.
		ArrayList list = null;

		if (addToDimensions)
		{
			list = dataObject.getDimensions ();
		}
		else
		{
			list = dataObject.getMetrics ();
		}

		if (!(fields instanceof ArrayList))
		{
			for (int i = 0; i < ((ArrayList) fields).size (); i++)
			{
				list.add (((ArrayList) fields).get (i));
			}
		}
		else
		{
			for (int i = 0; i < ((ArrayList <String>) fields).size (); i++)
			{
				list.add (((ArrayList<String>)fields).get (i));
			}
		}
	}

	/**
	 * Checks to see if a field exists in an array
	 *
	 * @param fields An array of dimensions / metrics
	 * @param field The field to check
	 * @returns
	 */
	public boolean isFieldInList (Object fields, String field)
	{
		// Matching uses exact String.equals, so "ga:users" does not match "ga:Users".
		if (!(fields instanceof ArrayList))
		{
			for (int i = 0; i < ((ArrayList) fields).size (); i++)
			{
				if (((String) ((ArrayList) fields).get (i)).equals (field))
				{
					return true;
				}
			}
		}
		else
		{
			for (int i = 0; i < ((ArrayList<String>) fields).size (); i++)
			{
				if (((ArrayList<String>) fields).get (i).equals (field))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds a GoogleAnalytics data object
	 *
	 * @param req The data request object
	 * @param dataReq The GoogleAnalyticsDataRequestObject object (internal request data object).
	 * @param error The callback if an error was encountered.
	 * @returns
	 */
	public GoogleAnalyticsDataObject buildDataObject (ProviderBaseDataRequest req, GoogleAnalyticsDataRequestObject dataReq, DataLayerErrorBlock error)
	{
		GoogleAnalyticsDataObject dataObject = new GoogleAnalyticsDataObject ();
		NativeTypedDictionary parameters = req.getDataSourceItem ().getParameters ();

		// Set the resource
		dataObject.setResource (((String)req.getDataSourceItem ().getProperties ().getObjectValue ("Resource")).equals ("report") ? GoogleAnalyticsResourceType.REPORT : GoogleAnalyticsResourceType.PROFILES);

		// Set the id
		if (parameters.containsKey ("ids") == true)
		{
			// Saved ids carry a "ga:" prefix, e.g. "ga:12345" becomes "12345"; replace removes
			// every occurrence, not only a leading one.
			dataObject.setViewId (((String)parameters.getObjectValue ("ids")).replace ("ga:", ""));
		}
		else
		{
			// A view id is required. Without one the caller gets the error and a null result.
			error.invoke (new ReportPlusError ("Parameter 'ids' parameter is required"));
			return null;
		}

		// handle data ranges
		// start date
		String start = null;
		String end = null;

		if (parameters.containsKey ("start-date") == true)
		{
			Calendar d = (Calendar) parameters.getObjectValue ("start-date");
			start = this._dateTimeFormatter.formatDate (d);
		}
		else
		{
			// With no saved start date the range opens at a fixed date in 2005.
			Calendar d = NativeDateUtility.createDateForMonth (1, 1, 2005, 0, 0);
			start = this._dateTimeFormatter.formatDate (d);
		}

		// end date
		if (parameters.containsKey ("end-date") == true)
		{
			Calendar d = (Calendar) parameters.getObjectValue ("end-date");
			end = this._dateTimeFormatter.formatDate (d);
		}
		else
		{
			// The default end is January 1 of the year after the current one, so the range always
			// reaches past today.
			Calendar d2 = NativeDateUtility.createDateForMonth (1, 1, DateUtility.getYearForDate (NativeDateUtility.now ()) + 1 /*Next year*/, 0, 0);
			end = this._dateTimeFormatter.formatDate (d2);
		}

		(dataObject.getDateRanges ()).put ("startDate", start);
		(dataObject.getDateRanges ()).put ("endDate", end);

		// dimensions and metrics (check if its a selectedValues or normal request)
		if (req instanceof ProviderFieldDataRequest)
		{
			ProviderFieldDataRequest t = (ProviderFieldDataRequest)req;

			String field = t.getFieldName ();

			// A field found in the saved dimensions list is sent as a dimension; any other field
			// is sent as a metric.
			if (this.isFieldInList (parameters.getObjectValue ("dimensions"), field) == true)
			{
				(dataObject.getDimensions ()).add (field);

				// Only the first dimension is recorded as a column; an existing entry is kept.
				if (dataReq.getDimensionColumns ().size () == 0)
				{
					(dataReq.getDimensionColumns ()).add (field);
				}
			}
			else
			{
				(dataObject.getMetrics ()).add (field);
			}

			String searchTerm = t.getSearchTerm ();
			if (StringHelper.isNullOrEmpty (searchTerm) == false)
			{
				// The search term becomes a contains filter, e.g. field "ga:city" and term "lon"
				// give "ga:city=@lon". The term is neither encoded nor split on ";" or ",". The
				// field was just added to dimensions or metrics, so createFilterObject can
				// classify it.
				GoogleAnalyticsFilterObjectBase filter = this.createFilterObject (dataObject, field + "=@" + searchTerm);
				(dataObject.getFilters ()).add (filter);
			}
		}
		else
		{
			if (parameters.containsKey ("segment") == true)
			{
				(dataObject.getSegments ()).add ((String) parameters.getObjectValue ("segment"));
			}

			// Every request that is not a ProviderFieldDataRequest is cast here. Any other type
			// throws ClassCastException.
			ProviderDataRequest t2 = (ProviderDataRequest)req;

			if (t2.getSelectedFields () != null)
			{
				for (int i = 0; i < t2.getSelectedFields ().size (); i++)
				{
					// any fields that don't match saved metrics go to dimensions array
					Field f = t2.getSelectedFields ().get (i);
					// Here the saved metrics list decides: any selected field not in it becomes a
					// dimension. This is the reverse of the test in the field-request branch.
					if (this.isFieldInList (parameters.getObjectValue ("metrics"), f.getFieldName ()) == true)
					{
						(dataObject.getMetrics ()).add (f.getFieldName ());
					}
					else
					{
						(dataObject.getDimensions ()).add (f.getFieldName ());
					}
				}
			}
			else
			{
				if (parameters.containsKey ("dimensions") == true)
				{
					this.addDimensionsOrMetrics (dataObject, parameters.getObjectValue ("dimensions"), true);
				}

				if (parameters.containsKey ("metrics") == true)
				{
					this.addDimensionsOrMetrics (dataObject, parameters.getObjectValue ("metrics"), false);
				}
			}

			// build filters, selected fields, etc.
			this.processWidgetFilters (t2, parameters);

			// add to filters
			if (parameters.containsKey ("filters") == true)
			{
				// This value already holds the widget and selected-field filters that
				// processWidgetFilters wrote back into parameters. Dimensions and metrics must be
				// filled first, because createFilterObject classifies each expression by prefix
				// against the metrics list.
				String f = (String) parameters.getObjectValue ("filters");
				if (f != null && f.length () > 0)
				{
					String[] split = NativeStringUtility.split (f, ";");

					// Each ";" group becomes one ANDed filter. Within a group, the first "," part
					// becomes the filter object and the rest go into its OR list. E.g.
					// "a==1,a==2;b>3" yields two filters, the first holding "a==2" as its OR
					// child.
					if (split.length > 1)
					{
						for (int i = 0; i < split.length; i++)
						{
							// split again
							String[] split2 = NativeStringUtility.split (split[i], ",");

							if (split2.length > 1)
							{
								// split2 has at least two parts here, so filterOr is always set
								// when the loop ends.
								GoogleAnalyticsFilterObjectBase filterOr = null;
								for (int i2 = 0; i2 < split2.length; i2++)
								{
									// Decoding runs only after both splits, so an encoded "%3B" or
									// "%2C" inside a value cannot break a group apart.
									String filterValueBack = GoogleAnalyticsDataObjectBuilder.processFilterValueBack (split2[i2]);

									if (filterOr == null)
									{
										filterOr = this.createFilterObject (dataObject, filterValueBack);
									}
									else
									{
										filterOr.getOrFilters ().add (this.createFilterObject (dataObject, filterValueBack));
									}
								}

								dataObject.getFilters ().add (filterOr);
							}
							else
							{
								(dataObject.getFilters ()).add (this.createFilterObject (dataObject, GoogleAnalyticsDataObjectBuilder.processFilterValueBack (split2[0])));
							}
						}
					}
					else
					{
						// Or would be a comma ,
						String[] splitOr = NativeStringUtility.split (f, ",");
						// With a single group, the same OR handling applies without the AND split.
						if (splitOr.length > 1)
						{
							// combine the or parts into a single filter object
							GoogleAnalyticsFilterObjectBase filterOr = null;
							for (int i = 0; i < splitOr.length; i++)
							{
								String filterValueBack = GoogleAnalyticsDataObjectBuilder.processFilterValueBack (splitOr[i]);

								if (filterOr == null)
								{
									filterOr = this.createFilterObject (dataObject, filterValueBack);
								}
								else
								{
									filterOr.getOrFilters ().add (this.createFilterObject (dataObject, filterValueBack));
								}
							}

							(dataObject.getFilters ()).add (filterOr);
						}
						else
						{
							(dataObject.getFilters ()).add (this.createFilterObject (dataObject, GoogleAnalyticsDataObjectBuilder.processFilterValueBack (f)));
						}
					}
				}
			}
		}

		return dataObject;
	}

	/**
	 * Processes any filters specified when building a widget (e.g. dashboard filters, fields with saved filters, selectedFields)
	 *
	 * @param req Request object
	 * @param parameters Table schema parameters
	 */
	private void processWidgetFilters (ProviderDataRequest req, NativeTypedDictionary parameters)
	{
		// process selectedFieldsFilters
		String selectedFieldsFilters = "";
		// Selected-field filters are built first, skipping fields already in req.getFilters(), and
		// then prepended to the saved "filters" string.
		if (req.getSelectedFields () != null)
		{
			selectedFieldsFilters = this.generateSelectedFieldsFilter (req.getSelectedFields (), req.getFilters ());
		}

		// put the selectedFields filters into the parameter filters
		if (selectedFieldsFilters.length () > 0)
		{
			String current = (String) parameters.getObjectValue ("filters");
			if (current != null && current.length () != 0)
			{
				current = selectedFieldsFilters + ";" + current;
			}
			else
			{
				current = selectedFieldsFilters;
			}

			parameters.setObjectValue ("filters", current);
		}
		
		// Filter-list entries are joined with ";" (AND). Entries of other filter types, or that
		// produce no text, are dropped.
		String finalFilter = "";
		if (req.getFilters () != null)
		{
			for (int j = 0; j < req.getFilters ().size (); j++)
			{
				Field f = req.getFilters ().get (j);
				String value;
				// f.getFilter() is used here without a null check, unlike the selected-fields
				// path.
				if (f.getFilter ().getFilterType () == DashboardFilterEnumType.FILTER_BY_RULE)
				{
					value = this.processFilterRule (f.getFilter (), f.getFieldName (), f.getFieldType ());
				}
				else if (f.getFilter ().getFilterType () == DashboardFilterEnumType.SELECTED_VALUES)
				{
					value = this.processSelectedValues (f.getFilter (), f.getFieldName ());
				}
				else
				{
					value = "";
				}
	
				if (StringHelper.isNullOrEmpty (value) == false)
				{
					if (finalFilter.length () > 0)
					{
						finalFilter += (";" + value);
					}
					else
					{
						finalFilter = value;
					}
				}
			}
		}
		

		// process filters
		if (finalFilter.length () > 0)
		{
			String current = (String) parameters.getObjectValue ("filters");
			if (current != null && current.length () != 0)
			{
				// nothing to add when the filters are identical
				if (current.equals (finalFilter))
				{
					return;
				}

				// The final order is widget filters, then selected-field filters, then the
				// originally saved filters, e.g. "w;s;o".
				current = finalFilter + ";" + current;
			}
			else
			{
				current = finalFilter;
			}

			parameters.setObjectValue ("filters", current);
		}
	}

	/**
	 * Generates a filter string from a filter rule
	 *
	 * @param filter The filter object
	 * @param fieldName The field name
	 * @param fieldType The data type (number or string)
	 * @returns A google analytics filter string
	 */
	private String processFilterRule (Filter filter, String fieldName, DashboardDataType fieldType)
	{
		// A rule applies only when the filter class and field type agree; e.g. a NumberFilter on a
		// STRING1 field yields "".
		if ((filter instanceof NumberFilter) && fieldType == DashboardDataType.NUMBER)
		{
			NumberFilter numFilter = (NumberFilter)filter;
			return this.processNumericFilter (numFilter, fieldName);
		}
		else if (filter instanceof StringFilter && fieldType == DashboardDataType.STRING1)
		{
			return this.processStringFilter ((StringFilter) filter, fieldName);
		}

		return "";
	}

	/**
	 * Generates a filter string from filter selectedValues
	 *
	 * @param filter The filter object
	 * @param fieldName The field name
	 * @returns A google analytics filter string
	 */
	private String processSelectedValues (Filter filter, String fieldName)
	{
		String result = "";
		// Each selected value becomes "field==value". Joining with "," ORs them, e.g.
		// "ga:country==US,ga:country==CA". No values gives "".
		for (int i = 0; i < filter.getSelectedValues ().size (); i++)
		{
			if (i > 0)
			{
				result += ",";
			}

			String o = GoogleAnalyticsDataObjectBuilder.processFilterValue ((filter.getSelectedValues ().get (i)).getValue ());
			result += (fieldName + "==" + o);
		}

		return result;
	}

	/**
	 * Generates a filter string from a string rule filter
	 *
	 * @param filter The filter object
	 * @param fieldName The field name
	 * @returns A google analytics filter string
	 */
	private String processStringFilter (StringFilter filter, String fieldName)
	{
		// A null value, or a rule type other than the four below, yields "", so no filter is
		// added.
		if (filter.getValue () == null)
		{
			return "";
		}

		switch (filter.getRuleType ())
		{
			case EQUALS:
				return fieldName + "==" + GoogleAnalyticsDataObjectBuilder.processFilterValue (filter.getValue ());
			case CONTAINS:
				return fieldName + "=@" + GoogleAnalyticsDataObjectBuilder.processFilterValue (filter.getValue ());
			case NOT_CONTAINS:
				return fieldName + "!@" + GoogleAnalyticsDataObjectBuilder.processFilterValue (filter.getValue ());
			case NOT_EQUALS:
				return fieldName + "!=" + GoogleAnalyticsDataObjectBuilder.processFilterValue (filter.getValue ());
		}

		return "";
	}

	/**
	 * Converts a filter value to google analytics format. Any ; or , must be replaced / encoded.
	 *
	 * @param value_ The filter value
	 * @returns The formatted filter
	 */
	private static String processFilterValue (Object value_)
	{
		if (value_ == null)
		{
			return "";
		}

		String value = value_.toString ();

		// ";" and "," delimit AND groups and OR parts, so they are percent-encoded inside values,
		// e.g. "a,b" becomes "a%2Cb". processFilterValueBack restores them after splitting.
		value = NativeStringUtility.replace (value, ";", "%3B");
		value = NativeStringUtility.replace (value, ",", "%2C");

		return value;
	}

	/**
	 * Converts a filter value back from google analytics format.
	 *
	 * @param filter The filter value
	 * @returns The formatted filter
	 */
	private static String processFilterValueBack (String filter)
	{
			// This must run only after the string has been split on ";" and ",", or the restored
			// separators would split the value.
			filter = NativeStringUtility.replace (filter, "%2C", ",");
			filter = NativeStringUtility.replace (filter, "%3B", ";");

		return filter;
	}

	/**
	 * Generates a filter string from a numeric rule filter
	 *
	 * @param filter The number filter object
	 * @param fieldName The field name
	 * @returns A google analytics filter string
	 */
	private String processNumericFilter (NumberFilter filter, String fieldName)
	{
		// Make sure it has a value before filtering
		if (NativeDataLayerUtility.isNullDouble (filter.getValue ()))
		{
			return "";
		}

		// The value is truncated to an int, e.g. 9.8 becomes 9.
		int value = (int) NativeDataLayerUtility.unwrapDouble (filter.getValue ());

		switch (filter.getRuleType ())
		{
			case ABOVE_VALUE:
				return fieldName + ">" + NativeDataLayerUtility.intToString (value);
			case ABOVE_EQUALS_VALUE:
				return fieldName + ">=" + NativeDataLayerUtility.intToString (value);
			case BELOW_VALUE:
				return fieldName + "<" + NativeDataLayerUtility.intToString (value);
			case BELOW_EQUALS_VALUE:
				return fieldName + "<=" + NativeDataLayerUtility.intToString (value);
		}

		return "";
	}

	/**
	 * Generates a filter string from the selectedFields property
	 *
	 * @param selectedFields The selectedFields array 
	 * @param existing The existing filter array, as to not recreate any field's filter that is already in the filter array
	 * @returns A google analytics filter string
	 */
	private String generateSelectedFieldsFilter (ArrayList<Field> selectedFields, ArrayList<Field> existing)
	{
		ArrayList <String> sb = new ArrayList <String> ();

		String current = null;
		for (int i = 0; i < selectedFields.size (); i++)
		{
			Field field = selectedFields.get (i);
			// Fields that already appear in the filter list are skipped, because
			// processWidgetFilters builds their filters from that list.
			if (DashboardModelUtils.getField (existing, field.getFieldName ()) != null)
			{
				continue;
			}

			current = "";

			if (field.getFilter () != null)
			{
				if (field.getFilter ().getFilterType () == DashboardFilterEnumType.SELECTED_VALUES)
				{
					current = this.processSelectedValues (field.getFilter (), field.getFieldName ());
				}
				else if (field.getFilter ().getFilterType () == DashboardFilterEnumType.FILTER_BY_RULE)
				{
					if (field.getFilter () instanceof StringFilter)
					{
						current = this.processStringFilter ((StringFilter) (field.getFilter ()), field.getFieldName ());
					}
					else if (field.getFilter () instanceof NumberFilter)
					{
						current = this.processNumericFilter ((NumberFilter) (field.getFilter ()), field.getFieldName ());
					}
					else
					{
						current = "";
					}
				}
				else
				{
					current = "";
				}

				if (current.length () > 0)
				{
					sb.add (current);
				}
			}
		}

		String result = "";
		for (int j = 0; j < sb.size (); j++)
		{
			if (j > 0)
			{
				result += ";";
			}

			result += sb.get (j);
		}

		return result;
	}

	/**
	 * Builds a V4 Google Analytics filter object from a v3 filter expression,
	 * e.g. ga:date!@2010 or ga:pagePath=@home.
	 * Filters with regex use =~ or !~ instead of =@ and !@.
	 * 
	 * @param dataObject  GoogleAnalyticsDataObject
	 * @param filter  GoogleAnalytics filter string
	 * @returns A GoogleAnalytics filter object which can be used for V4 filters.
	 */
	private GoogleAnalyticsFilterObjectBase createFilterObject (GoogleAnalyticsDataObject dataObject, String filter)
	{
			// The metric prefix check picks the object type; anything not matching a metric
			// becomes a dimension filter. E.g. "ga:pagePath!@home" gives field "ga:pagePath",
			// operator PARTIAL, value "home", negated.
			boolean isMetricField = this.isMetricField (dataObject, filter);
			String operator = this.operatorFromFilter (filter);
			String fieldName = this.fieldFromFilter (filter, operator);
			String fieldValue = this.valueFromFilter (filter, operator);
			String newOperator = this.v4OperatorFromFilter (filter, !isMetricField);
			boolean isNegate = this.hasNotOperator (filter);
		
		return isMetricField ? new GoogleAnalyticsMetricFilterObject (fieldName, isNegate, newOperator, fieldValue, false) : new GoogleAnalyticsDimensionFilterObject (fieldName, isNegate, newOperator, fieldValue, false);
	}

	/**
	 * Builds a GoogleAnlytics filter expression field name (the first text before any operator) from a filter expression.
	 *
	 * @param filter  GoogleAnalytics filter string
	 * @param operator  GoogleAnalytics filter operator
	 * @returns  GoogleAnalytics filter string.
	 */
	private String fieldFromFilter (String filter, String operator)
	{
		// Splitting on ">=" removes both characters. That is why operatorFromFilter must test
		// two-character operators first.
		String[] split = NativeStringUtility.split (filter, operator);
		return split[0];
	}

	/**
	 * Builds a GoogleAnlytics filter expression value field (the last text after any operator) from a filter expression.
	 *
	 * @param filter  GoogleAnalytics filter string
	 * @param operator  GoogleAnalytics filter operator
	 * @returns  GoogleAnalytics field values from a filter expression.
	 */
	private String valueFromFilter (String filter, String operator)
	{
		String[] split = NativeStringUtility.split (filter, operator);
		// This returns the text after the operator, e.g. "ga:sessions>=10" with ">=" gives "10".
		return split[split.length - 1];
	}

	/**
	 * Checks if a filter value contains a ! not operator.
	 *
	 * @param filter  GoogleAnalytics filter string
	 * @returns  Boolean.
	 */
	private boolean hasNotOperator (String filter)
	{
		// Only "!=", "!@" and "!~" count as negation; the v4 operator itself carries no negation.
		return NativeStringUtility.contains (filter, "!=") || NativeStringUtility.contains (filter, "!@") || NativeStringUtility.contains (filter, "!~");
	}

	/**
	 * Checks to see if a field is part of the dimensions array.
	 *
	 * @param dataObject  GoogleAnalytics data object for getting dimensions of the filter.
	 * @param field  GoogleAnalytics filter string.
	 * @returns  Boolean.
	 */
	private boolean isDimensionField (GoogleAnalyticsDataObject dataObject, String field)
	{
		boolean result = false;
		// Returns true when the expression begins with any dimension name.
		for (int i = 0; i < dataObject.getDimensions ().size (); i++)
		{
			// the filter expression starts with the field name
			if (NativeStringUtility.startsWith (field, (String) dataObject.getDimensions ().get (i)))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Checks to see if a field is part of the metrics array.
	 *
	 * @param dataObject  GoogleAnalytics data object for getting metrics of the filter.
	 * @param field  GoogleAnalytics filter string.
	 * @returns  Boolean.
	 */
	private boolean isMetricField (GoogleAnalyticsDataObject dataObject, String field)
	{
		boolean result = false;
		for (int i = 0; i < dataObject.getMetrics ().size (); i++)
		{
			// the filter expression starts with the field name
			if (NativeStringUtility.startsWith (field, (String) dataObject.getMetrics ().get (i)))
			{
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Looks at the expression of the filter and returns the operator used.
	 *
	 * @param filter  GoogleAnalytics filter string.
	 * @returns  The GoogleAnalytics filter operator being used.
	 */
	private String operatorFromFilter (String filter)
	{
		// "==" and "!=" are checked first, then ">=" and "<=" before ">" and "<"; otherwise
		// "ga:x>=5" would yield ">" and the value "=5". Returns null when no known operator is
		// present.
		if (NativeStringUtility.contains (filter, "=="))
		{
			return "==";
		}
		else if (NativeStringUtility.contains (filter, "!="))
		{
			return "!=";
		}
		else if (NativeStringUtility.contains (filter, ">="))
		{
			return ">=";
		}
		else if (NativeStringUtility.contains (filter, "<="))
		{
			return "<=";
		}
		else if (NativeStringUtility.contains (filter, ">"))
		{
			return ">";
		}
		else if (NativeStringUtility.contains (filter, "<"))
		{
			return "<";
		}
		else if (NativeStringUtility.contains (filter, "=@"))
		{
			return "=@";
		}
		else if (NativeStringUtility.contains (filter, "!@"))
		{
			return "!@";
		}

		// regex
		else if (NativeStringUtility.contains (filter, "=~"))
		{
			return "=~";
		}
		else if (NativeStringUtility.contains (filter, "!~"))
		{
			return "!~";
		}

		return null;
	}

	/**
	 * Builds a V4 filter operator equivalent of the old V3 operator. new/old are GoogleAnalytics APIs of v4/v3 respectively.
	 *
	 * @param filter  GoogleAnalytics filter string.
	 * @param isDimension  Boolean, whether the filter is on a dimension or a metric.
	 * @returns  The GoogleAnalytics version 4 equivalend operator.
	 */
	private String v4OperatorFromFilter (String filter, boolean isDimension)
	{
		// Negated and plain forms share one v4 operator; negation is passed separately through
		// hasNotOperator. Dimension filters get null for ">" and "<"; metric filters get null for
		// "=@", "!@", "=~" and "!~".
		if (isDimension)
		{
			if (NativeStringUtility.contains (filter, "=="))
			{
				return "EXACT";
			}
			else if (NativeStringUtility.contains (filter, "!="))
			{
				return "EXACT";
			}
			else if (NativeStringUtility.contains (filter, "=@"))
			{
				return "PARTIAL";
			}
			else if (NativeStringUtility.contains (filter, "!@"))
			{
				return "PARTIAL";
			}
			else if (NativeStringUtility.contains (filter, "=~"))
			{
				return "REGEXP";
			}
			else if (NativeStringUtility.contains (filter, "!~"))
			{
				return "REGEXP";
			}
		}
		else
		{
			if (NativeStringUtility.contains (filter, "=="))
			{
				return "EQUAL";
			}
			else if (NativeStringUtility.contains (filter, "!="))
			{
				return "EQUAL";
			}
			else if (NativeStringUtility.contains (filter, ">"))
			{
				return "GREATER_THAN";
			}
			else if (NativeStringUtility.contains (filter, "<"))
			{
				return "LESS_THAN";
			}
			else if (NativeStringUtility.contains (filter, ">="))
			{
				return "GREATER_THAN";
			}
			else if (NativeStringUtility.contains (filter, "<="))
			{
				return "LESS_THAN";
			}
		}

		return null;
	}
}
