/*
 * Helpers that let the date fields of an XMLA data spec behave like tabular date fields.
 * fieldNameToAggregation builds a map from a date attribute name and its dotted level names to
 * serialized aggregation types. The dateField overloads and dateAggregation look up fields and
 * levels against that map or against the bare name. getDateFilter takes a field's date filter from
 * the request's bindings when the field is bound, and otherwise from the XMLA spec. copyDateRange
 * turns a rule-based XMLA date filter into concrete dates, stored in a dictionary under START_DATE
 * and END_DATE.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.DateRange;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDataSpec;
import com.lorvotor.reportplus.dashboardmodel.XmlaDateFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaDimensionElement;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerRequestContext;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.WidgetDataRequest;
import com.lorvotor.reportplus.datalayer.engine.BindingSupport;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.engine.xmla.XmlaUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public abstract class XmlaPretenderUtils {
	/**
	 * Builds a dictionary to map date fieldnames to Xmla values.
	 * @param {string} fieldName The date field name
	 * @returns {object} an object mapping date field names to Xmla date fields and their aggregation types.
	 */
	public static HashMap fieldNameToAggregation(String fieldName) {
		// The trailing dot keeps level keys apart from the bare name: for "OrderDate" the keys are
		// "OrderDate.year" through "OrderDate.day", plus "OrderDate" itself.
		String fieldNamePrefix = fieldName + ".";		
		HashMap<String, String> fields = new HashMap<String, String>();
		
		fields.put(fieldNamePrefix + "year", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.YEAR));
		fields.put(fieldNamePrefix + "semester", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.SEMESTER));
		fields.put(fieldNamePrefix + "quarter", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.QUARTER));
		fields.put(fieldNamePrefix + "month", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.MONTH));
		fields.put(fieldNamePrefix + "day", DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.DAY));
		// The bare attribute name gets the same aggregation as ".day", so a field selected without
		// a level suffix is read as day level.
		fields.put(fieldName, DashboardEnumSerialization.writeDateAggregationType(DashboardDateAggregationType.DAY));
		
		return fields;
	}
	
	/**
	 * Returns the first field, in list order, whose name is a key of the map built by
	 * fieldNameToAggregation, or null if none is.
	 */
	public static Field dateField(ArrayList<Field> fields, HashMap aggregationFields) {		
		for (Field f : fields)
			if (aggregationFields.containsKey(f.getFieldName()))
				return f;
		
		return null;
	}
	
	/**
	 * Matches the exact name or a dotted level of it. Because the prefix includes the dot,
	 * "OrderDate" matches "OrderDate.month" but not "OrderDateKey". Returns null when nothing
	 * matches.
	 */
	public static Field dateField(ArrayList<Field> fields, String attributeName) {
		String fieldNamePrefix = attributeName + ".";

		for (Field f : fields)
			if (f.getFieldName().equals(attributeName) || f.getFieldName().startsWith(fieldNamePrefix))
				return f;
		
		return null;
	}


	/**
	 * Reverses fieldNameToAggregation: the serialized string stored for the name is read back into
	 * the enum.
	 */
	public static DashboardDateAggregationType dateAggregation(HashMap fNameToAggTbl, String fieldName) {
		return DashboardEnumDeserialization.readDateAggregationType((String)fNameToAggTbl.get(fieldName));
	}
	
	/**
	 * A bound field never falls back to the spec: if its binding filter is not a DateTimeFilter,
	 * the result is null even when the spec holds an XmlaDateFilter for the field.
	 */
	public static XmlaDateFilter getDateFilter(XmlaDataSpec xmlaSpec, TabularDataSpec tabularSpec, WidgetDataRequest dr, String dateFieldName) {
		Filter filter = null;
		
		if (isFieldBound(tabularSpec, dateFieldName)) {
			Filter f = BindingSupport.getBindingFilterForField(dr, DashboardModelUtils.getField(tabularSpec.getFields(), dateFieldName));
			
			if (f instanceof DateTimeFilter) {
				DateTimeFilter dtf = (DateTimeFilter)f;
				XmlaDateFilter xmlaFilter = new XmlaDateFilter();
				
				// Each DateTimeFilter setting that XmlaDateFilter also has is copied over, so
				// callers can treat both sources alike.
				xmlaFilter.setCustomDateRange(dtf.getCustomDateRange());
				xmlaFilter.setFilterType(dtf.getFilterType());
				xmlaFilter.setRuleType(dtf.getRuleType());
				xmlaFilter.setSelectedValues(dtf.getSelectedValues());
				xmlaFilter.setIncludeToday(dtf.getIncludeToday());
				
				return xmlaFilter;
			}
				
			
			
			return null;
		}
		else {
			// Spec path: the element's filter is used only when it is an XmlaDateFilter. The
			// instanceof check also covers the case where no element or filter was found.
			XmlaDimensionElement dateElement = getDateElement(xmlaSpec, dateFieldName);

			if (dateElement != null && dateElement.getXmlaFilter() != null)
				filter = dateElement.getXmlaFilter().getFilter();

			if (filter instanceof XmlaDateFilter)
				return (XmlaDateFilter)filter;		
		}
		
		return null;
	}
	
	/**
	 * True only when some binding has a FieldBindingSource whose field name equals the attribute
	 * exactly. Missing or empty bindings give false.
	 */
	private static boolean isFieldBound(TabularDataSpec ds, String attributeName) {
		ArrayList<Field> fields = ds.getFields();
		DataSpecBindings bindings = ds.getBindings();
		ArrayList<Binding> bindingList = bindings == null ? null: bindings.getBindings();

		if (bindingList == null || bindingList.size() == 0)
			return false;

		for (Binding binding : bindingList) {
			if (binding.getSource() instanceof FieldBindingSource && ((FieldBindingSource)binding.getSource()).getFieldName().equals(attributeName))
				return true;
		}
			
		return false;
	}
	
	/**
	 * Searches filters, then data filters, then rows, then columns, and returns the first match,
	 * so an element listed in several places is taken from the earliest group.
	 */
	private static XmlaDimensionElement getDateElement(XmlaDataSpec xmlaSpec, String dateFieldName) {
		XmlaDimensionElement element = XmlaUtils.getElement(xmlaSpec.getFilters(), dateFieldName);
		
		if (element != null)
			return element;
		
		element = XmlaUtils.getElement(xmlaSpec.getDataFilters(), dateFieldName);
		
		if (element != null)
			return element;
		
		element = XmlaUtils.getElement(xmlaSpec.getRows(), dateFieldName);
		
		if (element != null)
			return element;
		
		element = XmlaUtils.getElement(xmlaSpec.getColumns(), dateFieldName);
		
		if (element != null)
			return element;
		
		return null;
	}
	
	/**
	 * Acts only on an XmlaDateFilter whose type is FILTER_BY_RULE. Any other filter leaves md
	 * unchanged.
	 */
	public static void copyDateRange(Filter filter, NativeTypedDictionary md, IDataLayerContext c, IDataLayerRequestContext crc) {
		if (filter instanceof XmlaDateFilter) {
			XmlaDateFilter dateFilter = (XmlaDateFilter)filter;
			
			if (dateFilter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) {
				Calendar fromDate = null;
				Calendar toDate = null;
				// The range rules live on DateTimeFilter, so the XMLA filter's rule is copied onto one.
				DateTimeFilter ruleFilter = new DateTimeFilter();
				ruleFilter.setFilterType(dateFilter.getFilterType());
				ruleFilter.setRuleType(dateFilter.getRuleType());
				ruleFilter.setCustomDateRange(dateFilter.getCustomDateRange());
				ruleFilter.setIncludeToday(dateFilter.getIncludeToday());
				// Null is passed as the first argument, so the range depends only on the rule, the
				// custom range, the include-today flag and the contexts.
				DateRange dr = FilterUtility.computeDateTimeRange(null, ruleFilter, c, crc);

				if (dr != null) {
					fromDate =  dr.getFrom();
					toDate = dr.getTo();
				}	
				
				// Both ends must be present. If the range is null or either end is null, neither
				// key is written, so md never holds a half-filled range from this call.
				if (!NativeNullableUtility.isNullDateTime(fromDate) && !NativeNullableUtility.isNullDateTime(toDate)) {
					md.setObjectValue(START_DATE, fromDate);
					// START_DATE keeps the computed from-date. END_DATE gets the to-date shifted
					// by -1 through the third addToDate argument.
					Calendar nonInclusiveEndDate = NativeDateUtility.addToDate(NativeNullableUtility.unwrapDateTime(toDate), 0, 0, -1, 0, 0);
					
					md.setObjectValue(END_DATE, nonInclusiveEndDate);
				}				
			}
		}
	}
	
	
	

	/**
	 * Dictionary keys shared with readers of md. They are public, static and not final, so any
	 * code can reassign them.
	 */
	public static String START_DATE = "start-date";
	public static String END_DATE = "end-date";
}
