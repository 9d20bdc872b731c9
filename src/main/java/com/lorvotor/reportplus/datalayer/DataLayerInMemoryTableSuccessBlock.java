/*
 * Callback that receives an InMemoryDataTable and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerInMemoryTableSuccessBlock {
	
	void invoke(InMemoryDataTable table);
}
