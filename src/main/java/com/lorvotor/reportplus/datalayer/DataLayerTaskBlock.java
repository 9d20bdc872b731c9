/*
 * Callback with no arguments that returns a TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface DataLayerTaskBlock {
	
	TaskHandle invoke();
}
