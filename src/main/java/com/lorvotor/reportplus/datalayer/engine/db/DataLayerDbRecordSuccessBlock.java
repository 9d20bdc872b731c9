/*
 * Callback receiving one fetched record as a map keyed by field name.
 */
package com.lorvotor.reportplus.datalayer.engine.db;

import java.util.HashMap;

public interface DataLayerDbRecordSuccessBlock {
	void invoke(HashMap objResult);
}
