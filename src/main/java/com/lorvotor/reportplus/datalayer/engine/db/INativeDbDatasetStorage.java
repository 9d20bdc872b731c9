/*
 * Extends the dataset storage contract with platform operations: making an empty row, flushing the
 * pending transaction, loading metadata and filling column statistics in batches.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import com.lorvotor.reportplus.datalayer.ColumnDateStats;
import com.lorvotor.reportplus.datalayer.ColumnNumericStats;
import com.lorvotor.reportplus.datalayer.ColumnStringStats;
import com.lorvotor.reportplus.datalayer.engine.IDbDatasetStorage;
import com.lorvotor.reportplus.datalayer.engine.RPDataRow;

import java.util.List;

/**
 * Specific platform database storage
 */
public interface INativeDbDatasetStorage extends IDbDatasetStorage {
	/**
	 * Creates a new empty row
	 */
	RPDataRow createRow();
	
	
	void flushTransaction();

	void loadMetadata();
	
	/**
	 * Each stats method takes a whole list of columns of one type, so several columns are handled
	 * per call.
	 */
	void fillMultipleDateColumnStats(List<ColumnDateStats> columns);
	
	void fillMultipleStringColumnStats(List<ColumnStringStats> columns);
	
	void fillMultipleNumericColumnStats(List<ColumnNumericStats> columns);
}
