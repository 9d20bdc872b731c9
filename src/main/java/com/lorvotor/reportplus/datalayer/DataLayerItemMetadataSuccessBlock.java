/*
 * Callback that receives a DataSourceItemMetadata and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;

public interface DataLayerItemMetadataSuccessBlock {

	void invoke(DataSourceItemMetadata metadata);
}
