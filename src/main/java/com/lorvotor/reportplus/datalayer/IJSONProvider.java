/*
 * Loads a JSON tree root node or the child nodes described by a LoadJSONNodesRequest; each call
 * returns a TaskHandle and answers through callbacks.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IJSONProvider
{
	TaskHandle getJSONRootNode(IDataLayerContext context, LoadJSONNodesRequest request, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler);

	TaskHandle loadJSONChildNodes(IDataLayerContext context, LoadJSONNodesRequest request, DataLayerObjectSuccessBlock handler, DataLayerErrorBlock errorHandler);
}
