/*
 * Callback that receives a list of Field objects.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.Field;

import java.util.ArrayList;

public interface DataLayerFieldsSuccessBlock {

	void invoke(ArrayList<Field> fields);
}
