package com.lorvotor.controls;

/**
 * An interface that is implemented by a host to provide data to a viewer. 
 * Please check the documentation for detailed information and instructions on the 
 * implementation.
 *
 */
public interface IRVDataProvider { 
	/**
	 * Returns the data for the given {@link RVInMemoryDataSourceItem}. It can be one of the following - 
	 * {@link RVJSONData}, {@link RVDataTable}, {@link RVDataSet} or {@link RVHierarchicalData}
	 * @param dataSourceItem the datasource which requires data
	 * @return the in-memory data for the item
	 */
	IRVInMemoryData getData(RVInMemoryDataSourceItem dataSourceItem);
}
