/*
 * Callback that receives a CustomQuery and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerQuerySuccessBlock {

	void invoke(CustomQuery query);
}
