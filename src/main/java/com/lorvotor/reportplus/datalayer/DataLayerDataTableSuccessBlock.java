/*
 * Callback that receives an IDataTable holding the loaded data.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerDataTableSuccessBlock {
	
	void invoke(IDataTable data);
}
