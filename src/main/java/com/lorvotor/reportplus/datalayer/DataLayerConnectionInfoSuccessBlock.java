/*
 * Callback that receives a DataSourceConnectionInfo and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerConnectionInfoSuccessBlock {

	void invoke(DataSourceConnectionInfo connectionInfo);
}
