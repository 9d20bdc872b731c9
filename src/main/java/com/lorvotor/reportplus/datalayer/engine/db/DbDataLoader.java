/*
 * Loads rows into a native database dataset storage, then computes per-column statistics over what
 * was loaded. prepare obtains the storage from the context's dataset, creates the single reusable
 * row and begins loading. Callers fill that row and call appendRow for each record, then call
 * finished to end loading. The storage, row and schema live in fields shared by all later calls,
 * so prepare must come first. Secondary loaders are not supported.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.reportplus.datalayer.BaseColumnStats;
import com.lorvotor.reportplus.datalayer.ColumnDateStats;
import com.lorvotor.reportplus.datalayer.ColumnNumericStats;
import com.lorvotor.reportplus.datalayer.ColumnStringStats;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.engine.DatasetField;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.RPDataRow;

import java.util.ArrayList;
import java.util.List;

public class DbDataLoader implements IDataLoader {

	private static final ILogger logger = LoggerFactory.getInstance().getLogger("DbDataLoader");
	private static final int CATEGORY_DISTINCT_VALUES_COUNT = 20;
	/**
	 * Passed to getNewDatasetStorage to request a storage meant for caching.
	 */
	private final boolean toBeCached;
	private INativeDbDatasetStorage dataset;
	private RPDataRow row;
	private ArrayList schema;
	/**
	 * Counts only the rows the storage accepted through rowFinished.
	 */
	private int rowCount;
	
	public DbDataLoader(boolean toBeCached) {
		this.toBeCached = toBeCached;
	}

	@Override
	public IDataRow prepare(ArrayList schema, IDataLayerContext context, DataLayerErrorBlock errorBlock) {
		this.schema = schema;
		
		DatasetMetadata metadata = new DatasetMetadata();
		
		for (int i = 0, m = schema.size(); i < m; i++) {
			TableSchemaColumn col = (TableSchemaColumn)schema.get(i);
			
			DatasetField field = new DatasetField(col.getName(), col.getType());
			field.setDateFormat(col.getDateFormat());
			field.setLabel(col.getLabel());
			metadata.addField(field);
		}

		
		try {
			// The storage is cast to the native db type. Any failure while obtaining it is logged,
			// and prepare returns null, leaving dataset unset.
			dataset = (INativeDbDatasetStorage)context.getDataset().getNewDatasetStorage(schema, toBeCached, null, errorBlock);
			logger.debug("Got new dataset storage with path: {}", dataset.getPath());
		} catch (Exception e) {
			logger.error("Unable to get new dataset storage: {}", e);
			return null;
		}
		
		row = dataset.createRow();
		
		// Loading begins after the row exists, so appendRow can hand that same row to rowFinished
		// for each record.
		dataset.beginLoading(errorBlock);
		
		return row;
	}

	@Override
	public boolean appendRow(DataLayerErrorBlock errorBlock) {
		// A rejected row returns false and leaves rowCount unchanged.
		if (!dataset.rowFinished(row, errorBlock)) {
			return false;
		}
		
		rowCount++;
		
		return true;
	}
	
	@Override
	public int getRowCount() {
		return rowCount;
	}

	@Override
	public boolean finished(boolean successfully, DataLayerErrorBlock errorBlock) {
		// If prepare never obtained a storage there is nothing to end, so this reports success.
		if (dataset != null) {
			return dataset.endLoading(errorBlock);
		}
		
		return true;
	}

	@Override
	public IDataLoader createSecondaryLoader() {
		throw new RuntimeException("not implemented");
	}

	@Override
	public void mergeSecondaryLoaders(ArrayList secondaryLoaders) {
		throw new RuntimeException("not implemented");
	}

	@Override
	public IDataRow getPreparedRow() {
		return row;
	}

	@Override
	public boolean supportsSecondaryLoaders() {
		return false;
	}

	public void flush() {
		this.dataset.flushTransaction();
	}

	@Override
	public IDataset getDataset() {
		// Each call wraps the same storage in a fresh DbDataset.
		return new DbDataset(this.dataset);
	}

	public DatasetMetadata getMetadata() {
		return this.dataset.getMetadata();
	}

	@Override
	public DatasetStats getDatasetStats() {
		// get stats of each column
		ArrayList cols = new ArrayList(); // of ColumnStats;

		{
			// create a stats entry of the matching kind for each column
			for (Object obj : this.schema) {
				TableSchemaColumn col = (TableSchemaColumn)obj;
				
				BaseColumnStats stats;
				// The same type switch is repeated below, so the casts there always match the
				// stats class created here.
				switch (col.getType()) {
				case DATE:
				case DATE_TIME:
				case TIME:
					stats = new ColumnDateStats();
					break;
				case NUMBER:
					stats = new ColumnNumericStats();
					break;
				default:
					// String
					stats = new ColumnStringStats();
					break;
				}
				stats.column = col;
				cols.add(stats);
			}
		}
		


		// split columns by type
		List<ColumnDateStats> dateTimeCols = new ArrayList<ColumnDateStats>();

		List<ColumnNumericStats> numCols = new ArrayList<ColumnNumericStats>();

		List<ColumnStringStats> strCols = new ArrayList<ColumnStringStats>();

		for (Object obj : cols) {
			BaseColumnStats col = (BaseColumnStats) obj;
			
			switch (col.column.getType()) {
			case DATE:
			case DATE_TIME:
			case TIME: {
				dateTimeCols.add((ColumnDateStats) col);
				break;
			}
			case NUMBER: {
				numCols.add((ColumnNumericStats) col);
				break;
			}
			default: {
				strCols.add((ColumnStringStats) col);
				// By default treat values as strings.
				break;
			}
			}
			
		}

		// fill stats for dateTime columns.
		if (dateTimeCols.size() > 0) {
			// Each fill call is made once per type group, and only when that group is non-empty.
			this.dataset.fillMultipleDateColumnStats(dateTimeCols);
		}

		if (numCols.size() > 0) {
			this.dataset.fillMultipleNumericColumnStats(numCols);

			// numeric columns with few distinct values are treated as categories
			for (ColumnNumericStats stats : numCols) {

				// Numeric columns with 20 or fewer distinct values count as categories: 20 gives
				// true, 21 gives false.
				if (stats.distinctValuesCount <= CATEGORY_DISTINCT_VALUES_COUNT) {
					stats.isCategoryColumn = true;
				} else {
					stats.isCategoryColumn = false;
				}
			}
		}

		if (strCols.size() > 0) {
			this.dataset.fillMultipleStringColumnStats(strCols);

			// set isIgnored for columns with more than 20 distinct values
			for (ColumnStringStats stats : strCols) {
				// String columns above the threshold are marked ignored. At or below it, isIgnored
				// is left as the stats object created it.
				if (stats.distinctValuesCount > CATEGORY_DISTINCT_VALUES_COUNT) {
					stats.isIgnored = true;
				}
			}
		}

		// cols keeps schema order and holds the same objects filled above, so the result carries
		// the filled values.
		DatasetStats result = new DatasetStats(this.schema);
		result.setColumnCount(this.schema.size());
		result.setColumnStats(cols);
		return result;
	}
}
