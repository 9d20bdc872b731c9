/*
 * Callback that receives a list of TableSchemaColumn objects.
 */
package com.lorvotor.reportplus.datalayer;

import java.util.ArrayList;

public interface DataLayerSchemaSuccessBlock {
	
	void invoke(ArrayList<TableSchemaColumn> schema);
}
