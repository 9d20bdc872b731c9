/*
 * Callback that receives a list of MetadataItem objects as its result.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

public interface DataLayerMetadataItemListSuccessBlock {

	void invoke(ArrayList<MetadataItem> result);
}
