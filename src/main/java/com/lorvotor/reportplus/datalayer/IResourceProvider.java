/*
 * A provider base that can also load a resource for a request, returning a TaskHandle.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IResourceProvider extends IProviderBase
{
	TaskHandle loadResource(IDataLayerContext context, ProviderResourceRequest request, DataLayerResourceSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
