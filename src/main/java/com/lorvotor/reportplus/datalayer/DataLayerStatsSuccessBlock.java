/*
 * Callback that receives a DatasetStats and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerStatsSuccessBlock {

	void invoke(DatasetStats stats);
}
