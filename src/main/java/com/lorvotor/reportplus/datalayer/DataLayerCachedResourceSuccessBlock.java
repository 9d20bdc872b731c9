/*
 * Callback that receives a ResourceInfo together with an InputStream of its content.
 */
package com.lorvotor.reportplus.datalayer;

import java.io.InputStream;

public interface DataLayerCachedResourceSuccessBlock {

	void invoke(ResourceInfo resourceInfo, InputStream stream);
}
