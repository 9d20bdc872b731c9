/*
 * Callback that receives an IDataTableResult and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerWidgetSuccessBlock {
	
	void invoke(IDataTableResult result);
}
