/*
 * Callback that receives a dataset as an untyped Object.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerTransformDatasetSuccessBlock {

	void invoke(Object dataset);
}
