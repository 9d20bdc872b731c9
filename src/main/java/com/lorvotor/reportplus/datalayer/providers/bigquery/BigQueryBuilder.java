package com.lorvotor.reportplus.datalayer.providers.bigquery;

import com.lorvotor.controls.NativeDateUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A Big Query query builder class.
 */
public class BigQueryBuilder extends SqlBaseQueryBuilder {

	private int maxRows;
	
	public BigQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, int maxRows) {
		this(context, tableName, fields, maxRows, null, null);
	}
	
	/**
	 * The table name is quoted by safeTableName before the base builder ever sees it.
	 */
	public BigQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, int maxRows, SummarizationSpec summarization, DatasetMetadata metadata) {
		super(context,
				safeTableName(tableName), 
				fields,
				summarization,
				metadata);
		
		// Set in the constructor, before any query is built, so every query ends with a LIMIT
		// clause.
		useAnsiSqlLimit = true;
		
		this.maxRows = maxRows;
	}

	/**
	 * Generates a query that will produce a list of all distinct values from the specified column,
	 * filtered by the specified prefix with the specified limit on result rows.
	 * @param colName specifies the column.
	 * @param colType specifies the column's data type.
	 * @param prefix is a prefix for filtering the values.
	 * @param memberList is a list of values to exclude from the result.
	 * @param limit indicates the maximum number of rows that are going to be returned by the query.
	 * @param ascending is TRUE if the order of the result's values should be ascending and FALSE if descending.
	 * @return the required query string.
	 */
	public String getDistinctValuesQuery(String colName, DashboardDataType colType, String prefix, ArrayList<String> memberList, int limit, boolean ascending, boolean fullValuesOnly) {
		// The caller's limit is capped by maxRows, as in getQuery.
		return super.getDistinctValuesQuery(colName, colType, prefix, memberList, minMaxRows(maxRows, limit), ascending, fullValuesOnly);
	}

	/**
	 * Returns a query for the current state of this builder.
	 * @param limit indicates the maximum number of rows that are going to be returned by the query.
	 */
	public String getQuery(int limit) {
		return super.getQuery(minMaxRows(maxRows, limit));
	}

	/**
	 * An ML.PREDICT( call is passed through bare, because backticks would turn it into an
	 * identifier. Any other name is backticked, e.g. proj.ds.t becomes `proj.ds.t`.
	 */
	private static String safeTableName(String tableName) {
		
		if(tableName.startsWith("ML.PREDICT("))
		{
			return tableName;
		}
		else
		{
			return "`"+tableName+"`";
		}
	}

	@Override
	protected String getSafeIdentifier(String fieldName) {
		return BigQueryUtils.sanitisedField(fieldName);
	}

	@Override
	protected String buildDateAggregationExpression(String dateFieldName, int fiscalYearStartMonth, DashboardDateAggregationType aggregation, boolean displayInLocalTimeZone, DashboardDataType dataType) {
		// TIME values are truncated with TIME_TRUNC. Everything else goes through SAFE_CAST to
		// DATETIME, which yields NULL for values that cannot be cast instead of failing the query.
		if (dataType == DashboardDataType.TIME) {
			return "TIME_TRUNC(" + dateFieldName + ", " + dateTimeTruncParam(aggregation)+")";
		}
		return "DATETIME_TRUNC(SAFE_CAST(" + dateFieldName + " AS DATETIME), " + dateTimeTruncParam(aggregation)+")";
	}
	
	private static String dateTimeTruncParam(DashboardDateAggregationType agg) {
		switch (agg) {
		case YEAR: return "YEAR";
		case MONTH: return "MONTH";
		case DAY: return "DAY";
		case HOUR: return "HOUR";
		case MINUTE: return "MINUTE";
		}
		// Aggregation types not listed above fall back to MICROSECOND truncation.
		return "MICROSECOND";
	}

	@Override
	protected String getSqlAggregationFunction(DashboardAggregationType aggType) {
		// BigQuery names this function STDDEV.
		if (aggType == DashboardAggregationType.ST_DEV) {
			return "STDDEV";
		}
		return super.getSqlAggregationFunction(aggType);
	}

	/**
	 * Examples: (11001, 100) gives 100, (0, 100) gives 100, (11001, 0) gives 11001 and (0, 0)
	 * gives 0. A negative own limit is returned as is.
	 */
	private static int minMaxRows(int thisRows, int argRows) {
		// our limit is greater than 0,
		// and we have a limit from the function,
		// so return the smaller of the two limits
		if (thisRows > 0 && argRows > 0) {
			return Math.min(thisRows, argRows);
		} else if (thisRows == 0) {// return the function's limit if there is no default
			return argRows;
		}
		return thisRows;
	}

	@Override
	protected boolean supportsCollate() {
		return false;
	}

	@Override
	protected String serializeTimeValue(Calendar calendar) {
		
		
		// Only hours, minutes and seconds are kept, e.g. TIME '14:05:09'.
		return "TIME '"+NativeDateUtility.getStringForDate(calendar, "HH:mm:ss",true)+"'";
	}
	
	
	
}
