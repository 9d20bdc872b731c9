/*
 * Single-method callback that receives a looked-up field value as a plain Object.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

public interface DataLayerDbGetFieldValueSuccessBlock {
	void invoke(Object objResult);
}
