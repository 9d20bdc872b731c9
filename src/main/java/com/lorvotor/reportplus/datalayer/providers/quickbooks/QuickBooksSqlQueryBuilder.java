/*
 * Adapts the shared SQL query builder to QuickBooks. Dates are formatted with the tabular
 * defaults, string comparisons are treated as case-insensitive, and projection is marked
 * unsupported. Single quotes in strings are escaped with a backslash, numbers are written as
 * quoted literals, and identifiers pass through unchanged.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.engine.NativeSqlBaseDateTimeFormatter;
import com.lorvotor.reportplus.datalayer.providers.SqlBaseQueryBuilder;
import com.lorvotor.reportplus.datalayer.providers.json.TabularDataSourceConfig;

import java.util.ArrayList;

public class QuickBooksSqlQueryBuilder extends SqlBaseQueryBuilder
{
	public QuickBooksSqlQueryBuilder(IDataLayerContext context, String entity, ArrayList<Field> outputFields)
	{
		super(context, entity, outputFields);
		// Uses the default tabular date-time and date patterns, with "HH:mm:ss" as the time
		// pattern.
		this.dateTimeFormatter = new NativeSqlBaseDateTimeFormatter(TabularDataSourceConfig.DEFAULT_DATE_TIME_PATTERN, TabularDataSourceConfig.DEFAULT_DATE_PATTERN, "HH:mm:ss");
		this.assumeCaseInsensitiveStringCompare = true;
		projectionNotSupported = true;
	}
	@Override
	protected String escapeStringValue(String value) 
	{
		// For example, O'Neil becomes O\'Neil.
		return NativeStringUtility.replace(value, "'", "\\'");
	}
	protected String serializeNumberValue(Object value)
	{
		// The base class formats the number first and the result is then quoted, so a base output
		// of 12.5 becomes '12.5'.
		return serializeFormattedNumberValue(super.serializeNumberValue(value));
	}
	protected String serializeFormattedNumberValue(String formattedValue)
	{
		return "'" + formattedValue + "'";
	}

	@Override
	protected String getSafeIdentifier(String text)
	{
		// Identifiers are returned with no quoting or escaping.
		return text;
	}
}
