/*
 * Storage for Athena aggregation queries that never holds rows locally. Loading, iteration and
 * loader queries report errors through the given handler, and the row and merge hooks do nothing.
 * getQueryGenerator builds an AthenaQueryGenerator from the table name, metadata and row limit
 * passed to the constructor. runColumnsQuery runs SQL on Athena through AthenaUtils.runWithClient
 * and hands the collected result to its handler. The constructor's values are never reassigned
 * afterwards and are shared by both paths.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.IDbDataset;
import com.lorvotor.reportplus.datalayer.IQueryGenerator;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.providers.LoaderToQueryResultAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AthenaAggregationDatasetStorage implements IDbDatasetStorage
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("AthenaAggregationDatasetStorage");

	private IDataLayerContext _context;
	private IDataLayerUserContext _userContext;
	private String _tableName;
	private DatasetMetadata _metadata;
	private BaseDataSource _ds;
	private int _maxRows;

	/**
	 * Context, user context and data source feed the Athena client; table name, metadata and row
	 * limit feed the query generator.
	 */
	public AthenaAggregationDatasetStorage(IDataLayerContext context, IDataLayerUserContext userContext, String tableName, DatasetMetadata metadata, BaseDataSource ds, int maxRows)
	{
		_context = context;
		_userContext = userContext;
		_tableName = tableName;
		_metadata = metadata;
		_ds = ds;
		_maxRows = maxRows;
	}

	@Override
	public void attachDataset(IDbDataset dataset, String path)
	{
	}

	@Override
	public void beginLoading(DataLayerErrorBlock errorHandler)
	{
		// Loading is refused by calling the error handler rather than throwing; no state changes.
		errorHandler.invoke(new ReportPlusError("Data loading not supported"));
	}

	@Override
	public void closeConnection()
	{
	}

	@Override
	public IDataRow createRow()
	{
		// No row object exists, because rows are never stored in this storage.
		return null;
	}

	@Override
	public boolean endLoading(DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Data loading not supported"));
		// Returns false after reporting the error, so the caller sees the failure both through the
		// callback and through the return value.
		return false;
	}

	@Override
	public DatasetMetadata getMetadata()
	{
		return _metadata;
	}

	@Override
	public IQueryGenerator getQueryGenerator()
	{
		// A new generator is built on every call from the constructor's values.
		return new AthenaQueryGenerator(_tableName, _metadata, _maxRows);
	}

	@Override
	public String getPath()
	{
		// No file path, because nothing is written to disk.
		return null;
	}

	@Override
	public DatasetStats getStats(ArrayList<TableSchemaColumn> columns)
	{
		return null;
	}

	@Override
	public IDatasetIterator iterator(DataLayerErrorBlock errorHandler)
	{
		// Callers receive null after the error callback has run.
		errorHandler.invoke(new ReportPlusError("Iterator not implemented for Athena storage"));
		return null;
	}

	@Override
	public void keepData()
	{
	}

	@Override
	public void merge(IDbDatasetStorage storage)
	{
	}

	@Override
	public boolean rowFinished(IDataRow row, DataLayerErrorBlock blockError)
	{
		// Returns true without inspecting the row.
		return true;
	}

	@Override
	public boolean supportsSecondaryLoaders()
	{
		// Reports that secondary loaders are not supported.
		return false;
	}

	@Override
	public void runColumnsQuery(String sql, ArrayList<DatasetField> fields,
			int rowIndex, DataLayerObjectSuccessBlock handler,
			DataLayerErrorBlock errorHandler)
	{
		// The adapter collects the rows that executeQuery streams into it; its result is read only
		// inside the success callback.
		LoaderToQueryResultAdapter loader = new LoaderToQueryResultAdapter();

		// runWithClient passes the client to the block as a plain Object, which is cast to
		// AthenaClientAdapter below; failures in obtaining the client go to the same error
		// handler.
		AthenaUtils.runWithClient(_context, _userContext, _ds, null,
				new DataLayerTaskObjectBlock()
				{
					@Override
					public TaskHandle invoke(Object model)
					{
						// The catalog, database and workgroup are read from the data source
						// through AthenaProviderModel for each query.
						return ((AthenaClientAdapter) model).executeQuery(
								AthenaProviderModel.dataCatalog(_ds),
								AthenaProviderModel.database(_ds),
								sql,
								AthenaProviderModel.workgroup(_ds),
								loader,
								new DataLayerSuccessBlock()
								{
									@Override
									public void invoke()
									{
										// The handler receives the query result that the adapter
										// has gathered.
										handler.invoke(loader.getQueryResult());
									}
								},
								errorHandler);
					}
				}, errorHandler);

	}

	@Override
	public void runCqlLoaderQuery(String query, ArrayList<DatasetField> columns,
			IDataLoader loader, IDataRow parentRow,
			ArrayList queryParameters, HashMap extraData,
			DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		// Only runColumnsQuery runs SQL; both loader-based query paths report an error, and their
		// success handler is never invoked.
		errorHandler.invoke(new ReportPlusError("Not implemented"));
	}

	@Override
	public void runLoaderQuery(String query, ArrayList<DatasetField> columns,
			IDataLoader loader, IDataRow parentRow,
			DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler)
	{
		errorHandler.invoke(new ReportPlusError("Not implemented"));
	}
}
