/*
 * Callback that receives a ResourceInfo together with an InputStream.
 */
package com.lorvotor.reportplus.datalayer;

import java.io.InputStream;

public interface DataLayerResourceSuccessBlock {

    void invoke(ResourceInfo resourceInfo, InputStream stream);
}
