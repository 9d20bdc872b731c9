/*
 * Callback that receives a request together with its success and error callbacks.
 */
package com.lorvotor.reportplus.datalayer;

public interface DataLayerAsyncRequestBlock {
	void invoke(Object request, DataLayerObjectSuccessBlock successBlock, DataLayerErrorBlock errorBlock);
}
