/*
 * Callback that receives a file name string and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerSaveFileSuccessBlock {

	void invoke(String fileName);
}
