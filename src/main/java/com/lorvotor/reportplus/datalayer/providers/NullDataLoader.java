/*
 * A loader that keeps no data: prepare hands out a NullDataRow sized to the schema, appends are
 * refused, and the dataset, stats and secondary loader come back null while the row count is zero.
 */
package com.lorvotor.reportplus.datalayer.providers;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

public class NullDataLoader implements IDataLoader {

	private NullDataRow row;
	
	public NullDataLoader() {
		
		
	}
	public IDataset getDataset() {
		
		return null;
	}
	
	/**
	 * Builds a new NullDataRow on each call with one field per schema column, e.g. 5 columns give
	 * getFieldCount 5; getPreparedRow returns null until this runs.
	 */
	public IDataRow prepare(ArrayList<TableSchemaColumn> schema, IDataLayerContext context, DataLayerErrorBlock errorBlock) {
		 row = new NullDataRow(schema.size());
		return row;
	}
	
	public IDataRow getPreparedRow() {
		return row;
	}
	
	/**
	 * Returns false and stores nothing, so getRowCount stays 0.
	 */
	public boolean appendRow(DataLayerErrorBlock errorBlock) {
		
		return false;
	}
	
	public boolean finished(boolean success, DataLayerErrorBlock errorBlock) {
		
		return true;
	}
	
	public void flush() {
		
		
	}
	
	public boolean supportsSecondaryLoaders() {
		
		return false;
	}
	
	public IDataLoader createSecondaryLoader() {
		
		return null;
	}
	
	public void mergeSecondaryLoaders(ArrayList secondaryLoaders) {
		
		
	}
	
	public DatasetStats getDatasetStats() {
		
		return null;
	}
	
	public int getRowCount() {
		
		return 0;
	}

}
