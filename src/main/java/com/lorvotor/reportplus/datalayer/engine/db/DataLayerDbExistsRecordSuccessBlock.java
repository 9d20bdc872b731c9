/*
 * Callback receiving the boolean outcome of a record-existence check, as used by setStale.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

public interface DataLayerDbExistsRecordSuccessBlock {
	void invoke(boolean b);
}
