/*
 * Callback interface with no arguments and no result, for deferred work.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerAsyncBlock {
	
	void invoke();
}
