package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Query builder over the local SQLite dataset tables; identifiers are quoted the SQLite way, a
 * limit is SQLite's LIMIT, and dates, times and date-times are compared as the tables keep them:
 * seconds since the epoch.
 */
public class SqliteQueryBuilder extends SqlBaseQueryBuilder
{
	public SqliteQueryBuilder(IDataLayerContext context, String datasetName, ArrayList<Field> fields, SummarizationSpec summarizationSpec, DatasetMetadata metadata)
	{
		super(context, datasetName, fields, summarizationSpec, metadata);
		useAnsiSqlLimit = true;
	}

	@Override
	protected String getSafeIdentifier(String identifier)
	{
		return NativeDataLayerUtility.getSafeSqliteIdentifier(identifier);
	}

	@Override
	protected String serializeDateValue(Calendar dt, boolean omitHours, boolean displayInLocalTimeZone)
	{
		return String.valueOf(dt.getTimeInMillis() / 1000);
	}

	@Override
	protected String serializeDateTimeValue(Calendar dt, boolean displayLocalTimezone)
	{
		return String.valueOf(dt.getTimeInMillis() / 1000);
	}

	@Override
	protected String serializeTimeValue(Calendar dt)
	{
		return String.valueOf(dt.getTimeInMillis() / 1000);
	}
}
