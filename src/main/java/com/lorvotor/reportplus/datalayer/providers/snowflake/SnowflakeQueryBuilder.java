/*
 * Adapts the shared SQL query builder to Snowflake syntax. It quotes identifiers with double
 * quotes, doubling any embedded quote. It maps each dashboard date aggregation to a Snowflake date
 * expression and turns collation off. Both constructors end in the full one, which also sets the
 * inherited ANSI row-limit flag.
 */
package com.lorvotor.reportplus.datalayer.providers.snowflake;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;

public class SnowflakeQueryBuilder extends SqlBaseQueryBuilder {

	public SnowflakeQueryBuilder(IDataLayerContext context, String contextTableName, ArrayList<Field> fieldsMetadata) {
		// Builds without a summarization spec or dataset metadata, passing null for both to the
		// full constructor.
		this(context, contextTableName, fieldsMetadata, null, null);
	}
	
	public SnowflakeQueryBuilder(IDataLayerContext context, String contextTableName, ArrayList<Field> fieldsMetadata, 
			SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata) {
		super(context, contextTableName, fieldsMetadata, summarizationSpec, datasetMetadata);
		// Set in the constructor that the other constructor also calls, so every instance has the
		// flag on.
		this.useAnsiSqlLimit = true;
	}
	
	@Override
	protected String getSafeIdentifier(String name) {
		// Embedded quotes are doubled so the name stays a single identifier. For example, my"col
		// becomes "my""col".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

    @Override
    protected String buildDateAggregationExpression(String fieldSqlName, int fiscalYearStartMonth, DashboardDateAggregationType aggregation, boolean displayInLocalTimeZone, DashboardDataType targetFieldType) {
        // Fixed date used as the date part when a time-only value has to become a full timestamp
        // before it can be truncated.
        String jsDatesFirstDate = "date_from_parts(2000, 1, 1)";
        switch (aggregation) {
            case YEAR:
                return "date_trunc('year', " + fieldSqlName + ")";
            case SEMESTER:
                // Maps the month to the first month of its half-year. For month 8, trunc(7 / 6) *
                // 6 + 1 = 7, giving July 1 of the same year.
                return "date_from_parts(date_part('year', " + fieldSqlName + "), trunc((date_part('month', " + fieldSqlName + ") - 1) / 6) * 6 + 1, 1)";
            case QUARTER:
                // Maps the month to the first month of its quarter. For month 11, trunc(10 / 3) *
                // 3 + 1 = 10, giving October 1.
                return "date_from_parts(date_part('year', " + fieldSqlName + "), trunc((date_part('month', " + fieldSqlName + ") - 1) / 3) * 3 + 1, 1)";
            case MONTH:
                return "date_trunc('month', " + fieldSqlName + ")";
            case DAY:
                // A DATE value has no time part, so it is already at day granularity and is
                // returned unchanged.
                if (targetFieldType == DashboardDataType.DATE)
                    return fieldSqlName;
                return "date_trunc('day', " + fieldSqlName + ")";
            case HOUR:
                // A TIME value is first combined with 2000-01-01 into a timestamp, because
                // date_trunc is applied to a timestamp here and not to the bare time.
                if (targetFieldType == DashboardDataType.TIME) {
                    return "date_trunc('hour', " + "timestamp_ntz_from_parts(" + jsDatesFirstDate + ", " + fieldSqlName + "))";
                }
                return "date_trunc('hour', " + fieldSqlName + ")";
            case MINUTE:
                if (targetFieldType == DashboardDataType.TIME) {
                    return "date_trunc('minute', " + "timestamp_ntz_from_parts(" + jsDatesFirstDate + ", " + fieldSqlName + "))";
                }
                return "date_trunc('minute', " + fieldSqlName + ")";
        }
        // Aggregation types not handled by the switch leave the field expression unchanged.
        return fieldSqlName;
    }

    @Override
    protected boolean supportsCollate() {
        return false;
    }
}
