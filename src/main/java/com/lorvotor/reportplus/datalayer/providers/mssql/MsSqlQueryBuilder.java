/*
 * Adapts the generic SQL query builder to SQL Server syntax. The constructor turns on WITH clauses
 * for nested selects, sets an HH:mm:ss time formatter and records that NULLs sort first. The
 * overrides bracket-quote identifiers, prefix nvarchar literals with N and place TIME values on a
 * fixed day. They also build date bucketing expressions by assembling the start of each period as
 * text and casting it back to DATETIME.
 */
package com.lorvotor.reportplus.datalayer.providers.mssql;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

public class MsSqlQueryBuilder extends SqlBaseQueryBuilder {
    public MsSqlQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, SummarizationSpec aggregation, DatasetMetadata metadata) {
        super(context, tableName, fields, aggregation, metadata);
        this.useWithForNestedSelects = true;
        this.dateTimeFormatter = new NativeSqlBaseDateTimeFormatter(null, null, "HH:mm:ss");
        // SQL Server places NULLs before other values in ascending order, which this flag records
        // for the base builder.
        this.assumeNullsFirstSorting = true;
    }

    @Override
    protected boolean supportsGroupByAlias() {
        return false;
    }

    @Override
    protected boolean supportsOrderByAlias() {
        return false;
    }

    @Override
    protected String buildDateAggregationExpression(String dateFieldName, int fiscalYearStartMonth, DashboardDateAggregationType datePart, boolean displayInLocalTimeZone, DashboardDataType fieldType) {
        switch (datePart) {
            case YEAR:
                // The year bucket is the first day of the field's year, built as text and cast
                // back.
                return  "CAST(CONVERT(VARCHAR, YEAR(" + dateFieldName + ")) + '-1-1' AS DATETIME)";
            case QUARTER :
                // The quarter's first month comes from integer division: month 8 gives
                // ((8-1)/3)*3+1 = 7, so the bucket starts on the first of July.
                String quarterExpression =  "CONVERT(VARCHAR, ((MONTH(" + dateFieldName + ")-1)/3)*3+1)";
                return  "CAST(CONVERT(VARCHAR, YEAR(" + dateFieldName + ")) + '-' + " + quarterExpression + " + '-1' AS DATETIME)";
            case SEMESTER :
                // The same rule with six-month steps: month 5 gives ((5-1)/6)*6+1 = 1 and month 8
                // gives 7.
                String semesterExpression =  "CONVERT(VARCHAR, ((MONTH(" + dateFieldName + ")-1)/6)*6+1)";
                return  "CAST(CONVERT(VARCHAR, YEAR(" + dateFieldName + ")) + '-' + " + semesterExpression + " + '-1' AS DATETIME)";
            case MONTH :
                return  "CAST(CONVERT(VARCHAR, YEAR(" + dateFieldName + ")) + '-' + CONVERT(VARCHAR, MONTH(" + dateFieldName + ")) + '-1' AS DATETIME)";
            case DAY :
                return  "CAST(CONVERT(VARCHAR, YEAR(" + dateFieldName + ")) + '-' + CONVERT(VARCHAR, MONTH(" + dateFieldName + ")) + '-' + CONVERT(VARCHAR, DAY(" + dateFieldName + ")) AS DATETIME)";
            case HOUR :
                // TIME fields carry no date, so hour and minute buckets are placed on 2000-01-01,
                // the same day serializeTimeValue uses. For example, 14:05 lands in the bucket
                // '2000-01-01 14:00'.
                if (fieldType == DashboardDataType.TIME) {
                    return  "CAST('2000-01-01 ' + CONVERT(VARCHAR, DATEPART(hour, " + dateFieldName + ")) + ':00' AS DATETIME)";
                }
                else {
                    return  "CAST(CONVERT(VARCHAR, YEAR(" + dateFieldName + ")) + '-' + CONVERT(VARCHAR, MONTH(" + dateFieldName + ")) + '-' + CONVERT(VARCHAR, DAY(" + dateFieldName + ")) + ' ' + CONVERT(VARCHAR, DATEPART(hour, " + dateFieldName + ")) + ':00' AS DATETIME)";
                }
            case MINUTE :
                if (fieldType == DashboardDataType.TIME) {
                    return  "CAST('2000-01-01 '" + " + CONVERT(VARCHAR, DATEPART(hour, " + dateFieldName + ")) + ':' + CONVERT(VARCHAR, DATEPART(minute, " + dateFieldName + ")) AS DATETIME)";

                }
                else {
                    return  "CAST(CONVERT(VARCHAR, YEAR(" + dateFieldName + ")) + '-' + CONVERT(VARCHAR, MONTH(" + dateFieldName + ")) + '-' + CONVERT(VARCHAR, DAY(" + dateFieldName + ")) + ' ' + CONVERT(VARCHAR, DATEPART(hour, " + dateFieldName + ")) + ':' + CONVERT(VARCHAR, DATEPART(minute, " + dateFieldName + ")) AS DATETIME)";
                }
            // Any other aggregation part leaves the field expression unchanged.
            default :
                return dateFieldName;
            }
    }

    @Override
    protected String getSafeIdentifier(String identifier) {
        // Closing brackets are doubled so the name stays inside one bracketed identifier: a]b
        // becomes [a]]b].
        return "[" + identifier.replace("]", "]]") + "]";
    }

    @Override
    protected String serializeTimeValue(Calendar time) {
        // Time literals get the fixed date 2000-01-01 so they compare with the TIME buckets built
        // above.
        return "'2000-01-01 " + this.dateTimeFormatter.formatTime(time) + "'";
    }

    @Override
    protected String serializeStringValue(String value, String sqlType) {
        // An N prefix marks an nvarchar literal as Unicode; any other type, including a null type,
        // uses the base form.
        if (sqlType != null && sqlType.equals("nvarchar")) {
            return "N" + super.serializeStringValue(value, sqlType);
        }
        return super.serializeStringValue(value, sqlType);
    }

    @Override
    protected boolean supportsCollate() {
        return false;
    }
}
