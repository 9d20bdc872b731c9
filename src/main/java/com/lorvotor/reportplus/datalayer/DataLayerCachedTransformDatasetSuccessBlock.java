/*
 * Callback that receives the transform dataset as an untyped Object.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerCachedTransformDatasetSuccessBlock {

	void invoke(Object transformDataset);
}
