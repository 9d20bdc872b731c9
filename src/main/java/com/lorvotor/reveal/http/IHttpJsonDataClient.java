/*
 * Contract for loading the data described by an HttpJsonDataLoadRequest, using an IDataLoader and
 * success and error blocks, and returning a TaskHandle.
 */
package com.lorvotor.reveal.http;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

public interface IHttpJsonDataClient
 {
	TaskHandle requestData (HttpJsonDataLoadRequest request, IDataLoader dataLoader, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
