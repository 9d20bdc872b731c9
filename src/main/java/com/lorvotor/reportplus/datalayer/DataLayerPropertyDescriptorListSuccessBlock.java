/*
 * Callback that receives a list of PropertyDescriptor objects and returns nothing.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.PropertyDescriptor;

import java.util.ArrayList;

public interface DataLayerPropertyDescriptorListSuccessBlock {

	void invoke(ArrayList<PropertyDescriptor> props);
}
