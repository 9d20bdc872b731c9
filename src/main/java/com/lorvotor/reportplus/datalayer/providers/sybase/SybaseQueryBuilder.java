/*
 * Adapts the shared SQL query builder to Sybase syntax. It truncates dates to a year, month, day,
 * hour or minute with DATETIMEFROMPARTS, turns off GROUP BY and ORDER BY aliases and COLLATE, and
 * quotes identifiers in square brackets.
 */
package com.lorvotor.reportplus.datalayer.providers.sybase;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;

public class SybaseQueryBuilder extends SqlBaseQueryBuilder {

	public SybaseQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields){
		this(context, tableName, fields, null, null);
	}

	public SybaseQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, SummarizationSpec summarizationSpec, DatasetMetadata metadata){
		super(context, tableName, fields, summarizationSpec, metadata);

		// Set in the full constructor, so it also holds for the three-argument one, which
		// delegates here.
		this.useWithForNestedSelects = true;
	}

	@Override
	protected String buildDateAggregationExpression(String dateFieldName, int fiscalYearStartMonth,
			DashboardDateAggregationType dateLevel, boolean displayInLocalTimeZone, DashboardDataType itemDataType) {

			// Each level keeps the parts down to its own unit and zeroes the rest, e.g. MONTH maps
			// a value at 10:30 on day 15 to day 1 of the same month at midnight; other levels
			// return the field name unchanged.
			switch (dateLevel){
			case YEAR:
				return "DATETIMEFROMPARTS(YEAR(" + dateFieldName + "), 1, 1, 0, 0, 0, 0)";
			case MONTH:
				return "DATETIMEFROMPARTS(YEAR(" + dateFieldName + "), MONTH(" + dateFieldName + "), 1, 0, 0, 0, 0)";
			case DAY:
				return "DATETIMEFROMPARTS(YEAR(" + dateFieldName + "), MONTH(" + dateFieldName + "), DAY(" + dateFieldName + "), 0, 0, 0, 0)";
			case HOUR:
				return "DATETIMEFROMPARTS(YEAR(" + dateFieldName + "), MONTH(" + dateFieldName + "), DAY(" + dateFieldName + "), DATEPART(hour, " + dateFieldName + "), 0, 0, 0)";
			case MINUTE:
				return "DATETIMEFROMPARTS(YEAR(" + dateFieldName + "), MONTH(" + dateFieldName + "), DAY(" + dateFieldName + "), DATEPART(hour, " + dateFieldName + "), DATEPART(minute, " + dateFieldName + "), 0, 0)";
			default:
				return dateFieldName;
			}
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
	protected boolean supportsCollate() {
		return false;
	}

	@Override
	protected String getSafeIdentifier(String identifier) {
		// Only one trailing space is replaced with "%20". Closing brackets are then doubled, e.g.
		// "Name " becomes "[Name%20]" and "a]b" becomes "[a]]b]".
		if (identifier.endsWith(" ")) {
			String c = NativeStringUtility.substring(identifier,0,identifier.length() - 1);
			c = c + "%20";
			identifier = c;
		}

		return "[" + identifier.replace("]", "]]") + "]";
	}

}
