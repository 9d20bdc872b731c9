/*
 * Specializes the shared SQL builder for Athena. Identifiers are double-quoted through
 * AthenaUtils, date grouping uses date_trunc, and date literals carry a date or timestamp keyword.
 * The row limit combines the one given at construction with the one passed when the query is
 * built.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class AthenaQueryBuilder extends com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder {
	
    /**
     * Row limit fixed at construction. Per minMaxRows, zero means this builder adds no limit of
     * its own.
     */
    private int maxRows;
	
    public
    AthenaQueryBuilder(
        IDataLayerContext context, 
        String tableName, 
        ArrayList<Field> allFields, 
        int maxRows)
    {
        this(context, tableName, allFields, maxRows, (SummarizationSpec) null, (DatasetMetadata) null);
    }

    public
    AthenaQueryBuilder(
        IDataLayerContext context, 
        String tableName, 
        ArrayList<Field> allFields, 
        int maxRows,
        SummarizationSpec summSpec, 
        DatasetMetadata metadata)
    {
        super(context, tableName, allFields, summSpec, metadata);

        // Set in the constructor, so the base builder's useAnsiSqlLimit setting is in place for
        // every query this builder produces.
        this.useAnsiSqlLimit = true;
        this.maxRows = maxRows;
    }
    
    /**
     * Hands the base builder the effective limit chosen by minMaxRows from the constructor limit
     * and this call's limit.
     */
    public String getQuery(int iMaxRows)
    {
        return super.getQuery(minMaxRows(this.maxRows, iMaxRows));
    }    

    @Override
    protected
    String
    getSafeIdentifier(String id) {
        return AthenaUtils.escapeFieldReference(id);
    }
    
    @Override
    protected String
    buildDateAggregationExpression(
        String selectExpr, 
        int timezoneOffset, 
        DashboardDateAggregationType dateAggregationType, 
        boolean dayIsSpan, 
        DashboardDataType fieldType)
    {
        // SEMESTER has no date_trunc unit, so the start of the half year is computed: truncate to
        // the year, then add 0 or 6 months. For an August value, (8 - 1) / 6 is 1 in integer
        // division, so 6 months are added to January 1, giving July 1.
        if (dateAggregationType == DashboardDateAggregationType.SEMESTER)
        {
            return "date_add('month', ((month(" + selectExpr + ") - 1) / 6) * 6, date_trunc('year', " + selectExpr + "))";
        }
        else
        {
            // Every other type truncates to the unit from dateTimeTruncParam, so MONTH gives
            // date_trunc('month', x).
            return  "date_trunc('" + dateTimeTruncParam(dateAggregationType) + "', " + selectExpr + ")";
        }
    }


    /**
     * Any type not listed falls through to millisecond.
     */
    private static String
    dateTimeTruncParam(DashboardDateAggregationType dateAggregationType)
    {
        switch(dateAggregationType)
        {
            case YEAR:
                return "year";
            case QUARTER:
                return "quarter";
            case MONTH:
                return "month";
            case DAY:
                return "day";
            case HOUR:
                return "hour";
            case MINUTE:
                return "minute";            
            default:
                return "millisecond";
        }
    }

    /**
     * Picks the effective limit. When both are positive the smaller wins, so 100 and 50 give 50. A
     * max1 of 0 yields max2, so 0 and 50 give 50. Otherwise max1 is returned, so 100 and 0 give
     * 100.
     */
    private static int
    minMaxRows(int max1, int max2)
    {
        if (max1 > 0 && max2 > 0)
            return Math.min(max1, max2);
        else if (max1 == 0)
            return max2;
        else
            return max1;    
    }

    protected boolean
    supportsCollate() {
        return false;
    }

    protected boolean
    supportsGroupByAlias() {
        return false;
    }
    
    protected boolean
    supportsOrderByAlias() {
        return true;
    }    

    /**
     * Date-time values always go through the timestamp form of serializeDateValue.
     */
    protected
    String
    serializeDateTimeValue(Calendar date, boolean withTimeZone)
    {
        return serializeDateValue(date, true, withTimeZone);
    }    
    
    /**
     * Prefixes the base serialization with an SQL literal keyword: timestamp when
     * alwaysSerializeAsTimestamp is true, date otherwise.
     */
    protected
    String
    serializeDateValue(Calendar date, boolean alwaysSerializeAsTimestamp, boolean withTimeZone)
    {
        return (alwaysSerializeAsTimestamp ? "timestamp" : "date") + " " + super.serializeDateValue(date, alwaysSerializeAsTimestamp, withTimeZone);
    }
    
}
