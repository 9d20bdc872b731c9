/*
 * Callback that receives a GlobalFilterValuesResult and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.GlobalFilterValuesResult;

public interface DataLayerGlobalFilterSuccessBlock {

	void invoke(GlobalFilterValuesResult globalFilters);
}
