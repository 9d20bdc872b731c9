/*
 * Callback that receives a ResourceInfo and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerResourceInfoSuccessBlock {
	
	void invoke(ResourceInfo resourceInfo);
}
