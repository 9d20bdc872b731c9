/*
 * Wraps an asynchronous data-layer block so a caller can run it and be told only that it finished.
 */
package com.lorvotor.reportplus.datalayer;

public class XmlaSearchRequest {

	private DataLayerAsyncRequestBlock _block;

	public XmlaSearchRequest(DataLayerAsyncRequestBlock block) {
		_block = block;
	}

	public void execute(final Object userContext, final DataLayerBlock successBlock, DataLayerErrorBlock errorBlock) {
		_block.invoke(userContext, new DataLayerObjectSuccessBlock() {
			@Override
			public void invoke(Object result) {
				successBlock.invoke();
			}
        }, errorBlock);
	}
}
