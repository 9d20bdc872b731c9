/*
 * Implements the SQLite side of dataset storage, leaving the actual transaction, attach, detach
 * and query calls to subclasses. The constructor derives per-dataset limits from the storage
 * parameters. beginLoading calls prepareTransaction, and endLoading reports any recorded append
 * failure or calls endTransactionIfNeeded. Cross-dataset queries attach every aliased dataset, run
 * the loader query, then detach them on both success and error. Column statistics are filled by
 * building one aggregate SELECT over the table named dataset and reading its single result row
 * through runQuery.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.ColumnDateStats;
import com.lorvotor.reportplus.datalayer.ColumnNumericStats;
import com.lorvotor.reportplus.datalayer.ColumnStringStats;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.DatasetStorageParams;
import com.lorvotor.reportplus.datalayer.engine.RPDataRow;
import com.lorvotor.reportplus.datalayer.engine.SqliteQueryGenerator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class NativeBaseDbSqliteStorage implements INativeDbDatasetStorage
{
	private final static ILogger logger = LoggerFactory.getInstance().getLogger(
			NativeBaseDbSqliteStorage.class.getSimpleName());

	/**
	 * Set from the constructor's file path; returned by getPath and named in the trimmed-strings
	 * log message.
	 */
	protected final String databasePath;
	/**
	 * Null unless both metadata and storage params were given and a cell limit was set.
	 */
	protected final Long maxRows;
	protected final Long maxTotalStringsSize;
	protected final Integer maxStringSize;
	protected IDataLayerContext context;
	protected DatasetMetadata metadata;
	protected long rowCount;
	/**
	 * Zero means no failure; endLoading maps 1 to the cell-count limit error, 2 to the
	 * total-strings limit error and any other nonzero value to a generic error.
	 */
	protected int appendRowFailed;
	/**
	 * Only logged at endLoading; it does not make loading fail.
	 */
	protected boolean someStringsTrimmed;
	protected long totalStringSize;
	
	public NativeBaseDbSqliteStorage(DatasetMetadata metadata, String filePath, DatasetStorageParams storageParams)
	{
		this.metadata = metadata;
		this.databasePath = filePath;

		Long maxRows = null;
		Long maxTSize = null;
		Integer maxSSize = null;
		// All three limits stay null when either argument is null.
		if (metadata != null && storageParams != null)
		{
			if (storageParams.getMaxStorageCells() != null)
				maxRows = Long.valueOf(storageParams.getMaxStorageCells().longValue() / metadata.getFields().size());
			
			if (storageParams.getMaxTotalStringsSize() != null)
				maxTSize = Long.valueOf(storageParams.getMaxTotalStringsSize().longValue());
			
			if (storageParams.getMaxStringSize() != null)
				maxSSize = Integer.valueOf(storageParams.getMaxStringSize().intValue());
		}
		this.maxRows = maxRows;
		maxTotalStringsSize = maxTSize;
		maxStringSize = maxSSize;
	}
	
	@Override
	public RPDataRow createRow()
	{
		return new RPDataRow(metadata);
	}
	
	@Override
	public DatasetMetadata getMetadata()
	{
		return this.metadata;
	}
	
	@Override
	public String getPath()
	{
		return this.databasePath;
	}
	
	@Override
	public IQueryGenerator getQueryGenerator()
	{
		return new SqliteQueryGenerator(metadata);
	}
	
	@Override
	public void beginLoading(DataLayerErrorBlock error)
	{
		try
		{	
			// A failure here is passed to the error block instead of being thrown, so the caller
			// returns normally in both cases.
			prepareTransaction();
		}
		catch (Exception e)
		{
			error.invoke(ReportPlusError.createError(e));
		}
	}
	
	@Override
	public boolean supportsSecondaryLoaders()
	{
		return true;
	}
	
	@Override
	public boolean endLoading(DataLayerErrorBlock error)
	{
		// Checked before ending the transaction; when an append failed, the method returns false
		// without calling endTransactionIfNeeded.
		if (appendRowFailed != 0)
		{
			ReportPlusError err;
			if (appendRowFailed == 1)
			{
				err = new ReportPlusError(ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_CELL_COUNT,
						"Exceeded limit of rows/cols for a dataset. Contact support in order to increase this limit.",
						null);
			}
			else if (appendRowFailed == 2)
			{
				err = new ReportPlusError(ReportPlusErrorCode.DATA_SIZE_LIMIT_REACHED_TOTAL_STRINGS,
						"Exceeded limit of string data. Contact support in order to increase this limit.", null);
			}
			else
			{
				err = new ReportPlusError(ReportPlusErrorCode.OTHER,
						"Loading failed for an unknown issue. Contact support.", null);
			}
			error.invoke(err);
			return false;
		}
		// Trimming is not treated as an error; the load still goes on to end the transaction.
		if (someStringsTrimmed)
			logger.info("Some strings have been trimmed for dataset {}", this.databasePath);

		try
		{
			// Returns true only if this completes without an exception; otherwise the exception is
			// wrapped and reported and false is returned.
			endTransactionIfNeeded();
		}
		catch (Exception e)
		{
			error.invoke(ReportPlusError.createError(e));
			return false;
		}
		return true;
	}
	
	@Override
	public void flushTransaction()
	{
	}
	
	protected abstract void prepareTransaction();
	
	protected abstract void endTransactionIfNeeded();

	@Override
	public void runCqlLoaderQuery(String query, ArrayList<DatasetField> fields, IDataLoader secondaryLoader,
			IDataRow target, final ArrayList datasetsAlias, final HashMap datasetsByAlias,
			final DataLayerSuccessBlock successHandler, final DataLayerErrorBlock errorHandler)
	{
		// Each dataset is attached under its alias before the query runs, so the query text can
		// refer to it by that alias.
		for (int i = 0; i < datasetsAlias.size(); i++)
		{
			String alias = (String) datasetsAlias.get(i);
			IDbDataset dataset = (IDbDataset) datasetsByAlias.get(alias);
			attachDataset(dataset, alias);
		}
		// Both handlers are wrapped so that detaching happens before the caller's handler is
		// invoked, whichever way the query ends.
		runLoaderQuery(query, fields, secondaryLoader, target, new DataLayerSuccessBlock()
		{
			public void invoke()
			{
				detachAll(datasetsAlias, datasetsByAlias);
				successHandler.invoke();
			}
		}, new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				detachAll(datasetsAlias, datasetsByAlias);
				errorHandler.invoke(error);
			}
		});
	}

	/**
	 * Walks the same alias list and looks each dataset up again by alias, undoing the attachments
	 * made in runCqlLoaderQuery.
	 */
	private void detachAll(ArrayList datasetsAlias, HashMap datasetsByAlias)
	{
		for (int i = 0; i < datasetsAlias.size(); i++)
		{
			String alias = (String) datasetsAlias.get(i);
			dettachDataset((IDbDataset) datasetsByAlias.get(alias), alias);
		}
	}
	
	protected abstract void dettachDataset(IDbDataset dataset, String alias);
	
	@Override
	public void fillMultipleNumericColumnStats(List<ColumnNumericStats> columns)
	{
		// Builds one query with a COUNT(DISTINCT col) per column, so columns a and b yield SELECT
		// COUNT(DISTINCT a), COUNT(DISTINCT b) FROM dataset, after each name passes through
		// getSafeSqliteIdentifier.
		StringBuffer query = new StringBuffer();
		query.append("SELECT "); //$NON-NLS-1$
		ArrayList<DatasetField> resultFields = new ArrayList<DatasetField>();
		boolean first = true;
		for (ColumnNumericStats cns : columns)
		{
			if (first)
				first = false;
			else
				query.append(", "); //$NON-NLS-1$

			query.append("COUNT(DISTINCT ");
			query.append(NativeDataLayerUtility.getSafeSqliteIdentifier(cns.column.getName()));
			query.append(")");

			// One result field per selected expression keeps resultFields in step with the
			// positions of the returned row.
			DatasetField df = new DatasetField("count", DashboardDataType.NUMBER);
			resultFields.add(df);
		}
		query.append(" FROM dataset");

		// An aggregate without GROUP BY returns one row, so only row 0 is read; position i matches
		// the column order because both loops walk the same list.
		ArrayList rvalues = runQuery(query.toString(), resultFields);
		int i = 0;
		for (ColumnNumericStats cns : columns)
		{
			cns.distinctValuesCount = ((Number) ((Object[]) rvalues.get(0))[i]).intValue();
			i++;
		}
	}

	@Override
	public void fillMultipleStringColumnStats(List<ColumnStringStats> columns)
	{
		// Same single-query COUNT(DISTINCT) approach as the numeric version, one expression and
		// one result field per column.
		StringBuffer query = new StringBuffer();
		query.append("SELECT "); //$NON-NLS-1$
		ArrayList<DatasetField> resultFields = new ArrayList<DatasetField>();
		boolean first = true;
		for (ColumnStringStats cns : columns)
		{
			if (first)
				first = false;
			else
				query.append(", "); //$NON-NLS-1$

			query.append("COUNT(DISTINCT ");
			query.append(NativeDataLayerUtility.getSafeSqliteIdentifier(cns.column.getName()));
			query.append(")");

			DatasetField df = new DatasetField("count", DashboardDataType.NUMBER);
			resultFields.add(df);
		}
		query.append(" FROM dataset");

		ArrayList rvalues = runQuery(query.toString(), resultFields);
		int i = 0;
		for (ColumnStringStats cns : columns)
		{
			cns.distinctValuesCount = ((Number) ((Object[]) rvalues.get(0))[i]).intValue();
			i++;
		}
	}

	@Override
	public void fillMultipleDateColumnStats(List<ColumnDateStats> columns)
	{
		StringBuffer query = new StringBuffer();
		query.append("SELECT "); //$NON-NLS-1$
		ArrayList<DatasetField> resultFields = new ArrayList<DatasetField>();
		boolean first = true;
		for (ColumnDateStats cns : columns)
		{
			if (first)
				first = false;
			else
				query.append(", "); //$NON-NLS-1$

			// Each column contributes two expressions, MIN then MAX, so the result row holds twice
			// as many values as there are columns.
			query.append("MIN(");
			query.append(NativeDataLayerUtility.getSafeSqliteIdentifier(cns.column.getName()));
			query.append("), MAX(");
			query.append(NativeDataLayerUtility.getSafeSqliteIdentifier(cns.column.getName()));
			query.append(")");

			// Both fields are typed DATE, and the casts below expect the values in these positions
			// to be Calendar objects.
			DatasetField df1 = new DatasetField("min", DashboardDataType.DATE);
			resultFields.add(df1);
			DatasetField df2 = new DatasetField("max", DashboardDataType.DATE);
			resultFields.add(df2);
		}
		query.append(" FROM dataset");

		ArrayList rvalues = runQuery(query.toString(), resultFields);
		int i = 0;
		for (ColumnDateStats cns : columns)
		{
			// Column k reads its min at index 2k and its max at 2k+1; for the third column (k = 2)
			// that is indices 4 and 5.
			cns.minDate = (Calendar) ((Object[]) rvalues.get(0))[i];
			cns.maxDate = (Calendar) ((Object[]) rvalues.get(0))[i + 1];
			i += 2;
		}
	}

	/**
	 * As used above, returns a list of rows, each an Object[] holding one value per result field
	 * in the same order.
	 */
	public abstract ArrayList runQuery(String query, ArrayList<DatasetField> resultFields);
	
	@Override
	public DatasetStats getStats(ArrayList<TableSchemaColumn> limitColumns)
	{
		// No statistics are computed here; this class always returns null.
		return null;
	}
}
