package com.lorvotor.controls;

/**
 * An item for Azure SQL Data Sources.
 */
public class RVAzureSqlDataSourceItem extends RVSqlServerDataSourceItem {
	
	/**
	 * Creates a new item for the given data source.
	 * @param dataSource The data source for which we are creating the item.
	 */
	public RVAzureSqlDataSourceItem(RVAzureSqlDataSource dataSource) {
		// The typed parameter limits this item to Azure SQL sources; the base class does the rest.
		super(dataSource);
	}
	
}
