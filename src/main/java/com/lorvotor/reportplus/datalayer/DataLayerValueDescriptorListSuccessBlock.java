/*
 * Callback that receives a list of ValueDescriptor objects and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;

import java.util.ArrayList;

public interface DataLayerValueDescriptorListSuccessBlock {

	void invoke(ArrayList<ValueDescriptor> vals);
}
