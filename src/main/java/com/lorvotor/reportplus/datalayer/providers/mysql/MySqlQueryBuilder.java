/*
 * Generates the MySQL-specific parts of SQL for the shared SQL query builder. It sets the base
 * class's generation flags, quotes identifiers with backticks, and turns a date field expression
 * into one that truncates the value to a year, semester, quarter, month, day, hour or minute
 * bucket. The base builder calls these overrides while it assembles a query.
 */
package com.lorvotor.reportplus.datalayer.providers.mysql;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;

import java.util.ArrayList;

public class MySqlQueryBuilder extends SqlBaseQueryBuilder
{
	//region Constructors

	public MySqlQueryBuilder(IDataLayerContext context, String databaseName, ArrayList<Field> selectedFields)
	{
		// Convenience form with no summarization spec and no dataset metadata; both reach the base
		// constructor as null.
		this(context, databaseName, selectedFields, null, null);
	}

	public MySqlQueryBuilder(IDataLayerContext context, String databaseName, ArrayList<Field> selectedFields, SummarizationSpec summarizationSpec, DatasetMetadata datasetMetadata)
	{
		super(context, databaseName, selectedFields, summarizationSpec, datasetMetadata);
		
		// Flags that control how limits, subqueries and sorting are generated for MySQL
		useAnsiSqlLimit = true;
		shouldNestSubquery = true;
		shouldAppendSubquery = true;
		skipOrderByForSummarization = true;
	}

	//endregion

	//region Overrides

	@Override
	protected String getSafeIdentifier(String elementId)
	{
		// Wraps the name in backticks and doubles any backtick inside it, so a name such as a`b
		// becomes `a``b` and cannot close the quoted identifier early.
		return "`" + elementId.replace("`", "``") + "`";
	}

	@Override
	protected String buildDateAggregationExpression(String fieldExpression, int fiscalYearStartMonth, DashboardDateAggregationType aggregationType, boolean displayInLocalTimeZone, DashboardDataType sourceType)
	{
		String result;
		switch (aggregationType)
		{
			case YEAR:
				// Every bucket starts from makedate(year, 1), the first day of the value's year,
				// and the cases below add whole months or days to that date.
				result = "makedate(YEAR(" + fieldExpression + "),1)";
				break;
			case SEMESTER:
				// Months are counted from zero and truncated to a multiple of six: for August,
				// (8-1)/6 is 1.16, which truncates to 1, and times 6 gives 6 months, so the bucket
				// is July 1.
				result = "date_add(makedate(YEAR(" + fieldExpression + "),1), interval (truncate((month(" + fieldExpression + ")-1)/6,0)*6) month)";
				break;
			case QUARTER:
				// Same pattern in steps of three: August gives (8-1)/3 = 2.33, truncated to 2,
				// times 3 = 6 months, which is July 1; May gives 3 months, which is April 1.
				result = "date_add(makedate(YEAR(" + fieldExpression + "),1), interval (truncate((month(" + fieldExpression + ")-1)/3,0)*3) month)";
				break;
			case MONTH:
				result = "date_add(makedate(YEAR(" + fieldExpression + "),1), interval (month(" + fieldExpression + ")-1) month)";
				break;
			case DAY:
				// Rebuilding the date from the year and the day of the year drops the time part.
				result = "makedate(YEAR(" + fieldExpression + "),DAYOFYEAR(" + fieldExpression + "))";
				break;
			case HOUR:
				// A TIME value carries no date, so hour and minute buckets are anchored on
				// makedate(2000,1) instead of the value's own day.
				if (sourceType == DashboardDataType.TIME)
				{
					result = "timestampadd(hour, hour(" + fieldExpression + "),makedate(2000,1))";
				}
				else
				{
					result = "timestampadd(hour, hour(" + fieldExpression + "),makedate(YEAR(" + fieldExpression + "),DAYOFYEAR(" + fieldExpression + ")))";
				}
				break;
			case MINUTE:
				if (sourceType == DashboardDataType.TIME)
				{
					result = "timestampadd(minute, minute(" + fieldExpression + "),timestampadd(hour, hour(" + fieldExpression + "),makedate(2000,1)))";
				}
				else
				{
					result = "timestampadd(minute, minute(" + fieldExpression + "),timestampadd(hour, hour(" + fieldExpression + "),makedate(YEAR(" + fieldExpression + "),DAYOFYEAR(" + fieldExpression + "))))";
				}
				break;
			default:
				// Any other aggregation type leaves the field expression unchanged.
				result = fieldExpression;
				break;
		}
		return result;
	}

	@Override
	protected boolean supportsCollate()
	{
		return false;
	}

	//endregion
}
