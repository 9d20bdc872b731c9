/*
 * Adapts the shared SQL builder to data.world: the table name and every identifier go through
 * safeName, LIMIT syntax is switched on, COLLATE is turned off, and date grouping becomes
 * DATE_TRUNC. getQuery and getDistinctValuesQuery clamp their limits with cappedLimit before the
 * base builds the SQL.
 */
package com.lorvotor.reportplus.datalayer.providers.datadotworld;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineUtility;
import com.lorvotor.reportplus.datalayer.engine.util.SqlIdentifierDelimiterType;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;

/**
 * Builds data.world SQL: table and field names in backticks, a LIMIT clause capped by the
 * provider's row limit.
 */
public class DataDotWorldQueryBuilder extends SqlBaseQueryBuilder {

	private int maxRows;

	public DataDotWorldQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, int maxRows) {
		// The short constructor passes null summarization and metadata.
		this(context, tableName, fields, maxRows, null, null);
	}

	public DataDotWorldQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, int maxRows, SummarizationSpec summarization, DatasetMetadata metadata) {
		// The table name is delimited before it reaches the base, so the base receives it already
		// in backticks.
		super(context, safeName(tableName), fields, summarization, metadata);
		useAnsiSqlLimit = true;
		this.maxRows = maxRows;
	}

	/**
	 * A name as a data.world identifier, e.g. Unit Price becomes `Unit Price`; a backtick inside the
	 * name is doubled.
	 */
	public static String safeName(String name) {
		return EngineUtility.delimitSqlIdentifier(name, SqlIdentifierDelimiterType.BACK_TICK);
	}

	@Override
	public String getDistinctValuesQuery(String colName, DashboardDataType colType, String prefix, ArrayList<String> memberList, int limit, boolean ascending, boolean fullValuesOnly) {
		return super.getDistinctValuesQuery(colName, colType, prefix, memberList, cappedLimit(limit), ascending, fullValuesOnly);
	}

	@Override
	public String getQuery(int limit) {
		return super.getQuery(cappedLimit(limit));
	}

	/**
	 * The smaller of the caller's limit and the row cap, where 0 means no limit.
	 */
	private int cappedLimit(int limit) {
		// Example with maxRows 11001: limit 100 gives 100, limit 20000 gives 11001, and limit 0 or
		// a negative limit gives 11001. With maxRows 0, the caller's limit passes through
		// unchanged.
		if (maxRows > 0 && limit > 0)
			return Math.min(maxRows, limit);
		return maxRows > 0 ? maxRows : limit;
	}

	@Override
	protected String getSafeIdentifier(String fieldName) {
		return safeName(fieldName);
	}

	@Override
	protected String buildDateAggregationExpression(String dateFieldName, int fiscalYearStartMonth, DashboardDateAggregationType aggregation, boolean displayInLocalTimeZone, DashboardDataType dataType) {
		// Fiscal year start, time zone and data type are ignored; for example, MONTH on field d
		// gives DATE_TRUNC(d, 'month').
		return "DATE_TRUNC(" + dateFieldName + ", '" + truncPart(aggregation) + "')";
	}

	private static String truncPart(DashboardDateAggregationType aggregation) {
		switch (aggregation) {
		case YEAR: return "year";
		case MONTH: return "month";
		case DAY: return "day";
		case HOUR: return "hour";
		case MINUTE: return "minute";
		}
		// Any aggregation value not listed in the switch falls through to 'second'; a null
		// aggregation throws NullPointerException at the switch.
		return "second";
	}

	@Override
	protected boolean supportsCollate() {
		return false;
	}
}
