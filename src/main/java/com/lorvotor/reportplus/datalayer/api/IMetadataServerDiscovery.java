/*
 * Contract for asynchronously listing network instances of a metadata server that match the given
 * raw filter list.
 */
package com.lorvotor.reportplus.datalayer.api;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;

import java.util.ArrayList;

public interface IMetadataServerDiscovery {

	/**
	 * The results go to a list success block, and failures go to errorHandler.
	 */
	TaskHandle getNetworkInstances(IDataLayerContext context, ArrayList filters, DataLayerListSuccessBlock completionBlock, DataLayerErrorBlock errorHandler);

}
