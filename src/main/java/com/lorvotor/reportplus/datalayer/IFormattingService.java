/*
 * Turns numbers, fiscal periods and calendar dates into display text, and supplies default
 * formatting specs for a data type or for a data type at a date aggregation level.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import java.util.Calendar;

public interface IFormattingService
{
	String formatNumber(double value, NumberFormattingSpec formattingSpec, boolean abbreviate);

	/**
	 * The fiscal formatters take the year and, where present, the semester or quarter number as
	 * plain ints.
	 */
	String formatFiscalYear(int year);

	String formatFiscalSemester(int year, int semester);

	String formatFiscalQuarter(int year, int quarter);

	FormattingSpec getDefaultFormattingSpec(DashboardDataType dataType);

	DateFormattingSpec getDefaultDateAggregationFormattingSpec(DashboardDataType dataType, DashboardDateAggregationType aggregationType);

	/**
	 * Aggregated dates are formatted with the data type, the aggregation level and a date spec,
	 * while formatDate takes a forLabel flag instead of an aggregation level.
	 */
	String formatAggregatedDate(Calendar date, DashboardDataType dataType, DashboardDateAggregationType aggregationType, DateFormattingSpec formattingSpec);

	String formatDate(Calendar date, DashboardDataType dataType, DateFormattingSpec formattingSpec, boolean forLabel);
}
