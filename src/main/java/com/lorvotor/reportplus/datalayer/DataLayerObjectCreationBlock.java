/*
 * Callback that receives an accumulator Object and returns an Object.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerObjectCreationBlock {
	
	Object invoke(Object accumulator);
}
