/*
 * Callback that receives a TabularDataServiceResponse and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerTabularServiceSuccessBlock {
	void invoke(TabularDataServiceResponse response);
}
