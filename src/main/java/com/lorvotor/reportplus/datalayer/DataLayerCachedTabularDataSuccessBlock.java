/*
 * Callback that receives an IDataTable with the cached tabular data.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerCachedTabularDataSuccessBlock {

	void invoke(IDataTable data);
}
