/*
 * Fixes the date formats used for transposed output on top of FixedDateAggregationFormatter, and
 * leaves number formatting to subclasses.
 */
package com.lorvotor.reportplus.datalayer.engine.transpose;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.datalayer.engine.FixedDateAggregationFormatter;

import java.util.Calendar;

public abstract class TransposeFixedFormatterBase extends FixedDateAggregationFormatter
{
	private String defaultDateTimeFormatTranspose = "dd-MMM-yyyy HH:mm:ss";
	private String defaultDateHeaderFormatTranspose = "dd-MMM-yyyy";
	private String defaultTimeHeaderFormatTranspose = "HH:mm:ss";
	
	/**
	 * DATE maps to the day-month-year pattern, TIME to the hours-minutes-seconds pattern, and
	 * every other type, including null, to the combined date-time pattern.
	 */
	@Override
	protected String getDefaultDateFormatForType( DashboardDataType type)	
	{
		String result = this.defaultDateTimeFormatTranspose;
		
		if (type == DashboardDataType.DATE)
			result = defaultDateHeaderFormatTranspose;
		else if (type == DashboardDataType.TIME)
			result = defaultTimeHeaderFormatTranspose;
		
		return result;
	}
	
	/**
	 * Whatever type and formatting the caller passes, the call always goes to the parent with
	 * DATE_TIME, no formatting spec and nullString set to false.
	 */
	@Override
	public String formatDate( Calendar date, DashboardDataType type, DateFormattingSpec formatting, boolean nullString)
	{
		// ignore passed in type and formatting
		return super.formatDate(date, DashboardDataType.DATE_TIME, null, false);
	}
	
	public abstract String formatNumber(double number);
}
