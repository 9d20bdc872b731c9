/*
 * Resolves a request's date range and turns it into one "dateRange" URL value. process takes the
 * start and end either from a DateTimeFilter on the date field or, when there is none, from the
 * data source item's START_DATE and END_DATE parameters. It stores both Calendars in the context's
 * URL parameter values under its two private keys. buildUrl later reads those same keys from its
 * values map and writes the nested start/end string, so process must run first and both methods
 * must use the same keys.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.providers.facebook.FacebookProviderModel;
import com.lorvotor.reportplus.datalayer.providers.googleanalytics.XmlaGaDataService;
import com.lorvotor.reportplus.datalayer.providers.restapi.BuildUrlContext;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameter;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiRequestParameterFactory;

import java.util.Calendar;
import java.util.HashMap;

public class LinkedInDateRangeParameter extends RestApiRequestParameter implements RestApiRequestParameterFactory{
	
	/**
	 * These keys are private to this class: process writes under them and buildUrl reads them
	 * back, so each must match itself in both places rather than any outside name.
	 */
	private static final String DATE_RANGE_START = "dateRange.start";
	private static final String DATE_RANGE_END = "dataRange.end";

	public LinkedInDateRangeParameter() {}
	
	public LinkedInDateRangeParameter(HashMap init) {
		super(init);
	}

	@Override
	public RestApiRequestParameter restApiRequestParameter(HashMap init) {
		return new LinkedInDateRangeParameter(init);
	}

	@Override
	public boolean process(BuildUrlContext context, DataLayerErrorBlock errorHandler) {
		NativeTypedDictionary properties = context.getDataSourceItem().getParameters();
		
		// The lookup may give null or a filter of another type; both fail the instanceof check
		// below and fall back to the stored parameters.
		Filter filter = (Filter) context.getFiltersByFieldName().get(LinkedInProviderModel.DATE_FIELD);
		
		Calendar startDate;
		Calendar endDate;
		
		if(filter instanceof DateTimeFilter) {
			DateTimeFilter dateTimeFilter = (DateTimeFilter) filter;			
			startDate = dateTimeFilter.filterByRuleDateRangeFrom(context.getDataLayerContext());
			endDate = dateTimeFilter.filterByRuleDateRangeTo(context.getDataLayerContext());
		} else {
			startDate = (Calendar) properties.getObjectValue(XmlaGaDataService.START_DATE);
			endDate = (Calendar) properties.getObjectValue(XmlaGaDataService.END_DATE);
		}

		// When either bound is missing, a pivot table source request reports an error and returns
		// false without writing any URL values; any other request gets a fixed wide range instead.
		if (NativeNullableUtility.isNullDateTime(startDate) || NativeNullableUtility.isNullDateTime(endDate)) {
			
			if (FacebookProviderModel.getPivotTableSourceDataRequestFlag(context.getDataSourceItem())) {
				errorHandler.invoke(new ReportPlusError("The Date filter is required but missing."));
				return false;
			}
			
			// Fixed fallback bounds, used only when no usable range was found above.
			startDate = NativeDateUtility.createUTCDateForYear(2003, 5, 5, 0, 0, 0, 0.0, 0);
			endDate = NativeDateUtility.createUTCDateForYear(2045, 1, 1, 0, 0, 0, 0.0, 0);
		}
		
		HashMap urlParameterValues = context.getUrlParameterValues();
		urlParameterValues.put(DATE_RANGE_START, startDate);
		urlParameterValues.put(DATE_RANGE_END, endDate);
		
		return true;
	}
	
	@Override
	public void buildUrl(HashMap values, HashMap urlParameterValues) {
		Calendar startDate = (Calendar) values.get(DATE_RANGE_START);
		Calendar endDate = (Calendar) values.get(DATE_RANGE_END);
		
		// The result has the form (start:(year:Y,month:M,day:D),end:(year:Y,month:M,day:D)), with
		// no spaces and each part built by formatDate.
		String parameterValue = "(start:" + formatDate(startDate) + ",end:" + formatDate(endDate) + ")";
		
		urlParameterValues.put("dateRange", parameterValue);
	}
	
	private static String formatDate(Calendar date) {
		// The same true flag goes to all three getters, and the numbers are concatenated exactly
		// as returned, with no zero padding.
		int year = NativeDateUtility.getYearForDate(date, true);
		int month = NativeDateUtility.getMonthForDate(date, true);
		int day = NativeDateUtility.getDayForDate(date, true);
		
		return "(year:" +year + ",month:" + month + ",day:" + day + ")";
	}

}
