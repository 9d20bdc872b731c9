/*
 * Decorates another IDataLoader and forwards most calls to it unchanged. appendRow drops rows
 * whose lowercased first value starts with "total" when the entity is InventoryValuationSummary,
 * and passes every other row on. prepare reaches the inner loader only once and reuses that row
 * afterwards. When multi-loading is on, finished is held back until the configured number of
 * passes is reached, so the inner loader sees a single prepare and a single finish. By default
 * there is one pass and multi-loading is off, so finished is forwarded at once.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DatasetStats;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDataset;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

// wrapper around IDataLoader that filters out report rows
// and supports several data passes
public class QuickBooksReportDataLoader implements IDataLoader
{
	/**
	 * Row returned by the first prepare call and reused by later ones.
	 */
	IDataRow _cachedDataRow;
	IDataLoader _dataLoader;
	String _entityName;
	boolean _supportsMultiLoading;
	boolean _hasPreparedSchema;
	/**
	 * Number of passes before finished is forwarded; it is read only when multi-loading is on.
	 */
	int _configuredDataPasses;
	/**
	 * Counter of the current pass, starting at 1.
	 */
	int _currentDataPass;
	
	public int setMultiLoadingPasses(int value)
	{
		_configuredDataPasses = value;
		return value;
	}
	
	public int getMultiLoadingPasses()
	{
		return _configuredDataPasses;
	}
	
	public boolean setSupportsMultiLoading(boolean value)
	{
		_supportsMultiLoading = value;
		return value;
	}
	
	public boolean getSupportsMultiLoading()
	{
		return _supportsMultiLoading;
	}
	
	public QuickBooksReportDataLoader(IDataLoader dataLoader,
	        String entityName)
	{
	  _dataLoader = dataLoader;
	  _entityName = entityName;
	  _supportsMultiLoading = false;
	  _hasPreparedSchema = false;
	  _configuredDataPasses = 1;
	  _currentDataPass = 1;
	}

	public IDataRow getPreparedRow()
	{
		return this._dataLoader.getPreparedRow();
	}

	/**
	 * A prepared row with no fields skips filtering. The inner loader must already have a prepared
	 * row.
	 */
	public boolean appendRow(DataLayerErrorBlock block)
	{
		IDataRow row = null;
		row = this._dataLoader.getPreparedRow();
		if (row.getFieldCount() == 0)
		{
			return this._dataLoader.appendRow(block);
		}
		else
		{
			return this.shouldAppendRow(row, block);
		}
		
	}

	private boolean shouldAppendRow(IDataRow row, DataLayerErrorBlock block)
	{
		// Only a String first value is tested; null or any other type is appended.
		Object fValue = row.getObjectValue(0);
		String firstValue = fValue instanceof String ? (String) fValue : null;
		if (!(firstValue == null))
		{
			// The filter set is rebuilt for each row: a single "total" prefix filter limited to
			// InventoryValuationSummary. Because the value is lowercased first, "Total Inventory"
			// matches. The method then returns false without calling the inner loader.
			QuickBooksReportLoaderFilters filters = new QuickBooksReportLoaderFilters();
			QuickBooksReportLoaderStringFilter reportLoaderFilter = new QuickBooksReportLoaderStringFilter("total");
			reportLoaderFilter.getEntities().add("InventoryValuationSummary");
			filters.getFilters().add(reportLoaderFilter);
			String normalizedValue = NativeStringUtility.toLowerInvariant(firstValue);
			if (filters.isValueFilteredOut(this._entityName, normalizedValue))
			{
				return false;
			}
		}
		return this._dataLoader.appendRow(block);
	}

	public IDataLoader createSecondaryLoader()
	{
		return this._dataLoader.createSecondaryLoader();
	}

	public boolean finished(boolean success, DataLayerErrorBlock block)
	{
		// Example with 3 passes: the first two calls raise the pass to 2 and then 3 and return
		// true. The third call forwards, with that call's success flag.
		if (this.getSupportsMultiLoading() && (_currentDataPass < getMultiLoadingPasses()))
		{
			this._currentDataPass ++;
			return true;
		}
		return this._dataLoader.finished(success, block);
	}

	public void flush()
	{
		this._dataLoader.flush();
	}

	public IDataset getDataset()
	{
		return this._dataLoader.getDataset();
	}

	public DatasetStats getDatasetStats()
	{
		return this._dataLoader.getDatasetStats();
	}

	public int getRowCount()
	{
		return this._dataLoader.getRowCount();
	}

	public void mergeSecondaryLoaders(ArrayList secondaryLoaders)
	{
		this._dataLoader.mergeSecondaryLoaders(secondaryLoaders);
	}

	public IDataRow prepare(ArrayList<TableSchemaColumn> fields, IDataLayerContext context, DataLayerErrorBlock errorBlock)
	{
		// Later calls ignore their fields and context and return the first prepared row.
		if (_hasPreparedSchema)
		{
			return this._cachedDataRow;
		}
		this._hasPreparedSchema = true;
		return this._cachedDataRow = this._dataLoader.prepare(fields, context, errorBlock);
	}

	public boolean supportsSecondaryLoaders()
	{
		return this._dataLoader.supportsSecondaryLoaders();
	}

}
