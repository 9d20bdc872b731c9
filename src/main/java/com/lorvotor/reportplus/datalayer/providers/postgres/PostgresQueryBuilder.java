/*
 * Adapts the shared SQL query builder to PostgreSQL syntax: double-quoted identifiers, date
 * bucketing via date_trunc and date_part, and flags telling the base builder which clauses to use.
 */
package com.lorvotor.reportplus.datalayer.providers.postgres;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;

public class PostgresQueryBuilder extends SqlBaseQueryBuilder {
	
	public PostgresQueryBuilder(IDataLayerContext context, String source, ArrayList<Field> measures){
		this(context, source, measures, null, null);
	}

	public PostgresQueryBuilder(IDataLayerContext context, String source, ArrayList<Field> measures, SummarizationSpec aggregations, DatasetMetadata fieldMetadata){
		super(context, source, measures, aggregations, fieldMetadata);
		// Both flags are read by the base builder when it assembles the final query.
		useAnsiSqlLimit = true;
		shouldAppendSubquery = true;
	}
	
	@Override
	protected String getSafeIdentifier(String identifier) {
		// Embedded double quotes are doubled, so my"col becomes "my""col".
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	@Override
	protected String buildDateAggregationExpression(String fieldName, int fiscalYearStartMonth, DashboardDateAggregationType aggregationType,
			boolean displayInLocalTimeZone, DashboardDataType type) {
		switch (aggregationType) {
		case YEAR:
			return "cast(date_trunc('year', " + fieldName + ") as date)";
		case SEMESTER:
			// Month offsets come from the month number: for August, (8 - 1) / 6 = 1.17, trunc
			// gives 1, times 6 gives 6 months added to January 1, so July 1. The quarter case does
			// the same with 3, so May gives April 1.
			return "cast(date_trunc('year', " + fieldName + ") + cast((trunc((" + "date_part('month', " + fieldName + ") - 1) / 6) * 6) || ' month' as interval) as date)";
		case QUARTER:
			return "cast(date_trunc('year', " + fieldName + ") + cast((trunc((" + "date_part('month', " + fieldName + ") - 1) / 3) * 3) || ' month' as interval) as date)";
		case MONTH:
			return "cast(date_trunc('month', " + fieldName + ") as date)";
		case DAY:
			// A DATE column already has day granularity, so it is returned unchanged.
			if (type == DashboardDataType.DATE)
				return fieldName;
			return "cast(date_trunc('day', " + fieldName + ") as date)";
		case HOUR:
			if (type == DashboardDataType.TIME)
				return "date_trunc('hour', (date '2000-01-01')+" + fieldName + ")";
			return "date_trunc('hour', " + fieldName + ")";
		case MINUTE:
			if (type == DashboardDataType.TIME)
				return "date_trunc('minute', (date '2000-01-01')+" + fieldName + ")";
			return "date_trunc('minute', " + fieldName + ")";
		}
		return fieldName;
	}
	
	@Override
	protected boolean supportsCollate() {
		// Both return false so the base builder leaves out COLLATE clauses and does not order by a
		// column alias.
		return false;
	}
	
	@Override
	protected boolean supportsOrderByAlias() {
		return false;
	}

}
