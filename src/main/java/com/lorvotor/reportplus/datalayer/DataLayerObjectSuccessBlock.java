/*
 * Callback that receives a single Object value and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerObjectSuccessBlock {

	void invoke(Object value);
}
