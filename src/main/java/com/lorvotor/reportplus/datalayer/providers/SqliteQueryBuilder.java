package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.SummarizationSpec;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;

import java.util.ArrayList;

/**
 * Query builder over the local SQLite dataset tables; identifiers are quoted the SQLite way.
 */
public class SqliteQueryBuilder extends SqlBaseQueryBuilder
{
	public SqliteQueryBuilder(IDataLayerContext context, String datasetName, ArrayList<Field> fields, SummarizationSpec summarizationSpec, DatasetMetadata metadata)
	{
		super(context, datasetName, fields, summarizationSpec, metadata);
	}

	@Override
	protected String getSafeIdentifier(String identifier)
	{
		return NativeDataLayerUtility.getSafeSqliteIdentifier(identifier);
	}
}
