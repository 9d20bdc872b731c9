/*
 * Callback that receives a ValuesResult and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.ValuesResult;

public interface DataLayerQuickFilterSuccessBlock {
	
	void invoke(ValuesResult values);
}
