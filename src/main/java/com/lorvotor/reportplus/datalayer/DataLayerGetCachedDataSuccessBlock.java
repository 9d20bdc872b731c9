/*
 * Callback that receives a single string key and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerGetCachedDataSuccessBlock {
	void invoke(String key);
}
