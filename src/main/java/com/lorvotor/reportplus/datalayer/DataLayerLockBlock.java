/*
 * Callback interface taking no arguments and returning no result.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerLockBlock {
	
	void invoke();
}
