/*
 * Callback that receives a single string value and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerStringSuccessBlock {
	
	void invoke(String value);
}
