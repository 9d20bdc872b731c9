/*
 * Partial formatting service. Default specs and default date formats come from
 * DashboardModelUtils, and date-aggregation patterns come from a fixed switch here. Subclasses
 * must supply the actual formatting of fiscal periods, dates, aggregated dates and numbers.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.IFormattingService;

import java.util.Calendar;

public abstract class BaseFormattingService implements IFormattingService {
    public FormattingSpec getDefaultFormattingSpec(DashboardDataType dataType) {
        return DashboardModelUtils.getDefaultFormattingSpec(dataType);
    } 
    /**
     * Builds a new spec on each call, with only its date format set; that format can be null when
     * the aggregation type has no case below.
     */
    public DateFormattingSpec getDefaultDateAggregationFormattingSpec(DashboardDataType type, DashboardDateAggregationType aggrType) {
        DateFormattingSpec spec = new DateFormattingSpec();
        spec.setDateFormat(BaseFormattingService.getDefaultDateAggregationFormat(type, aggrType));
        return spec;
    } 

    public static String getDefaultDateFormatForType(DashboardDataType type) {
        return DashboardModelUtils.getDefaultDateFormatForType(type);
    } 
    /**
     * The pattern depends mainly on the aggregation level, and dataType matters only for HOUR and
     * MINUTE. For example, MINUTE with TIME gives "HH:mm", while MINUTE with any other type gives
     * "dd-MMM-yyyy HH:mm". A null dateAggrType throws NullPointerException, because a Java switch
     * on an enum cannot take null.
     */
    public static String getDefaultDateAggregationFormat(DashboardDataType dataType, DashboardDateAggregationType dateAggrType) {
        switch (dateAggrType) {
            case YEAR:
                return "yyyy";
            case SEMESTER:
                return "yyyy-WW";
            case QUARTER:
                return "yyyy-QQ";
            case MONTH:
                return "MMM-yyyy";
            case DAY:
                return "dd-MMM-yyyy";
            case HOUR:
                return dataType == DashboardDataType.TIME ? "HH:00" : "dd-MMM-yyyy HH:00";
            case MINUTE:
                return dataType == DashboardDataType.TIME ? "HH:mm" : "dd-MMM-yyyy HH:mm";
        }
        // Reached for any aggregation type without a case above.
        return null;
    } 

    public  abstract String formatFiscalYear(int year);
    public  abstract String formatFiscalSemester(int year, int semester);
    public  abstract String formatFiscalQuarter(int year, int quarter);
    /**
     * fileSpec is a caller-supplied spec; callers with no spec can build one through
     * getDefaultDateAggregationFormattingSpec.
     */
    public abstract String formatAggregatedDate(Calendar date, DashboardDataType dataType, DashboardDateAggregationType dateAggrType, DateFormattingSpec fileSpec);
    public abstract String formatDate(Calendar date, DashboardDataType dataType, DateFormattingSpec fileSpec, boolean forLabel);
    public abstract String formatNumber(double value, NumberFormattingSpec formattingSpec, boolean abbreviate);}
