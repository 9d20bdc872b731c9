/*
 * Callback that receives an Object and returns a boolean.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerObjectContinueBlock {

	boolean invoke(Object value);
}
