/*
 * Callback whose single argument is a DataLayerBlock taking no arguments.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerScheduledAsyncBlock {

	void invoke(DataLayerBlock block);
}
