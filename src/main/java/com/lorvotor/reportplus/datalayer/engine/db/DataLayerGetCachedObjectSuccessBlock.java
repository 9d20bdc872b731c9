/*
 * Single-method callback that receives a cached object, typed only as Object.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

public interface DataLayerGetCachedObjectSuccessBlock {
	void invoke(Object objResult);
}
