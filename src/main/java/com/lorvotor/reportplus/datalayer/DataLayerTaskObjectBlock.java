/*
 * Callback that receives an Object and returns a TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface DataLayerTaskObjectBlock {
	
	TaskHandle invoke(Object object);
}
