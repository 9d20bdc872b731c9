package com.lorvotor.controls;

/**
 * An item for Azure Synapse Data Sources.
 */
public class RVAzureSynapseDataSourceItem extends RVSqlServerDataSourceItem {
	
	/**
	 * Creates a new item for the given data source.
	 * @param dataSource The data source for which we are creating the item.
	 */
	public RVAzureSynapseDataSourceItem(RVAzureSynapseDataSource dataSource) {
		// The typed parameter limits this item to Azure Synapse sources; the base class does the
		// rest.
		super(dataSource);
	}
	
}
