/*
 * Callback with no arguments that returns an Object.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerObjectBlock {
	
	Object invoke();
}
