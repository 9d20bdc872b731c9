/*
 * Adapts the Postgres query builder for Redshift in two places. Fields whose database type is
 * super bypass the inherited case-insensitive ordering check, and date bucketing is built with
 * Redshift date functions. For a valid fiscal year start month, dates are shifted so the fiscal
 * year lines up with the calendar year, then bucketed, then shifted back. Semester and quarter
 * buckets are computed here, and other aggregations go to the parent with the shift already
 * applied.
 */
package com.lorvotor.reportplus.datalayer.providers.redshift;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DashboardDateAggregationType;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.FilterUtility;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresQueryBuilder;

import java.util.ArrayList;

public class RedshiftQueryBuilder extends PostgresQueryBuilder
{
	public RedshiftQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields)
	{
		super(context, tableName, fields);
	}

	public RedshiftQueryBuilder(IDataLayerContext context, String tableName, ArrayList<Field> fields, SummarizationSpec summarizationSpec, DatasetMetadata metadata)
	{
		super(context, tableName, fields, summarizationSpec, metadata);
	}

	@Override
	protected boolean ignoreCaseOrderingByField(Field field)
	{
		// "super" typed fields are never ordered case-insensitively
		String fieldDatabaseType = this.getDatabaseType(field);
		if( (fieldDatabaseType != null) && fieldDatabaseType.equals("super") )
		{
			return false;
		}

		return super.ignoreCaseOrderingByField(field);
	}


	@Override
	protected String buildDateAggregationExpression(String expr, int fiscalYearStartMonth, DashboardDateAggregationType dateAggregationType, boolean displayInLocalTimeZone, DashboardDataType dataType) {
                // offset holds the month shift to apply to the bucketed result at the end; zero
                // means no final shift.
                int offset = 0;
		if (FilterUtility.isValidFiscalYearStartMonth(fiscalYearStartMonth))
                {
			if (dateAggregationType == DashboardDateAggregationType.YEAR)
			{
				 // Example: start month 4 gives offset 9, so a date in April 2023 moves forward to
				 // January 2024 before bucketing. The negated offset then moves the result back 9
				 // months.
				 offset = 13 - fiscalYearStartMonth;
                                 expr = "dateadd(month, " + offset + ", " + expr + ")";
                                 offset = -offset;
			}
			else if (dateAggregationType ==  DashboardDateAggregationType.SEMESTER || dateAggregationType ==  DashboardDateAggregationType.QUARTER)
			{
				// Example for a quarter with start month 4: offset is 3, so 2023-05-10 becomes
				// 2023-02-10. Its bucket month is trunc((2-1)/3)*3 = 0, which gives 2023-01-01,
				// and adding 3 back gives 2023-04-01, the start of the fiscal quarter.
				offset = fiscalYearStartMonth -  1;
                expr = "dateadd(month, -" + offset + ", " + expr + ")";
                        }
                }

		String result = "";
		switch (dateAggregationType) {
		case SEMESTER:
			// Example: month 8 gives trunc(7/6)*6 = 6, so the bucket is July 1 of that year.
			String semester = "cast((trunc((date_part('month', " + expr + ") - 1) / 6) * 6) as int)";
                        result = "dateadd(month, " + semester + ", date_trunc('year', " + expr + "))";
                        break;
                    case QUARTER:
			String quarter = "cast((trunc((date_part('month', " + expr + ") - 1) / 3) * 3) as int)";
                        result = "dateadd(month, " + quarter + ", date_trunc('year', " + expr + "))";
                        break;
                    default:
                        // the fiscal year shift has already been applied to expr
                        result = super.buildDateAggregationExpression(expr, 0, dateAggregationType, displayInLocalTimeZone, dataType);
			break;
                }

                // For YEAR the offset is negative here, which undoes the forward shift; for
                // semester and quarter it stays positive, which undoes the backward shift.
                if (offset != 0)
                    result = "dateadd(month, " + offset + ", " + result + ")";
                return result;
	}
}
